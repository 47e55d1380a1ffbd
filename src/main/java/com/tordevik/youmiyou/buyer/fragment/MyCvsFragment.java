/*
 * Shows the list of shops the user has added and lets them add, open or swipe-delete one. Network
 * work runs as ThreadPool tasks: GetCvssRunnable fetches the list and HandleFavDealerRunnable
 * deletes a shop. Both report back through Handler messages. The handler then updates MyCvsCache,
 * the cvsItemModels rows behind the adapter and the divider view, and closes the progress dialog.
 * When the list request fails or yields no models, the cached list is shown instead. Adding goes
 * through AddCvsActivity with the current location, and a matching result code triggers a fresh
 * list fetch.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.AddCvsActivity;
import com.tordevik.youmiyou.buyer.adapter.CvsItemAdapter;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.MyCvsCache;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.runnable.GetCvssRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandleFavDealerRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.LocationUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.util.UtlsTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的小卖部
 */
public class MyCvsFragment extends Fragment {
    /**
     * Divider shown only while the list has rows. The list reply sets it VISIBLE or INVISIBLE by
     * row count, and a delete that empties the list sets it GONE.
     */
    private TextView line;
    private SwipeMenuListView mListView;
    private CvsItemAdapter mAdapter;

    /**
     * Rows behind the list view; the adapter was built with this list. Each update clears or edits
     * it in place and then calls notifyDataSetChanged. Positions from item and menu clicks index
     * into it directly, since this list view gets no header.
     */
    private List<ShopModel> cvsItemModels = new ArrayList<>();

    /**
     * The shop whose delete reply is being handled; each request's handler sets it to its own
     * shop before passing the reply on, so two swipe-deletes in flight each remove their own row.
     */
    private ShopModel delShop;
    /**
     * Created lazily on the first MSG_PREPARE and reused afterwards; every reply branch cancels it
     * if it exists.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Assigned in onActivityCreated, so it is null until then; the add button's click listener
     * reads it.
     */
    AppSharedPreference preference;

