package dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galronix.app.ui.R;

import base.BaseDialog;

/**
 * Input dialog for pairing: a title, one input line and two buttons. On confirm the typed text,
 * trimmed, is set as the tag of the view the listener gets, so the listener reads it with
 * getTag(); it is "" when nothing was typed.
 * <p>
 * Build it through newBuilder(context); set everything before build(), which creates the views.
 */
public class PairDialog extends BaseDialog {

    private View mRootView;
    private CharSequence mTitle;
    private CharSequence mHint;
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private CharSequence mConfirmText;
    private CharSequence mCancelText;
    private OnConfirmClickListener mConfirmListener;
    private OnCancelClickListener mCancelListener;

    public PairDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new PairDialog(context).new Builder();
    }

    private void initViews() {
        // A stray tap outside must not throw away what was typed.
        setCanceledOnTouchOutside(false);
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pair, null);
        setContentView(mRootView);
        TextView tvTitle = mRootView.findViewById(R.id.tv_title);
        EditText etInput = mRootView.findViewById(R.id.et_input);
        Button btnCancel = mRootView.findViewById(R.id.btn_cancel);
        Button btnConfirm = mRootView.findViewById(R.id.btn_confirm);

        tvTitle.setText(mTitle);
        etInput.setHint(mHint);
        etInput.setInputType(mInputType);
        // Unset button texts keep the layout's cancel and confirm.
        if (!TextUtils.isEmpty(mCancelText)) {
            btnCancel.setText(mCancelText);
        }
        if (!TextUtils.isEmpty(mConfirmText)) {
            btnConfirm.setText(mConfirmText);
        }

        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onCancel(mRootView);
            }
        });
        // The dialog stays open when the listener returns false.
        btnConfirm.setOnClickListener(v -> {
            mRootView.setTag(etInput.getText().toString().trim());
            if (mConfirmListener == null || mConfirmListener.onConfirm(mRootView)) {
                dismiss();
            }
        });
    }

    public class Builder {

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setHint(@StringRes int hintId) {
            mHint = mContext.getString(hintId);
            return this;
        }

        /**
         * @param inputType an InputType combination; plain text when not set
         */
        public Builder setInputType(int inputType) {
            mInputType = inputType;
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

        /**
         * The listener gets the dialog's content view, tagged with the typed text.
         */
        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            mConfirmListener = listener;
            return this;
        }

        /**
         * Called after the dialog closes through its cancel button; not for Back.
         */
        public Builder setOnCancelClickListener(OnCancelClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        public PairDialog build() {
            initViews();
            return PairDialog.this;
        }
    }
}
