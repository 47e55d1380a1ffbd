/*
 * Shows a notice dialog as soon as it is constructed and picks its picture from isBeat: the
 * beat-other image when true, the feedback-welfare image otherwise. The close icon only cancels
 * the dialog. The text button opens FansDetailActivity with the given context and then cancels the
 * dialog.
 */
package com.tordevik.youmiyou.buyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.activity.FansDetailActivity;

public class FansNoticeDialog
{
	private Dialog mDialog;
	private ImageView mIvPic;

	public FansNoticeDialog(final Context context, boolean isBeat)
	{
		mDialog = new Dialog( context, R.style.dialog );
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView( R.layout.dialog_vip_notice );
		
		mIvPic = (ImageView) window.findViewById( R.id.iv_dialog_vip );
		if (isBeat)
			mIvPic.setImageResource( R.drawable.pic_beat_other );
		// 返利
		else
			mIvPic.setImageResource( R.drawable.pic_feedback_welfare );
		
		window.findViewById( R.id.iv_dialog_vip_close ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				mDialog.cancel();
			}
		} );
		window.findViewById( R.id.tv_dialog_vip ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// context is final so this listener can still use it after the constructor
				// returns.
				Intent intent = new Intent( context, FansDetailActivity.class );
				context.startActivity( intent );
				mDialog.cancel();
			}
		} );
	}
}
