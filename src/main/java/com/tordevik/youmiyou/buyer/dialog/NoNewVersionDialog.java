/*
 * Shows a full-width dialog telling the user there is no newer version, with the current version
 * name from SystemUtil filled into the no_new_version_content template. Touching outside does not
 * close it; the submit text cancels it.
 */
package com.tordevik.youmiyou.buyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.util.StringUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;

public class NoNewVersionDialog
{
	private Dialog mDialog;
	private TextView mTvContent;
	private TextView mTvSubmit;

	public NoNewVersionDialog( Context context )
	{
		mDialog = new Dialog( context, R.style.dialog );

		mDialog.setCanceledOnTouchOutside( false );
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setLayout( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		window.setContentView( R.layout.dialog_no_new_version );

		mTvContent = ( TextView ) window.findViewById( R.id.tv_no_new_version_content );

		String content = context.getResources().getString( R.string.no_new_version_content );
		mTvContent.setText( StringUtil.format( content, SystemUtil.getVersionName() ) );

		mTvSubmit = ( TextView ) window.findViewById( R.id.tv_check_barcode_submit );
		mTvSubmit.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				mDialog.cancel();
			}
		} );
	}
}
