/*
 * Lists the buyer's delivery addresses so one can be picked and returned to the caller. Each
 * onResume starts a GetDeliveryAddressRunnable on the shared ThreadPool, and its replies come back
 * through the handler below, which rebuilds the list the adapter shows. A self-pickup row is
 * appended after the server addresses. Tapping a row saves its id as the last chosen address and
 * returns the row to the caller. The add and edit actions open AddAddressActivity, and the next
 * onResume reloads the list.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.adapter.DeliveryAddressAdapter;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.DeliveryAddressCache;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.runnable.GetDeliveryAddressRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactActivity extends BaseActivity {
    private HeaderView mHeaderView;
    private ListView mListView;
    /**
     * Taken from the ISENDPOS intent extra; it decides whether the appended self-pickup row starts
     * checked.
     */
    private boolean isEndPos;

    private DeliveryAddressAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so replies must clear and refill it in place
     * rather than assign a new list.
     */
    private List<DeliveryAddressModel> addressModels = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private TextView mTvAdd;
    public static final String ISENDPOS = "is_end_pos";
    public AppSharedPreference preference;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // MSG_PREPARE shows the progress dialog; the address list reply rebuilds the rows and
        // cancels the dialog.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_GET_DELIVERYADDRESS_SUCCESS:
                    if (msg.obj != null) {
                        List<DeliveryAddressModel> models = (List<DeliveryAddressModel>) msg.obj;
                        if (models != null) {

                            for (int i = 0; i < models.size(); i++) {
                                // A row is checked only when its id equals the id saved by the
                                // last pick in the item click handler. Rows from earlier replies
                                // are reset to unchecked.
                                if (preference.getLastAddress() == models.get(i).getId()) {
                                    models.get(i).setChecked(true);
                                } else {
                                    models.get(i).setChecked(false);
                                }
                            }
                            // The cache gets the server list before the self-pickup row is
                            // appended, so the cache never holds that row.
                            DeliveryAddressCache.updateDeliveryAddress(models);
                            addressModels.clear();
                            addressModels.addAll(models);
                            // The self-pickup row is built locally with no id set; its address is
                            // the self-pickup string and its phone is the stored phone number.
                            DeliveryAddressModel model = new DeliveryAddressModel();
                            model.setAddress(getResources().getString(R.string.to_shop_by_self));
                            model.setPhone(AppSharedPreference.getInstance().getPhoneNum());
                            if (isEndPos) {
                                model.setChecked(true);
                            } else {
                                model.setChecked(false);
                            }
                            addressModels.add(model);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                   // Cancelled for every address list reply, including one with a null payload.
                   if (mProgressDialog != null) {
                       mProgressDialog.cancel();
                   }
                    break;
                case HandlerMessage.MSG_PREPARE:
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(ChooseContactActivity.this);
                    }
                    mProgressDialog.show();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        preference = AppSharedPreference.getInstance();
        // Defaults to false, so the self-pickup row is unchecked unless the caller asks otherwise.
        isEndPos = getIntent().getBooleanExtra(ISENDPOS, false);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns, for
        // example after AddAddressActivity closes.
        getContactList();
    }

    private void initView() {
        mHeaderView = (HeaderView) findViewById(R.id.hv_choose_contact);
        mHeaderView.setTitle(getResources().getString(R.string.delivery_address));
        mHeaderView.setHeaderBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvAdd = (TextView) findViewById(R.id.tv_choose_contact_add);
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseContactActivity.this, AddAddressActivity.class);
                // Request code 1 is not inspected in onActivityResult; the refresh relies on
                // onResume.
                startActivityForResult(intent, 1);
            }
        });
        mListView = (ListView) findViewById(R.id.lv_choose_contact);
        mAdapter = new DeliveryAddressAdapter(ChooseContactActivity.this, true, addressModels);
        mAdapter.setOnAddClickListener(new DeliveryAddressAdapter.OnAddClickListener() {

            @Override
            public void add(DeliveryAddressModel model) {
                Intent intent = new Intent(ChooseContactActivity.this, AddAddressActivity.class);
                intent.putExtra("model", model);
                startActivityForResult(intent, 1);
            }
        });
        mAdapter.setOnEditClickListener(new DeliveryAddressAdapter.OnEditClickListener() {

            @Override
            public void edit(DeliveryAddressModel model) {
                Intent intent = new Intent(ChooseContactActivity.this, AddAddressActivity.class);
                intent.putExtra("model", model);
                startActivityForResult(intent, 1);
            }
        });
        mAdapter.setOnItemClickListener(new DeliveryAddressAdapter.OnItemClickListener() {

            @Override
            public void click(DeliveryAddressModel model) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putSerializable("selected_contact", model);
                intent.putExtras(bundle);
                // Saved before finishing, so the next time this screen opens it marks the same row
                // as checked.
                preference.setLastAddress(model.getId());
                // Result code 1007 and the "selected_contact" key are what the caller must match
                // to read the chosen address.
                setResult(1007, intent);
                finish();
            }
        });
        mListView.setAdapter(mAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getContactList() {
        GetDeliveryAddressRunnable addressRunnable = new GetDeliveryAddressRunnable();
        addressRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(addressRunnable);
    }
}
