/*
 * Abstract DialogFragment base: subclasses supply a layout id and an initViews hook, and this
 * class gives the dialog a title-less, transparent window placed by mGravity and cancelable per
 * mIsCancelable. Both fields are read in onCreateView, so they must be set before the view is
 * created. show skips the fragment transaction in states where it would fail or add a duplicate.
 */
package base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import utils.AndroidUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    public boolean mIsCancelable;
    public Context mContext;
    /**
     * Defaults to 0, which is not Gravity.CENTER and so gets zero padding.
     */
    public int mGravity;
    public View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(mGravity);
        // An alpha of zero makes the window background fully transparent.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));
        // Non-centered dialogs lose all padding so they reach the screen edges; centered ones get
        // 20dp on all four sides.
        if (mGravity != Gravity.CENTER) {
            getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        } else {
            int padding = AndroidUtils.dp2px(20);
            getDialog().getWindow().getDecorView().setPadding(padding, padding, padding, 0 + padding);
        }
        setCancelable(mIsCancelable);
        // With this two-argument inflate, the view is attached to container when container is
        // non-null.
        mRootView = inflater.inflate(getContentViewId(), container);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRootView is already set when subclasses look up their
        // views.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public abstract int getContentViewId();

    public abstract void initViews();

    public abstract String getClassName();

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Each guard returns silently: after state is saved, while already added, visible or being
        // removed, or once an earlier show has given the fragment a tag.
        if (fm == null) return;
        if (fm.isStateSaved()) return;
        if (isAdded()) return;
        if (isVisible()) return;
        if (isRemoving()) return;
        if (getTag() != null) return;
        try {
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
