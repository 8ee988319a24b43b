/*
 * Shows a full-screen splash sequence, then hands off to the game or to the expansion-file
 * downloader. onCreate resolves CustomGameActivity by name, and onLoading fades in the "logo"
 * drawable. Each animation end then looks for "logo_1", "logo_2" and so on, fading each one in
 * until one is missing. At that point mainThreadLooper posts the hand-off to the main thread.
 * startDownloadObb then chooses between ObbDownloaderActivity and starting the game directly, and
 * either path finishes this activity.
 */
package com.minelor.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.minelor.project.obb.ObbDownloaderActivity;

public class LogoActivity extends Activity {
	
	private static String TAG = "LogoActivity";
	/**
	 * Statics outlive this activity within the process. imgNum counts the images shown and is reset
	 * each time the splash starts.
	 */
	private static int imgNum = 0;
	private static ImageView logoImage = null;
	private static String logoName = "";
	private static AlphaAnimation alphaAnimation = null;
	public static Activity _self = null;
	
	private static Class<?> startActivity = null;

    /**
     * If the lookup fails, the exception is only printed and startActivity keeps its previous
     * value, which is null on first use.
     */
    public void initStartActivity() {
        try {
                startActivity = Class.forName("com.minelor.project.CustomGameActivity");
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_self = this;

		// Must run before onLoading, because the hand-off at the end of the splash uses
		// startActivity.
		initStartActivity();
		onLoading(savedInstanceState);
	}

	void onLoading(Bundle savedInstanceState) {
		logoName = "logo";
		// Reset here because the static outlives the activity; a second launch in the same process
		// starts again from "logo_1".
		imgNum = 0;

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout, the view ID and the drawable are all looked up by the same name, "logo".
		setContentView(CPResourceUtil.getLayoutId(this, logoName));
		logoImage = findViewById(CPResourceUtil.getId(this, logoName));
		logoImage.setImageResource(CPResourceUtil.getDrawableId(this, logoName));
		
		// The first image fades from 10% to full opacity over 3300 ms.
		alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(3300);
		logoImage.startAnimation(alphaAnimation);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Example: after the first fade, imgNum becomes 1 and "logo_1" is looked up; if it
				// exists, the next end looks up "logo_2".
				imgNum++;

				String logoNameTmp = logoName + "_" + imgNum;

				try {
					// A zero ID means no drawable has that name, which ends the sequence.
					if (CPResourceUtil.getDrawableId(_self, logoNameTmp) == 0) {
						//如果不存在跳转到下一阶段
						mainThreadLooper();
					} else {
						// Shortens the shared animation object, so every image after the first
						// fades in over 2000 ms.
						alphaAnimation.setDuration(2000);
						logoImage.setImageResource(CPResourceUtil.getDrawableId(_self, logoNameTmp));
						logoImage.startAnimation(alphaAnimation);
					}
				} catch (Exception e) {
					//在没有获取到推广资源的情况下，跳转到下一阶段
					Log.e(TAG, "没有找到更多图片资源！");

					// A failed lookup also ends the sequence instead of leaving the splash stuck.
					mainThreadLooper();

					e.printStackTrace();
				}
			}
		});
	}
	
	public void mainThreadLooper()
	{
		// The outer runnable and the callback's inner runnable are each posted to the main looper,
		// so the hand-off runs two queue turns later on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try{

					ICallback callback = new ICallback() {
						@Override
						public void doCallback()
						{
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// When startDownloadObb returns true it has already launched
									// the downloader and finished this activity, so only false
									// starts the game here.
									if (!startDownloadObb()) {
										Log.d(TAG, "LogoActivity start game activity.");
										Intent intent = new Intent();
										intent.setClass(LogoActivity.this, startActivity);
										startActivity(intent);
										LogoActivity.this.finish();						
									}

								}
							});	
							
						}
					};
					
					callback.doCallback();
				
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		});
	}
	
	//开始下载obb文件
    boolean startDownloadObb() {
    	if ("obb".equals("obb")) {
            Log.d(TAG, "check obb");
        	// Any nonzero status from Helpers.getFileStatus sends the user to the downloader; zero
        	// lets the caller start the game.
        	if (Helpers.getFileStatus(this, Helpers.getExpansionAPKFileName(this, true, 119)) != 0) {
                Log.d(TAG, "LogoActivity start obb downloader activity.");
            	Intent intent = new Intent();
            	intent.setClass(this, ObbDownloaderActivity.class);
            	// The game class name is passed as the "gameActivity" extra; startActivity must be
            	// non-null here, or getName throws.
            	intent.putExtra("gameActivity", startActivity.getName());
            	this.startActivity(intent);
            	this.finish();
            	return true; 
        	}
    	}

    	return false;
    }
}
