package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galronix.app.ui.R;

import base.BaseDialog;

/**
 * Asks for a field name. The confirm listener gets the dialog's content view and reads the name
 * from its EditText R.id.ev_name.
 * <p>
 * Build it through newBuilder(context); set the listener before build(), which creates the views.
 */
public class InputNameDialog extends BaseDialog {

    private View mRootView;
    private OnConfirmClickListener mConfirmListener;

    public InputNameDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new InputNameDialog(context).new Builder();
    }

    private void initViews() {
        // A stray tap outside must not throw away what was typed.
        setCanceledOnTouchOutside(false);
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_name, null);
        setContentView(mRootView);
        mRootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The dialog stays open when the listener returns false.
        mRootView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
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

        public InputNameDialog build() {
            initViews();
            return InputNameDialog.this;
        }
    }
}
