/*
 * Builds a centred dialog with a message and a SpringProgressView whose maximum count is 100, and
 * setProgress passes values straight to that view. The two-argument constructor uses the app's
 * dialog style. dismisss only forwards to dismiss.
 */
package com.tordevik.youmiyou.buyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.view.SpringProgressView;

/**
 * 进度框
 */
public class CustomProgressDialog extends Dialog
{

	SpringProgressView pb;

	public CustomProgressDialog( Context context, String message )
	{
		this( context, R.style.dialog, message );
	}

	public CustomProgressDialog( Context context, int theme, String message )
	{
		super( context, theme );

		init( context, message );
	}

	private void init(Context context, String message)
	{
		setContentView(R.layout.custom_progress_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;

		TextView tipTextView = (TextView) findViewById(R.id.tipTextView);
		pb = (SpringProgressView) findViewById(R.id.pb);
		pb.setMaxCount(100.0f);
		tipTextView.setText(message);
	}
	/**
	 * 
	 * @param progress ：进度值
	 */
	public void setProgress( int progress)
	{
		pb.setCurrentCount( progress);
	}
	
	public void dismisss()
	{
		dismiss();
	}

}
