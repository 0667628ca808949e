package recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter whose rows all use one layout. Subclasses fill a row in convert.
 * <p>
 * The adapter keeps the collection it is given, not a copy: callers change that same collection
 * and then call one of the notify methods.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    /**
     * Row click callback. position is the row's adapter position at the time of the click.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    /**
     * The caller's collection; an empty list when the caller passed null.
     */
    protected Collection<T> realDatas;
    protected Context mContext;
    private final int mItemLayoutId;
    private final List<OnItemClickListener<T>> mItemClickListeners = new ArrayList<>();

    /**
     * True while the attached RecyclerView is dragged or flung; convert receives it so it can
     * skip heavy work on rows that fly past.
     */
    private boolean isScrolling;
    /**
     * Set when a row was bound while scrolling, so its full bind is done once scrolling stops.
     */
    private boolean mBoundWhileScrolling;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            if (!isScrolling && mBoundWhileScrolling) {
                mBoundWhileScrolling = false;
                notifyDataSetChanged();
            }
        }
    };

    /**
     * @param v            the list the adapter is made for; it supplies the context. The caller
     *                     still sets the adapter on it.
     * @param datas        the rows, kept by reference
     * @param itemLayoutId the layout of every row
     */
    public BaseRecyclerAdapter(RecyclerView v, Collection<T> datas, @LayoutRes int itemLayoutId) {
        this.mContext = v.getContext();
        this.realDatas = datas == null ? new ArrayList<>() : datas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Fills one row.
     *
     * @param isScrolling whether the list is scrolling; rows bound while scrolling are bound
     *                    again once it stops
     */
    public abstract void convert(RecyclerHolder holder, T item, int position, boolean isScrolling);

    /**
     * Listeners are called in the order they were added, for clicks on the row's root view.
     */
    public void addOnItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListeners.add(listener);
    }

    protected Context getContext() {
        return mContext;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        final RecyclerHolder holder = new RecyclerHolder(itemView);
        itemView.setOnClickListener(view -> {
            // A row that is being removed or not yet laid out has no position to report.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            T item = getItem(position);
            for (OnItemClickListener<T> listener : new ArrayList<>(mItemClickListeners)) {
                listener.onItemClick(view, item, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        if (isScrolling) {
            mBoundWhileScrolling = true;
        }
        convert(holder, getItem(position), position, isScrolling);
    }

    @Override
    public int getItemCount() {
        return realDatas.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mScrollListener);
        isScrolling = false;
        mBoundWhileScrolling = false;
    }

    private T getItem(int position) {
        if (realDatas instanceof List) {
            return ((List<T>) realDatas).get(position);
        }
        Iterator<T> iterator = realDatas.iterator();
        for (int i = 0; i < position; i++) {
            iterator.next();
        }
        return iterator.next();
    }
}
