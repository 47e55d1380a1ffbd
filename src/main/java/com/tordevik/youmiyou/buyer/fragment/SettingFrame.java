/*
 * Settings screen with four rows: delivery address, feedback, a phone dialer and a version check.
 * The version check runs CheckVersionRunnable on ThreadPool and reports to a main-thread Handler.
 * That Handler shows a progress dialog, then opens either an update dialog or a no-new-version
 * dialog, and closes the progress dialog. The update dialog can open a download link and finish
 * the main activity; its cancel button finishes the main activity only for a forced update.
 * preference is loaded in onActivityCreated and read when the address row is clicked.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.DeliveryAddressActivity;
import com.tordevik.youmiyou.buyer.activity.FeedbackActivity;
import com.tordevik.youmiyou.buyer.activity.SetAddressActivity;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.dialog.NoNewVersionDialog;
import com.tordevik.youmiyou.buyer.dialog.YmyNoticeDialog;
import com.tordevik.youmiyou.buyer.model.CheckVersionModel;
import com.tordevik.youmiyou.buyer.runnable.CheckVersionRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.StringUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFrame extends FrameFragment implements View.OnClickListener{
    private Context mContext;
    private View view;
    private LinearLayout address,feedback,contaceUs,updateVersion;
    private AppSharedPreference preference;
    /**
     * The platform progress dialog, created on the first MSG_PREPARE and reused afterwards.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_setting, null);
        address = (LinearLayout) view.findViewById(R.id.address);
        feedback = (LinearLayout) view.findViewById(R.id.feedback);
        contaceUs = (LinearLayout) view.findViewById(R.id.contact_us);
        updateVersion = (LinearLayout) view.findViewById(R.id.version_update);
        // 点击事件
        address.setOnClickListener(this);
        feedback.setOnClickListener(this);
        contaceUs.setOnClickListener(this);
        updateVersion.setOnClickListener(this);
        return view;
    }


    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// The address row's click reads the user id from this instance.
		preference = AppSharedPreference.getInstance();
    }

    @Override
    public boolean isCleanStack() {
        return false;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.address:
                // An empty stored user id sends the address row to SetAddressActivity; a non-empty
                // id opens DeliveryAddressActivity instead.
                if (StringUtil.isEmpty(preference.getUid())) {
                    Intent loginIntent = new Intent(getActivity(), SetAddressActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent addressIntent = new Intent(getActivity(), DeliveryAddressActivity.class);
                    startActivity(addressIntent);
                }
                break;
            case R.id.feedback:
                Intent fbIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(fbIntent);
                break;
            case R.id.contact_us:
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call, so no call permission is needed.
                Uri uri = Uri.parse("tel:4000000000");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.version_update:
                checkVersion();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_PREPARE:
                    // Created only on the first MSG_PREPARE and reused for later version checks.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                    }
                    mProgressDialog.show();
                    break;
                // The version check failed.
                case HandlerMessage.MSG_FAILURE:
                    dismissProgressDialog();
                    break;
                // The version-check reply. Any version name that differs from the installed one
                // counts as new, whether it is higher or lower.
                case HandlerMessage.MSG_CHECK_VERSION_SUCCESS:
                    if (msg.obj != null) {
                        JSONObject jo = (JSONObject) msg.obj;
                        try {
                            // A reply without a "data" object throws JSONException here, which is
                            // caught below, and no dialog is shown.
                            final CheckVersionModel checkVersionModel = CheckVersionModel.format(jo.getJSONObject("data"));
                            if (!checkVersionModel.getVersion().equals(SystemUtil.getVersionName())) {
                                final YmyNoticeDialog noticeDialog = new YmyNoticeDialog(getActivity());
                                noticeDialog.setTitle(getResources().getString(R.string.new_version_pleas_update));
                                // Touching outside the dialog does not close it, so the user must
                                // choose one of the buttons.
                                noticeDialog.setDialogTouchBgDismiss(false);
                                noticeDialog.setContent(checkVersionModel.getNotes());
                                // false is passed as given; the download label and the cancel
                                // label belong to the first and second buttons, whose listeners
                                // are set below.
                                noticeDialog.setDialogSingleBt(false,
                                        getResources().getString(R.string.goto_download),
                                        getResources().getString(R.string.cancel));
                                noticeDialog.setOnSecondClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling closes only the dialog unless the update is
                                        // forced; a forced update also finishes the main activity.
                                        noticeDialog.dismiss();
                                        if (checkVersionModel.getForceUpdate()) {
                                            YoumiyouApplication.getMainActivity().finish();
                                        }
                                    }
                                });
                                noticeDialog.setOnFirstClickListener(new View.OnClickListener() {
                                    public void onClick(View arg0) {
                                        // Opens the link with ACTION_VIEW, for the system to route
                                        // to an app that handles the URI, then finishes the main
                                        // activity whether or not the update is forced.
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(checkVersionModel.getLink());
                                        intent.setData(content_url);
                                        startActivity(intent);
                                        YoumiyouApplication.getMainActivity().finish();
                                    }
                                });
                            } else {
                                // Reached when the server's version name equals the installed one.
                                showNoNewVersionDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every such reply, even when there was no body or the JSON failed to
                    // parse.
                    dismissProgressDialog();
                    break;
            }
        }
    };

    /**
     * Does nothing when no MSG_PREPARE ever created the dialog.
     */
    private void dismissProgressDialog(){
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }


    private void showNoNewVersionDialog(){
        // The dialog shows itself when it is built.
        new NoNewVersionDialog(getActivity());
    }

    private void checkVersion() {
        CheckVersionRunnable checkVersionRunnable = new CheckVersionRunnable();
        checkVersionRunnable.setHandler(handler);
        // The runnable posts its MSG_* results to handler above, which runs on the main thread.
        ThreadPool.getInstance().runTask(checkVersionRunnable);
    }

}
