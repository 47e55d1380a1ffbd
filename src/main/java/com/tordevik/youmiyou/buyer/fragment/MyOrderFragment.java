/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. Each fetch is a
 * GetMyOrderRunnable queued on ThreadPool with the sinceId cursor. Its reply comes back to
 * handler, which replaces the rows when isClear is set and appends them otherwise, then stops the
 * list's refresh and load-more indicators. onRefresh starts again from cursor "0", while
 * onLoadMore continues from the last row's id. Non-fans get a header linking to
 * FansDetailActivity, and tapping an order opens RunningOrderActivity with its id.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.FansDetailActivity;
import com.tordevik.youmiyou.buyer.activity.RunningOrderActivity;
import com.tordevik.youmiyou.buyer.adapter.MyOrderAdapter;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.MyOrderItemModel;
import com.tordevik.youmiyou.buyer.runnable.GetMyOrderRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.view.XListView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderFragment extends Fragment implements XListView.IXListViewListener {
    private XListView mListView;
    private MyOrderAdapter mAdapter;
    private List<MyOrderItemModel> mList = new ArrayList<>();
    private LinearLayout nullData;
    private ProgressDialog mProgressDialog;

    /**
     * Limits the progress dialog to the first load. After the first orders reply, resumes and
     * refreshes fetch without it.
     */
    private boolean isFirstLoad = true;
    /**
     * Chooses how the next reply is merged: true replaces the rows (refresh), false appends them
     * (load-more). It is read when the reply arrives, not when the request is sent.
     */
    private boolean isClear = true;
    /**
     * Paging cursor sent with each request: "0" asks for the first page; otherwise it is the id of
     * the last row shown.
     */
    private String sinceId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs a named analytics event through ZhugeSDK each time the fragment is created.
        ZhugeSDK.getInstance().onEvent(YoumiyouApplication.getContext(), "查看订单列表");
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, null);
        mListView = (XListView) view.findViewById(R.id.lv_my_order);
        nullData = (LinearLayout) view.findViewById(R.id.null_data);

        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        // Called before setAdapter, because ListView on older Android versions accepts header
        // views only before an adapter is set.
        addVipDescHeader();


        mAdapter = new MyOrderAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(new MyOrderAdapter.OnItemClickListener() {
            @Override
            public void click(String orderId) {
                Intent intent = new Intent(getActivity(), RunningOrderActivity.class);
                intent.putExtra("order_id", orderId);
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        return view;
    }

    // 非米粉时在列表头部显示成为米粉的提示
    private void addVipDescHeader() {
        TextView vipView = new TextView(getActivity());
        vipView.setTextColor(getResources().getColor(R.color.text_color_gray_light));
        int padding = ImageUtil.dip2px(getActivity(), 10);
        vipView.setPadding(padding, padding, padding, padding);
        // 是否是米粉
        boolean isFans = AppSharedPreference.getInstance().isFans();
        // 成为米粉所需差额
        final float vipDistance = AppSharedPreference.getInstance().getFansDistance();

        if (!isFans) {
            // The amount is a float, so whole values print with a decimal; for example, 10 appears
            // as "10.0".
            final String desc = "主银，还差" + vipDistance + "元即可立享米友特权>>";

            // The link starts at the first "米" in the text and runs to the end. With "10.0", the
            // five characters before the number and the five after it put start at index 14, so
            // only the closing "米友特权>>" part is orange and tappable.
            int start = desc.indexOf("米");
            SpannableString span = new SpannableString(desc);
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.orange));
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), FansDetailActivity.class);
                    startActivity(intent);
                }
            }, start, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            vipView.setText(span);

            // A ClickableSpan only receives taps when the TextView has LinkMovementMethod.
            vipView.setMovementMethod(LinkMovementMethod.getInstance());

            // These calls come after setMovementMethod, which turns these flags on when it
            // installs a movement method.
            vipView.setFocusable(false);
            vipView.setClickable(false);
            vipView.setLongClickable(false);

            mListView.addHeaderView(vipView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from the first page, replacing the list, so a return after a
        // load-more does not append the same page again.
        handler.sendEmptyMessage(HandlerMessage.MSG_PREPARE);

        // Waits 450 ms on a pool thread, then onRefresh resets the cursor and queues the request
        // as a second task. Meanwhile the dialog message above is handled on the main thread.
        ThreadPool.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(450);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                onRefresh();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_PREPARE:
                    // The dialog is created once and reused on later first-load attempts.
                    if (isFirstLoad) {
                        if (mProgressDialog == null && getActivity() != null) {
                            mProgressDialog = new ProgressDialog(getActivity());
                        }
                        mProgressDialog.show();
                    }
                    break;

                // The request failed; the refresh, load-more and dialog end.
                case HandlerMessage.MSG_FAILURE:
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;

                case HandlerMessage.MSG_GET_MY_ORDERS_SUCCESS:
                    // 获取有米订单
                    if (msg.obj != null) {
                        // Any non-null reply ends first-load mode, even if the request reports
                        // failure.
                        isFirstLoad = false;
                        JSONObject json = (JSONObject) msg.obj;
                        // JsonUtil decides success. On failure the rows stay as they were, but the
                        // indicators are still stopped below.
                        if (JsonUtil.isRequestSuccess(getActivity(), json)) {
                            try {
                                List<MyOrderItemModel> models = MyOrderItemModel
                                        .formatList(json.getJSONObject("data"));
                                // An empty next page keeps the existing rows; an empty first page
                                // clears them and shows the empty view.
                                if (models != null && models.size() > 0) {
                                    if (isClear) {
                                        mList.clear();
                                    }
                                    mList.addAll(models);
                                    mAdapter.notifyDataSetChanged();

                                    nullData.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                } else if (isClear || mList.size() == 0) {
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    nullData.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // A parse failure shows the empty view even when earlier rows are
                                // still in mList.
                                nullData.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                        // The indicators stop only for a non-null reply; the dialog closes in
                        // either case.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        mListView.setRefreshTime("刚刚");
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Runs on a pool thread when called from onResume, and on pull-to-refresh otherwise.
        sinceId = "0";
        isClear = true;
        getMyOrders();
    }

    @Override
    public void onLoadMore() {
        // With no rows there is no cursor, so no request is made. Otherwise the last row's id
        // becomes the cursor; for example, a last id of "105" is sent as sinceId "105".
        if (mList != null && mList.size() > 0) {
            sinceId = mList.get(mList.size() - 1).getId();
            isClear = false;
            getMyOrders();
        }
    }

    // 获取有米订单
    private void getMyOrders() {
        // The runnable is given the cursor as it is now, so later changes to sinceId do not affect
        // a request already created.
        GetMyOrderRunnable getMyOrderRunnable = new GetMyOrderRunnable(sinceId);
        getMyOrderRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(getMyOrderRunnable);
    }
}
