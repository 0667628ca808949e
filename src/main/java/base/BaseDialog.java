/*
 * A Dialog base that sizes its window by screen orientation and wraps the content in a full-window
 * vertical layout to place it at the top, bottom or center. A static reference keeps one
 * registered dialog: each constructor dismisses the previous one through checkSingle and then
 * registers itself through attachDialog. Taps on the empty wrapper area cancel the dialog while
 * canceled-on-touch-outside is on. dismiss hides the soft keyboard first, and show does nothing
 * while the hosting Activity is finishing or destroyed.
 */
package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.galronix.app.ui.R;

import utils.AndroidUtils;

public class BaseDialog extends Dialog {

    /**
     * 显示的样式
     */
    public enum POSITION {
        TOP, BUTTOM, CENTER
    }

    protected Context mContext;
    /**
     * Mirrors setCanceledOnTouchOutside and is read by the wrapper's click listener; true until
     * changed.
     */
    private boolean mCancelable = true;

    /**
     * 单一dialog模式，避免一个界面多个dialog出现
     */
    private static BaseDialog currentDialog;

    /**
     * 取消
     */
    public interface OnCancelClickListener {
        void onCancel(View view);
    }

    /**
     * 确定
     */
    public interface OnConfirmClickListener {
        boolean onConfirm(View view);
    }

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        mContext = context;
        Window window = getWindow();
        // Adds 36dp of horizontal padding on each side of the window content.
        window.getDecorView().setPadding(SizeUtils.dp2px(36), 0, AndroidUtils.dp2px(36), 0);  // 设置左右间距
        window.setGravity(Gravity.CENTER);
        // In portrait the window fills the screen; otherwise it goes fullscreen and its width is
        // set to the screen height, e.g. a 2000x1000 landscape screen gives a 1000px-wide window.
        if (ScreenUtils.getAppScreenHeight() > ScreenUtils.getAppScreenWidth()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(ScreenUtils.getAppScreenHeight(), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Must come before attachDialog, or this new dialog would be the one dismissed.
        checkSingle();
        attachDialog(this);
    }

    @Override
    public void setContentView(@NonNull View view) {
        setContentView(view, POSITION.CENTER);
    }

    /**
     * 重载
     *
     * @param view     view
     * @param position 位置，显示在顶部或底部
     */
    public void setContentView(View view, POSITION position) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        View mTopView = new View(getContext());
        View mBottomView = new View(getContext());
        // The two spacers split the spare height equally, centering the view; hiding one with GONE
        // gives all the spare height to the other, so TOP pushes the view up and BUTTOM pushes it
        // down.
        linearLayout.addView(mTopView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        linearLayout.addView(view);
        linearLayout.addView(mBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (position == POSITION.TOP) {
            mTopView.setVisibility(View.GONE);
        } else if (position == POSITION.BUTTOM) {
            mBottomView.setVisibility(View.GONE);
        }
        // The wrapper fills the window, so any tap that no child consumes, including on the
        // spacers, reaches this listener.
        linearLayout.setOnClickListener(v -> {
            if (mCancelable) {
                cancel();
            }
        });

        super.setContentView(linearLayout);
    }

    @Override
    public void dismiss() {
        try {
            final View focusView = getCurrentFocus();
            // Only a focused TextView, EditText included, triggers hiding the keyboard, using its
            // window token while the window still exists.
            if (focusView instanceof TextView) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
            super.dismiss();
        } catch (Exception e) {
            // Any exception from hiding the keyboard or dismissing is printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Stored so the wrapper listener follows the same setting as the framework's outside-touch
        // handling.
        mCancelable = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    public static void attachDialog(BaseDialog dialog) {
        currentDialog = dialog;
    }

    public static void checkSingle() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    @Override
    public void show() {
        // Non-Activity contexts skip this check and show directly.
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }
}