    /**
     * Last location handed to AddCvsActivity, taken either from preferences or from a fresh
     * location fix.
     */
    private double latitude;
    private double longitude;
    private String address;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_cvs, null);

        view.findViewById(R.id.tv_add_cvs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored latitude of -1 means no location has been saved yet, so a fix is
                // requested first; otherwise the saved position is reused without waiting.
                if (preference.getCurrentLatitude() == -1) {
                    LocationUtil.getInstance(getActivity()).setLocationDoneListener(new LocationUtil.LocationDoneListener() {
                        @Override
                        public void done(AMapLocation aMapLocation) {
                            // Error code 0 marks a usable fix. It is written to preferences, so
                            // later taps take the saved-location branch.
                            if (aMapLocation.getAMapException().getErrorCode() == 0) {
                                latitude = aMapLocation.getLatitude();
                                longitude = aMapLocation.getLongitude();
                                address = aMapLocation.getStreet();

                                preference.setCurrentLatitude(latitude);
                                preference.setCurrentLongitude(longitude);
                                preference.setCurrentAddress(address);

                                // A zero latitude or longitude skips the launch with no message.
                                // Request code 1 is not checked on return, because
                                // onActivityResult looks only at the result code.
                                if (latitude != 0 && longitude != 0) {
                                    Intent intent = new Intent(getActivity(), AddCvsActivity.class);
                                    intent.putExtra("latitude", latitude);
                                    intent.putExtra("longitude", longitude);
                                    intent.putExtra("address", address);
                                    startActivityForResult(intent, 1);
                                }
                            } else {
                                UtlsTools.showShortToast(getActivity(), getResources().getString(R.string.get_location_failed_to_setting));
                            }
                        }
                    });
                } else {
                    latitude = preference.getCurrentLatitude();
                    longitude = preference.getCurrentLongitude();
                    address = preference.getCurrentAddress();
                    if (latitude != 0 && longitude != 0) {
                        Intent intent = new Intent(getActivity(), AddCvsActivity.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("address", address);
                        startActivityForResult(intent, 1);
                    }

                }
            }
        });

        line = (TextView) view.findViewById(R.id.line);
        mListView = (SwipeMenuListView) view.findViewById(R.id.lv_my_cvs);
        // The adapter receives the coordinates stored when the view is created; before any fix
        // these may be -1, the same value the add button treats as unsaved.
        mAdapter = new CvsItemAdapter(getActivity(), cvsItemModels, AppSharedPreference.getInstance().getCurrentLatitude(),
                AppSharedPreference.getInstance().getCurrentLongitude(), "", true, null);
        mListView.setAdapter(mAdapter);

        // Builds one swipe action per row, so menu index 0 in the click listener below is always
        // delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // delete item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF8,
                        0x6C, 0x58)));
                // set item width
                deleteItem.setWidth(ImageUtil.dip2px(getActivity(), 90));
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(16);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row wraps that shop in a ShopHomeModel, records it as the current
                // shop, then selects the shopping entry in the left menu.
                ShopHomeModel homeModel = new ShopHomeModel();
                homeModel.setDealer(cvsItemModels.get(position));
                ShopHistoryCache.updateCurrentShop(homeModel);
                YoumiyouApplication.getLeftFragment().selectItem(R.id.ll_left_shopping);
            }
        });

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The delete request starts at once with no progress dialog; the row stays until
                // the server confirms.
                switch (index) {
                    case 0:
                        // delete
                        delFavDealer(cvsItemModels.get(position));
                        break;
                }
                // Returning false lets the swipe menu close after the tap.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before the fetch is scheduled and before the user can reach the add button.
        preference = AppSharedPreference.getInstance();

        // The handler below shows the progress dialog for MSG_PREPARE. It runs on the main thread
        // before the fetch starts.
        handler.sendEmptyMessage(HandlerMessage.MSG_PREPARE);

        // The fetch waits 450 ms on a pool thread, then getCvsFromServer queues the actual request
        // as a second pool task.
        ThreadPool.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(450);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                getCvsFromServer();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code only, so any launch that returns TO_FRAGMENT_RESULTCODE
        // reloads the list. This reload sends no MSG_PREPARE, so no progress dialog appears.
        switch (resultCode) {
            case AddCvsActivity.TO_FRAGMENT_RESULTCODE:
                // 添加小卖部成功
                getCvsFromServer();
                break;

            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_PREPARE:
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                    }
                    mProgressDialog.show();
                    break;

                // The delete request failed.
                case HandlerMessage.MSG_FAILURE:
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;

                // The list request failed: the list is filled from the local cache and the dialog
                // closes.
                case HandlerMessage.MSG_GET_CVS_FAILURE:
                    setLocalCvsToList();

                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;

                case HandlerMessage.MSG_GET_CVSS_SUCCESS:
                    // 获取小卖部列表
                    if (msg.obj != null) {
                        try {
                            JSONObject json = (JSONObject) msg.obj;
                            // Only errnum 0 changes anything. Another errnum, or a JSONException,
                            // leaves the rows as they were and just closes the dialog.
                            if (json.getInt("errnum") == 0) {
                                List<ShopModel> models = ShopModel
                                        .formatList(json.getJSONObject("data"));
                                // A parsed list, even an empty one, replaces both the cache and
                                // the rows; only a null result from formatList uses the cache.
                                if (models != null) {
                                    // 成功获取到数据
                                    MyCvsCache.updateMyCvsList(models);

                                    cvsItemModels.clear();
                                    cvsItemModels.addAll(models);
                                    int size = models.size();
                                    if (size > 0) {
                                        line.setVisibility(View.VISIBLE);
                                    } else {
                                        line.setVisibility(View.INVISIBLE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // 从服务器获取数据失败，取本地缓存
                                    setLocalCvsToList();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for every reply, including one with a null obj.
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;

                case HandlerMessage.MSG_DEL_FAV_DEALER_SUCCESS:
                    // 删除小卖部
                    if (msg.obj != null) {
                        try {
                            JSONObject json = (JSONObject) msg.obj;
                            // delShop was set by this request's own wrapper handler just before
                            // this call. On errnum 0 the shop leaves both the cache and the rows;
                            // on any other errnum the server's errmsg is shown and the row stays.
                            if (json.getInt("errnum") == 0) {
                                MyCvsCache.removeSingleCvs(delShop);
                                cvsItemModels.remove(delShop);
                                int size = cvsItemModels.size();
                                if (size <= 0) {
                                    // Only an emptied list changes the divider here; a list that
                                    // still has rows keeps its current state.
                                    line.setVisibility(View.GONE);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(),
                                        json.getString("errmsg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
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

    // 从服务器获取新增过的小卖部
    private void getCvsFromServer() {
        // Callable from a pool thread or the main thread: it only queues a GetCvssRunnable that
        // posts its reply to handler.
        GetCvssRunnable getCvssRunnable = new GetCvssRunnable();
        getCvssRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(getCvssRunnable);
    }

    // 删除小卖部
    private void delFavDealer(final ShopModel shop) {
        // Each request gets its own wrapper Handler, created on the calling thread, which captures
        // the shop to remove.
        HandleFavDealerRunnable handleFavDealerRunnable = new HandleFavDealerRunnable(shop.getId(), false);
        handleFavDealerRunnable.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                delShop = shop;
                // Calls handleMessage directly instead of posting, so the shared handler processes
                // this message while delShop is still this request's shop.
                handler.handleMessage(msg);
            }
        });
        ThreadPool.getInstance().runTask(handleFavDealerRunnable);
    }

    // 本地取出缓存的小卖部列表
    private void setLocalCvsToList() {
        // Only a non-empty cache replaces the rows and shows the divider. A null or empty cache
        // leaves the rows and divider as they are, so a failed first load shows an empty list.
        List<ShopModel> list = MyCvsCache.getMyCvsList();
        if (list != null && list.size() > 0) {
            int size = list.size();
            if (size > 0) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            cvsItemModels.clear();
            cvsItemModels.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }
}
