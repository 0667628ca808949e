/*
 * Shows one tip dialog at a time for loading, success or failure, kept in a single static field
 * that all callers share. Each show method returns early for a finishing Activity, closes the
 * current dialog through checkDialog, then builds, shows and stores a new one. dismiss closes the
 * stored dialog at once, and delayDismiss posts that same dismiss to run later. isShowing reports
 * only on the stored dialog.
 */
package rallatia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.galronix.app.ui.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class Tip {
    /**
     * The only reference to the current dialog; it is null when none has been shown or after a
     * successful dismiss. Each show call replaces it, so a later call closes an earlier dialog.
     */
    private static QMUITipDialog mTipDialog;
    public static final long SMARTREFRESHLAYOUT_DELAY = 1800;

    public static void showLoading(Context context) {
        // Only Activity contexts are checked; when the Activity is finishing, nothing is built and
        // any current dialog stays as it is.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Closing the old dialog before the field is overwritten keeps it from staying on screen
        // with no reference left to dismiss it.
        checkDialog();
        mTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(context.getString(R.string.loading))
                .create();
        // Only this overload sets cancelable explicitly; the others keep whatever the builder
        // gives them.
        mTipDialog.setCancelable(true);
        mTipDialog.show();

    }

    public static void showSimpleLoading(Context context) {
        showLoading(context, "");
    }

    public static void showLoading(Context context, String msg) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        checkDialog();
        mTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        mTipDialog.show();
    }

    public static void showLoading(Context context, int strResId) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        checkDialog();
        mTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(context.getString(strResId))
                .create();
        mTipDialog.show();
    }

    public static void showSuccess(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        checkDialog();
        mTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(context.getString(R.string.control_success))
                .create();
        mTipDialog.show();

    }

    public static void showSuccess(Context context, String str1) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        checkDialog();
        mTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(str1)
                .create();
        mTipDialog.show();
    }

    public static void showSuccess(Context context, int strResId) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        checkDialog();
        mTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(context.getString(strResId))
                .create();
        mTipDialog.show();
    }

    public static void showFailed(Context context, String str1) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        checkDialog();
        mTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(str1)
                .create();
        mTipDialog.show();
    }
    public static void showFailed(Context context, int strResId) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        checkDialog();
        mTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(context.getString(strResId))
                .create();
        mTipDialog.show();
    }

    public static void checkDialog() {
        // Checking consists only of closing the current dialog; no state is compared.
        dismiss();
    }

    public static boolean isShowing() {
        // A null field means no dialog, so the result is false.
        if (mTipDialog != null) {
            return mTipDialog.isShowing();
        }
        return false;
    }

    public static void dismiss() {
        // If dismiss throws, the stack trace is printed and the field keeps the old dialog,
        // because the assignment to null is skipped.
        try {
            if (mTipDialog != null) {
                mTipDialog.dismiss();
                mTipDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delayDismiss(long delayTime) {
        // With no stored dialog, nothing is posted.
        if (mTipDialog != null) {
            // The posted dismiss reads the field when it runs, not now. For example,
            // delayDismiss(1000) followed 500 ms later by showLoading closes the loading dialog at
            // 1000 ms.
            new Handler(mTipDialog.getContext().getMainLooper()).postDelayed(Tip::dismiss, delayTime);
        }
    }
}
