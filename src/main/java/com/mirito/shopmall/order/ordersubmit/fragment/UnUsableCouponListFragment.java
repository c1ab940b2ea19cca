/*
 * Shows the order's unusable coupons as a read-only vertical list and opens a gift-products page
 * from an item. On a fresh start, onActivityCreated copies the coupons from the prepared order
 * held in DataHolder under "params_order_pre_data" into mCoupons and hands them to the adapter
 * through reload. After re-creation, only the saved scroll offset is applied.
 */
package com.mirito.shopmall.order.ordersubmit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BaseFragment;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.adapters.UnUsableCouponListAdapter;
import com.mirito.shopmall.order.ordersubmit.listener.OnItemLookGiftClickListener;
import com.mirito.shopmall.order.ordersubmit.utils.DataHolder;

import java.util.ArrayList;
import java.util.List;

public class UnUsableCouponListFragment extends BaseFragment implements OnItemLookGiftClickListener {
    private UnUsableCouponListAdapter mAdapter = new UnUsableCouponListAdapter();
    private RecyclerView recycler;
    /**
     * Created lazily on the first fresh load; it stays null if no prepared order was stored, and
     * reload then passes null to the adapter.
     */
    private List<CouponVO> mCoupons;


    public static UnUsableCouponListFragment newInstance() {
        Bundle args = new Bundle();
        UnUsableCouponListFragment fragment = new UnUsableCouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordersubmit_fragment_unusable_coupon_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The layout's root view is used as the list itself, so the cast holds only while that
        // root is a RecyclerView.
        recycler = (RecyclerView) getView();
        //设置RecyclerView为垂直列表布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        // Transparent dividers of the space_12 size serve as gaps between the cards.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.transparent).sizeResId(R.dimen.space_12).build();
        recycler.addItemDecoration(itemDecoration);
        recycler.setAdapter(mAdapter);
        mAdapter.setOnItemLookGiftClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the scroll offset is read back from the bundle; mCoupons is not refilled on this
        // path.
        if (savedInstanceState != null) {
            int recycler_y = savedInstanceState.getInt("scrollY", 0);
            recycler.scrollBy(0, recycler_y);
        } else {
            PrepareOrderRO prepareOrder = (PrepareOrderRO) DataHolder.getInstance().get("params_order_pre_data");
            if (prepareOrder != null) {
                if (mCoupons == null) {
                    mCoupons = new ArrayList<>();
                }
                // When the order has no unusable-coupon list, whatever mCoupons already held is
                // kept and shown again.
                if (prepareOrder.unusableCoupons != null) {
                    mCoupons.clear();
                    mCoupons.addAll(prepareOrder.unusableCoupons);
                }
            }
            reload();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The offset is stored under "scrollY", the same key onActivityCreated reads when the
        // fragment is re-created.
        int recycler_scrollY = recycler.getScrollY();
        outState.putInt("scrollY", recycler_scrollY);
    }


    public void reload() {
        mAdapter.setCoupons(mCoupons);
    }


    @Override
    public void onItemLookGiftClick(View view, int position, CouponVO item) {
        // The coupon's template id and a fixed second value fill the route pattern, so
        // item.couponTemplate must be non-null here.
        ZenderixRouter.getClient(getContext()).
                build(String.format(RouterRules.CI_START_GIFT_PRODUCTS_ACTIVITY,  item.couponTemplate.templateId, "222")).navigate();
    }

}
