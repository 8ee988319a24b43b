/*
 * Extends AlertDialog with setters that return the dialog, so the title, message and the three
 * buttons can be set in one chained expression. It also keeps an integer tag that the caller can
 * set and read back to tell dialogs apart. The lifecycle and key overrides only delegate to
 * AlertDialog.
 */
package com.minelor.engine.utils.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

public class CustomAlertDialog extends AlertDialog 
{
	private static final String TAG = "CustomAlertDialog";
	private static final boolean DEBUG = false;

	/**
	 * Stays 0 until setAlertTag is called; the class itself never reads it, and only getAlertTag
	 * returns it.
	 */
	private int alertTag 		= 0;
	public CustomAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Called when the dialog is first created.
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	public CustomAlertDialog setTitleTxt(String title)
	{
		super.setTitle(title);
		return this;
	}
	
	public CustomAlertDialog setMessageTxt(String msg)
	{
		super.setMessage(msg);
		return this;
	}
	
	/**
	 * Like the other setters, this returns this so calls chain, e.g. new
	 * CustomAlertDialog(ctx).setTitleTxt("Quit?").setPositiveBtn("OK", listener).show().
	 */
	public CustomAlertDialog setPositiveBtn(String text, DialogInterface.OnClickListener listener)
	{
		setButton(BUTTON_POSITIVE, text, listener);
		return this;
	}
	
	public CustomAlertDialog setNegativeBtn(String text, DialogInterface.OnClickListener listener)
	{
		setButton(BUTTON_NEGATIVE, text, listener);
		return this;
	}
	
	public CustomAlertDialog setNeutralBtn(String text, DialogInterface.OnClickListener listener)
	{
		setButton(BUTTON_NEUTRAL, text, listener);
		return this;
	}
	
	public CustomAlertDialog setAlertTag(int tag)
	{
		alertTag = tag;
		return this;
	}
	
	public int getAlertTag()
	{
		return alertTag;
	}
	
}
