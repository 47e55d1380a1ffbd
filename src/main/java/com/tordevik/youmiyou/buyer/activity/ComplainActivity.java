/*
 * Lets the buyer file a complaint against one order. onCreate reads the "order_id" extra, builds
 * the views and fetches the complaint types on the ThreadPool; the handler fills the type grid
 * from the reply's "data" array. Tapping a type checks only that one and remembers it. Submit
 * checks the detail text, resolves a rule id and runs SubmitComplainRunnable. Both runnables
 * report through the same handler, which shows and cancels the progress dialog and finishes the
 * screen once the submit reply reports success.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.adapter.ComplainTypesAdapter;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.ComplainTypeModel;
import com.tordevik.youmiyou.buyer.runnable.GetComplainTypesRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.runnable.SubmitComplainRunnable;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends Activity {
    private ComplainTypesAdapter mAdapter;
    private List<ComplainTypeModel> mTypeModels = new ArrayList<>();
    private EditText mEtDetail;
    /**
     * Read once in onCreate and passed to SubmitComplainRunnable together with the detail text and
     * the rule id.
     */
    private String orderId;
    /**
     * Stays null until a type is tapped; submitComplain then falls back to a type found by its
     * description.
     */
    private ComplainTypeModel selectedType;
    private ProgressDialog mProDialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The types reply fills the grid, MSG_PREPARE shows the progress dialog and the submit
            // reply finishes the screen on success.
            switch (msg.what) {
                case HandlerMessage.MSG_GET_COMPLAIN_TYPES_SUCCESS:
                    if (msg.obj != null) {
                        JSONObject json = (JSONObject) msg.obj;
                        // Only replies that JsonUtil.isRequestSuccess accepts replace the types; a
                        // JSONException while parsing leaves the grid as it was.
                        if (JsonUtil.isRequestSuccess(ComplainActivity.this, json)) {
                            try {
                                List<ComplainTypeModel> models = ComplainTypeModel
                                        .formatList(json.getJSONArray("data"));
                                // The list shared with the adapter is refilled in place, so the
                                // adapter sees the new types without being rebuilt.
                                if (models != null) {
                                    mTypeModels.clear();
                                    mTypeModels.addAll(models);

                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The dialog is cancelled for every types reply, even one with no payload.
                    if (mProDialog != null) {
                        mProDialog.cancel();
                    }
                    break;
                case HandlerMessage.MSG_PREPARE:
                    if (mProDialog == null) {
                        mProDialog = new ProgressDialog(ComplainActivity.this);
                    }
                    mProDialog.show();
                    break;
                // The types or submit request failed.
                case HandlerMessage.MSG_FAILURE:
                    if (mProDialog != null) {
                        mProDialog.cancel();
                    }
                    break;
                // The screen stays open after a submit reply that is missing or not successful, so
                // the user can try again.
                case HandlerMessage.MSG_SUBMIT_COMPLAIN_SUCCESS:
                    if (msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (JsonUtil.isRequestSuccess(ComplainActivity.this, jsonObject)) {
                            Toast.makeText(ComplainActivity.this, "投诉成功", Toast.LENGTH_SHORT)
                                    .show();

                            finish();
                        }
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        Bundle bundle = getIntent().getExtras();
        // The order id is required, because every submission sends it.
        if (bundle != null && bundle.containsKey("order_id")) {
            orderId = bundle.getString("order_id");
        } else {
            finish();
        }
        initView();
        getComplainTypes();
    }

    private void initView() {
        HeaderView headerView = (HeaderView) findViewById(R.id.hv_complain);
        headerView.setTitle("投诉");

        headerView.setHeaderBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 投诉详情
        mEtDetail = (EditText) findViewById(R.id.et_complain);
        // 类型gridview
        GridView mGridView = (GridView) findViewById(R.id.gv_complain);
        mAdapter = new ComplainTypesAdapter(this, mTypeModels);
        mGridView.setAdapter(mAdapter);
        mAdapter.setTypeClickListener(new ComplainTypesAdapter.TypeClickListener() {

            @Override
            public void click(int position) {
                // Keeps a reference to the model object itself, so its rule id is read at submit
                // time.
                selectedType = mTypeModels.get(position);
                // All types are unchecked before the tapped one is checked, so at most one shows
                // as selected. For example, tapping position 2 after position 0 leaves only
                // position 2 checked.
                for (ComplainTypeModel model : mTypeModels) {
                    model.setChecked(false);
                }
                mTypeModels.get(position).setChecked(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        // 提交投诉
        findViewById(R.id.tv_submit_complain).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 投诉具体内容
                String complainDetail = mEtDetail.getText().toString().trim();
                // Because of trim, input made only of spaces counts as empty and gets the fill-in
                // prompt.
                if (complainDetail == null || complainDetail.length() == 0) {
                    Toast.makeText(ComplainActivity.this, "请填写投诉具体内容", Toast.LENGTH_SHORT).show();
                } else {
                    // 验证投诉内容
                    if (complainDetail.length() <= 300) {
                        submitComplain(complainDetail);
                    } else {
                        Toast.makeText(ComplainActivity.this, "投诉具体内容不得超过300字", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

    }

    private void getComplainTypes() {
        GetComplainTypesRunnable getComplainTypesRunnable = new GetComplainTypesRunnable();
        getComplainTypesRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(getComplainTypesRunnable);
    }

    private void submitComplain(String complainDetail) {
        // The fixed default is kept when no type was tapped and no loaded type has the description
        // "其他", for example if the types reply never arrived.
        String ruleId = "12";
        // A tapped type always wins. Without one, the first type described "其他" supplies the rule
        // id.
        if (selectedType == null) {
            for (ComplainTypeModel typeModel : mTypeModels) {
                if (typeModel.getDescribe().equals("其他")) {
                    ruleId = typeModel.getRuleId();
                    break;
                }
            }
        } else {
            ruleId = selectedType.getRuleId();
        }
        // The runnable is handed the handler, so its MSG_PREPARE, MSG_FAILURE and success replies
        // reach handleMessage above.
        SubmitComplainRunnable submitComplainRunnable = new SubmitComplainRunnable(orderId,
                complainDetail, ruleId);
        submitComplainRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(submitComplainRunnable);
    }
}
