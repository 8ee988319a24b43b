/*
 * Shows a payment web page full screen in a WebView and exposes static calls for native code to
 * open, query and close it. The static sWebViewActivity holds the live instance from onCreate to
 * onDestroy. WebViewShowWithUrlString therefore launches nothing while a page exists, and
 * WebViewRemove and WebViewShown act on that instance. Links starting with "sms" go to the system
 * SMS app, and when the user comes back the page closes itself.
 */
package com.minelor.store.billing.bluepay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minelor.store.PFPay;

import java.util.Locale;

public class WebViewActivity extends Activity {

    private boolean mSmsActivityOpened = false;
    private static WebViewActivity sWebViewActivity = null;
    private WebView mWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sWebViewActivity = this;
        mWebView = new WebView(this);
        setContentView(mWebView);

        bridgeWebPage(mWebView);

        String urlString = getIntent().getStringExtra("urlString");
        // With no "urlString" extra the WebView stays blank.
        if (urlString != null) {
            mWebView.loadUrl(urlString);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs on returning from the SMS app opened by handleSmsUrl, so the flag ends
        // the payment page after the message step.
        if (mSmsActivityOpened) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static lets WebViewShowWithUrlString open a new page and makes WebViewShown
        // report false.
        sWebViewActivity = null;
    }

    private void bridgeWebPage(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            private boolean handleSmsUrl(String url) {
                // Returning true keeps the WebView from loading the sms link itself, while false
                // lets any other URL load normally.
                if (url != null && url.startsWith("sms")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                    mSmsActivityOpened = true;
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return handleSmsUrl(url);
            }

            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleSmsUrl(url);
            }
        });
    }

    /**
     * BlueApi interfaces
     */
    public static boolean WebViewInitialize() {
        return true;
    }

    public static String WebViewCurrentCountryCode() {
        String currentCountryCode = "";
        Activity activity = PFPay.getMainActivity();
        if (activity != null) {
            Configuration conf = activity.getResources().getConfiguration();
            Locale locale = conf.locale;
            // Country of the main activity's current locale; the result stays empty when PFPay
            // holds no activity.
            currentCountryCode = locale.getCountry();
        }
        return currentCountryCode;
    }

    public static boolean WebViewShowWithUrlString(String urlString) {
        Activity activity = PFPay.getMainActivity();
        boolean result = false;
        if (activity != null && sWebViewActivity == null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("urlString", urlString);
            activity.startActivity(intent);
            result = true;
        }
        return result;
    }

    public static boolean WebViewRemove() {
        boolean result = false;
        if (sWebViewActivity != null) {
            sWebViewActivity.finish();
            result = true;
        }
        return result;
    }

    public static boolean WebViewShown() {
        return sWebViewActivity != null;
    }

    public static void WebViewFinilize() {
        WebViewRemove();
    }
}
