/*
 * Shows a rating dialog for an order as soon as it is constructed. It collects a star rating, one
 * reason from four mutually exclusive radio buttons, and free text. The comment button sends
 * these, with the order id, on a background CommentRunnable and closes the dialog. The runnable
 * reports back through mHandler, which drives a progress dialog and, on a successful reply, calls
 * the success listener and shows a toast. Callers set the order id and the success listener after
 * construction and before the user submits.
 */
package com.tordevik.youmiyou.buyer.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.runnable.CommentRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.util.UtlsTools;

import org.json.JSONObject;

public class CommentDialog implements CompoundButton.OnCheckedChangeListener
{
	private Context mContext;
	private Dialog mDialog;
	private RadioButton rdo1, rdo2, rdo3, rdo4;
	private TextView tvTitle, cancel, comment;
	private RatingBar ratingBar;
	private EditText commentText;

	/**
	 * Stays null unless setOrderId is called before submit, and is passed to CommentRunnable as it
	 * is.
	 */
	private String orderId;
	private String rating;
	/**
	 * Taken from the checked radio button's tag. It is null if no button was checked when the
	 * comment is sent.
	 */
	private String reason;
	private String text;

	public CommentDialog( Context context )
	{
		mDialog = new Dialog( context, R.style.dialog );
		mContext = context;

		mDialog.setCanceledOnTouchOutside( false );
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setLayout( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		window.setContentView( R.layout.dialog_comment );

		rdo1 = ( RadioButton ) window.findViewById( R.id.rdo1 );
		rdo2 = ( RadioButton ) window.findViewById( R.id.rdo2 );
		rdo3 = ( RadioButton ) window.findViewById( R.id.rdo3 );
		rdo4 = ( RadioButton ) window.findViewById( R.id.rdo4 );
		tvTitle = ( TextView ) window.findViewById( R.id.title );
		ratingBar = ( RatingBar ) window.findViewById( R.id.ratingbar );
		commentText = ( EditText ) window.findViewById( R.id.text );
		cancel = ( TextView ) window.findViewById( R.id.cancel );
		comment = ( TextView ) window.findViewById( R.id.comment );

		cancel.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				mDialog.cancel();
			}
		} );
		rdo1.setOnCheckedChangeListener( this );
		rdo2.setOnCheckedChangeListener( this );
		rdo3.setOnCheckedChangeListener( this );
		rdo4.setOnCheckedChangeListener( this );

		ratingBar.setOnRatingBarChangeListener( new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged( RatingBar ratingBar, float rating, boolean fromUser )
			{
				// Keeps the minimum at one star: a rating dragged down to 0 is pushed back to 1.
				if ( rating == 0 )
					ratingBar.setRating( 1.0f );
			}
		} );

		comment.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				text = UtlsTools.editTrim( commentText );
				// The cast truncates, so a 3.5 rating is sent as "3".
				int rat = ( int ) ratingBar.getRating();
				// A zero rating blocks the request and turns the title red as a prompt.
				if ( rat == 0 )
				{
					tvTitle.setTextColor( context.getResources().getColor( R.color.red ) );
					tvTitle.setText( "主银，您还没给商家评星呢！" );
				} else
				{
					rating = rat + "";
					CommentRunnable commentRunnable = new CommentRunnable( text, rating, reason, orderId );
					commentRunnable.setHandler( mHandler );
					ThreadPool.getInstance().runTask( commentRunnable );
					// The dialog closes as soon as the task is queued, without waiting for the
					// reply.
					mDialog.cancel();
				}
			}
		} );

	}

	private ProgressDialog mProgressDialog;
	@SuppressLint( "HandlerLeak" )
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch ( msg.what )
			{
			// Shows the progress dialog, created lazily and reused.
			case HandlerMessage.MSG_PREPARE:
				if ( mProgressDialog == null )
				{
					mProgressDialog = new ProgressDialog( mContext );
				}
				mProgressDialog.show();
				break;
			// The request failed; the dialog stays open to try again.
			case HandlerMessage.MSG_FAILURE:
				mProgressDialog.dismiss();
				break;
			case HandlerMessage.MSG_SUCCESS:
				if ( mDialog.getCurrentFocus() != null )
				{
					InputMethodManager imm = ( InputMethodManager ) mContext.getSystemService( Context.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( mDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
				}
				// Expects MSG_PREPARE to have arrived first, since mProgressDialog is created there.
				mProgressDialog.dismiss();
				JSONObject json = ( JSONObject ) msg.obj;
				// mCommentSuccessLietener is called without a null check, so it must be set before
				// a successful reply arrives.
				if ( JsonUtil.isRequestSuccess( mContext, json ) )
				{
					mCommentSuccessLietener.success();
					mDialog.cancel();
					UtlsTools.showLongToast( mContext, "评论成功" );
				}

				break;
			}
		}
	};

	public void setOrderId( String orderId )
	{
		this.orderId = orderId;
	}

	public void setTitle( String title )
	{
		tvTitle.setText( title );
	}

	public void setTitleColor( int color )
	{
		tvTitle.setTextColor( color );
	}

	/**
	 * Checks exactly one of the four buttons, which keeps them exclusive even though each has its
	 * own listener.
	 */
	private void setRadioState( boolean b1, boolean b2, boolean b3, boolean b4 )
	{
		rdo1.setChecked( b1 );
		rdo2.setChecked( b2 );
		rdo3.setChecked( b3 );
		rdo4.setChecked( b4 );
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
	{
		// Unchecks are ignored, so the setChecked(false) calls made by setRadioState neither reset
		// reason nor run the switch again.
		if ( isChecked )
		{
			reason = buttonView.getTag() + "";
			switch ( buttonView.getId() )
			{
			case R.id.rdo1:
				setRadioState( true, false, false, false );
				break;
			case R.id.rdo2:
				setRadioState( false, true, false, false );
				break;
			case R.id.rdo3:
				setRadioState( false, false, true, false );
				break;
			case R.id.rdo4:
				setRadioState( false, false, false, true );
				break;
			}
		}
	}

	private OnCommentSuccessLietener mCommentSuccessLietener;

	public interface OnCommentSuccessLietener
	{
		public void success();
	}

	public void setOnCommentSuccessLietener( OnCommentSuccessLietener commentSuccessLietener )
	{
		mCommentSuccessLietener = commentSuccessLietener;
	}
}
