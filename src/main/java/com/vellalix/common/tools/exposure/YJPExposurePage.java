/*
 * Sends product exposure events for RecyclerView lists through one shared instance. initPager adds
 * a scroll listener that walks the visible positions whenever scrolling stops. firstExpsure clears
 * the list's record and walks them again after the pending layout. Both paths lead to
 * exposeVisible, which asks the caller's ProductToExposure about each position and sends one event
 * per product position not yet in that list's reported set. The sets are keyed weakly by the
 * RecyclerView, so a list that is no longer referenced drops its record.
 */
package com.vellalix.common.tools.exposure;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Reports the products a list shows: each product once while the page is in view, when the list
 * stops scrolling; firstExpsure starts a new view of the page with what is on screen.
 */
public class YJPExposurePage {
    /**
     * Maps an adapter position to its exposure data; returning null skips that position.
     */
    public interface ProductToExposure {
        Exposure getExposure(int position);
    }

    /**
     * Created eagerly; its reported map is shared by every list that uses it.
     */
    private static final YJPExposurePage INSTANCE = new YJPExposurePage();
    /** Positions already reported, per list. */
    private final Map<RecyclerView, Set<Integer>> reported = new WeakHashMap<>();

    public static YJPExposurePage getInstance() {
        return INSTANCE;
    }

    /** Reports newly shown products each time the list comes to rest. */
    public void initPager(final RecyclerView recyclerView, final ProductToExposure toExposure) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Only the change to idle triggers reporting, so rows passed during a fling are
                // reported only if they are still on screen when it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposeVisible(rv, toExposure);
                }
            }
        });
    }

    /** Starts a new view of the page: everything on screen is reported again, once laid out. */
    public void firstExpsure(final RecyclerView recyclerView, final ProductToExposure toExposure) {
        if (recyclerView == null) {
            return;
        }
        // Dropping the set makes every visible product count as unseen, so each is reported again.
        reported.remove(recyclerView);
        // Posting runs the walk after the pending layout pass, when the visible positions are
        // known.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                exposeVisible(recyclerView, toExposure);
            }
        });
    }

    private void exposeVisible(RecyclerView recyclerView, ProductToExposure toExposure) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, can give the
        // visible range here; any other manager reports nothing.
        if (!(manager instanceof LinearLayoutManager) || toExposure == null) {
            return;
        }
        int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // NO_POSITION means no row is shown, for example when the adapter is empty.
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        Set<Integer> done = reported.get(recyclerView);
        if (done == null) {
            done = new HashSet<>();
            reported.put(recyclerView, done);
        }
        for (int position = first; position <= last; position++) {
            Exposure exposure = toExposure.getExposure(position);
            // done.add is reached only after the other checks pass, so non-product rows are never
            // recorded. It returns false for a position already sent: with 3..7 shown and then
            // 5..9, only 8 and 9 produce events.
            if (exposure == null || !exposure.isProduct || exposure.product == null || !done.add(position)) {
                continue;
            }
            Map<String, String> args = new HashMap<>();
            args.put("ProductSkuId", exposure.product.productSkuId);
            // The event carries exposure.position, which leaves headers out, while the reported
            // set is keyed by adapter position.
            args.put("Position", String.valueOf(exposure.position));
            YJPAgent.onEvent(new EvenBaseArg("Product_Exposure", "商品曝光", args));
        }
    }
}
