// Stand-in for the vlayout library's DelegateAdapter, written for this project from the module's
// calls (not the library's code). It shows its sub-adapters one after another in one RecyclerView:
// a global position maps to (sub-adapter, local position), each sub-adapter's changes are forwarded,
// and each sub-adapter's LayoutHelper gives its section's columns, gaps, top margin and background.
package com.alibaba.android.vlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A sub-adapter: a RecyclerView.Adapter that names the LayoutHelper of its section. */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager layoutManager;
    private final List<Section> sections = new ArrayList<>();
    // the sub-adapter that last gave each view type (the module's sub-adapters agree on their types)
    private final SparseArray<Adapter> consistTypeOwners = new SparseArray<>();
    private final SectionDecoration decoration = new SectionDecoration();

    private static final class Section {
        final Adapter adapter;
        final LayoutHelper helper;
        final RecyclerView.AdapterDataObserver observer;

        Section(Adapter adapter, LayoutHelper helper, RecyclerView.AdapterDataObserver observer) {
            this.adapter = adapter;
            this.helper = helper;
            this.observer = observer;
        }
    }

    /** hasConsistItemType: the sub-adapters' view types agree across adapters (the module always says so). */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeAt(position);
            }
        });
    }

    /** Sets the sub-adapters, shown in list order. */
    public void b(List<Adapter> adapters) {
        for (Section section : sections) {
            section.adapter.unregisterAdapterDataObserver(section.observer);
        }
        sections.clear();
        consistTypeOwners.clear();
        int spans = 1;
        if (adapters != null) {
            for (Adapter adapter : adapters) {
                Section section = new Section(adapter, adapter.onCreateLayoutHelper(), new Forwarder(adapter));
                adapter.registerAdapterDataObserver(section.observer);
                sections.add(section);
                if (section.helper != null) {
                    spans = lcm(spans, section.helper.getSpanCount());
                }
            }
        }
        layoutManager.setSpanCount(spans);
        notifyDataSetChanged();
    }

    public int getAdaptersCount() {
        return sections.size();
    }

    /** The sub-adapter at the given index in list order, or null when there is none. */
    public Adapter findAdapterByIndex(int index) {
        return index >= 0 && index < sections.size() ? sections.get(index).adapter : null;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (Section section : sections) {
            total += countOf(section);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int index = sectionIndexOf(position);
        Adapter adapter = sections.get(index).adapter;
        int type = adapter.getItemViewType(position - startOf(index));
        consistTypeOwners.put(type, adapter);
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return consistTypeOwners.get(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int index = sectionIndexOf(position);
        sections.get(index).adapter.onBindViewHolder(holder, position - startOf(index), payloads);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(decoration);
    }

    // The live count of a sub-adapter, which the section's helper is kept in step with.
    private static int countOf(Section section) {
        int count = section.adapter.getItemCount();
        if (section.helper != null) {
            section.helper.c(count);
        }
        return count;
    }

    private int sectionIndexOf(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            start += countOf(sections.get(i));
            if (position < start) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    private int startOf(int sectionIndex) {
        int start = 0;
        for (int i = 0; i < sectionIndex; i++) {
            start += countOf(sections.get(i));
        }
        return start;
    }

    private int startOf(Adapter adapter) {
        int start = 0;
        for (Section section : sections) {
            if (section.adapter == adapter) {
                return start;
            }
            start += countOf(section);
        }
        return -1;
    }

    @Nullable
    private LayoutHelper helperAt(int position) {
        return position < 0 || position >= getItemCount() ? null : sections.get(sectionIndexOf(position)).helper;
    }

    // Spans taken by the item: a full row in a linear section, one column in a grid section; with
    // auto-expand the items of an unfilled last row share the whole row.
    private int spanSizeAt(int position) {
        int total = layoutManager.getSpanCount();
        LayoutHelper helper = helperAt(position);
        int columns = helper == null ? 1 : helper.getSpanCount();
        if (columns <= 1) {
            return total;
        }
        int local = position - startOf(sectionIndexOf(position));
        int count = helper.getItemCount();
        int rest = count % columns;
        if (helper.isAutoExpand() && rest != 0 && local >= count - rest) {
            int size = total / rest;
            return local == count - 1 ? total - size * (rest - 1) : size;
        }
        return total / columns;
    }

    private static int lcm(int a, int b) {
        int x = a, y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    /** Passes a sub-adapter's change notices on at the sub-adapter's place in the whole list. */
    private final class Forwarder extends RecyclerView.AdapterDataObserver {
        private final Adapter adapter;

        Forwarder(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onItemRangeChanged(positionStart, itemCount, null);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            int start = startOf(adapter);
            if (start >= 0) {
                notifyItemRangeChanged(start + positionStart, itemCount, payload);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            int start = startOf(adapter);
            if (start >= 0) {
                notifyItemRangeInserted(start + positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            int start = startOf(adapter);
            if (start >= 0) {
                notifyItemRangeRemoved(start + positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int start = startOf(adapter);
            if (start >= 0) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(start + fromPosition + i, start + toPosition + i);
                }
            }
        }
    }

    /** Applies each section's top margin, row and column gaps, and paints its background. */
    private final class SectionDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final Rect bounds = new Rect();

        // Whether the item sits in the first row of its section.
        private boolean inFirstRow(int position, LayoutHelper helper) {
            int local = position - startOf(sectionIndexOf(position));
            int columns = helper.getSpanCount();
            return columns <= 1 ? local == 0
                    : layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, layoutManager.getSpanCount())
                    == layoutManager.getSpanSizeLookup().getSpanGroupIndex(position - local, layoutManager.getSpanCount());
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            LayoutHelper helper = helperAt(position);
            if (helper == null) {
                return;
            }
            outRect.top = inFirstRow(position, helper) ? helper.getMarginTop() : helper.getVGap();
            if (helper.getSpanCount() > 1) {
                int total = layoutManager.getSpanCount();
                int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(position, total);
                int gap = helper.getHGap();
                outRect.left = gap * spanIndex / total;
                outRect.right = gap - gap * (spanIndex + spanSizeAt(position)) / total;
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                LayoutHelper helper = helperAt(position);
                if (helper == null || helper.getBgColor() == 0) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(child, bounds);
                if (inFirstRow(position, helper)) {
                    bounds.top += helper.getMarginTop();
                }
                bounds.offset(Math.round(child.getTranslationX()), Math.round(child.getTranslationY()));
                paint.setColor(helper.getBgColor());
                c.drawRect(bounds, paint);
            }
        }
    }
}
