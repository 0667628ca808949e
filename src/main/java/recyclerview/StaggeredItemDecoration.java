package recyclerview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spacing for grid and staggered grid lists: every cell gets the space above it, and the columns
 * are the space apart with no space at the outer edges. Cell widths stay equal because each
 * column gives up the same total width. Other layout managers get the space above each row only.
 */
public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    /**
     * @param space in pixels
     */
    public StaggeredItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (params instanceof GridLayoutManager.LayoutParams && layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) params;
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            spanIndex = gridParams.getSpanIndex();
            spanSize = gridParams.getSpanSize();
        } else if (params instanceof StaggeredGridLayoutManager.LayoutParams && layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams staggeredParams = (StaggeredGridLayoutManager.LayoutParams) params;
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            if (staggeredParams.isFullSpan()) {
                spanSize = spanCount;
            } else {
                spanIndex = staggeredParams.getSpanIndex();
            }
        }
        // A span index is unknown until the cell is first laid out.
        if (spanIndex < 0) {
            spanIndex = 0;
        }
        // Column i has i * space / spanCount on its left; what is left of the space goes right.
        int left = mSpace * spanIndex / spanCount;
        int right = mSpace - mSpace * (spanIndex + spanSize) / spanCount;
        outRect.set(left, mSpace, right, 0);
    }
}
