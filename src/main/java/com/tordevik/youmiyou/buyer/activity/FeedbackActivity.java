/*
 * A screen with one text box that works in two modes, chosen by the "is_feedback" extra, and can
 * be prefilled from the optional "content" extra. In feedback mode the right header button sends
 * the trimmed text through a FeedbackRunnable on the shared thread pool, and the handler gets
 * progress and result messages back on the main thread. In message mode the text is handed back to
 * the calling screen as the "add_message" result with code 1005. A success reply closes the
 * screen; anything else leaves it open with the button enabled again.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.runnable.FeedbackRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import org.json.JSONObject;

/**
 * 
 * 意见反馈Activity
 * 
 */
public class FeedbackActivity extends BaseActivity {

	private HeaderView mHeadView;
	private EditText mEtContent;
	private ProgressDialog mProDialog;
	private boolean isFeedBack = true;
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If extras exist but lack this key, getBoolean returns false, so the screen opens in
			// message mode. The true default holds only when no extras are passed at all.
			isFeedBack = extras.getBoolean("is_feedback");
			if (extras.containsKey("content")) {
				content = extras.getString("content");
				if (content == null)
					content = "";
			}
		}
		initView();
	}

	private void initView() {
		mEtContent = (EditText) findViewById(R.id.et_feedback);
		mEtContent.setText(content);
		// Puts the cursor after any prefilled text, so "abc" places it at position 3.
		mEtContent.setSelection(content.length());
		mHeadView = (HeaderView) findViewById(R.id.hv_feedback);
		mHeadView.setRightVisible(true);
		if (isFeedBack) {
			mHeadView.setTitle(getResources().getString(R.string.feedback));
			mHeadView.setRightText(getResources().getString(R.string.submit));
			mEtContent.setHint(getResources().getString(R.string.feedback_content));
		} else {
			mHeadView.setTitle(getResources().getString(R.string.message));
			mHeadView.setRightText(getResources().getString(R.string.confirm));
			mEtContent.setHint(getResources().getString(R.string.please_input_message));
		}
		mHeadView.setHeaderBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeadView.setHeaderRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local shadows the field. Trimming means input of only spaces counts as
				// empty and shows the toast.
				String content = mEtContent.getText().toString().trim();
				if (content == null || content.length() == 0) {
					Toast.makeText(
							FeedbackActivity.this,
							getResources()
									.getString(R.string.input_content_first),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (isFeedBack) {
					// Disabled until the reply arrives so repeated taps do not send duplicate
					// submissions; the handler's MSG_SUCCESS case re-enables it.
					mHeadView.setRightClickable(false);
					// 提交意见反馈
					submitFeedback(content);
				} else {
					Intent intent = new Intent();
					intent.putExtra("add_message", content);
					// The caller must read the "add_message" extra under result code 1005.
					setResult(1005, intent);
					finish();
				}

			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MSG_PREPARE shows the progress dialog; MSG_SUCCESS carries the JSON reply, or null
			// when there is none.
			switch (msg.what) {
			case HandlerMessage.MSG_PREPARE:
				if (mProDialog == null)
					mProDialog = new ProgressDialog(FeedbackActivity.this);
				mProDialog.show();
				break;
			// The request failed; as with no reply, the screen stays for a retry.
			case HandlerMessage.MSG_FAILURE:
				if (mProDialog != null)
					mProDialog.cancel();
				mHeadView.setRightClickable(true);
				break;
			case HandlerMessage.MSG_SUCCESS:
				if (mProDialog != null)
					mProDialog.cancel();
				if (msg.obj != null) {
					JSONObject json = (JSONObject) msg.obj;
					// The screen closes only when JsonUtil accepts the reply. Otherwise it stays
					// open for another try.
					if (JsonUtil.isRequestSuccess(FeedbackActivity.this, json)) {
						String showMsg = getResources().getString(R.string.feedback_success_thanks);
						finish();
						Toast.makeText(FeedbackActivity.this, showMsg, Toast.LENGTH_SHORT).show();
					}
				}
				mHeadView.setRightClickable(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交意见反馈
	 */
	private void submitFeedback(String content) {
		FeedbackRunnable feedbackRunnable = new FeedbackRunnable(content);
		// The handler is attached before the task is queued, so the runnable's progress and result
		// messages reach this screen.
		feedbackRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(feedbackRunnable);

	}

}
