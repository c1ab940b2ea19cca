/*
 * Lets the user pick which usable coupons apply to an order, with a live summary and a confirm
 * button showing the count. The list, the baseline selection and the product items come from the
 * prepared order in DataHolder, through SelectCouponUtils. The selection itself lives in each
 * CouponVO's ischecked flag, which is shared with the adapter. A tap runs onItemClick, which
 * selects or deselects and then calls setBottomMessage to recompute disable flags and request gift
 * products; that request's callback writes the texts. On confirm, setForResult writes a packed
 * summary to DataHolder under "params_for_result_data" and sets RESULT_OK, but only when the
 * checked set differs from the baseline.
 */
package com.mirito.shopmall.order.ordersubmit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BaseFragment;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.rsbean.OrderProductItemVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.tools.DisplayUtil;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.adapters.UsableCouponListAdapter;
import com.mirito.shopmall.order.ordersubmit.model.SelectCouponResultData;
import com.mirito.shopmall.order.ordersubmit.utils.DataHolder;
import com.mirito.shopmall.order.ordersubmit.utils.SelectCouponUtils;

import java.util.List;
import java.util.Map;

public class UsableCouponListFragment extends BaseFragment
        implements UsableCouponListAdapter.OnItemClickListener {
    private TextView tv_message;
    private TextView tv_back;

    private UsableCouponListAdapter mAdapter = new UsableCouponListAdapter();
    private RecyclerView recycler;

    private PrepareOrderRO mData;
    /**
     * Holds the gift products resolved for the checked gift coupons by getGiftCount; setForResult
     * packs them into the result.
     */
    private List<GiftProductVO> mGifts;
    private List<CouponVO> mOldSelectCouponList;
    private List<OrderProductItemVO> mProductList;
    private List<String> mGiftIds;
    /**
     * Cache of gift products keyed by String, handed to each gift request and replaced by every
     * callback.
     */
    private Map<String, List<GiftProductVO>> mGiftProducts;
    /**
     * The pending gift request, cancelled when a new one starts and when the view is destroyed.
     */
    private RequestCall mGiftCall;
    private SelectCouponUtils mUtils;


    public static UsableCouponListFragment newInstance() {
        Bundle args = new Bundle();
        UsableCouponListFragment fragment = new UsableCouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordersubmit_fragment_usable_coupon_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recycler = view.findViewById(R.id.recycler);
        tv_message = view.findViewById(R.id.tv_message);
        tv_back = view.findViewById(R.id.tv_back);
        //设置RecyclerView为垂直列表布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.transparent).sizeResId(R.dimen.space_12).build();
        recycler.addItemDecoration(itemDecoration);
        recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result has to be set before finish so that it reaches the caller.
                setForResult();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the scroll offset and the two texts come back from the bundle; mData and mUtils are
        // assigned only on the fresh path below.
        if (savedInstanceState != null) {
            int recycler_y = savedInstanceState.getInt("scrollY", 0);
            recycler.scrollBy(0, recycler_y);
            tv_message.setText(savedInstanceState.getString("message", ""));
            tv_back.setText(savedInstanceState.getString("btnText", "确定"));
        } else {
            mData = (PrepareOrderRO) DataHolder.getInstance().get("params_order_pre_data");
            mUtils = SelectCouponUtils.getInstance();
            reload();
        }
    }

    @Override
    public void onDestroyView() {
        if (mGiftCall != null) {
            mGiftCall.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        int recycler_scrollY = recycler.getScrollY();
        outState.putInt("scrollY", recycler_scrollY);
        outState.putString("message", tv_message.getText().toString().trim());
        outState.putString("btnText", tv_back.getText().toString().trim());
    }

    public void reload() {
        if (mData != null) {
            // mGiftIds is recomputed from the current usable list so that later gift requests
            // cover the gift templates of these coupons.
            final List<CouponVO> coupons = mUtils.getUsableCoupons(mData);
            mGiftIds = mUtils.getGiftTemplateIds(coupons);
            // This checked list is the baseline for isChange and cancelSelect. It is taken on the
            // first load only: back on this tab the flags hold what the user toggled since.
            if (mOldSelectCouponList == null) {
                mOldSelectCouponList = mUtils.getCheckedCoupons(coupons);
            }
            mProductList = mUtils.getOrderProductItems(mData);
            mAdapter.setCoupons(coupons);
            // The summary starts from the coupons already checked in the data, so a preselected
            // coupon is counted before any tap.
            setBottomMessage(mUtils.getCheckedCoupons(coupons));
        }
    }

    public void setForResult() {
        List<CouponVO> coupons = mUtils.getCheckedCoupons(mAdapter.getCoupons());

        // With no change, setResult is not called, so the caller keeps the activity's default
        // result and DataHolder is left as it was.
        if (isChange(coupons)) {

            DataHolder.getInstance().put("params_for_result_data", mUtils.packCouponSummary(coupons, mGifts));
            getActivity().setResult(Activity.RESULT_OK, new Intent());
        }
    }

    public boolean isChange() {

        List<CouponVO> coupons = mUtils.getCheckedCoupons(mAdapter.getCoupons());

        return isChange(coupons);
    }

    public boolean isChange(List<CouponVO> coupons) {
        // Returns true when the counts differ or any baseline coupon is missing, judged by
        // CouponVO equality. For example, baseline {A, B} and checked {A, C} have equal sizes, but
        // containsAll fails, so the result is true. mOldSelectCouponList must already have been
        // set by reload.
        return mOldSelectCouponList.size() != coupons.size() || !coupons.containsAll(mOldSelectCouponList);
    }

    public void cancelSelect() {
        if (mData != null && mOldSelectCouponList != null) {
            List<CouponVO> coupons = mAdapter.getCoupons();
            for (CouponVO item : coupons) {
                // Each coupon's checked flag goes back to whether it was in the baseline, and
                // every disable flag is cleared.
                item.ischecked = mOldSelectCouponList.contains(item);
                item.disable = false;
            }
        }

    }

    /**
     * Builds an HTML string for Html.fromHtml, with the amount and the gift count in red font
     * tags. Each part needs a value above zero, so size 2, sum 0 and giftCount 3 give the count
     * part plus the gift part only. giftCount is a double, so String.valueOf yields text such as
     * "3.0" before it goes through DisplayUtil.subZeroAndDot.
     */
    private String getMessage(int couponSize, double sum, double giftCount) {
        StringBuilder sb;
        String message;
        if (couponSize <= 0) {
            message = "未选择优惠券";
        } else {
            sb = new StringBuilder();
            sb.append("已选优惠券").append(couponSize).append("张");
            if (sum > 0.0) {
                sb.append("，共抵扣<font color=\"#E53935\">")
                        .append(StringUtil.formatPrice(sum))
                        .append("元")
                        .append("</font>");
            }
            if (giftCount > 0.0) {
                sb.append("，获得赠品<font color=\"#E53935\">共")
                        .append(DisplayUtil.subZeroAndDot(String.valueOf(giftCount)))
                        .append("</font>");
            }
            message = sb.toString();
        }
        return message;

    }

    private String getBackText(int couponSize) {
        // For example, 3 gives "确定(3)" and 0 gives plain "确定".
        return couponSize > 0 ? "确定(" + couponSize + ")" : "确定";
    }

    @Override
    public void onItemClick(View view, int position, final CouponVO coupon) {
        //已选中则取消选择，否则尝试选中
        List<CouponVO> coupons = mUtils.getCheckedCoupons(mAdapter.getCoupons());
        // coupons is built from the flags as they stood before this tap, so it holds the current
        // selection, which the toggle then edits in place.
        if (coupon.ischecked) {
            coupons = removeCouponFromSelectList(coupon, coupons);
        } else {
            coupons = selectCoupon(coupon, coupons);
        }
        setBottomMessage(coupons);
    }

    @Override
    public void onItemLookGiftClick(View view, int position, CouponVO item) {
        ZenderixRouter.getClient(getContext()).build(String.format(
                RouterRules.CI_START_GIFT_PRODUCTS_ACTIVITY,
                item.couponTemplate.templateId,
                "222"))
                .navigate();
    }

    private List<CouponVO> selectCoupon(CouponVO coupon, final List<CouponVO> coupons) {
        // The check sees the product items and the coupons already chosen; on failure its message
        // is shown as a toast and the flag stays unchecked.
        SelectCouponResultData resultData = mUtils.checkCouponUsable(coupon, mProductList, coupons);
        if (resultData.success) {
            coupon.ischecked = true;
            // The contains guard keeps a coupon from appearing twice in the selection.
            if (!coupons.contains(coupon)) {
                coupons.add(coupon);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(getContext(), resultData.message);
        }
        return coupons;
    }

    private List<CouponVO> removeCouponFromSelectList(CouponVO coupon, final List<CouponVO> coupons) {
        coupon.ischecked = false;
        // The flag is cleared even when the coupon was not in the checked list.
        if (coupons.contains(coupon)) {
            coupons.remove(coupon);
        }
        mAdapter.notifyDataSetChanged();
        return coupons;
    }


    private void setBottomMessage(final List<CouponVO> checkedCoupons) {
        final int size = checkedCoupons.size();
        final double sum = mUtils.sumNonGiftAmounts(checkedCoupons);
        // size and sum are fixed now, but the texts change only when the gift callback runs.
        // The earlier request is cancelled, so an older answer cannot overwrite this selection;
        // the disable update below does not wait for the callback.
        if (mGiftCall != null) {
            mGiftCall.cancel();
        }
        mGiftCall = mUtils.requestGiftProducts(getContext(), mGiftIds, mGiftProducts, new SelectCouponUtils.OnGiftProductBackListener() {
            @Override
            public void onGiftProductBack(Map<String, List<GiftProductVO>> giftProducts) {
                // Storing the returned map lets later requests pass it back in as the cache.
                mGiftProducts = giftProducts;
                double giftCount = getGiftCount(checkedCoupons);
                tv_message.setText(Html.fromHtml(getMessage(size, sum, giftCount)));
                tv_back.setText(getBackText(size));
            }
        });
        // Disable flags are recomputed at once for the whole adapter list against the new
        // selection and the product items.
        mUtils.updateCouponDisable(checkedCoupons, mProductList, mAdapter.getCoupons());
    }

    /**
     * Sums buyCount over the gift products resolved for the checked gift coupons and stores those
     * products in mGifts for setForResult; when none resolve, each gift coupon counts as one. For
     * example, two gift coupons whose gifts have buyCount 1 and 2 give 3.0, and with no resolved
     * gifts the same two coupons give 2.0.
     */
    private double getGiftCount(final List<CouponVO> checkedCoupons) {
        double giftCount = 0.0;
        List<CouponVO> giftCoupons = mUtils.getGiftCoupons(checkedCoupons);
        mGifts = mUtils.getGiftProducts(giftCoupons, mGiftProducts);
        if (mGifts.isEmpty()) {
            giftCount += giftCoupons.size();
        } else {
            for (GiftProductVO gift : mGifts) {
                giftCount += gift.buyCount;
            }
        }
        return giftCount;
    }

}
