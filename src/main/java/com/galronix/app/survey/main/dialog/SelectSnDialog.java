/*
 * Bottom dialog that lets the user pick one string from a list on a three-row wheel and hands the
 * choice back through a confirm listener. It is built through the inner Builder: newBuilder
 * creates the dialog and a Builder bound to it, the setters store the listener, the current point
 * and the list into the dialog's fields, and build() then inflates the views and wires the
 * buttons. Because initViews reads mCurrPoint and mSnList, the setters have to run before build().
 */
package com.galronix.app.survey.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import com.galronix.app.survey.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

/**
 * <p>
 * SelectSnDialog
 */
public class SelectSnDialog extends BaseDialog {


    private Context mContext;
    private View mRootView;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvTitle;
    private WheelView mWvSn;

    private OnConfirmClickListener mConfirmListener;

    private List<String> mSnList;
    private int mCurrPoint;

    public SelectSnDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public static Builder newBuilder(Context context) {
        return new SelectSnDialog(context).new Builder();
    }

    private void initViews() {
        setCanceledOnTouchOutside(true);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // This later call overrides the true set just above, so tapping outside does not close the
        // dialog.
        setCanceledOnTouchOutside(false);

        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_sn,
                null);
        setContentView(mRootView, POSITION.BUTTOM);
        mTvCancel = mRootView.findViewById(R.id.tv_cancel);
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mTvConfirm = mRootView.findViewById(R.id.tv_confirm);
        // The title is the curr_loc_point format string filled with the point number from
        // setCurrSn; without that call it shows 0.
        mTvTitle.setText(String.format(mContext.getString(R.string.curr_loc_point), mCurrPoint));
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 16;
        style.textSize = 14;
        style.holoBorderColor = 0xfff88727;
        style.selectedTextColor = 0xfff88727;
        style.textColor = 0xff909090;
        // Looked up on the dialog after setContentView, so the wheel is found inside the inflated
        // layout.
        mWvSn = findViewById(R.id.wv_sn);
        mWvSn.setWheelAdapter(new ArrayWheelAdapter(getContext()));
        mWvSn.setSkin(WheelView.Skin.Holo);
        mWvSn.setWheelSize(3);
        mWvSn.setWheelData(mSnList);
        mWvSn.setStyle(style);
    }

    private void initListener() {
        mTvCancel.setOnClickListener(v -> {
            dismiss();
        });
        mTvConfirm.setOnClickListener(v -> {
            // The chosen string travels to the listener as the root view's tag, read from mSnList
            // at the wheel's current index; the listener is called without a null check, so one
            // must be set.
            mRootView.setTag(mSnList.get(mWvSn.getCurrentPosition()));
            mConfirmListener.onConfirm(mRootView);
            dismiss();
        });
    }

    public class Builder {

        /**
         * 确定监听
         *
         * @param onConfirmClickListener
         * @return
         */
        public Builder setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
            mConfirmListener = onConfirmClickListener;
            return this;
        }

        public Builder setCurrSn(int sn) {
            mCurrPoint = sn;
            return this;
        }

        public Builder setList(List<String> list) {
            mSnList = list;
            return this;
        }

        /**
         * 初始化 控件、事件
         */
        public SelectSnDialog build() {
            // run init
            initViews();
            initListener();
            return SelectSnDialog.this;
        }
    }

}
