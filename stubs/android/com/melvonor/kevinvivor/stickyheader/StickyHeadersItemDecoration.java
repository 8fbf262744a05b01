// Replacement for the outside library com.melvonor.kevinvivor.stickyheader, which no package registry
// serves: a small working stand-in with only the members the app calls.
package com.melvonor.kevinvivor.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the outside sticky-header library (com.melvonor.kevinvivor.stickyheader), which no
 * registry serves: only the members the app calls.
 * <p>
 * Leaves room above the first row of each run of rows with an equal header id and draws that run's
 * header there. When sticky, the header of the first visible row stays pinned at the top of the list
 * until the next header pushes it up.
 */
public class StickyHeadersItemDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView recyclerView;
    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter headersAdapter;
    private final boolean sticky;
    /**
     * Bound header holders by header id; emptied whenever the rows adapter reports a change.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    private StickyHeadersItemDecoration(RecyclerView.Adapter<?> adapter, RecyclerView recyclerView,
                                        StickyHeaderAdapter<?> headersAdapter, boolean sticky) {
        this.recyclerView = recyclerView;
        this.headersAdapter = headersAdapter;
        this.sticky = sticky;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headers.clear();
            }
        });
    }

    private boolean isFirstOfRun(int position) {
        return position == 0 || headersAdapter.getHeaderId(position) != headersAdapter.getHeaderId(position - 1);
    }

    /**
     * The measured and laid out header of the row at position.
     */
    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = headersAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = headersAdapter.onCreateViewHolder(recyclerView != null ? recyclerView : parent);
            headersAdapter.onBindViewHolder(holder, position);
            headers.put(id, holder);
        }
        View header = holder.itemView;
        // Measured again whenever the list width changed (it is still 0 during a first measure).
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.getWidth() != width || header.isLayoutRequested()) {
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = (lp != null && lp.height > 0)
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstOfRun(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !(isFirstOfRun(position) || (sticky && i == 0))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (sticky && i == 0) {
                top = Math.max(top, parent.getPaddingTop());
                // The next run's header pushes the pinned one up instead of covering it.
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && isFirstOfRun(nextPosition)) {
                        int nextTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Collects the rows adapter, the list, the headers adapter and the sticky flag.
     */
    public static class Builder {
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView recyclerView;
        private StickyHeaderAdapter<?> headersAdapter;
        private boolean sticky;

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder recyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder headersAdapter(StickyHeaderAdapter<?> headersAdapter) {
            this.headersAdapter = headersAdapter;
            return this;
        }

        public Builder isSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public StickyHeadersItemDecoration build() {
            return new StickyHeadersItemDecoration(adapter, recyclerView, headersAdapter, sticky);
        }
    }
}
