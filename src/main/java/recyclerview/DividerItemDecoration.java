package recyclerview;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for vertical lists: a gap of the given height in pixels under every row but the last,
 * filled with the theme's list divider (android:listDivider). A theme without one leaves the gap
 * empty.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = {android.R.attr.listDivider};

    private final int mDividerHeight;
    /**
     * Read from the list's theme on first draw.
     */
    private Drawable mDivider;
    private boolean mDividerResolved;

    /**
     * @param dividerHeight height in pixels
     */
    public DividerItemDecoration(int dividerHeight) {
        this.mDividerHeight = dividerHeight;
    }

    /**
     * @param dividerHeight height in pixels; a fraction is rounded up, so 0.5f still shows a
     *                      1 pixel line
     */
    public DividerItemDecoration(float dividerHeight) {
        this((int) Math.ceil(dividerHeight));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLastRow(parent, view, state) ? 0 : mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Drawable divider = getDivider(parent);
        if (divider == null || mDividerHeight <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLastRow(parent, child, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the row while it moves in an item animation.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + mDividerHeight);
            divider.draw(c);
        }
    }

    private boolean isLastRow(RecyclerView parent, View view, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }

    private Drawable getDivider(RecyclerView parent) {
        if (!mDividerResolved) {
            TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
            mDividerResolved = true;
        }
        return mDivider;
    }
}
