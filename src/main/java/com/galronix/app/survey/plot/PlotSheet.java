/*
 * Shows plot action menus as QMUI bottom sheets, tagging every item with an action code as a
 * string that the caller's click listener receives. Each of the three menus keeps its open sheet
 * in its own static field. A new call first dismisses the previous sheet of that kind, and
 * onClosed clears the field once the sheet's window detaches. show2 and show number their actions
 * separately, so one tag can mean different actions in the two menus.
 */
package com.galronix.app.survey.plot;

import android.app.Activity;
import android.view.View;

import com.galronix.app.crm.commlib.config.AppConfig;
import com.galronix.app.survey.R;
import com.galronix.app.survey.offline.DataInfo;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

public class PlotSheet {
    public static final int ITEM_UPLOAD = 0;//上报
    public static final int ITEM_USED_FIELD = 1;//已有地块

    /**
     * Tags for show2's menu, counted from 0; they overlap the codes below, so 1 means rename here
     * but delete in show.
     */
    public static final int ITEM_DELETE2 = 0;//删除
    public static final int ITEM_RENAME2 = 1;//重命名
    public static final int ITEM_SEPRAE2 = 2;//分割地块
    public static final int ITEM_MERGE2 = 3;//合并地块
    public static final int ITEM_BATCH_TRANSFER2 = 4;//批量转移
    public static final int ITEM_BATCH_DELETE2 = 5;//批量删除
    public static final int ITEM_COPY2 = 6;//复制地块

    /**
     * Tags for show's menu, 1 to 9; a listener has to know which sheet it serves to decode a tag.
     */
    public static final int ITEM_DELETE = 1;//删除
    public static final int ITEM_RENAME = 2;//重命名
    public static final int ITEM_SEPRAE = 3;//分割地块
    public static final int ITEM_MERGE = 4;//合并地块
    public static final int ITEM_BATCH_TRANSFER = 5;//批量转移
    public static final int ITEM_BATCH_DELETE = 6;//批量删除
    public static final int ITEM_COPY = 7;//复制地块
    public static final int ITEM_UNLOCK = 8;//解锁
    public static final int ITEM_SEND = 9;//上报

    private static QMUIBottomSheet mDeleteBottomSheet;
    /**
     * Copy, batch transfer, batch delete and rename, plus split and merge unless combinePoly is 1,
     * then cancel; combinePoly 0 gives seven items.
     */
    public static void show2(Activity act, int combinePoly, QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener iClickListener) {
        // Dismissing here keeps one such sheet per field; the old sheet's later detach leaves the
        // new one in place because of the identity check in the release callback.
        if (mDeleteBottomSheet != null) {
            mDeleteBottomSheet.dismiss();
            mDeleteBottomSheet = null;
        }
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(act)
                .addItem(AppConfig.getString(R.string.copy), String.valueOf(ITEM_COPY2))
                .addItem(AppConfig.getString(R.string.batch_transfer), String.valueOf(ITEM_BATCH_TRANSFER2))
                .addItem(AppConfig.getString(R.string.batch_delete), String.valueOf(ITEM_BATCH_DELETE2))
                .addItem(AppConfig.getString(R.string.name_or_type_modify), String.valueOf(ITEM_RENAME2));
        if (combinePoly != 1) {
            builder.addItem(AppConfig.getString(R.string.divide_title), String.valueOf(ITEM_SEPRAE2))
                    .addItem(AppConfig.getString(R.string.field_merge), String.valueOf(ITEM_MERGE2));
        }

        // Cancel carries tag -1, which no action code uses.
        final QMUIBottomSheet sheet = builder.addItem(AppConfig.getString(R.string.cancel), String.valueOf(-1))
                .setOnSheetItemClickListener(iClickListener).build();
        mDeleteBottomSheet = sheet;
        onClosed(sheet, () -> {
            // Clear only if the field still holds this sheet; without the check, a sheet dismissed
            // at the start of a newer call would null out its replacement when its own window
            // detaches.
            if (mDeleteBottomSheet == sheet) {
                mDeleteBottomSheet = null;
            }
        });
        mDeleteBottomSheet.show();
    }
    private static QMUIBottomSheet mUploadBottomSheet;
    public static void show(Activity act, int combinePoly, QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener iClickListener) {
        if (mUploadBottomSheet != null) {
            mUploadBottomSheet.dismiss();
            mUploadBottomSheet = null;
        }
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(act);
        // Mode 0 from DataInfo adds unlock, batch transfer, batch delete and split. Example: a
        // mode other than 0 with combinePoly 1 gives send, copy, delete, rename, cancel; mode 0
        // with combinePoly 0 gives those plus unlock, both batch items, split and merge, ten items
        // in all.
        if (DataInfo.INSTANCE.getMode() == 0) {
            builder.addItem(AppConfig.getString(R.string.unlock), String.valueOf(ITEM_UNLOCK));
        }
        builder.addItem(AppConfig.getString(R.string.send), String.valueOf(ITEM_SEND))
                .addItem(AppConfig.getString(R.string.copy), String.valueOf(ITEM_COPY));
        if (DataInfo.INSTANCE.getMode() == 0) {
            builder.addItem(AppConfig.getString(R.string.batch_transfer), String.valueOf(ITEM_BATCH_TRANSFER))
                    .addItem(AppConfig.getString(R.string.batch_delete), String.valueOf(ITEM_BATCH_DELETE));
        }
        builder.addItem(AppConfig.getString(R.string.delete), String.valueOf(ITEM_DELETE));
        builder.addItem(AppConfig.getString(R.string.name_or_type_modify), String.valueOf(ITEM_RENAME));

        if (combinePoly != 1) {
            if (DataInfo.INSTANCE.getMode() == 0) {
                builder.addItem(AppConfig.getString(R.string.divide_title), String.valueOf(ITEM_SEPRAE));
            }
            builder.addItem(AppConfig.getString(R.string.field_merge), String.valueOf(ITEM_MERGE));
        }

        final QMUIBottomSheet sheet = builder.addItem(AppConfig.getString(R.string.cancel), String.valueOf(-1))
                .setOnSheetItemClickListener(iClickListener).build();
        mUploadBottomSheet = sheet;
        onClosed(sheet, () -> {
            if (mUploadBottomSheet == sheet) {
                mUploadBottomSheet = null;
            }
        });
        mUploadBottomSheet.show();
    }


    private static QMUIBottomSheet mPlotBottomSheet;

    public static void showAddField(Activity act, QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener iClickListener) {
        if (mPlotBottomSheet != null) {
            mPlotBottomSheet.dismiss();
            mPlotBottomSheet = null;
        }
        // Both items carry an empty tag, so the listener tells them apart only by position; this
        // sheet has no cancel item.
        final QMUIBottomSheet sheet = new QMUIBottomSheet.BottomListSheetBuilder(act)
                .addItem(AppConfig.getString(R.string.create_new_plots), "")
                .addItem(AppConfig.getString(R.string.select_have_plots), "")
                .setOnSheetItemClickListener(iClickListener)
                .build();
        mPlotBottomSheet = sheet;
        onClosed(sheet, () -> {
            if (mPlotBottomSheet == sheet) {
                mPlotBottomSheet = null;
            }
        });
        mPlotBottomSheet.show();
    }

    /** Runs release when the sheet's window goes, so its static field no longer holds the activity. */
    private static void onClosed(QMUIBottomSheet sheet, Runnable release) {
        // The decor view detaches when the dialog's window is removed, whatever dismissed it, so
        // release runs once the sheet is gone.
        sheet.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                release.run();
            }
        });
    }

}
