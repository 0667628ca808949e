package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galronix.app.ui.R;

import base.BaseDialog;

/**
 * Result of a batch upload: one line for the uploaded count and one for the failed count, closed
 * with its confirm button.
 * <p>
 * Build it through newBuilder(context); set both lines before build(), which creates the views.
 */
public class UploadCountDialog extends BaseDialog {

    private String mSuccess;
    private String mFailed;

    public UploadCountDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new UploadCountDialog(context).new Builder();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_count, null);
        setContentView(rootView);
        TextView tvSuccess = rootView.findViewById(R.id.tv_success);
        TextView tvFailed = rootView.findViewById(R.id.tv_failed);
        tvSuccess.setText(mSuccess);
        tvFailed.setText(mFailed);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }

    public class Builder {

        /**
         * @param success the text of the uploaded line, count included
         */
        public Builder setSuccess(String success) {
            mSuccess = success;
            return this;
        }

        /**
         * @param failed the text of the failed line, count included
         */
        public Builder setFailed(String failed) {
            mFailed = failed;
            return this;
        }

        public UploadCountDialog build() {
            initViews();
            return UploadCountDialog.this;
        }
    }
}
