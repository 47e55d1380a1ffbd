/*
 * Wraps an Android Dialog that shows a title, a message and one or two text buttons split by a
 * divider image. The constructor shows the dialog immediately and binds the views, so every setter
 * changes what is already on screen. Callers choose single or double button mode, decide whether
 * outside touches and back dismiss it, attach click listeners, and close it with dismiss().
 */
package com.tordevik.youmiyou.buyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;

/**
 * a simple popup window
 **/
public class YmyNoticeDialog {

    private Dialog mDialog;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvFirst;
    private TextView mTvSecond;
    private ImageView mIvParting;

    public YmyNoticeDialog(Context mContext) {

        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_ymy_notice);

        mTvTitle = (TextView) window.findViewById(R.id.tv_notice_title);
        mTvContent = (TextView) window.findViewById(R.id.tv_notice_content);
        mTvFirst = (TextView) window.findViewById(R.id.tv_notice_first);
        mTvSecond = (TextView) window.findViewById(R.id.tv_notice_second);
        mIvParting = (ImageView) window.findViewById(R.id.iv_notice_parting);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    /**
     * choose from one or two BT
     * 
     * @param isSingle:if only choose one bt, the value is true
     * @param firstStr text of the first bt
     * @param secondStr text of the second bt, unused when isSingle is true
     */
    public void setDialogSingleBt(boolean isSingle, String firstStr, String secondStr) {
        // Single mode hides both the second button and the divider. The else branch only sets text
        // and leaves visibility unchanged, so a later call with false does not show them again.
        if (isSingle) {
            mIvParting.setVisibility(View.GONE);
            mTvSecond.setVisibility(View.GONE);
        } else {
            mTvSecond.setText(secondStr);
        }

        mTvFirst.setText(firstStr);
    }

    /**
     * One flag controls both outside taps and the back key.
     */
    public void setDialogTouchBgDismiss(boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.setCancelable(cancelable);
    }

    public void setOnFirstClickListener(View.OnClickListener clickListener) {
        mTvFirst.setOnClickListener(clickListener);
    }

    public void setOnSecondClickListener(View.OnClickListener clickListener) {
        mTvSecond.setOnClickListener(clickListener);
    }

    /**
     * This calls cancel rather than dismiss, so any cancel listener on the dialog also runs.
     */
    public void dismiss() {
        mDialog.cancel();
    }
}
