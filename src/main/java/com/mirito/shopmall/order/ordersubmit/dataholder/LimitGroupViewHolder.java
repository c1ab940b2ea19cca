/*
 * Binds a header row for a group of invalid products. The title shows the zone name and is hidden
 * when that name is empty. The tip shows the invalid reason.
 */
package com.mirito.shopmall.order.ordersubmit.dataholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellalix.common.rsbean.InvalidProduct;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.StringUtil;

public class LimitGroupViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView tipView;
    Context context;

    public LimitGroupViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        titleView = itemView.findViewById(R.id.title);
        tipView = itemView.findViewById(R.id.tip);
    }

    public void bind(InvalidProduct product) {
        // 无效数据不展示
        if (product == null) {
            return;
        }

        titleView.setText(product.zoneName);
        // An empty zoneName sets the title to GONE rather than INVISIBLE, so no blank title space
        // is left above the tip.
        titleView.setVisibility(com.alvovo.tools.utils.StringUtil.isEmpty(product.zoneName) ? View.GONE : View.VISIBLE);
        tipView.setText(product.invalidReason);
    }
}
