/*
 * A dialog is obtained through newBuilder, given its listeners by the inner Builder, and only gets
 * views when build() runs initViews, so build() must come before show(). initViews fills a
 * three-column grid of positioning modes, loads crop types and landforms from the local database
 * in an Rx chain, and preselects the first of each. The plot-type and landform rows open picker
 * dialogs whose result writes back into the shared selection fields, and onCropEvent fills the
 * crop field from an EventBus Crops object. On confirm, doSave checks the name and both
 * selections, then hands them and the chosen mode's CHType value to the confirm listener.
 */
package com.galronix.app.survey.field.list;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseDialog;

import com.android.lib.ble.bean.CHType;
import com.galronix.app.crm.commlib.config.AppConfig;
import com.galronix.app.crm.commlib.db.ComDataBase;
import com.galronix.app.crm.commlib.db.crops.CropType;
import com.galronix.app.crm.commlib.db.crops.Crops;
import com.galronix.app.crm.commlib.db.crops.LandFormType;
import com.galronix.app.crm.commlib.utils.AndroidUtils;
import com.galronix.app.crm.commlib.utils.LimitClick;
import com.galronix.app.crm.commlib.utils.RxUtils;
import com.galronix.app.crm.commlib.utils.ToastUtils;
import com.galronix.app.datacollection.EavDcAgent;
import com.galronix.app.datacollection.bury.SurveyBuryCode;
import com.galronix.app.survey.R;
import com.galronix.app.survey.bean.CropShapeType;
import com.galronix.app.survey.bean.PlotMode;
import com.galronix.app.survey.crops.SelectCropsActivity;
import com.galronix.app.survey.enums.PlotModeType;
import com.galronix.app.survey.field.CropTypeDialog;
import com.galronix.app.survey.field.LandFormTypeDialog;
import com.galronix.app.survey.util.OnMultiClickListener;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.InputFilterUtils;

/**
 * Plot-creation form: plot name, crop, plot type, landform and one of three positioning modes. It
 * subscribes to EventBus from construction and whenever it is shown again, and unsubscribes when
 * it is dismissed.
 */
public class FieldInfoDialog extends BaseDialog {

    private Context mContext;
    private View mRootView;
    /**
     * Set through Builder.setOnConfirmClickListener; doSave calls it once every check has passed.
     */
    private OnField2ConfirmListener mConfirmListener;
    private OnCancelClickListener mCancelListener;
    private RadioGroup mRgMap;
    /**
     * Editable despite its name: onCropEvent writes a crop name into it, the user can still type,
     * and doSave reads its text.
     */
    private EditText mTvCrops;
    private EditText mEtPlot2Name;
    private RadioGroup mRadioGroup;
    private RelativeLayout mTypeLayout, mFormLayout;
    /**
     * Holds the three positioning modes; the adapter's selected position indexes straight into
     * list.
     */
    private RecyclerView rvMode;

    private View mViewSelectCrops;
    private Button mBtnCancel, mBtnConfirm;
    private TextView mTvType, mTvForm;
    private TextView mTvCommonWarn;

    /**
     * Cleared and refilled by doGetCropAndFormTypes and handed to CropTypeDialog as its choices.
     */
    private ArrayList<CropShapeType> cropShapeTypes = new ArrayList<>();
    /**
     * Null until the load finds at least one type or the user picks one; doSave refuses to confirm
     * while it is null.
     */
    private CropShapeType cropShapeType;
    private ArrayList<LandFormType> landFormTypes = new ArrayList<>();
    /**
     * Same life cycle as cropShapeType, for the landform picker.
     */
    private LandFormType landFormType;
    private Crops mCrops;
    private PlotModeAdapter adapter;
    /**
     * Order matters: position 0 is the common mode that shows the warning, and doSave reads
     * getValue() at the selected position.
     */
    private ArrayList<PlotMode> list;

    /**
     * Registers at once, so a Crops event posted before show() still reaches onCropEvent; views
     * exist only after Builder.build().
     */
    public FieldInfoDialog(Context context) {
        super(context);
        mContext = context;
        EventBus.getDefault().register(this);
    }

    public static Builder newBuilder(Context context) {
        // Builder is an inner class, so its setters write straight into this dialog's fields.
        return new FieldInfoDialog(context).new Builder();
    }

    private void initViews() {
        // Outside touches do not cancel; onTouchEvent hides the keyboard for them instead.
        setCanceledOnTouchOutside(false);
        mRootView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_plot2_info, null);
        this.setContentView(mRootView);



        mTvCrops = mRootView.findViewById(R.id.tv_crops);
        mEtPlot2Name = mRootView.findViewById(R.id.et_plot2_name);
        mTypeLayout = mRootView.findViewById(R.id.rl_type);
        mFormLayout = mRootView.findViewById(R.id.rl_form);

