package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galronix.app.ui.R;

import base.BaseDialog;

/**
 * Notice dialog: a message and a single confirm button.
 * <p>
 * Build it through newBuilder(context), or new ConfirmDialog(context).Builder(); set everything
 * before build(), which creates the views.
 */
public class ConfirmDialog extends BaseDialog {

    private View mRootView;
    private CharSequence mMessage;
    private OnConfirmClickListener mConfirmListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new ConfirmDialog(context).new Builder();
    }

    private void initViews() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);
        setContentView(mRootView);
        TextView tvMessage = mRootView.findViewById(R.id.tv_message);
        tvMessage.setText(mMessage);
        // Without a listener the button only closes the dialog. The listener gets the dialog's
        // content view, and the dialog stays open when it returns false.
        mRootView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (mConfirmListener == null || mConfirmListener.onConfirm(mRootView)) {
                dismiss();
            }
        });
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

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            mConfirmListener = listener;
            return this;
        }

        public ConfirmDialog build() {
            initViews();
            return ConfirmDialog.this;
        }
    }
}
