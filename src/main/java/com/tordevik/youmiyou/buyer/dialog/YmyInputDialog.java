/*
 * Wraps an Android Dialog that asks for one line of text. The constructor shows it at once and
 * binds the title, field and two buttons, so setters change what is on screen. A confirm tap
 * passes the trimmed text to the registered OnConfirmClickListener, and cancel() closes it.
 */
package com.tordevik.youmiyou.buyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;

/**
 * simple popup window for input information
 * the window has a title, an input, a cancel bt and a confirm bt
 **/
public class YmyInputDialog {

    private Dialog mDialog;

    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private EditText mEtCode;

    private OnConfirmClickListener mConfirmClickListener;

    public YmyInputDialog(Context context) {

        mDialog = new Dialog(context, R.style.dialog);
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_input);

        mTvTitle = (TextView) window.findViewById(R.id.tv_input_title);
        mEtCode = (EditText) window.findViewById(R.id.et_input_code);
        mTvCancel = (TextView) window.findViewById(R.id.tv_input_cancel);
        mTvConfirm = (TextView) window.findViewById(R.id.tv_input_confirm);

        // Confirm handling is wired here, but the cancel button does nothing until
        // setOnCancelClickListener is called.
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input made only of spaces reaches the listener as an empty
                // string.
                String keyWord = mEtCode.getText().toString().trim();
                if (keyWord == null || keyWord.length() == 0)
                    keyWord = "";

                // A listener must be set before the user taps confirm, since it is called here
                // without a null check.
                mConfirmClickListener.click(keyWord);
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        mTvCancel.setOnClickListener(onClickListener);
    }

    public void cancel() {
        mDialog.cancel();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        mConfirmClickListener = confirmClickListener;
    }

    public interface OnConfirmClickListener {
        void click(String input);
    }
}
