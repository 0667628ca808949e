package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galronix.app.ui.R;

import base.BaseDialog;

/**
 * Progress dialog for a long task: a spinner and a message, which updateMessage can change while
 * it shows. It closes only through dismiss() or its cancel button, and that button is there only
 * when a cancel listener is set.
 * <p>
 * Build it through newBuilder(context); set everything before build(), which creates the views.
 */
public class LoadingProgressDialog extends BaseDialog {

    private CharSequence mMessage;
    private View.OnClickListener mCancelListener;
    private TextView mTvMessage;

    public LoadingProgressDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new LoadingProgressDialog(context).new Builder();
    }

    private void initViews() {
        // Neither Back nor a tap outside may end the task without the cancel listener hearing it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading_progress, null);
        setContentView(rootView);
        mTvMessage = rootView.findViewById(R.id.tv_message);
        mTvMessage.setText(mMessage);
        if (mCancelListener != null) {
            View btnCancel = rootView.findViewById(R.id.btn_cancel);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(v -> {
                dismiss();
                mCancelListener.onClick(v);
            });
        }
    }

    /**
     * Replaces the message, on screen too once the dialog is built.
     */
    public void updateMessage(CharSequence message) {
        mMessage = message;
        if (mTvMessage != null) {
            mTvMessage.setText(message);
        }
    }

    public class Builder {

        public Builder setMessage(@StringRes int messageId) {
            mMessage = mContext.getString(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * Shows the cancel button; a tap closes the dialog, then calls the listener with the
         * button.
         */
        public Builder setCancelListener(View.OnClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        public LoadingProgressDialog build() {
            initViews();
            return LoadingProgressDialog.this;
        }
    }
}
