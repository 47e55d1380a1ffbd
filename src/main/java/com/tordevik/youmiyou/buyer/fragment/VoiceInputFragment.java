/*
 * Runs a keyword product search for one shop and switches the screen between three states: a
 * voice-input layout, a result list and a nothing-found message. getProductsByKeyword starts a
 * GetProductByKeywordRunnable on the shared ThreadPool with searchHandler as its reply target. The
 * handler parses the returned products, calls setResultData or setResultNoting, and clears
 * mProgressDialog so the next search can start. The views bound in onCreateView must exist before
 * startInput, setResultNoting or setResultData is called. RecordThread posts volume messages to a
 * handler while its flag is set, and onPause stops it.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.adapter.CartItemAdapter;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.runnable.GetProductByKeywordRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.CartUtil;
import com.tordevik.youmiyou.buyer.util.StringUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceInputFragment extends FrameFragment {
	/**
	 * The what code of the messages RecordThread posts; each carries a Float volume level as obj.
	 */
	private static final int MSG_GET_VOLUME = 4097;

	// 关键字标签与编辑栏
	private LinearLayout mLayoutEdit;
	private LinearLayout mLayoutLabelResult;
	private ImageView mIvLabelEdit;
	private EditText mEtKeyword;
	private TextView mTvLabel;
	
	// 等待动画
	private ProgressDialog mProgressDialog;

	// 搜索结果为空时，要显示的信息
	private LinearLayout mLayoutNothing;
	private TextView mTvNothing;

	// 输入语音时显示的布局
	private RelativeLayout mLayoutInput;

	// 搜索结果列表
	private LinearLayout mLayoutResult;
	private ListView mListView;

	/**
	 * Set by the constructor or by an accepted search; it can be null, which the edit button and
	 * the reply handler both check.
	 */
	private String keyword;// 搜索的关键字
	private Handler mHandler;

	private int dealerId;// 商店ID
	private List<ProductModel> productModels;

	private RecordThread mRecordThread;

	/**
	 * For the system when it recreates this fragment; keyword is then null.
	 */
	public VoiceInputFragment() {
	}

	public VoiceInputFragment(String keyword) {

		this.keyword = keyword;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hands this instance to YoumiyouApplication as soon as it is created, before its views
		// exist.
		YoumiyouApplication.setVoiceInputFragment(this);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_search_result, null);
		mLayoutNothing = (LinearLayout) view.findViewById(R.id.ll_search_noting);
		// 防止穿透，设置点击控制，空
		mLayoutNothing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mLayoutResult = (LinearLayout) view.findViewById(R.id.ll_search_result);

		mLayoutInput = (RelativeLayout) view.findViewById(R.id.rl_voice_input);

		mTvNothing = (TextView) view.findViewById(R.id.tv_search_noting);
		mListView = (ListView) view.findViewById(R.id.lv_search_result);

		// The footer is added here, before any adapter is set, because setAdapter only happens
		// later in setResultData.
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.view_browse_all_products, null);
		mListView.addFooterView(footView);

		mEtKeyword = (EditText) view.findViewById(R.id.et_voice_input_keyword);
		mTvLabel = (TextView) view.findViewById(R.id.tv_voice_input_label);
		mIvLabelEdit = (ImageView) view.findViewById(R.id.iv_voice_input_edit);
		mIvLabelEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the label bar into edit mode: shows the edit row, focuses the field,
				// toggles the soft keyboard, hides the edit icon and clears the label.
				mLayoutEdit.setVisibility(View.VISIBLE);
				mEtKeyword.setVisibility(View.VISIBLE);
				mEtKeyword.requestFocus();
				
				InputMethodManager inputMethodManager=(InputMethodManager)mEtKeyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 切换输入法显示
				
				mIvLabelEdit.setVisibility(View.GONE);
				mTvLabel.setText("");

				mEtKeyword.setText(keyword);
				// Puts the cursor after the text, so "milk" gives position 4; a null keyword
				// leaves the field empty with the cursor at 0.
				mEtKeyword.setSelection(keyword != null ? keyword.length() : 0);
			}
		});
		mLayoutLabelResult = (LinearLayout) view.findViewById(R.id.ll_voice_input_label_result);
		mLayoutEdit = (LinearLayout) view.findViewById(R.id.ll_voice_input_edit);

		// Read from the host activity's intent; 0 when the "dealer_id" extra is absent.
		this.dealerId = this.getActivity().getIntent().getIntExtra("dealer_id", 0);
		return view;
	}

	public void getProductsByKeyword(String str) {
		// A non-null mProgressDialog marks a search in flight, and further calls are ignored until
		// the search reply clears it. keyword is only replaced when a search is accepted.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this.getActivity());
			keyword = str;
			mProgressDialog.show();

			// dealerId is sent as a decimal string, so 0 becomes "0"; str is the value just stored
			// in keyword.
			GetProductByKeywordRunnable getProductByKeywordRunnable = new GetProductByKeywordRunnable(
					dealerId + "", str);
			getProductByKeywordRunnable.setHandler(searchHandler);
			ThreadPool.getInstance().runTask(getProductByKeywordRunnable);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A Java Thread can only be started once, so resuming builds a fresh RecordThread instead
		// of restarting the old one.
		if (mRecordThread != null) {
			mRecordThread = new RecordThread(mHandler);
			mRecordThread.start();
		}
	}
	
	@Override
	public void onPause() {
		// Clears the flag so the loop in run ends, then drops the reference.
		if (mRecordThread != null) {
			mRecordThread.pause();
			mRecordThread = null;
		}
		
		super.onPause();
	}

	/**
	 * A Handler built with no arguments uses the Looper of the thread that creates this fragment,
	 * so the view updates below run there.
	 */
	private Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The search reply. With a null obj, only the dialog is dismissed. A JSON failure
			// leaves productModels as it was before. An empty keyword changes no view.
			case HandlerMessage.MSG_SEARCH_KEYWORD_SUCCESS:

				if (msg.obj != null) {
					try {
						JSONObject json = (JSONObject) msg.obj;
						// Products are read from data.products in the reply.
						productModels = ProductModel.formatList(json.getJSONObject("data").getJSONArray("products"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// keyword is the value stored when this search was accepted.
					if (keyword != null && keyword.length() > 0) {
						if (productModels != null && productModels.size() > 0) {
							setResultData(productModels, keyword);
						} else {
							setResultNoting(keyword);
						}
					}

				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					// 允许再次搜索
					mProgressDialog = null;
				}
				break;
			// The search failed; the dialog closes and a new search is allowed.
			case HandlerMessage.MSG_FAILURE:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			}
		}
	};

	/**
	 * Shows only the voice-input layout and hides the edit row, the edit icon and the label text.
	 */
	public void startInput() {
		mLayoutNothing.setVisibility(View.GONE);
		mLayoutInput.setVisibility(View.VISIBLE);
		mLayoutResult.setVisibility(View.GONE);
		mLayoutEdit.setVisibility(View.GONE);

		mIvLabelEdit.setVisibility(View.GONE);
		mTvLabel.setText("");

	}

	/**
	 * Stores content as keyword so that a later edit starts from it.
	 */
	public void setResultNoting(String content) {
		keyword = content;
		mLayoutNothing.setVisibility(View.VISIBLE);
		mLayoutInput.setVisibility(View.GONE);
		mLayoutResult.setVisibility(View.GONE);

		mIvLabelEdit.setVisibility(View.VISIBLE);
		mTvLabel.setText(StringUtil.format(getResources().getString(R.string.get_nothing_about_keyword), keyword));

		// Null or empty content means nothing was recognised, so a different message is shown
		// instead of the keyword wrapped between header and footer strings.
		if (content == null || content.length() == 0) {
			mTvNothing.setText(getResources().getString(R.string.master_i_not_catch_your_word));
		} else {
			mTvNothing.setText(getResources().getString(R.string.search_nothing_header_body) + content + getResources().getString(R.string.search_nothing_foot_body));
		}
	}

	@SuppressLint("InflateParams")
	public void setResultData(List<ProductModel> list, String keyword) {
		mLayoutNothing.setVisibility(View.GONE);
		mLayoutInput.setVisibility(View.GONE);
		mLayoutResult.setVisibility(View.VISIBLE);

		mIvLabelEdit.setVisibility(View.VISIBLE);
		// Builds header, count, body, keyword and footer; three products for "milk" give header +
		// "3" + body + "milk" + footer.
		mTvLabel.setText(getResources().getString(R.string.search_result_header) + list.size()
				+ getResources().getString(R.string.search_result_body) + keyword
				+ getResources().getString(R.string.search_result_footer));

		// The adapter gets the results together with the current shop cart's products, and each
		// item-count change is passed to CartUtil.handleCart.
		CartItemAdapter adapter = new CartItemAdapter(getActivity(), list,
				CartCache.getCurrentShopCart().getProducts());
		adapter.setItemNumChangeListener(new CartItemAdapter.ItemNumChangeListener() {

			@Override
			public void change(ProductModel productModel) {
				CartUtil.handleCart(productModel);
			}
		});
		mListView.setAdapter(adapter);
	}

	@Override
	public boolean isCleanStack() {
		return false;
	}

	/**
	 * Posts volume messages in a loop while isRun is true; the flag is read and cleared through
	 * synchronized methods so the change made in pause is seen by the loop thread.
	 */
	static class RecordThread extends Thread {

		private boolean isRun = false;

		private Handler mHandler;

		public RecordThread(Handler handle) {
			mHandler = handle;
		}

		@Override
		public void run() {
			super.run();
			isRun = true;

			while (running()) {
				int volume = 12;

				// The obj is the Float 12 / 38, about 0.316.
				Message msg = mHandler.obtainMessage(MSG_GET_VOLUME, volume * 1.0f / 38);

				mHandler.sendMessage(msg);
			}
		}

		public synchronized void pause() {
			isRun = false;
		}

		private synchronized boolean running() {
			return isRun;
		}

		/**
		 * Calls Thread.start only while the flag reads false.
		 */
		@Override
		public void start() {
			if (!running()) {
				super.start();
			}
		}
	}
}
