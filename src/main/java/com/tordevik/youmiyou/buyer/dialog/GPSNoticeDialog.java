/*
 * Shows a GPS notice dialog as soon as it is constructed. The caller decides what the cancel text
 * does by passing a listener to setOnCancelClickListener, and can close the dialog through
 * dismiss.
 */
package com.tordevik.youmiyou.buyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;

public class GPSNoticeDialog
{
	private Dialog mDialog;
	private TextView mTvCancel;

	public GPSNoticeDialog( Context context )
	{
		mDialog = new Dialog( context, R.style.dialog );
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView( R.layout.dialog_notice_gps );
		mTvCancel = ( TextView ) window.findViewById( R.id.tv_gps_cancel );
	}

	public void setOnCancelClickListener( View.OnClickListener onClickListener )
	{
		mTvCancel.setOnClickListener( onClickListener );
	}

	public void dismiss()
	{
		// Uses cancel rather than dismiss, so any cancel listener on the dialog also runs.
		mDialog.cancel();
	}
}
