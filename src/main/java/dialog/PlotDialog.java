package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galronix.app.ui.R;

import base.BaseDialog;

/**
 * Asks before deleting a field that has a task; the message tells whether that task is still in
 * progress or has ended.
 * <p>
 * Build it through newBuilder(context); set the state and listener before build(), which creates
 * the views.
 */
public class PlotDialog extends BaseDialog {

    /**
     * State of the field's task.
     */
    public enum STATE {
        EXECUTEING, FINISHED
    }

    private View mRootView;
    private STATE mState;
    private OnConfirmClickListener mConfirmListener;

    public PlotDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new PlotDialog(context).new Builder();
    }

    private void initViews() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_plot_delete, null);
        setContentView(mRootView);
        TextView tvMessage = mRootView.findViewById(R.id.tv_message);
        // Any state but FINISHED, an unset one included, reads as a task in progress.
        tvMessage.setText(mState == STATE.FINISHED ? R.string.dialog_plot_delete_finished : R.string.dialog_plot_delete_executing);

        mRootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The listener gets the dialog's content view; the dialog stays open when it returns
        // false.
        mRootView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (mConfirmListener == null || mConfirmListener.onConfirm(mRootView)) {
                dismiss();
            }
        });
    }

    public class Builder {

        public Builder setState(STATE state) {
            mState = state;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            mConfirmListener = listener;
            return this;
        }

        public PlotDialog build() {
            initViews();
            return PlotDialog.this;
        }
    }
}
