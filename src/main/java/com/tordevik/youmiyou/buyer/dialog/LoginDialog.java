/*
 * Shows a phone-number login dialog as soon as it is constructed. The get-code button checks that
 * the number has 11 characters, starts a 60-second countdown that disables the button, and runs
 * GetPhoneVerifyRunnable in the thread pool. Its reply comes back through handler, which shows the
 * server's notice text with any strong-tagged part coloured orange. The login button checks that
 * the code is longer than 3 characters, hands phone and code to the OnLoginClickListener and
 * closes the dialog, so that listener must be set first.
 */
package com.tordevik.youmiyou.buyer.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.runnable.GetPhoneVerifyRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;

import org.json.JSONObject;

/**
 * 登入框
 */
public class LoginDialog
{
	private Context mContext;
	private Dialog mDialog;

	private String phone;
	private String code;
	private TimeCount mTimeCount;
	private EditText mEtPhone;
	private EditText mEtCode;
	private Button mBtCode;
	private TextView mTvNotice;
	private TextView mTvCancel;
	private TextView mTvLogin;
	private OnLoginClickListener mLoginClickListener;

	public LoginDialog( Context context )
	{
		mContext = context;
		mDialog = new Dialog( context, R.style.dialog );
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView( R.layout.dialog_login );

		// Runs for a total of 60 000 ms and ticks every 1000 ms, so the button label counts down
		// once per second.
		mTimeCount = new TimeCount( 60 * 1000, 1000 );
		mEtPhone = ( EditText ) window.findViewById( R.id.et_dialog_login_phone );
		mEtCode = ( EditText ) window.findViewById( R.id.et_dialog_login_code );
		mBtCode = ( Button ) window.findViewById( R.id.bt_dialog_get_code );
		mTvNotice = ( TextView ) window.findViewById( R.id.tv_dialog_notice );

		mEtPhone.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				// Keeps phone current as the user types, so login sends the latest number even if
				// the get-code button was never pressed.
				phone = mEtPhone.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
			}

			@Override
			public void afterTextChanged( Editable s )
			{
			}
		} );
		mBtCode.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				phone = mEtPhone.getText().toString().trim();
				// Only the length is checked, so any 11 characters pass. The countdown starts
				// before the request is sent, so the button stays locked even if the request
				// fails.
				if ( phone != null && phone.length() == 11 )
				{
					mTimeCount.start();
					getVerifyCode( phone );
				} else
					Toast.makeText( mContext, mContext.getResources().getString( R.string.please_input_correct_phone ), Toast.LENGTH_SHORT ).show();
			}
		} );
		mTvCancel = ( TextView ) window.findViewById( R.id.tv_dialog_login_cancel );
		mTvCancel.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				mDialog.cancel();
			}
		} );
		mTvLogin = ( TextView ) window.findViewById( R.id.tv_dialog_login );
		mTvLogin.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				code = mEtCode.getText().toString().trim();
				// A code of 4 or more characters passes. Shorter input shows a toast and leaves
				// the dialog open.
				if ( code != null && code.length() > 3 )
				{
					mLoginClickListener.login( phone, code );
					mDialog.cancel();
				} else
					Toast.makeText( mContext, mContext.getResources().getString( R.string.please_input_verification_code ), Toast.LENGTH_SHORT ).show();

			}
		} );
	}

	public void setCode( String code )
	{
		this.code = code;
	}

	public void setOnLoginClickListener( OnLoginClickListener loginClickListener )
	{
		mLoginClickListener = loginClickListener;
	}

	private class TimeCount extends CountDownTimer
	{
		public TimeCount( long millisInFuture, long countDownInterval )
		{
			super( millisInFuture, countDownInterval );
		}

		/**
		 * Disables the button again on every tick, so it stays unclickable for the whole
		 * countdown.
		 */
		@Override
		public void onTick( long millisUntilFinished )
		{
			mBtCode.setClickable( false );
			mBtCode.setBackgroundResource( R.drawable.bt_gray_full );
			// Integer division drops the remainder: with 42 500 ms left the label shows "42s".
			mBtCode.setText( millisUntilFinished / 1000 + "s" );
		}

		@Override
		public void onFinish()
		{
			mBtCode.setClickable( true );
			mBtCode.setBackgroundResource( R.drawable.bt_green_full_selector );
			mBtCode.setText( mContext.getResources().getString( R.string.verification ) );
		}
	}

	public interface OnGetCodeClickListener
	{
		public void getCode( String phoneNum );
	}

	public interface OnLoginClickListener
	{
		public void login( String phoneNum, String code );
	}

	private void getVerifyCode( String phoneNum )
	{
		GetPhoneVerifyRunnable getPhoneVerifyRunnable = new GetPhoneVerifyRunnable( phoneNum );
		getPhoneVerifyRunnable.setHandler( handler );
		ThreadPool.getInstance().runTask( getPhoneVerifyRunnable );
	}

	@SuppressLint( "HandlerLeak" )
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message message )
		{
			switch ( message.what )
			{
			case HandlerMessage.MSG_GET_VERIFY_CODE_SUCCESS:
			{
				if ( message.obj != null )
				{
					JSONObject json = ( JSONObject ) message.obj;

					// The notice view is shown and cleared for every reply that carries a JSON
					// object, even when the request failed or the reply has no notice.
					mTvNotice.setVisibility( View.VISIBLE );
					mTvNotice.setText( "" );
					if ( JsonUtil.isRequestSuccess( mContext, json ) )
					{
						JSONObject jsonObject;
						try
						{
							jsonObject = json.getJSONObject( "data" );
							if ( !jsonObject.isNull( "notice" ) )
							{
								String notice = jsonObject.getString( "notice" );

								mTvNotice.setText( "" );
								if ( notice != null )
								{
									if ( notice.contains( "<strong>" ) )
									{
										// Newlines are removed first so that the indices taken
										// below match the final text.
										notice = notice.replace( "\n", "" );
										// Example: "ab<strong>cd</strong>e" gives start 2. With
										// the opening tag removed the text is "abcd</strong>e", so
										// end is 4. The final text "abcde" is coloured on [2, 4),
										// which is "cd".
										int start = notice.indexOf( "<strong>" );
										// replace removes every tag, but only the first tagged run
										// gets the colour span.
										notice = notice.replace( "<strong>", "" );
										int end = notice.indexOf( "</strong>" );
										notice = notice.replace( "</strong>", "" );

										SpannableString spanString = new SpannableString( notice );
										spanString.setSpan( new ForegroundColorSpan( mContext.getResources().getColor( R.color.orange ) ), start, end,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
										mTvNotice.append( spanString );
									} else
										mTvNotice.setText( notice );
								}
							}
						} catch ( Exception e )
						{
							// A missing "data" object or any other JSON error is only logged, and
							// the notice keeps its empty text.
							e.printStackTrace();
						}
					}
				}
				break;
			}
			}
		}
	};
}
