/*
 * Collects a plot name, a plot shape type, a landform type and optional crop text in a dialog and
 * passes them to a confirm callback. newBuilder creates the dialog and returns an inner Builder;
 * its setters fill fields that build() reads while inflating and wiring the views, so they must be
 * called before build(). Shape and landform types are loaded from ComDataBase into two lists
 * handed to the picker dialogs, and crop names arrive as Crops events on EventBus while the dialog
 * is shown. Unlike InputDialog it has no name prefill, and it hides the title and message views
 * when they have no text.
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

public class InputDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * Current plot shape selection; replaced by a CropTypeDialog pick and required to be non-null
     * on confirm.
     */
    CropShapeType cropShapeType;
    private OnCancelClickListener mCancelListener;
    /**
     * When null, pressing confirm neither validates nor dismisses.
     */
    private OnConfirmClickListener mConfirmListener;
    private View mRoot;
    private String title;
    private String message;
    private String mConfirmName;
    private String mCancelName;
    private TextView tvTitle, tvMessage;
    TextView mPlotType;

    private Button mBtnCancel;
    private Button mBtnSure;
    private EditText mEvName;
    private RelativeLayout mFormLayout;
    private RelativeLayout mTypeLayout;
    private TextView mTvForm;
    /**
     * Current landform selection; replaced by a LandFormTypeDialog pick and required on confirm.
     */
    private LandFormType landFormType;
    private View mViewSelectCrops;
    private EditText mTvCrops;
    /**
     * Initial crop text; null keeps the field as inflated.
     */
    private String mCrops=null;
    private Context mContext;

    public InputDialog2(final Context context, CropShapeType cropShapeType, LandFormType landFormType, String crops) {
        super(context);
        mContext = context;
        this.cropShapeType = cropShapeType;
        this.landFormType = landFormType;
        mCrops=crops;
    }

    /**
     * The Builder is created on the new instance, so its setters write into that dialog.
     */
    public static Builder newBuilder(final Context context, CropShapeType cropShapeType, LandFormType landFormType, String crops) {
        final InputDialog2 dialog = new InputDialog2(context, cropShapeType, landFormType, crops);
        return dialog.new Builder();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        //设置弹出框布局
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.dialog_input2, null);
        setContentView(mRoot);
        tvTitle = (TextView) mRoot.findViewById(R.id.tv_title);
        tvMessage = (TextView) mRoot.findViewById(R.id.tv_message);
        mEvName = (EditText) mRoot.findViewById(R.id.ev_plot_name);
        mViewSelectCrops = mRoot.findViewById(R.id.iv_select_crops);
        mTvCrops = (EditText) mRoot.findViewById(R.id.tv_crops);
        mPlotType = (TextView) mRoot.findViewById(R.id.tv_type);
        mTypeLayout = (RelativeLayout) mRoot.findViewById(R.id.rl_type);
        mFormLayout = (RelativeLayout) mRoot.findViewById(R.id.rl_landform);
        mBtnCancel = (Button) mRoot.findViewById(com.galronix.moudle.tts.R.id.btn_cancel);
        mBtnSure = (Button) mRoot.findViewById(com.galronix.moudle.tts.R.id.btn_confirm);

        mTvForm = (TextView) mRoot.findViewById(R.id.tv_landform);

        // Name and crop fields share one chain: InputFilterUtils.normal, a 20-character cap and
        // the emoji filter; because it is installed first, every later setText on these fields is
        // filtered.
        mEvName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEvName.setFilters(new InputFilter[]{InputFilterUtils.normal, new InputFilter.LengthFilter(20), AndroidUtils.emojiFilter(mContext)});

        mTvCrops.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mTvCrops.setFilters(new InputFilter[]{InputFilterUtils.normal, new InputFilter.LengthFilter(20), AndroidUtils.emojiFilter(mContext)});


        // A null selection leaves the layout's default text, and confirm then refuses until
        // something is picked.
        if (cropShapeType != null) {
            mPlotType.setText(cropShapeType.getType_name());
        }
        if (landFormType != null) {
            mTvForm.setText(landFormType.getLandform_name());
        }
        // Fills the two lists that the pickers below receive as the same objects.
        doGetCropAndFormTypes();
        mTypeLayout.setOnClickListener(v -> {
            new CropTypeDialog(mContext, cropShapeTypes, cropShapeType, new OnResultListener<CropShapeType>() {
                @Override
                public void onResult(int resutltCode, CropShapeType cropShapeType) {
                    // The parameter shadows the field, so the qualified name is required to store
                    // the pick on the dialog.
                    InputDialog2.this.cropShapeType = cropShapeType;
                    mPlotType.setText(cropShapeType.getType_name());
                    show();
                }
            }).show();

        });


        mFormLayout.setOnClickListener(v -> {
            new LandFormTypeDialog(mContext, landFormTypes, landFormType, new OnResultListener<LandFormType>() {
                @Override
                public void onResult(int resutltCode, LandFormType lType) {
                    // lType has a different name, so this assignment updates the field directly.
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
                    // The selected crop comes back only through onCropEvent while the dialog is
                    // registered on EventBus.
                    SelectCropsActivity.Companion.launch(mContext);

                }

            }
        });

        // With no text, the title and message views are removed from the layout instead of keeping
        // their default text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mCancelName)) {
            mBtnCancel.setText(mCancelName);
        }
        if (!TextUtils.isEmpty(mConfirmName)) {
            mBtnSure.setText(mConfirmName);
        }
        // Set after the filters, so a prefill longer than 20 characters is cut to 20.
        if (mCrops!=null){
            mTvCrops.setText(mCrops);
        }
        mBtnCancel.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        setListener();
    }

    /**
     * Each Dialog keeps a single show and dismiss listener, so these replace earlier ones; the
     * EventBus subscription runs from a show to the next dismiss.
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
     * Both lists are refilled in place rather than reassigned, so references held elsewhere stay
     * current.
     */
    private ArrayList<CropShapeType> cropShapeTypes = new ArrayList<>();

    private ArrayList<LandFormType> landFormTypes = new ArrayList<>();

    /**
     * Crop types become CropShapeType values built from id, name and value; landform types are
     * copied unchanged. The subscribe handlers are empty, so the lists are the only outcome.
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

    /**
     * Fills the crop field with the crop name, not the sub type used by InputDialog; runs on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCropEvent(Crops data) {
        if (data != null) {
            mTvCrops.setText(data.getCropName());
        }

    }

    /**
     * Setters return the Builder for chaining; resource-id versions resolve strings through
     * mContext when called.
     */
    public class Builder {
        public Builder setOnCancelClickListener(final OnCancelClickListener listener) {
            InputDialog2.this.mCancelListener = listener;
            return this;
        }

        public Builder setOnConfirmClickListener(final OnConfirmClickListener listener) {
            InputDialog2.this.mConfirmListener = listener;
            return this;
        }


        public Builder setTitle(final int titleId) {
            InputDialog2.this.title = mContext.getString(titleId);
            return this;
        }

        public Builder setMessage(final int messageId) {
            InputDialog2.this.message = mContext.getString(messageId);
            return this;
        }


        public Builder setConfirmText(final int confirmTextId) {
            InputDialog2.this.mConfirmName = mContext.getString(confirmTextId);
            return this;
        }

        public Builder setConfirmText(final String confirmText) {
            InputDialog2.this.mConfirmName = confirmText;
            return this;
        }

        public Builder setCancelText(final int cancelTextId) {
            InputDialog2.this.mCancelName = mContext.getString(cancelTextId);
            return this;
        }

        public Builder setCancelText(final String cancelText) {
            InputDialog2.this.mCancelName = cancelText;
            return this;
        }

        /**
         * Wires the views from the stored fields and returns the dialog without showing it.
         */
        public InputDialog2 build() {
            InputDialog2.this.initView();
            return InputDialog2.this;
        }
    }

    /**
     * 单击时间 此方法会对单击事件进行安全控制
     */
    @Override
    public void onClick(final View v) {
        // Clicks that LimitClick reports as too frequent are ignored.
        if (LimitClick.isFrequentClick(v)) {
            return;
        }
        if (v.getId() == com.galronix.moudle.tts.R.id.btn_cancel) {
            if (InputDialog2.this.mCancelListener != null) {
                InputDialog2.this.mCancelListener.onCancel(this.mRoot);
            }
            dismiss();
        } else if (v.getId() == com.galronix.moudle.tts.R.id.btn_confirm) {
            // Validation order is name, plot type, landform; the first failure shows a message and
            // keeps the dialog open. A name made only of spaces counts as filled.
            if (InputDialog2.this.mConfirmListener != null) {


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
                // Dismiss also unregisters from EventBus; the three tags are set before onConfirm
                // so the listener can read them from mRoot, while the name stays in the EditText.
                dismiss();
                InputDialog2.this.mRoot.setTag(R.id.tag_cropshapetype, cropShapeType);
                InputDialog2.this.mRoot.setTag(R.id.tag_landformtype, landFormType);
                InputDialog2.this.mRoot.setTag(R.id.tag_crops, mTvCrops.getText().toString());
                InputDialog2.this.mConfirmListener.onConfirm(this.mRoot);
            }
        }
    }
}
