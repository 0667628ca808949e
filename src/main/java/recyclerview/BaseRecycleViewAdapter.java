package recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter whose subclasses create their own holders, one BaseViewHolder subclass per row type,
 * and fill each row in the holder's onBind.
 * <p>
 * The list is kept by reference: callers change that same list and then call a notify method.
 */
public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewAdapter<T>.BaseViewHolder<?>> {

    /**
     * Row callbacks. onItemClick is called for a tap on a row. itemDoubleClick is the second
     * action a row can offer from one of its own views; a holder that offers one calls it, and
     * listeners that do not handle it can leave it out.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(BaseRecycleViewAdapter<T> adapter, View view, int position, T bean);

        default void itemDoubleClick(View view, int position, T bean) {
        }
    }

    protected Context c;
    protected List<T> mList;
    /**
     * Null until setOnItemClickListener is called.
     */
    protected OnItemClickListener<T> itemClickListener;

    public BaseRecycleViewAdapter(Context c, List<T> mList) {
        this.c = c;
        this.mList = mList;
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Inflates a row layout for a holder, sized by the list but not yet added to it.
     */
    protected View resIdToView(ViewGroup parent, @LayoutRes int resId) {
        return LayoutInflater.from(c).inflate(resId, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<?> holder, int position) {
        holder.bean = mList.get(position);
        holder.position = position;
        holder.onBind();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * @param <V> the type of the row's root view
     */
    public abstract class BaseViewHolder<V extends View> extends RecyclerView.ViewHolder {

        /**
         * The row's item and position, set just before onBind runs.
         */
        protected T bean;
        protected int position;

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> {
                int current = getAdapterPosition();
                if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(BaseRecycleViewAdapter.this, view, current, bean);
                }
            });
        }

        /**
         * The view with this id in the row, cast to the type the caller expects.
         */
        protected <E extends View> E getView(@IdRes int viewId) {
            return itemView.findViewById(viewId);
        }

        /**
         * Fills the row from bean and position.
         */
        protected abstract void onBind();
    }
}