        mViewSelectCrops = mRootView.findViewById(R.id.iv_select_crops);

        // The cancel and confirm ids come from the tts module's R class, so the inflated layout
        // must contain views with those ids.
        mBtnCancel = mRootView.findViewById(com.galronix.moudle.tts.R.id.btn_cancel);
        mBtnConfirm = mRootView.findViewById(com.galronix.moudle.tts.R.id.btn_confirm);
        mTvType = mRootView.findViewById(R.id.tv_type);
        mTvForm = mRootView.findViewById(R.id.tv_form);
        mTvCommonWarn = mRootView.findViewById(R.id.tvCommonWarn);
        rvMode = mRootView.findViewById(R.id.rvMode);


        rvMode.setLayoutManager(new GridLayoutManager(mContext, 3));
        int deviceWidth = AndroidUtils.getDeviceWidth(mContext);
        int px1 = utils.AndroidUtils.dp2px(150f);

        list = new ArrayList<>();
        // The second and third entries share PlotModeType.HIGH_MODE and differ only in the CHType
        // value that doSave sends.
        list.add(new PlotMode(PlotModeType.NORMAL_MODE, mContext.getString(R.string.common),CHType.getCH_COMMON()));
        list.add(new PlotMode(PlotModeType.HIGH_MODE, mContext.getString(R.string.high_mode),CHType.getCH_HIGH()));
        list.add(new PlotMode(PlotModeType.HIGH_MODE, mContext.getString(R.string.rtk_mode),CHType.getCH_RTK()));
        adapter = new PlotModeAdapter(rvMode, list, R.layout.item_plot_mode);
       // Position 1, the high mode, starts selected.
       int defaultMode = 1;
        adapter.setMSelectPos(defaultMode);
        // Redraws every item so the old selection clears; the common-mode warning is visible only
        // while position 0 is chosen.
        adapter.addOnItemClickListener((view, data, position) -> {
            adapter.setMSelectPos(position);
            adapter.notifyDataSetChanged();
            mTvCommonWarn.setVisibility(position==0?View.VISIBLE:View.GONE);
        });
        rvMode.setAdapter(adapter);


        mEtPlot2Name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Filters run in array order: the shared normal filter, a 20-character cap, then the emoji
        // filter.
        mEtPlot2Name.setFilters(new InputFilter[]{InputFilterUtils.normal,new InputFilter.LengthFilter(20), AndroidUtils.emojiFilter(mContext)});
        mTvCrops.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mTvCrops.setFilters(new InputFilter[]{InputFilterUtils.normal,new InputFilter.LengthFilter(20), AndroidUtils.emojiFilter(mContext)});

        // Runs before the pickers are wired, so their lists are filling by the time a row can be
        // tapped.
        doGetCropAndFormTypes();

        mTypeLayout.setOnClickListener(v -> {
            EavDcAgent.INSTANCE.onEvent(AppConfig.getApplication(), SurveyBuryCode.INSTANCE.getCREATE_FIELD_CLASSIFY(), null,null,null,null);
            // The lambda parameter shadows the field, hence this.cropShapeType; the current choice
            // is passed in so the picker can mark it.
            CropTypeDialog dialog = new CropTypeDialog(mContext, cropShapeTypes, cropShapeType, (resutltCode, cropShapeType) -> {
                this.cropShapeType = cropShapeType;
                mTvType.setText(cropShapeType.getCropType());
                this.show();
            });
            dialog.show();
        });


        mFormLayout.setOnClickListener(v -> {
            EavDcAgent.INSTANCE.onEvent(AppConfig.getApplication(), SurveyBuryCode.INSTANCE.getCREATE_FIELD_LANDFORM(), null,null,null,null);

            // Same pattern as the type picker: store the pick, update its label, show this dialog
            // again.
            LandFormTypeDialog dialog = new LandFormTypeDialog(mContext, landFormTypes, landFormType, (resutltCode, landFormType) -> {
                this.landFormType = landFormType;
                mTvForm.setText(landFormType.getTerrainType());
                this.show();
            });
            dialog.show();
        });

