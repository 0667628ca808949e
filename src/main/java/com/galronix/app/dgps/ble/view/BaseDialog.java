/*
 * Full-screen dialog that wraps its content in a transparent container so a tap on blank space
 * cancels it, and keeps one instance on screen through a static reference: each constructor
 * dismisses the last registered BaseDialog, then registers itself. dismiss does nothing when the
 * owning Activity is already finishing or destroyed.
 */
package com.galronix.app.dgps.ble.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.app.dgps.R;
import com.galronix.app.util.AndroidUtil;

/**
 * Dialog - 对话框
 * 点击空白区域可关闭，同时只展示一个弹窗
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    /**
     * Read by the container's click listener; setCanceledOnTouchOutside keeps it in step with the
     * superclass flag.
     */
    private boolean mCancelable = true;

    public BaseDialog(Context context) {
        super(context, R.style.CommonDialog);
        mContext = context;

        Window window = getWindow();
        // 36 dp of side padding on the full-size decor view keeps the content off the screen
        // edges, while blank taps still land inside the window.
        int contentMargin = AndroidUtil.dp2px(36.0F);
        window.getDecorView().setPadding(contentMargin, 0, contentMargin, 0);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //单独弹窗模式，同时只能一个弹窗展示
        checkSingle();
        // checkSingle must run before this line, or the new dialog would be the one it dismisses.
        attachDialog(this);
    }

    public enum POSITION {TOP, BUTTOM, CENTER}

    @Override
    public void setContentView(View view) {
        setContentView(view, POSITION.CENTER);
    }

    /**
     * 用全屏容器包裹ContentView，点击空白区域可关闭Dialog
     */
    public void setContentView(View view, POSITION position) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        View ll1 = new View(getContext());
        View ll2 = new View(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        ll.addView(ll1, params1);
        ll.addView(view);
        ll.addView(ll2, params1);
        // Both spacers have height 0 and weight 1, so they split the leftover space and centre the
        // content; hiding one with GONE gives all of that space to the other, so TOP puts the
        // content at the top and BUTTOM at the bottom.
        if (position == POSITION.TOP) {
            //置顶
            ll1.setVisibility(View.GONE);
        } else if (position == POSITION.BUTTOM) {
            ll2.setVisibility(View.GONE);
        }
        // The spacers have no listeners, so taps on them fall through to this container; when
        // mCancelable is false such taps do nothing.
        ll.setOnClickListener(v -> {
            if (mCancelable) {
                BaseDialog.this.cancel();
            }
        });
        super.setContentView(ll);
    }

    @Override
    public void dismiss() {
        try {
            //状态检查
            boolean canDismiss = true;
            // Only an Activity context is checked; with any other Context the dialog is always
            // dismissed.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    canDismiss = false;
                }
            }
            if (canDismiss) {
                View focusView = getCurrentFocus();
                // A focused TextView, which includes EditText, may have the soft keyboard open, so
                // the keyboard is hidden before the window goes.
                if (focusView instanceof TextView) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCancelable = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    public static void checkSingle() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    private static BaseDialog currentDialog = null;

    public static void attachDialog(BaseDialog dialog) {
        currentDialog = dialog;
    }

    /**
     * 确认回调
     */
    public interface OnConfirmClickListener {
        boolean onConfirm(View View);
    }

    /**
     * 取消回调
     */
    public interface OnCancelClickListener {
        void onCancel(View View);
    }
}
