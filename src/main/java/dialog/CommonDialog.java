package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galronix.app.ui.R;

import base.BaseDialog;

/**
 * Question dialog: an optional title, a message, and cancel and confirm buttons.
 * <p>
 * Build it through newBuilder(context), or new CommonDialog(context).Builder(); set everything
 * before build(), which creates the views. The built dialog can be shown again after it closes.
 */
public class CommonDialog extends BaseDialog {

    private View mRootView;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mConfirmText;
    private CharSequence mCancelText;
    private OnConfirmClickListener mConfirmListener;
    private OnCancelClickListener mCancelListener;

    public CommonDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new CommonDialog(context).new Builder();
    }

    private void initViews() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, null);
        setContentView(mRootView);
        TextView tvTitle = mRootView.findViewById(R.id.tv_title);
        TextView tvMessage = mRootView.findViewById(R.id.tv_message);
        Button btnCancel = mRootView.findViewById(R.id.btn_cancel);
        Button btnConfirm = mRootView.findViewById(R.id.btn_confirm);

        // Without a title only the message shows.
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvMessage.setText(mMessage);
        // Unset button texts keep the layout's cancel and confirm.
        if (!TextUtils.isEmpty(mCancelText)) {
            btnCancel.setText(mCancelText);
        }
        if (!TextUtils.isEmpty(mConfirmText)) {
            btnConfirm.setText(mConfirmText);
        }

        // The listeners get the dialog's content view.
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onCancel(mRootView);
            }
        });
        // The dialog stays open when the listener returns false.
        btnConfirm.setOnClickListener(v -> {
            if (mConfirmListener == null || mConfirmListener.onConfirm(mRootView)) {
                dismiss();
            }
        });
    }

    public class Builder {

        public Builder setTitle(@StringRes int titleId) {
            mTitle = mContext.getString(titleId);
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            mMessage = mContext.getString(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirmText(@StringRes int textId) {
            mConfirmText = mContext.getString(textId);
            return this;
        }

        public Builder setCancelText(@StringRes int textId) {
            mCancelText = mContext.getString(textId);
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            mConfirmListener = listener;
            return this;
        }

        /**
         * Called after the dialog closes through its cancel button; not for Back or a tap
         * outside.
         */
        public Builder setOnCancelClickListener(OnCancelClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        public CommonDialog build() {
            initViews();
            return CommonDialog.this;
        }
    }
}
