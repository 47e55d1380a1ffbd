/*
 * Lists shops near an address, which is taken from the arguments or else from saved preferences,
 * and sends the lookup on a single-thread executor. Replies come back to a main-thread Handler,
 * which fills mList and makes the list view tall enough for every row. A tap either sends an add
 * request through ThreadPool or, in "main" mode, sets the current shop directly. For an add, the
 * reply writes the shop into MyCvsCache and ShopHistoryCache and closes the host. idsCvs is shared
 * by the tap handler, both adapters and the add reply. Choosing a new address in
 * SelectAddressActivity updates the hint text and runs the nearby lookup again.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.activity.AddCvsActivity;
import com.tordevik.youmiyou.buyer.activity.SelectAddressActivity;
import com.tordevik.youmiyou.buyer.adapter.CvsItemAdapter;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.MyCvsCache;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.runnable.HandleFavDealerRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.runnable.SearchNearByShopRunnable;
import com.tordevik.youmiyou.buyer.util.DistanceUtil;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing shops near an address; a tap either adds the shop to the user's list (then
 * finishes AddCvsActivity) or, when opened from "main", switches the current shop. Assumes its
 * host is AddCvsActivity, since setFlag, setId and the add reply cast getActivity() to it.
 */
public class SearchFrament extends FrameFragment implements View.OnClickListener {
    /**
     * Argument key for the mode string; only the value "main" changes behaviour.
     */
    public static final String FROM = "from";
    private View view;
    private TextView hint;
    private TextView modifyAddr;
    private double addressLatitude;
    private double addressLongitude;
    private String address;
    private ListView mListView;
    private String id;
    /**
     * One worker thread, so nearby lookups and history loads run one at a time, in the order they
     * were submitted.
     */
    private ExecutorService exec = Executors.newSingleThreadExecutor();
    /**
     * Tag handed to closeFragment when the back view is clicked.
     */
    private final String stack = SearchFrament.class.getSimpleName();
    private AppSharedPreference preference;
    /**
     * Ids of shops already in the user's list, seeded from MyCvsCache; the tap handler reads and
     * grows it, and both adapters receive this same list.
     */
    private List<ShopHomeModel> shopHistorys = new ArrayList<ShopHomeModel>();
    private List<String> idsCvs = new ArrayList<String>();
    private String from;
    /**
     * Index into mList of the shop whose add request is pending, read back when the add reply
     * arrives.
     */
    private int pos;
    private List<ShopModel> mList = new ArrayList<ShopModel>();
    private ListView historyList;
    private List<ShopModel> historys = new ArrayList<ShopModel>();
    /**
     * Pixel height of one row; each list view is set to rows times this height so it shows all its
     * rows at once.
     */
    private int itemHeight;
    private CvsItemAdapter mAdapter;
    private CvsItemAdapter historyAdapter;
    public static final int GET_HISTORY_SUCCESS = 0x0008;
    private ProgressDialog mProgressDialog;
    boolean isContinue = true;//判断点击的item是都 加过收藏夹

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the root is kept in view and returned.
        view = inflater.inflate(R.layout.fragment_search_cvs, null);
        hint = (TextView) view.findViewById(R.id.tv_add_cvs_notice);
        modifyAddr = (TextView) view.findViewById(R.id.modify_addr);
        historyList = (ListView) view.findViewById(R.id.lv_history);
        mListView = (ListView) view.findViewById(R.id.lv_add_cvs);
        modifyAddr.setOnClickListener(this);
        // Fetched here because onActivityCreated, which runs later, reads coordinates from it when
        // the arguments carry none.
        preference = AppSharedPreference.getInstance();
        return view;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            from = bundle.getString(FROM);
        }
        // getDimension gives pixels as a float; the cast drops the fraction, e.g. 120.75 becomes
        // 120.
        itemHeight = (int) getResources().getDimension(R.dimen.cvs_item_add_width);
        // Copies only the ids of the cached shops, so tapped rows can be compared by id.
        List<ShopModel> list = MyCvsCache.getMyCvsList();
        int length = list.size();
        for (int i = 0; i < length; i++) {
            idsCvs.add(list.get(i).getId());
        }
        if ("main".equals(from)) {
            // The adapter receives the coordinates before they are read from the arguments or
            // preferences below; setLocation passes them on once they are.
            mAdapter = new CvsItemAdapter(getActivity(), mList, addressLatitude, addressLongitude, from, true, idsCvs);
        } else {
            mAdapter = new CvsItemAdapter(getActivity(), mList, addressLatitude, addressLongitude, from, false, idsCvs);
        }
        mAdapter.setItemClickListener(new CvsItemAdapter.ItemClickListener() {
            @Override
            public void click(int position) {
                // Tells the host activity no add has finished yet; the add reply sets it back to
                // true on success.
                setFlag(false);
                isContinue = true;
                id = mList.get(position).getId();
                setId(id);
                // Checks every id without stopping at the first hit; any match marks the shop as
                // already added.
                if (null != idsCvs) {
                    int len = idsCvs.size();
                    for (int i = 0; i < len; i++) {
                        if (id.equals(idsCvs.get(i))) {
                            isContinue = false;
                        }
                    }
                }
                // The add path needs both a new id and a mode other than "main". A known shop
                // tapped outside "main" matches neither branch, so only setFlag(false) and setId
                // above take effect.
                if (isContinue && !"main".equals(from)) {
                    // The id is recorded before the server answers, so a second tap on the same
                    // shop sends no second add request; an error reply drops it again.
                    idsCvs.add(id);
                    // Remembered so the add reply can find which shop was added; a later tap
                    // before the reply overwrites it.
                    pos = position;
                    addCvs(id);
                } else if ("main".equals(from)) {
                    ShopHomeModel shopHomeModel = new ShopHomeModel();
                    shopHomeModel.setDealer(mList.get(position));
                    ShopHistoryCache.updateCurrentShop(shopHomeModel);
                    getActivity().finish();
                }
            }
        });
        mListView.setAdapter(mAdapter);

        // Arguments win only when they hold a non-zero latitude. A missing latitude or one of
        // exactly 0.0 falls back to the stored position, even if a longitude was passed.
        if (null != bundle && 0.0 != bundle.getDouble("latitude", 0.0)) {
            addressLatitude = bundle.getDouble("latitude");
            addressLongitude = bundle.getDouble("longitude");
            address = bundle.getString("address");
        } else {
            addressLatitude = preference.getCurrentLatitude();
            addressLongitude = preference.getCurrentLongitude();
            address = preference.getCurrentAddress();
        }
        // Gives the adapter the coordinates read above, replacing the unset values it was built
        // with.
        mAdapter.setLocation(addressLatitude, addressLongitude);
        hint.setText(Html.fromHtml("<html>" + "<font color=\"#999999\">" + "请选择" + "</font>"
                + "<font color=\"#ffb000\">" + address + "</font>"
                + "<font color=\"#999999\">" + "附近的便利店" + "</font></html>"));
        // Started only after the location is settled, so the request carries the final
        // coordinates.
        getNearbyShops();
        mListView.requestFocus();
        historyList.requestFocus();
    }

    private void setFlag(boolean flag) {
        AddCvsActivity addCvs = (AddCvsActivity) getActivity();
        addCvs.setFlag(flag);
    }

    private void setId(String shopId) {
        AddCvsActivity addCvs = (AddCvsActivity) getActivity();
        addCvs.setId(shopId);
    }

    /**
     * Runs on the main thread. MSG_PREPARE shows the progress dialog, MSG_SUCCESS is the
     * nearby-shop reply, MSG_ADD_FAV_DEALER_SUCCESS the add reply, GET_HISTORY_SUCCESS the history
     * load.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_PREPARE:
                    // The dialog is created on the first MSG_PREPARE and reused for later
                    // requests.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                    }
                    mProgressDialog.show();
                    break;
                // The nearby-shop or add request failed.
                case HandlerMessage.MSG_FAILURE:
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
                case HandlerMessage.MSG_SUCCESS:
                    if (msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // When JsonUtil rejects the reply, the list stays as it was, but the
                        // dialog is still cancelled below.
                        if (JsonUtil.isRequestSuccess(getActivity(), jsonObject)) {
                            try {
                                // Only a non-null parsed list replaces the rows; a parse exception
                                // is printed and the old rows stay.
                                List<ShopModel> list = ShopModel.formatList(jsonObject.getJSONObject("data"));
                                if (null != list) {
                                    mList.clear();
                                    mList.addAll(list);
                                    // For example, 10 shops at an itemHeight of 120 px give a list
                                    // 1200 px tall.
                                    mListView.setLayoutParams(new LinearLayout
                                            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            itemHeight * mList.size()));
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
                case HandlerMessage.MSG_ADD_FAV_DEALER_SUCCESS:
                    if (msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        try {
                            int errnum = jsonObject.getInt("errnum");
                            // errnum 0 means the add worked; any other value shows errmsg and
                            // leaves the fragment open, with the id taken out of idsCvs again.
                            if (errnum == 0) {
                                mAdapter.notifyDataSetChanged();
                                ShopModel shopModel = mList.get(pos);
                                MyCvsCache.addSingleCvs(shopModel);
                                ShopHomeModel shopHomeModel = new ShopHomeModel();
                                shopHomeModel.setDealer(shopModel);
                                ShopHistoryCache.updateCurrentShop(shopHomeModel);
                                AddCvsActivity addCvs = (AddCvsActivity) getActivity();
                                // Null when the user left the screen before the reply came.
                                if (addCvs != null) {
                                    addCvs.setFlag(true);
                                    addCvs.finish();
                                }
                            } else {
                                // Removing the id lets the same shop be tapped and sent again.
                                idsCvs.remove(mList.get(pos).getId());
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), jsonObject.getString("errmsg"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
                case GET_HISTORY_SUCCESS:
                    // Sized by the same rule as the nearby list, using the length of historys.
                    historyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            itemHeight * historys.size()));
                    if (historyAdapter == null) {
                        // Created on the first load, with an empty mode string and true passed as
                        // given; later loads only notify it, because historys is the same list
                        // object that the worker fills.
                        historyAdapter = new CvsItemAdapter(getActivity(), historys, addressLatitude, addressLongitude, "", true, idsCvs);
                        historyList.setAdapter(historyAdapter);
                    } else {
                        historyAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getNearbyShops() {
        // Longitude goes before latitude, both as decimal strings (31.2 becomes "31.2"); 10, 1 and
        // "" are passed as given, and the reply arrives on handler.
        SearchNearByShopRunnable runnable = new SearchNearByShopRunnable(getActivity(),
                Double.toString(addressLongitude), Double.toString(addressLatitude), 10, 1, "");
        runnable.setHandler(handler);
        exec.execute(runnable);
    }

    /**
     * Reads the shop history cache on the worker thread, sets each shop's distance from the
     * current address and appends it to historys. It then posts GET_HISTORY_SUCCESS so the view
     * work runs on the main thread.
     */
    private void getHistory() {
        exec.execute(new Runnable() {

            @Override
            public void run() {
                shopHistorys = ShopHistoryCache.getShopList();
                for (int i = 0; i < shopHistorys.size(); i++) {
                    ShopModel shopModel = shopHistorys.get(i).getDealer();
                    // DistanceUtil takes longitude before latitude for both points.
                    shopModel.setDistance(DistanceUtil.getDistance(addressLongitude, addressLatitude,
                            shopModel.getLongitude(), shopModel.getLatitude()));
                    historys.add(shopModel);
                }
                handler.sendEmptyMessage(GET_HISTORY_SUCCESS);
            }
        });

    }

    public void addCvs(String id) {
        // true is passed as given; the reply comes back as MSG_ADD_FAV_DEALER_SUCCESS.
        HandleFavDealerRunnable runnable = new HandleFavDealerRunnable(id, true);
        runnable.setHandler(handler);
        // Runs on the shared ThreadPool rather than exec, so the add request does not wait behind
        // a queued nearby lookup.
        ThreadPool.getInstance().runTask(runnable);
    }

    @Override
    public boolean isCleanStack() {
        return false;
    }

    /**
     * Only request code 1 is handled, which is the code the modify-address click uses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // With no extras, for example when the picker is left without a choice, the
                // address and list stay unchanged.
                if (null != data && null != data.getExtras()) {
                    Bundle bundle = data.getExtras();
                    // getDouble returns 0.0 for a key that is absent from the extras.
                    addressLatitude = bundle.getDouble("latitude");
                    addressLongitude = bundle.getDouble("longitude");
                    address = bundle.getString("address");
                    hint.setText(Html.fromHtml("<html>" + "<font color=\"#999999\">" + "请选择" + "</font>"
                            + "<font color=\"#ffb000\">" + address + "</font>" +
                            "<font color=\"#999999\">" + "附近的便利店" + "</font></html>"));
                    // The adapter gets the new point before the new lookup starts, so the reply is
                    // shown against the updated position.
                    mAdapter.setLocation(addressLatitude, addressLongitude);
                    getNearbyShops();
                    mListView.requestFocus();
                    historyList.requestFocus();
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment(stack);
                break;
            case R.id.modify_addr:
                Intent intent = new Intent(getActivity(), SelectAddressActivity.class);
                intent.putExtra("address", address);
                // Request code 1 ties the picker's result to the case in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }
}
