/*
 * Lets the user create, edit or delete a delivery address. onCreate wires the form, and when the
 * MODEL extra holds an address whose id is not -1 it fills the form for editing and shows delete.
 * Saving checks the three trimmed fields, builds a new address that carries the old id when
 * editing, and runs AddDeliveryAddressRunnable on the thread pool; delete runs
 * DeleteDeliveryAddressRunnable. Both report through mHandler, which shows a progress dialog on
 * MSG_PREPARE. On a successful reply mHandler shows a toast, sets RESULTCODE and closes, and every
 * reply or failure dismisses the dialog.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.listener.AddAddressAddressTextWatcher;
import com.tordevik.youmiyou.buyer.listener.AddAddressNameTextWatcher;
import com.tordevik.youmiyou.buyer.listener.AddAddressPhoneTextWatcher;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.runnable.AddDeliveryAddressRunnable;
import com.tordevik.youmiyou.buyer.runnable.DeleteDeliveryAddressRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import org.json.JSONObject;

/**
 * 添加收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    public EditText edtName;

    public EditText edtPhone;

    public EditText edtAddress;

    public LinearLayout clearName;

    public LinearLayout clearPhone;

    public LinearLayout clearAddr;

    /**
     * Trimmed form values, captured when save is pressed.
     */
    private String phone,name, address;

    /**
     * Replaced in onCreate by the MODEL extra, which is null when none is passed.
     */
    private DeliveryAddressModel model = new DeliveryAddressModel();
    private TextView delete;
    /**
     * Set after any successful add, update or delete; no result is set on back or on failure.
     */
    public static final int RESULTCODE = 1;
    public static final String MODEL = "model";

    private ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_ADD_DELIVERYADDRESS_SUCCESS:
                    JSONObject json = (JSONObject) msg.obj;
                    // JsonUtil.isRequestSuccess judges the reply; the screen closes only on
                    // success, and the dialog is dismissed either way.
                    if (JsonUtil.isRequestSuccess(AddAddressActivity.this, json)) {
                        UtlsTools.showLongToast(AddAddressActivity.this, "添加成功");
                        setResult(RESULTCODE);
                        finish();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case HandlerMessage.MSG_DELETE_DELIVERYADDRESS_SUCCESS:
                    // Reports the server's answer as an add does: a refusal shows its errmsg and stays.
                    if (JsonUtil.isRequestSuccess(AddAddressActivity.this, (JSONObject) msg.obj)) {
                        UtlsTools.showLongToast(AddAddressActivity.this, "删除成功");
                        setResult(RESULTCODE);
                        finish();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case HandlerMessage.MSG_UPDATE_DELIVERYADDRESS_SUCCESS:
                    // Reports the server's answer as an add does: a refusal shows its errmsg and stays.
                    if (JsonUtil.isRequestSuccess(AddAddressActivity.this, (JSONObject) msg.obj)) {
                        UtlsTools.showLongToast(AddAddressActivity.this, "更新成功");
                        setResult(RESULTCODE);
                        finish();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case HandlerMessage.MSG_PREPARE:
                    // Sent when a request starts; the dialog is built once, reused by later saves,
                    // and stays up until a reply or failure message arrives.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(AddAddressActivity.this);
                    }
                    progressDialog.show();
                    break;
                case HandlerMessage.MSG_FAILURE:
                    // The add, edit or delete request failed.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        delete = (TextView) findViewById(R.id.delete);
        edtName = (EditText) findViewById(R.id.name);
        edtAddress = (EditText) findViewById(R.id.address);
        edtPhone = (EditText) findViewById(R.id.phone);
        // The stored phone number fills the phone field for a new address; edit mode overwrites it
        // below.
        edtPhone.setText(AppSharedPreference.getInstance().getPhoneNum());
        clearName = (LinearLayout) findViewById(R.id.clear_name);
        clearPhone = (LinearLayout) findViewById(R.id.clear_phone);
        clearAddr = (LinearLayout) findViewById(R.id.clear_address);

        model = (DeliveryAddressModel) getIntent().getSerializableExtra(MODEL);

        HeaderView headerView = (HeaderView) findViewById(R.id.hv_add_addr);
        headerView.setTitle(getResources().getString(R.string.delivery_title));

        headerView.setHeaderBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Edit mode needs both a model and an id other than -1; e.g. a model with id -1 is treated
        // as a new address and gets no delete button.
        if (model != null && model.getId() != -1) {
            edtName.setText(model.getName());
            edtAddress.setText(model.getAddress());
            edtPhone.setText(model.getPhone());
            delete.setVisibility(View.VISIBLE);
            clearAddr.setVisibility(View.VISIBLE);
            clearPhone.setVisibility(View.VISIBLE);
            clearName.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        clearAddr.setOnClickListener(this);
        clearPhone.setOnClickListener(this);
        clearName.setOnClickListener(this);
        delete.setOnClickListener(this);
        // The header's right text serves as the save button.
        String strRight = getResources().getString(R.string.delivery_save);
        headerView.setRightText(strRight);
        headerView.setRightVisible(true);
        edtName.addTextChangedListener(new AddAddressNameTextWatcher(this));
        edtPhone.addTextChangedListener(new AddAddressPhoneTextWatcher(this));
        edtAddress.addTextChangedListener(new AddAddressAddressTextWatcher(this));
        headerView.setHeaderRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = UtlsTools.editTrim(edtName);
                phone = UtlsTools.editTrim(edtPhone);
                address = UtlsTools.editTrim(edtAddress);
                // Fields are checked in order, and the first empty one stops the save with its own
                // toast.
                if (!CheckUtil.checkNotNull(name)) {
                    UtlsTools.showLongToast(AddAddressActivity.this, "联系人不能为空");
                    return;
                }
                if (!CheckUtil.checkNotNull(phone)) {
                    UtlsTools.showLongToast(AddAddressActivity.this, "联系方式不能为空");
                    return;
                }
                if (!CheckUtil.checkNotNull(address)) {
                    UtlsTools.showLongToast(AddAddressActivity.this, "联系人地址不能为空");
                    return;
                }

                // A fresh model is sent rather than the one passed in; copying the id is what
                // makes the request an edit, while a new address keeps the default id.
                DeliveryAddressModel  modelNew = new DeliveryAddressModel();
                if (model != null && model.getId() != -1) {
                    modelNew.setId(model.getId());
                }
                modelNew.setName(name);
                modelNew.setPhone(phone);
                modelNew.setAddress(address);
                // The request runs on the shared ThreadPool and reports back through mHandler on
                // the main thread.
                AddDeliveryAddressRunnable runnable = new AddDeliveryAddressRunnable(modelNew);
                runnable.setHandler(mHandler);
                ThreadPool.getInstance().runTask(runnable);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_name:
                // setText also fires the text watchers added in onCreate.
                edtName.setText("");
                break;
            case R.id.clear_phone:
                edtPhone.setText("");
                break;
            case R.id.clear_address:
                edtAddress.setText("");
                break;
            case R.id.delete:
                // model is non-null here because delete is visible only in edit mode; the id sent
                // is the original one, whatever unsaved changes the form holds.
                DeleteDeliveryAddressRunnable runnable = new DeleteDeliveryAddressRunnable(model.getId());
                runnable.setHandler(mHandler);
                ThreadPool.getInstance().runTask(runnable);
                break;
            default:
                break;
        }

    }

}
