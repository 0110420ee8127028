/*
 * Shows an update dialog with a message, an optional progress bar, and commit and cancel buttons,
 * built from the dialog_download layout. Each setter stores its value in a field. If onCreate has
 * already bound the views, the setter also applies the value at once. onCreate applies every
 * stored value, so callers can configure the dialog before or after show(). Every click goes
 * through onClick, which passes the commit button to the listener and dismisses for any other
 * view.
 */
package com.melbetia.discount.common.version;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbetia.discount.R;

/**
 * 下载框  -- 可设置强制更新
 */
public class DownloadDialog extends AlertDialog implements View.OnClickListener {

    private TextView mMessageText;
    private CharSequence mMessageContent = null;
    private Button mCancel;
    private View mCommit;
    private ProgressBar mProgressBar;
    private OnMessageDialogListener mOnMessageDialogListener = null;
    private String titleStr;
    private boolean mForceupdate;
    private boolean mIsProgressBarVisible = false;
    private String mCancelText = null;
    private boolean mIsCancelVisible = true;
    private boolean mIsCommitVisible = true;
    private TextView title;

    public DownloadDialog(Context context) {
        super(context, R.style.tips_dialog);
        setCanceledOnTouchOutside(false);// 对话框四边是否要取消
    }

    /**
     * Stores the text for onCreate and also pushes it to the button if the button is already
     * bound. onCreate applies it only when it is non-empty, so null or empty keeps the layout's
     * own text.
     */
    public void setCancelText(String cancelText) {
        mCancelText = cancelText;
        if (mCancel != null) {
            mCancel.setText(cancelText);
        }

    }

    /**
     * Takes effect only if called before the first show(), because the title is applied only in
     * onCreate. A null or empty value keeps the layout's title.
     */
    public void setDialogTitle(String titleText) {
        titleStr = titleText;
    }

    /**
     * Read only in onCreate, where true hides the cancel button, so set it before the first
     * show().
     */
    public void setForceupdate(boolean forceupdate) {
        this.mForceupdate = forceupdate;
    }

    public void setCommitVisible(boolean visible) {
        mIsCommitVisible = visible;
        if (mCommit != null) {
            if (mIsCommitVisible) {
                mCommit.setVisibility(View.VISIBLE);
            } else {
                mCommit.setVisibility(View.GONE);
            }
        }

    }

    public void setCancelVisible(boolean visible) {
        mIsCancelVisible = visible;
        if (mCancel != null) {
            if (mIsCancelVisible) {
                mCancel.setVisibility(View.VISIBLE);
            } else {
                mCancel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing this flag lets the dialog window interact with the soft input method.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.dialog_download);
        mProgressBar = findViewById(R.id.progressBar);
        if (mIsProgressBarVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
        mCancel = findViewById(R.id.cancel);
        title = findViewById(R.id.dialog_title);
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        mCommit = findViewById(R.id.commit);
        // Starts the bar at zero each time the dialog is created.
        mProgressBar.setProgress(0);
        if (!TextUtils.isEmpty(mCancelText)) {
            mCancel.setText(mCancelText);
        }
        if (mIsCommitVisible) {
            mCommit.setVisibility(View.VISIBLE);
        } else {
            mCommit.setVisibility(View.GONE);
        }
        mMessageText = findViewById(R.id.dialog_message);
        if (mMessageContent != null) {
            mMessageText.setVisibility(View.VISIBLE);
            mMessageText.setText(mMessageContent);
        } else {
            mMessageText.setVisibility(View.GONE);
        }
        mCommit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // This runs after the other visibility settings, so true overrides an earlier
        // setCancelVisible(true). A later setCancelVisible(true) would show the button again.
        if (mForceupdate) { //forceupdate true 强制更新
            mCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Once the views exist, this always makes the message view visible, even for null text. Before
     * creation, a null value keeps the view hidden in onCreate.
     */
    public void setMessageContent(CharSequence msg) {
        mMessageContent = msg;
        if (mMessageText != null) {
            mMessageText.setVisibility(View.VISIBLE);
            mMessageText.setText(mMessageContent);
        }
    }

    public void setProgressBarVisible(boolean visible) {
        mIsProgressBarVisible = visible;
        if (mProgressBar != null) {
            if (visible) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Writes straight to the bar, so onCreate must have run first. VersionUtil passes whole
     * percentages from 0 to 100.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setOnMessageDialogListener(OnMessageDialogListener listener) {
        mOnMessageDialogListener = listener;
    }

    /**
     * The isShowing guard makes repeated show calls do nothing.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * The isShowing guard makes repeated dismiss calls do nothing.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * With no listener, every click dismisses. With a listener, commit calls it and leaves the
     * dialog open, so the caller can reuse the dialog. Any other view, in practice cancel,
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        if (mOnMessageDialogListener == null) {
            this.dismiss();
        } else if (v == mCommit) {
            mOnMessageDialogListener.onMessageDialogCommit();
        } else {
            this.dismiss();
        }
    }

    /**
     * Callback for the commit button. Dismissing the dialog on commit is left to the implementer.
     */
    public interface OnMessageDialogListener {
        void onMessageDialogCommit();
    }
}
