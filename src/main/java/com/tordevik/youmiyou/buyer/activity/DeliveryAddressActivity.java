/*
 * Shows and manages the buyer's delivery addresses without returning a choice. onCreate starts one
 * fetch on the ThreadPool. The handler copies each reply into the shared list, builds the adapter
 * and its add and edit listeners on the first reply, and only notifies it on later replies. Both
 * listeners open AddAddressActivity. When that screen closes with its RESULTCODE, the list is
 * emptied and fetched again.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.adapter.DeliveryAddressAdapter;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.runnable.GetDeliveryAddressRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressActivity extends BaseActivity implements View.OnClickListener {
    private HeaderView mHeaderView;
    private TextView addAddress;
    public ListView listView;
    /**
     * This instance is handed to the adapter, so every update clears and refills it instead of
     * replacing it.
     */
    private List<DeliveryAddressModel> list = new ArrayList<DeliveryAddressModel>();
    private int itemHeight;
    private ProgressDialog mProgressDialog;
    public static final String ISSHOWCHECKBOX = "isshowcheckbox";
    public boolean isShowCheckBox;
    private DeliveryAddressAdapter mAdapter;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_GET_DELIVERYADDRESS_SUCCESS:
                    List<DeliveryAddressModel> models = (List<DeliveryAddressModel>) msg.obj;
                    if (models != null) {
                        list.clear();
                        list.addAll(models);
                        // After a non-null reply the list view is set to full width and content
                        // height, which assumes its parent is a LinearLayout.
                        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    // The adapter is created lazily on the first reply, so the listeners are
                    // attached once and later replies only call notifyDataSetChanged.
                    if (mAdapter == null) {
                        // Passes false for the flag that ChooseContactActivity passes as true.
                        mAdapter = new DeliveryAddressAdapter(DeliveryAddressActivity.this, false, list);
                        mAdapter.setOnEditClickListener(new DeliveryAddressAdapter.OnEditClickListener() {

                            @Override
                            public void edit(DeliveryAddressModel model) {
                                Intent intent = new Intent(DeliveryAddressActivity.this,
                                        AddAddressActivity.class);
                                intent.putExtra("model", model);
                                startActivityForResult(intent, 1);
                            }
                        });
                        mAdapter.setOnAddClickListener(new DeliveryAddressAdapter.OnAddClickListener() {

                            @Override
                            public void add(DeliveryAddressModel model) {
                                Intent intent = new Intent(DeliveryAddressActivity.this,
                                        AddAddressActivity.class);
                                intent.putExtra("model", model);
                                startActivityForResult(intent, 1);
                            }
                        });
                        listView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                    // Dismissed for every address list reply, including one whose list is null.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case HandlerMessage.MSG_PREPARE:
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(DeliveryAddressActivity.this);
                    }
                    mProgressDialog.show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_delivery_addr);

        mHeaderView = (HeaderView) findViewById(R.id.hv_delivery_address);
        listView = (ListView) findViewById(R.id.list);
        addAddress = (TextView) findViewById(R.id.add_addr);
        itemHeight = (int) getResources().getDimension(R.dimen.listview_item_heigh);
        mHeaderView.setHeaderBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addAddress.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isShowCheckBox = bundle.getBoolean(ISSHOWCHECKBOX, false);
        }
        runTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_addr:
                Intent intent = new Intent(DeliveryAddressActivity.this, AddAddressActivity.class);
                // Request code 1 is not checked on return; onActivityResult switches on the result
                // code only.
                startActivityForResult(intent, 1);
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Any child that returns AddAddressActivity.RESULTCODE triggers a reload, whatever
            // request code it was started with.
            case AddAddressActivity.RESULTCODE:
                // Clearing before the fetch empties the rows in the list until the new reply
                // arrives; the adapter holds this list, so it is told at once.
                list.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                runTask();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike ChooseContactActivity, resuming does not refetch, so the list only reloads through
     * onActivityResult.
     */
    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Each call makes a new runnable bound to mHandler, so replies from overlapping fetches are
     * applied in the order they arrive.
     */
    private void runTask() {
        GetDeliveryAddressRunnable addressRunnable = new GetDeliveryAddressRunnable();
        addressRunnable.setHandler(mHandler);
        ThreadPool.getInstance().runTask(addressRunnable);
    }
}
