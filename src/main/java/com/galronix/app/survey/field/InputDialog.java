/*
 * Collects a plot name, a plot shape type, a landform type and optional crop text in a dialog, and
 * hands them to a confirm callback. newBuilder creates the dialog and returns an inner Builder
 * whose setters store texts and callbacks on the dialog; build() then inflates and fills the
 * views, so every setter has to run before build(). While the views are set up, crop shape types
 * and landform types are read from ComDataBase into two lists that feed the CropTypeDialog and
 * LandFormTypeDialog pickers. onCropEvent takes Crops events from EventBus, to which the dialog is
 * registered only between show and dismiss. On confirm the three selections are attached to the
 * root view as tags before the confirm callback receives that view.
 */
package com.galronix.app.survey.field;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseDialog;

import com.galronix.app.crm.commlib.db.ComDataBase;
import com.galronix.app.crm.commlib.db.crops.CropType;
import com.galronix.app.crm.commlib.db.crops.Crops;
import com.galronix.app.crm.commlib.db.crops.LandFormType;
import com.galronix.app.crm.commlib.listeners.OnResultListener;
import com.galronix.app.crm.commlib.utils.AndroidUtils;
import com.galronix.app.crm.commlib.utils.LimitClick;
import com.galronix.app.crm.commlib.utils.RxUtils;
import com.galronix.app.crm.commlib.utils.ToastUtils;
import com.galronix.app.survey.R;
import com.galronix.app.survey.bean.CropShapeType;
import com.galronix.app.survey.crops.SelectCropsActivity;
import com.galronix.app.survey.util.OnMultiClickListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.InputFilterUtils;

/**
 * 输入弹出框
 */
