/*
 * Provides a full-screen, dimmed loading dialog whose rotating image is a frame animation, started
 * after each show and stopped on dismiss. The platform runs onCreate, which sets the layout and
 * finds mIvRotate, on the first show. mIvRotate therefore exists only after show or showDelay has
 * been called. Exceptions thrown by the underlying show and dismiss are caught and logged, not
 * passed to the caller.
 */
package com.tordevik.youmiyou.buyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tordevik.youmiyou.buyer.R;

public class ProgressDialog extends Dialog
{

	private Window mWindow;
	private ImageView mIvRotate;
	private AnimationDrawable anim;

	public ProgressDialog( Context context )
	{
		super( context, R.style.TranslucentNoTitle );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.dialog_progress );

		initView();
	}

	private void initView()
	{
		mWindow = getWindow();
		// setFlags changes only the bits in its mask, DIM_BEHIND. This call therefore clears
		// dim-behind and leaves FORCE_NOT_FULLSCREEN unset. The addFlags call below turns
		// dim-behind back on.
		mWindow.setFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		mWindow.setLayout( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		mWindow.addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		mIvRotate = ( ImageView ) findViewById( R.id.iv_rotate );
	}

	@Override
	public void show()
	{

		try
		{
			super.show();
		} catch ( Exception e )
		{
			e.printStackTrace();
		}

		// The background is reassigned on every show, so anim always refers to the drawable set by
		// the current call.
		mIvRotate.setBackgroundResource( R.anim.loading_indicator );
		anim = ( AnimationDrawable ) mIvRotate.getBackground();
		// Posting queues start on the view's UI thread, so the animation begins after show has
		// returned.
		mIvRotate.post( new Runnable()
		{
			@Override
			public void run()
			{
				anim.start();
			}
		} );
	}

	public void showDelay()
	{
		try
		{
			super.show();
		} catch ( Exception e )
		{
			e.printStackTrace();
		}

		mIvRotate.setBackgroundResource( R.anim.loading_indicator );
		anim = ( AnimationDrawable ) mIvRotate.getBackground();
		// The animation starts 800 ms after show.
		mIvRotate.postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				anim.start();
			}
		}, 800 );
	}

	@Override
	public void dismiss()
	{
		try
		{
			super.dismiss();
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
		// anim and mIvRotate are null if the dialog was never shown.
		if ( anim != null )
			anim.stop();
		if ( mIvRotate != null )
			mIvRotate.clearAnimation();
	}

}
