/*
 * Phone login screen, which also confirms the phone number. If a uid is already stored, the code
 * section is hidden and submit only checks for an 11-character number, saves it and returns result
 * 1002. Otherwise the user requests a code, which starts a 60-second countdown on the button and a
 * background request, then submits code and phone to log in. The handler shows the code response's
 * notice text, with an optional highlighted part. On a login response it stores uid, fan flag,
 * distance and phone, starts the web socket, returns 1002 and closes. The phoneNum field is
 * shared: click handlers write it, and the login response saves it.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.runnable.GetPhoneVerifyRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.runnable.LoginRunnable;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.StringUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.util.ZhugeUtil;
import com.tordevik.youmiyou.buyer.view.HeaderView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登入
 *
 */
public class SetAddressActivity extends BaseActivity {

	private EditText mEtTel;
	private TextView mTvGetCode;
	private EditText mEtVerification;
	private EditText mEtAddress;
	private ProgressDialog mProDialog;
	private TextView mTvNotice;
	private LinearLayout mLayoutVerify;
	/**
	 * Written by each click handler; the login response saves the value held when the reply
	 * arrives.
	 */
	private String phoneNum;
	private AppSharedPreference preference;
	/**
	 * Read once in onCreate; the timer reapplies both paddings after every background change,
	 * since setting a background drawable can replace the view's padding.
	 */
	private int topPadd;
	private int leftPadd;
	private TimeCount mTimeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_address);
		preference = AppSharedPreference.getInstance();
		// Sixty seconds in one-second ticks; the get-code button stays disabled for that whole
		// span.
		mTimeCount = new TimeCount(60000, 1000);
		// getDimension returns pixels as a float; the cast drops the fraction.
		topPadd = (int) getResources().getDimension(R.dimen.middle_padding);
		leftPadd = (int) getResources().getDimension(R.dimen.search_padding);
		initView();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause for Umeng page tracking.
		MobclickAgent.onResume(this);
	}
	
	
	private void initView() {
		initHeaderView();
		mEtTel = (EditText) findViewById(R.id.et_address_tel);
		mEtVerification = (EditText) findViewById(R.id.et_address_verification);
		mTvGetCode = (TextView) findViewById(R.id.tv_address_get_code);
		mTvGetCode.setOnClickListener(getCodeListener());
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mLayoutVerify = (LinearLayout) findViewById(R.id.ll_address_verify);
		findViewById(R.id.tv_address_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The code section's visibility, set in initView from the stored uid,
						// chooses between plain confirmation and login.
						if (mLayoutVerify.getVisibility() == View.GONE) {
							phoneNum = mEtTel.getText().toString().trim();
							if (StringUtil.isEmpty(phoneNum)) {
								showToast(getResources().getString(R.string.input_phonenum_first));
							} else if (phoneNum.length() != 11) {
								showToast(getResources().getString(R.string.input_right_phonenum));
							} else {
								preference.setPhoneNum(phoneNum);
								Intent intent = new Intent();
								// Both submit paths return 1002 with an empty intent; the caller
								// reads saved values from preferences.
								setResult(1002, intent);
								finish();
							}
							
						} else {
							String code = mEtVerification.getText().toString()
									.trim();
							phoneNum = mEtTel.getText().toString().trim();
							if (StringUtil.isEmpty(phoneNum)) {
								showToast(getResources().getString(R.string.input_phonenum_first));
							} else if (StringUtil.isEmpty(code)) {
								showToast(getResources().getString(R.string.input_verify_code_first));
							} else {
								regist(code, phoneNum);
							}
						}
					}
				});

		mTvNotice = (TextView) findViewById(R.id.tv_address_notice);
		mEtTel.setText(preference.getPhoneNum());
		mEtAddress.setText(preference.getCurrentAddress());
		
		// A non-empty uid means already logged in, so no code is needed.
		if (preference.getUid().length() > 0) {
			mLayoutVerify.setVisibility(View.GONE);
		} else {
			mLayoutVerify.setVisibility(View.VISIBLE);
		}
	}

	private void initHeaderView() {
		HeaderView headerView = (HeaderView) findViewById(R.id.hv_set_address);
		headerView.setTitle(getResources().getString(R.string.fast_login));
		headerView.setHeaderBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMessage.MSG_PREPARE:
				if (mProDialog == null) {
					mProDialog = new ProgressDialog(SetAddressActivity.this);
				}
				mProDialog.show();
				break;
			// The code or login request failed.
			case HandlerMessage.MSG_FAILURE:
				if (mProDialog != null) {
					mProDialog.cancel();
				}
				break;
			// The verification-code response: its optional notice text may hold one
			// <strong> section to highlight.
			case HandlerMessage.MSG_GET_VERIFY_CODE_SUCCESS:
				if (msg.obj != null) {
					JSONObject result = (JSONObject)msg.obj;
					if (JsonUtil.isRequestSuccess(SetAddressActivity.this, result)) {
						
						try {
							// "data" and "notice" are both optional; if either is missing, the
							// earlier notice text stays.
							if (!result.isNull("data")) {
								JSONObject jResult = result
										.getJSONObject("data");
								if (!jResult.isNull("notice")) {
									String notice = jResult.getString("notice");
									// Cleared first because the highlighted branch appends rather
									// than sets.
									mTvNotice.setText("");
									if (notice != null) {
										// 查找到了<strong> 标签，代表内容被 <strong> </strong> 修饰
										if (notice.contains("<strong>")) {
											// Example "ab<strong>cd</strong>ef": start 2, value
											// "abcd</strong>ef", end 4, content "abcdef", so "cd"
											// turns orange. replace removes every tag, but indexOf
											// finds only the first pair.
											int start = notice.indexOf("<strong>");
											String value = notice.replace(
													"<strong>", "");
											int end = value.indexOf("</strong>");
											String content = value.replace(
													"</strong>", "");
											SpannableString msp = new SpannableString(
													content);
											msp.setSpan(
													new ForegroundColorSpan(
															getResources().getColor(R.color.orange)),
													start, end,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											mTvNotice.append(msp);
										} else {
											mTvNotice.setText(notice);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (mProDialog != null) {
					mProDialog.cancel();
				}
				break;
			// The login response: on success the uid and fan settings are stored and the
			// screen closes.
			case HandlerMessage.MSG_REGIST_SUCCESS:
				if (msg.obj != null) {
					JSONObject result = (JSONObject)msg.obj;
					if (JsonUtil.isRequestSuccess(SetAddressActivity.this, result)) {
						try {
							JSONObject jResult = result.getJSONObject("data");
							String uid = jResult.getString("uid");

							// Defaults apply when "is_fans" is absent or null; "fans_distance" is
							// read only when it is present. If it is then missing, JSONException
							// is thrown, nothing is saved and the screen stays open.
							float fansDistance = 100;
							boolean isFans = false;// 是否为fans
							if (!jResult.isNull("is_fans")) {
								isFans = jResult.getBoolean("is_fans");
								fansDistance = (float) jResult.getDouble("fans_distance");
							}
							// The user data is stored before the web socket and analytics calls
							// that follow.
							preference.setUid(uid);
							preference.setIsFans(isFans);
							preference.setFansDistance(fansDistance);
							preference.setPhoneNum(phoneNum);
							YoumiyouApplication.getAppWebSocket().initWebSocket();
							ZhugeUtil.identify(getApplicationContext());
							Intent intent = new Intent();
							setResult(1002, intent);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// The dialog is closed on every login outcome, including a failed request or a parse
				// error.
				if (mProDialog != null) {
					mProDialog.cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 用户登入
	 */
	private void regist(String verifyCode, String phone) {
		// The runnable reports through the shared handler, which handles MSG_PREPARE, MSG_FAILURE
		// and MSG_REGIST_SUCCESS.
		LoginRunnable loginRunnable = new LoginRunnable(verifyCode, phone);
		loginRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(loginRunnable);
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode(String phone) {
		GetPhoneVerifyRunnable getPhoneVerifyRunnable = new GetPhoneVerifyRunnable(
				phone);
		getPhoneVerifyRunnable.setHandler(handler);
		// Its response arrives as MSG_GET_VERIFY_CODE_SUCCESS, or MSG_FAILURE if the request
		// fails.
		ThreadPool.getInstance().runTask(getPhoneVerifyRunnable);
	}

	/**
	 * 获取验证码
	 */
	private View.OnClickListener getCodeListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phoneNum = mEtTel.getText().toString().trim();
				if (!StringUtil.isEmpty(phoneNum)) {
					// The same 11-character rule as submit; a shorter number only shows a toast
					// and starts nothing.
					if (phoneNum.length() != 11) {
						showToast(getResources().getString(R.string.input_right_phonenum));
					} else {
						// Focus moves to the code field so the user can type the code once it
						// arrives.
						mEtTel.clearFocus();
						mEtVerification.requestFocus();
						// The countdown starts before the request and does not depend on its
						// outcome, so a failed request still locks the button for 60 seconds.
						mTimeCount.start();
						getVerifyCode(phoneNum);
					}
				} else {
					showToast(getResources()
							.getString(R.string.input_phonenum_first));
				}
			}
		};
	}

	/**
	 * 弹出提示
	 */
	private void showToast(String toastContent) {
		Toast.makeText(SetAddressActivity.this, toastContent,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Drives the get-code button: gray and unclickable with a seconds label while counting, green
	 * and clickable with its label back when done.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { mTvGetCode.setPadding(leftPadd, topPadd,
			  leftPadd, topPadd);
			mTvGetCode.setClickable(true);
			mTvGetCode.setBackgroundResource(R.drawable.bt_green_full_selector);
			mTvGetCode
					.setText(getResources().getString(R.string.verification));
		}

		@Override
		public void onTick(long millisUntilFinished) {
		    mTvGetCode.setPadding(leftPadd, topPadd,
		      leftPadd, topPadd);
			mTvGetCode.setClickable(false);
			mTvGetCode.setBackgroundResource(R.drawable.bt_gray_full);
			// Integer division drops the remainder, e.g. 42500 ms left shows "42s".
			mTvGetCode.setText(millisUntilFinished / 1000 + "s");
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Ends the Umeng page session opened in onResume.
		MobclickAgent.onPause(this);
	}
	
	

}
