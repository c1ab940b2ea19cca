/*
 * Lets the user choose bonuses for an order being submitted. The caller must store the prepared
 * order through setPreparedOrder before launching; the intent adds the bonuses already used and
 * the coupon amount already applied. onSubCreate builds a BonusRulesPresenter from these. It fills
 * a usable list, with selected bonuses first, and an unusable list, each with its own adapter. One
 * ListView switches between the two adapters by tab. Every pick goes through the presenter, which
 * accepts or rejects it and refreshes usability. Confirm returns the usable adapter's selection
 * under "bonusIds".
 */
package com.mirito.shopmall.order.ordersubmit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.base.BaseWebViewActivity;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.rsbean.BonusVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.adapters.OrderConfirmBounsAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.presenter.BonusRulesPresenter;
import com.mirito.shopmall.order.ordersubmit.utils.OrderSettleArgUtils;
import com.mirito.shopmall.order.ordersubmit.viewmodel.ActivityOrderConfirmBouns;
import com.lantarix.util.Tools;

import java.util.ArrayList;

/**
 * 选择红包
 */

public class OrderConfirmBounsActivity extends BaseActivity implements
        OrderConfirmBounsAdapter.OnBonusChooseClickListener {
    public static final String bonusVOsKey = "bonusVOs";
    private OrderConfirmBounsAdapter usableBonusAdapter;
    private OrderConfirmBounsAdapter unusableBonusAdapter;

    private ActivityOrderConfirmBouns binding;

    private ArrayList<BonusVO> usableBonuses = new ArrayList<>();
    private ArrayList<BonusVO> unusableBonuses = new ArrayList<>();

    private PrepareOrderRO orderData;
    private BonusRulesPresenter bonusRulesPresenter;
    private BatchSettingVO appSetting;
    private double maxUsableAmount;
    private ArrayList<BonusVO> usedBonusList;
    private double usedCouponAmount;

    /**
     * Static, so it is shared by every instance until replaced. When it is null, onSubCreate
     * builds no presenter, lists or adapters, and confirm does nothing.
     */
    private static PrepareOrderRO sharedPrepareOrder;


    public static void setPreparedOrder(PrepareOrderRO prepareOrder) {
        sharedPrepareOrder = prepareOrder;
    }

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ordersubmit_activity_orderconfirm_bouns_v2);
        // Created only once per instance. Click listeners are bound to this activity, which routes
        // them in onClick.
        if (binding == null) {
            binding = new ActivityOrderConfirmBouns(mContext);

        }
        binding.bindClickListeners(this);
        appSetting = SPStorage.getAppSetting(mContext);

        String bonusRuleUrl;

        // The rules entry is shown only when the setting for the rules URL is non-empty.
        bonusRuleUrl = (new GetSettingValuePresenter(mContext))
                .getValueByKey(GetSettingValuePresenter.SettingValues.红包使用规则URL.value);
        if (bonusRuleUrl != null && !bonusRuleUrl.isEmpty()) {
            binding.bounsRuleLayout.setVisibility(View.VISIBLE);
        } else {
            binding.bounsRuleLayout.setVisibility(View.GONE);
        }
        init("使用红包");

        if (sharedPrepareOrder != null) {

            // The coupon amount defaults to 0 and the used list may be null when the caller passes
            // no extras.
            usedCouponAmount = getIntent().getDoubleExtra(
                    "usedCouponTotalAmount", 0);
            usedBonusList = getIntent().getParcelableArrayListExtra(
                    "usedBonusVOs");

            // The presenter works on this JSON round-tripped orderData rather than on the static
            // field directly.
            orderData = GsonTools.fromJson(GsonTools.toJson(sharedPrepareOrder), PrepareOrderRO.class);

            bonusRulesPresenter = new BonusRulesPresenter(orderData,
                    usedBonusList, usedCouponAmount);

            // The presenter orders the usable bonuses with the selected ones first. A null result
            // is replaced by an empty list so later size checks work.
            usableBonuses = bonusRulesPresenter.sortSelectedBonusFirst();
            if (null == usableBonuses){
                usableBonuses = new ArrayList<>();
            }

            if (orderData.unusableBonusList != null) {
                unusableBonuses.addAll(orderData.unusableBonusList);
            }

            // An empty usable list shows the empty layout from the start, matching what the usable
            // tab does later.
            if (usableBonuses == null || usableBonuses.size() < 1) {
                binding.bounsListView.setVisibility(View.GONE);
                binding.emptyListLayout.setVisibility(View.VISIBLE);
            }

            // Only the usable adapter is built with the extra true flag; both report picks back to
            // onBonusChoose.
            usableBonusAdapter = new OrderConfirmBounsAdapter(mContext,
                    usableBonuses, true);
            usableBonusAdapter.setOnBonusChooseClickListener(this);

            unusableBonusAdapter = new OrderConfirmBounsAdapter(mContext,
                    unusableBonuses);
            unusableBonusAdapter.setOnBonusChooseClickListener(this);

            // set default adapter to usable
            binding.bounsListView.setAdapter(usableBonusAdapter);

            // Computed once here; refreshSummary reuses it on every pick.
            maxUsableAmount = bonusRulesPresenter.getMaxUsableBonusAmount();

            refreshSummary();



            binding.setSelectedTab(true);

            // Tab counts are set once from the initial lists and are not updated when picks
            // change.
            binding.setCounts(usableBonuses == null ? 0 : usableBonuses.size(),unusableBonuses.size());
        }

    }

    @Override
    public void reload() {
        // do nothing now!
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back finishes without setting a result.
        if (id == R.id.layout_back) {
            finish();

        } else if (id == R.id.layout_bounsuserules) {// 红包规则
            Intent intent = new Intent(mContext, BaseWebViewActivity.class);
            WebModel model = new WebModel();
            String rule = "红包使用规则";
            String ruleUrl = "";
            model.setTitle(rule);

            // The URL is read again at click time rather than reused from onSubCreate.
            ruleUrl = (new GetSettingValuePresenter(mContext))
                    .getValueByKey(GetSettingValuePresenter.SettingValues.红包使用规则URL.value);
            model.setUrl(ruleUrl);
            model.setSource(this.getClass().getName());
            intent.putExtra("web_data", model);
            mContext.startActivity(intent);

        } else if (id == R.id.tv_confirm) {
            if (usableBonusAdapter != null) {
                ArrayList<BonusVO> selected = usableBonusAdapter
                        .getSelectedBonuses();

                ArrayList<BonusVO> usedBonusVOs  = null;
                // usedBonusVOs stays null when the shared order is null. It is used only for
                // tracking.
                if (sharedPrepareOrder != null){
                    usedBonusVOs = usedBonusList;
                }
                // 埋点追踪
                OrderSettleArgUtils.getInstance().trackSelectBonusResult(usedBonusVOs, selected);

                Intent data = new Intent(this,
                        OrderConfirmActivityNew.class);
                // The caller receives the usable adapter's current picks with RESULT_OK.
                data.putParcelableArrayListExtra("bonusIds", selected);
                this.setResult(RESULT_OK, data);
                finish();
            }

        } else if (id == R.id.layout_usable) {
            // Each tab toggles between the list and the empty layout based on its own list size,
            // and attaches its own adapter.
            binding.setSelectedTab(true);

            if (usableBonuses.size() < 1) {
                binding.bounsListView.setVisibility(View.GONE);
                binding.emptyListLayout.setVisibility(View.VISIBLE);
            } else {
                binding.bounsListView.setVisibility(View.VISIBLE);
                binding.emptyListLayout.setVisibility(View.GONE);
                binding.bounsListView.setAdapter(usableBonusAdapter);
            }

        } else if (id == R.id.layout_nousable) {
            binding.setSelectedTab(false);

            if (unusableBonuses.size() < 1) {
                binding.bounsListView.setVisibility(View.GONE);
                binding.emptyListLayout.setVisibility(View.VISIBLE);
            } else {
                binding.bounsListView.setVisibility(View.VISIBLE);
                binding.emptyListLayout.setVisibility(View.GONE);
                binding.bounsListView.setAdapter(unusableBonusAdapter);
            }
        }

    }

    @Override
    public void onBonusChoose(BonusVO bonus) {
        // Usable bonuses go through the presenter. On success, usability is recalculated, the list
        // redrawn and the summary updated. The exceeds-maximum result still shows its message even
        // though the pick succeeded.
        if (bonus.canUseable) {

            BonusRulesPresenter.BonusUseDesc desc = bonusRulesPresenter.selectBonus(bonus);

            if (desc.success) {
                bonusRulesPresenter.refreshBonusUsability();
                usableBonusAdapter.notifyDataSetChanged();
                refreshSummary();

                if (desc.type == BonusRulesPresenter.BonusUseDescEnum.超过红包最大使用金额.type) {
                    ToastUtils.show(mContext, desc.message);
                }

            } else {
                ToastUtils.show(mContext, desc.message);
            }

        } else {
            // A blocked bonus shows its own reason, or a default "exceeds maximum" message when
            // none is given.
            if (StringUtil.isEmpty(bonus.canNotUseReason)) {
                ToastUtils.show(mContext, "红包超过最大可使用金额");
            } else {
                ToastUtils.show(mContext, bonus.canNotUseReason);
            }
        }

    }

    /**
     * Rebuilds the confirm count, the selected-count and maximum line, and the effective
     * deduction. For example, two picks with a maximum of 30 give "确认(2)" and a line ending in the
     * currency symbol and 30 formatted by Tools.formatDouble.
     */
    public void refreshSummary() {

        ArrayList<BonusVO> selected = usableBonusAdapter.getSelectedBonuses();
        if(selected ==null){
            selected=new ArrayList<>();
        }

        binding.confirmText.setText("确认(" + selected.size()
                + ")");

        binding.usableBounsText.setText("您选择了" + selected.size() + "个" + "红包,"
                + "最多可用" + StringUtil.getCurrencySymbol()
                + Tools.formatDouble(maxUsableAmount));

        binding.usedBounsText.setPriceDoubleNumber("实际抵扣 ",
                bonusRulesPresenter.getEffectiveBonusAmount(), "");
    }

    @Override
    protected String setPageName() {
        return "订单提交选择红包";
    }

    @Override
    protected String getPageId() {
        return "OrderSettleBonusSelect";
    }
}
