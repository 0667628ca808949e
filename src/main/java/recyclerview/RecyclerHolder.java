package recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseRecyclerAdapter. Views are looked up by id inside the row and kept, so a
 * recycled row does not search its tree again on every bind.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    /**
     * The view with this id in the row, the row itself included, cast to the type the caller
     * expects; null when the row has no such view.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public RecyclerHolder setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public RecyclerHolder setText(@IdRes int viewId, @StringRes int textId) {
        TextView textView = getView(viewId);
        textView.setText(textId);
        return this;
    }

    public RecyclerHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public RecyclerHolder setImageResource(@IdRes int viewId, @DrawableRes int drawableId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(drawableId);
        return this;
    }

    public RecyclerHolder setBackgroundResource(@IdRes int viewId, @DrawableRes int drawableId) {
        getView(viewId).setBackgroundResource(drawableId);
        return this;
    }
}
