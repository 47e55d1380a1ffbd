/*
 * Shows the user's coupons in a list whose header row opens an input dialog for adding a coupon
 * code. Network work runs on the shared thread pool through GetMyCouponsRunnable and
 * AddCouponRunnable, each given this fragment's Handler, and results come back as HandlerMessage
 * codes to be handled on the handler's thread. The first load is started from onCreateView after a
 * short sleep, with the progress dialog shown beforehand. A successful add triggers a fresh list
 * load, and every handled failure or success case closes the progress dialog.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.adapter.CouponItemAdapter;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.dialog.YmyInputDialog;
import com.tordevik.youmiyou.buyer.model.CouponItemModel;
import com.tordevik.youmiyou.buyer.runnable.AddCouponRunnable;
import com.tordevik.youmiyou.buyer.runnable.GetMyCouponsRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 我的优惠券
 */
public class MyCouponFragment extends Fragment {

    private ListView mListView;
    private CouponItemAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * The same list object is handed to the adapter and is only ever cleared and refilled, never
     * replaced, so notifyDataSetChanged acts on data the adapter was given.
     */
    private List<CouponItemModel> mList = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that builds the fragment; the background runnables post their results here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_PREPARE:// 操作开始
                    // The dialog is built on the first prepare message only and then reused, so
                    // repeated loads show the same instance.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                    }
                    mProgressDialog.show();
                    break;
                case HandlerMessage.MSG_FAILURE: // the coupon list or add request failed
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
                case HandlerMessage.MSG_GET_MY_COUPONS_SUCCESS: // 获取我的优惠券列表
                    if (msg.obj != null) {
                        JSONObject json = (JSONObject) msg.obj;
                        try {
                            // errnum 0 means success; any other value shows the server's errmsg,
                            // and a missing key throws JSONException, which is only printed.
                            if (json.getInt("errnum") == 0) {
                                List<CouponItemModel> models = CouponItemModel.formatList(json.getJSONObject("data"));
                                if (models != null) {
                                    // Replaces the whole list rather than appending, so a reload
                                    // after an add shows no duplicates; a null result from
                                    // formatList leaves the old rows in place.
                                    mList.clear();
                                    mList.addAll(models);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else if (getActivity() != null) {
                                // No toast once the fragment has detached before the reply arrives.
                                Toast.makeText(getActivity(), json.getString("errmsg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cancelled on every path, including bad JSON or a null obj, so the dialog
                    // cannot stay up after a reply.
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;

                case HandlerMessage.MSG_ADD_COUPON_SUCCESS:// 添加优惠券
                    if (msg.obj != null) {
                        JSONObject json = (JSONObject) msg.obj;
                        try {
                            if (json.getInt("errnum") == 0) {
                                // A successful add reloads the full list from the server instead
                                // of inserting the new coupon locally.
                                getMyCoupons();
                            } else if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        json.getString("errmsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhugeSDK.getInstance().onEvent(YoumiyouApplication.getContext(), "查看优惠券列表");
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_coupons, null);
        mListView = (ListView) view.findViewById(R.id.lv_my_coupons);

        View headerView = inflater.inflate(R.layout.view_add, null);
        View tvAdd = headerView.findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final YmyInputDialog inputDialog = new YmyInputDialog(getActivity());
                inputDialog.setTitle(getResources().getString(R.string.input_coupon_num));
                inputDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputDialog.cancel();
                    }
                });
                inputDialog.setOnConfirmClickListener(new YmyInputDialog.OnConfirmClickListener() {
                    @Override
                    public void click(String keyWord) {
                        // An empty code keeps the dialog open and repeats the prompt as a toast;
                        // only a non-empty code closes it and starts the request.
                        if (keyWord.length() > 0) {
                            addCoupon(keyWord);
                            inputDialog.cancel();
                        } else {
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.input_coupon_num), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headerView);

        mAdapter = new CouponItemAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);

        // The prepare message is sent from the creating thread before the delayed load is queued,
        // so the dialog is shown before any reply can arrive.
        handler.sendEmptyMessage(HandlerMessage.MSG_PREPARE);
        ThreadPool.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                // 稍作延迟后再加载列表
                try {
                    // Runs on a pool thread, so the 450 ms pause delays only the request, not the
                    // UI; an interrupt cuts the wait short and the load still runs.
                    Thread.sleep(450);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getMyCoupons();
            }
        });
        return view;
    }

    private void addCoupon(String code) {
        // The runnable gets the handler before it is queued, so its result messages have somewhere
        // to go.
        AddCouponRunnable addCouponRunnable = new AddCouponRunnable(code);
        addCouponRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(addCouponRunnable);
    }

    /**
     * 获取优惠券列表
     */
    private void getMyCoupons() {
        GetMyCouponsRunnable getMyCouponsRunnable = new GetMyCouponsRunnable();
        getMyCouponsRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(getMyCouponsRunnable);
    }

}