public class InputDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Called before dismiss on cancel; when null, cancel only dismisses.
     */
    private BaseDialog.OnCancelClickListener mCancelListener;
    /**
     * When null, the confirm button does nothing at all: no validation, no dismiss, no callback.
     */
    private BaseDialog.OnConfirmClickListener mConfirmListener;
    /**
     * Current plot shape selection: starts from the constructor argument, is replaced by a
     * CropTypeDialog pick, and must be non-null for confirm to pass.
     */
    CropShapeType cropShapeType;
    /**
     * Current landform selection, handled like cropShapeType but replaced by a LandFormTypeDialog
     * pick.
     */
    LandFormType landFormType;
    private View mRoot;
    private String title;
    private String message;
    private String mConfirmName;
    private String mCancelName;
    private TextView tvTitle, tvMessage;
    TextView mPlotType;
    private Button mBtnCancel;
    private Button mBtnSure;
    private View mViewSelectCrops;
    TextView mTvForm;
    private RelativeLayout mFormLayout;
    private RelativeLayout mTypeLayout;
    private EditText mEvName;
    /**
     * Read only once in initView, so setName has an effect only when called before build().
     */
    private String mName = null;
    /**
     * Initial crop text; null leaves the crop field as inflated.
     */
    private String mCrops = null;
    private LinearLayout mCropLayout;
    private EditText mTvCrops;
    private Context mContext;

    public InputDialog(final Context context, CropShapeType cropShapeType, LandFormType landFormType, String mCrops) {
        super(context);
        this.cropShapeType = cropShapeType;
        this.landFormType = landFormType;
        this.mCrops = mCrops;
        mContext = context;
    }

    /**
     * Builder is an inner class, so it is created on the new dialog instance and its setters write
     * straight into that dialog's fields.
     */
    public static InputDialog.Builder newBuilder(final Context context, CropShapeType cropShapeType, LandFormType landFormType, String mCrops) {
        final InputDialog dialog = new InputDialog(context, cropShapeType, landFormType, mCrops);
        return dialog.new Builder();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        //设置弹出框布局
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        setContentView(mRoot);
        tvTitle = (TextView) mRoot.findViewById(R.id.tv_title);
        tvMessage = (TextView) mRoot.findViewById(R.id.tv_message);
        mPlotType = (TextView) mRoot.findViewById(R.id.tv_type);
        mViewSelectCrops = mRoot.findViewById(R.id.iv_select_crops);
        mTvCrops = (EditText) mRoot.findViewById(R.id.tv_crops);
        mTypeLayout = (RelativeLayout) mRoot.findViewById(R.id.rl_type);
        mFormLayout = (RelativeLayout) mRoot.findViewById(R.id.rl_landform);
        mEvName = (EditText) mRoot.findViewById(R.id.ev_plot_name);
        mBtnCancel = (Button) mRoot.findViewById(com.galronix.moudle.tts.R.id.btn_cancel);
        mBtnSure = (Button) mRoot.findViewById(com.galronix.moudle.tts.R.id.btn_confirm);
        mTvForm = (TextView) mRoot.findViewById(R.id.tv_landform);
        mCropLayout = (LinearLayout) mRoot.findViewById(R.id.ll_crops);

        // A null selection leaves the layout's default text, and confirm then refuses until a
        // value is picked.
        if (cropShapeType != null) {
            mPlotType.setText(cropShapeType.getType_name());
        }
        if (landFormType != null) {
            mTvForm.setText(landFormType.getLandform_name());
        }
        // This prefill runs before the input filters further down are installed, so it is not cut
        // to 20 characters; text set after them is.
        if (mCrops != null) {
            mTvCrops.setText(mCrops);
        }
        // Also set before the filters, so a long name is kept whole; when a name is supplied the
        // crop row is hidden.
        if (!TextUtils.isEmpty(mName)) {
            mEvName.setText(mName);
            mCropLayout.setVisibility(View.GONE);
        }


        // Fills cropShapeTypes and landFormTypes; the pickers below are handed those same list
        // objects.
        doGetCropAndFormTypes();
        mTypeLayout.setOnClickListener(v -> {
            new CropTypeDialog(mContext, cropShapeTypes, cropShapeType, new OnResultListener<CropShapeType>() {
                @Override
                public void onResult(int resutltCode, CropShapeType cropShapeType) {
                    // The callback parameter shadows the field, so the qualified name is needed to
                    // update the dialog's selection rather than the parameter.
                    InputDialog.this.cropShapeType = cropShapeType;
                    mPlotType.setText(cropShapeType.getType_name());
                    show();
                }
            }).show();
        });


        mFormLayout.setOnClickListener(v -> {
            new LandFormTypeDialog(mContext, landFormTypes, landFormType, new OnResultListener<LandFormType>() {
                @Override
                public void onResult(int resutltCode, LandFormType lType) {
                    // lType has its own name, so this plain assignment reaches the field.
                    landFormType = lType;
                    mTvForm.setText(landFormType.getLandform_name());
                    show();
                }
            }).show();
        });

        mViewSelectCrops.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                if (!AndroidUtils.isNetworkAvailable(mContext)) {

                    ToastUtils.showShort(R.string.choose_crop_warn);
                    return;
                } else {
                    // The chosen crop does not come back as a return value; it arrives through
                    // onCropEvent, which only fires while this dialog is registered on EventBus.
                    SelectCropsActivity.Companion.launch(mContext);

                }

            }
        });

        // Both text fields get the same chain: InputFilterUtils.normal, a 20-character cap and the
        // emoji filter; the cap also truncates text later passed to setText.
        mEvName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEvName.setFilters(new InputFilter[]{InputFilterUtils.normal, new InputFilter.LengthFilter(20), AndroidUtils.emojiFilter(mContext)});

        mTvCrops.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mTvCrops.setFilters(new InputFilter[]{InputFilterUtils.normal, new InputFilter.LengthFilter(20), AndroidUtils.emojiFilter(mContext)});

        // Null or empty strings leave the layout's own texts in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        if (!TextUtils.isEmpty(mCancelName)) {
            mBtnCancel.setText(mCancelName);
        }
        if (!TextUtils.isEmpty(mConfirmName)) {
            mBtnSure.setText(mConfirmName);
        }
        mBtnCancel.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        setListener();
    }

    /**
     * Cleared and refilled in place by doGetCropAndFormTypes rather than reassigned, so the
     * pickers keep working with these same instances.
     */
    private ArrayList<CropShapeType> cropShapeTypes = new ArrayList<>();
    private ArrayList<LandFormType> landFormTypes = new ArrayList<>();

    /**
     * Writes the event's sub type, not its crop name, into the crop field, where the 20-character
     * filter applies; runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCropEvent(Crops data) {
        if (data != null) {
            mTvCrops.setText(data.getSub_type());
        }

    }

    /**
     * A Dialog keeps one show and one dismiss listener, so these replace any set earlier;
     * registration then lasts from a show until the following dismiss.
     */
    public void setListener() {
        setOnShowListener(dialog -> {
            EventBus.getDefault().register(this);
        });

        setOnDismissListener(dialog -> {
            EventBus.getDefault().unregister(this);
        });
    }

    /**
     * Each CropType is converted into a CropShapeType from its id, name and value, while landform
     * types are copied as they are; both handlers passed to subscribe do nothing, so the filled
     * lists are the only result.
     */
    public void doGetCropAndFormTypes() {
        Observable.just(true).doOnNext(b -> {

            cropShapeTypes.clear();
            List<CropType> list = ComDataBase.Companion.getInstance().getCropTypeDao().getAllCropType();
            for (CropType c :
                    list) {
                cropShapeTypes.add(new CropShapeType(c.getType_id(), c.getType_name(), c.getValue()));
            }
            landFormTypes.clear();
            landFormTypes.addAll(ComDataBase.Companion.getInstance().getLandFormDao().getAllLandFormTypes());

        }).compose(RxUtils.setNetUIThread()).subscribe(b -> {

        }, throwable -> {

        });
    }

    public void clearInput() {
    }

    /**
     * Each setter writes into the enclosing dialog and returns itself for chaining; the
     * resource-id variants resolve the string with mContext.getString at call time.
     */
    public class Builder {
        public Builder setOnCancelClickListener(final BaseDialog.OnCancelClickListener listener) {
            InputDialog.this.mCancelListener = listener;
            return this;
        }

        public Builder setOnConfirmClickListener(final BaseDialog.OnConfirmClickListener listener) {
            InputDialog.this.mConfirmListener = listener;
            return this;
        }

        public Builder setName(String name) {
            InputDialog.this.mName = name;
            return this;
        }

        public Builder setTitle(final int titleId) {
            InputDialog.this.title = mContext.getString(titleId);
            return this;
        }

        public Builder setMessage(final int messageId) {
            InputDialog.this.message = mContext.getString(messageId);
            return this;
        }


        public Builder setConfirmText(final int confirmTextId) {
            InputDialog.this.mConfirmName = mContext.getString(confirmTextId);
            return this;
        }

        public Builder setConfirmText(final String confirmText) {
            InputDialog.this.mConfirmName = confirmText;
            return this;
        }

        public Builder setCancelText(final int cancelTextId) {
            InputDialog.this.mCancelName = mContext.getString(cancelTextId);
            return this;
        }

        public Builder setCancelText(final String cancelText) {
            InputDialog.this.mCancelName = cancelText;
            return this;
        }

        /**
         * Inflates and wires the views, then returns the same dialog the setters filled; showing
         * it is left to the caller.
         */
        public InputDialog build() {
            InputDialog.this.initView();
            return InputDialog.this;
        }
    }

    /**
     * 单击时间 此方法会对单击事件进行安全控制
     */
    @Override
    public void onClick(final View v) {
        // A click that LimitClick treats as too frequent is dropped before any id check.
        if (LimitClick.isFrequentClick(v)) {
            return;
        }

        if (v.getId() == com.galronix.moudle.tts.R.id.btn_cancel) {
            if (InputDialog.this.mCancelListener != null) {
                InputDialog.this.mCancelListener.onCancel(this.mRoot);
            }
            dismiss();
        } else if (v.getId() == com.galronix.moudle.tts.R.id.btn_confirm) {
            // Checks run in the order name, plot type, landform; the first failure shows its
            // message and returns with the dialog still open. A name of only spaces is not empty
            // and passes.
            if (InputDialog.this.mConfirmListener != null) {
                //判断名字是否为空
                if (TextUtils.isEmpty(mEvName.getText().toString())) {
                    Toast.makeText(mContext, R.string.please_enter_plots_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断地块类型是否为空
                if (cropShapeType == null) {
                    ToastUtils.showShort(R.string.please_select_plots_type);
                    return;
                }
                if (landFormType == null) {
                    ToastUtils.showShort(R.string.please_select_landform);
                    return;
                }
                // Dismissing first also unregisters from EventBus; the tags are set before
                // onConfirm so the listener can read them from mRoot, and the crop tag may be an
                // empty string. The name is not tagged and stays in the EditText inside mRoot.
                dismiss();
                InputDialog.this.mRoot.setTag(R.id.tag_cropshapetype, cropShapeType);
                InputDialog.this.mRoot.setTag(R.id.tag_landformtype, landFormType);
                InputDialog.this.mRoot.setTag(R.id.tag_crops, mTvCrops.getText().toString());
                InputDialog.this.mConfirmListener.onConfirm(this.mRoot);
            }
        }
    }
}
