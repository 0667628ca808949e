package dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galronix.app.ui.R;

import base.BaseDialog;

/**
 * Asks for the interval, in whole seconds, at which navigation records route points. The confirm
 * listener gets the dialog's content view and reads the number from its EditText
 * R.id.et_config_value, which takes at most 5 digits. Confirm stays disabled while that field is
 * empty, so the listener always finds a number there.
 * <p>
 * Build it through newBuilder(context); set the listener before build(), which creates the views.
 */
public class NavConfigDialog extends BaseDialog {

    private View mRootView;
    private OnConfirmClickListener mConfirmListener;

    public NavConfigDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new NavConfigDialog(context).new Builder();
    }

    private void initViews() {
        // A stray tap outside must not throw away what was typed.
        setCanceledOnTouchOutside(false);
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_nav_config, null);
        setContentView(mRootView);
        EditText etValue = mRootView.findViewById(R.id.et_config_value);
        View btnConfirm = mRootView.findViewById(R.id.btn_confirm);

        btnConfirm.setEnabled(false);
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnConfirm.setEnabled(!TextUtils.isEmpty(s));
            }
        });

        mRootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The dialog stays open when the listener returns false.
        btnConfirm.setOnClickListener(v -> {
            if (mConfirmListener == null || mConfirmListener.onConfirm(mRootView)) {
                dismiss();
            }
        });
    }

    public class Builder {

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            mConfirmListener = listener;
            return this;
        }

        public NavConfigDialog build() {
            initViews();
            return NavConfigDialog.this;
        }
    }
}