        mViewSelectCrops.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // LimitClick adds a second repeat-tap guard on top of OnMultiClickListener, so the
                // crop screen is not launched twice.
                if (LimitClick.isFrequentClick(v)) {
                    return;
                }
                SelectCropsActivity.Companion.launch(mContext);
            }
        });

        mBtnCancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Goes through the overridden dismiss, which also drops the EventBus subscription.
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dialog is not dismissed here; closing after a valid save is left to the
                // confirm listener.
                doSave(mRootView);
            }
        });
    }

    /**
     * Clearing each list before adding means a second call replaces the entries instead of
     * duplicating them. If the crop-type table holds two rows, two CropShapeType entries are built
     * and the first becomes the selection. Each landform also gets its terrain type copied into
     * landform_name. The error handler is empty, so a failed load leaves the selections as they
     * were, null on first use, and doSave then stops with a toast.
     */
    public void doGetCropAndFormTypes() {
        Observable.just(true)
        .doOnNext(aBoolean -> {
            cropShapeTypes.clear();
            for (CropType cropType : ComDataBase.Companion.getInstance().getCropTypeDao().getAllCropType()) {
                cropShapeTypes.add(new CropShapeType(cropType.getType_id(), cropType.getType_name(), cropType.getValue()));
            }
            landFormTypes.clear();
            landFormTypes.addAll(ComDataBase.Companion.getInstance().getLandFormDao().getAllLandFormTypes());
            for (LandFormType type : landFormTypes) {
                type.setLandform_name(type.getTerrainType());
            }
        }).compose(RxUtils.setNetUIThread())
                .subscribe(aBoolean -> {
                    // An empty table leaves the selection null and the label untouched.
                    if(cropShapeTypes.size()>0){
                        cropShapeType = cropShapeTypes.get(0);
                        mTvType.setText(cropShapeType.getCropType());
                    }

                    if(landFormTypes.size()>0) {
                        landFormType = landFormTypes.get(0);
                        mTvForm.setText(landFormType.getTerrainType());
                    }
                }, throwable -> {

                });
    }

    /**
     * MAIN thread mode lets the handler set view text whatever thread posted the event; a null
     * value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCropEvent(Crops value) {
        if (value != null) {
            mCrops = value;
            mTvCrops.setText(value.getCropName());
        }
    }


    /**
     * landTypeId carries the chosen mode's CHType value, not a landform id.
     */
    public interface OnField2ConfirmListener {
        boolean onConfirm(String plotName, String cropsName, int landTypeId, CropShapeType cropShapeType, LandFormType landFormType);
    }

    public class Builder {

        public Builder setOnCancelClickListener(OnCancelClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        public Builder setOnConfirmClickListener(OnField2ConfirmListener listener) {
            mConfirmListener = listener;
            return this;
        }

        /**
         * Inflates and wires the views, so this is the step that makes the dialog usable.
         */
        public FieldInfoDialog build() {
            initViews();
            return FieldInfoDialog.this;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because touching outside does not cancel, the dialog stays open and only the soft
        // keyboard is hidden.
        if (isShowing()) {
            if (shouldCloseOnTouch(getContext(), event)) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mRootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event still reaches the base handler after the keyboard is hidden.
        return super.onTouchEvent(event);
    }

    /**
     * All three must hold: a press, outside the window with slop, and a decor view already
     * created.
     */
    public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(context, event)
                && getWindow().peekDecorView() != null;
    }

    /**
     * Coordinates are relative to the window, so negatives are left of or above it. With slop 16
     * and a decor width of 600, x = 610 counts as inside and x = 617 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Checks run in order: name, plot type, landform; the first failure shows its toast and
     * returns. An empty crop name is allowed through.
     */
    private void doSave(View view) {
        String cropsName = mTvCrops.getText().toString();
        String plotName = mEtPlot2Name.getText().toString();
        int landTypeId = 0;

        if (plotName.length() == 0) {

            ToastUtils.showShort(R.string.please_enter_plots_name);
            return;
        }

        if (cropShapeType == null) {
            ToastUtils.showShort(R.string.please_select_plots_type);
            return;
        }
        if (landFormType == null) {
            ToastUtils.showShort(R.string.please_select_landform);
            return;
        }
        // With RTK chosen the position is 2, so landTypeId becomes CHType.getCH_RTK(); the initial
        // 0 is always overwritten on this path.
        landTypeId = list.get(adapter.getMSelectPos()).getValue();
        mConfirmListener.onConfirm(plotName, cropsName, landTypeId, cropShapeType, landFormType);
    }

    @Override
    public void show() {
        // A dialog opened from this one (plot type, landform) dismisses it, and its pick shows it
        // again, so the subscription is taken up again here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // The check keeps a second dismiss from unregistering a subscriber that is already gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    /**
     * Spaces a three-column grid by column index and adds a top gap from the second row on.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            //由于每行都只有3个，所以第一个都是3的倍数，把左边距设为0

            if (parent.getChildAdapterPosition(view) % 3 == 0) {
                outRect.left = 0;
            } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
                // With space = 20 px, column 1 gets 20 minus 5 dp on the left and column 2 gets
                // 40.
                outRect.left = space - AndroidUtils.dip2px(5f);
            } else {
                outRect.left = space * 2;
            }

            // Positions 0 to 2 form the first row and get no top gap; later rows get 10 dp.
            if (parent.getChildAdapterPosition(view) >= 3) {
                outRect.top = AndroidUtils.dip2px(mContext, 10f);
            } else {
                outRect.top = 0;
            }

        }
    }

}
