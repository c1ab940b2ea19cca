/*
 * Shows order products as image tiles with a quantity label, one ViewHolderImageItem per
 * OrderConfirmProductVO, all of one view type. setProducts fills the list that the row count and
 * binding read. setListener provides one click listener, which binding attaches to every tile's
 * image.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderProductsAdapter extends BaseAdapter {
    /**
     * Refilled in place and never null, and getProducts returns this same instance.
     */
    private List<OrderConfirmProductVO> products;
    /**
     * Shared by all rows, and null until setListener is called.
     */
    private View.OnClickListener listener;

    public OrderProductsAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
        products = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The list is cleared before copying, so null gives zero tiles. No RecyclerView refresh
     * happens here.
     */
    public void setProducts(List<OrderConfirmProductVO> products) {
        this.products.clear();
        if (products != null) {
            this.products.addAll(products);
        }
    }

    public List<OrderConfirmProductVO> getProducts() {
        return products;
    }

    /**
     * Only rows bound after this call pick up the new listener.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolderImageItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_item_picturelist, parent, false));
    }

    public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof ViewHolderImageItem) {
            OrderConfirmProductVO product = products.get(position);
            ViewHolderImageItem item = ((ViewHolderImageItem) holder);
            // When StringUtil reports the URL empty, the default drawable is set and the image
            // loader is not called.
            if (StringUtil.isEmpty(product.imgUrl)) {
                item.image.setImageResource(R.drawable.ic2_default);
            } else {
                ImageLoader.getInstance().displayImage(product.imgUrl, item.image);
            }
            // The label joins StringUtil's count prefix with getBuySpecBuyCount. The click
            // listener is reassigned on every bind, so a recycled tile always takes the current
            // one.
            item.count.setText(StringUtil.getCountPrefix() + product.getBuySpecBuyCount());
            item.image.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return OrderConfirmItemViewType.商品列表_多个_item_子项.type;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks up the image and count views once at creation, so binding does not search the layout
     * again.
     */
    class ViewHolderImageItem extends BaseViewHolder {

        public ImageView image;
        public TextView count;

        public ViewHolderImageItem(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_pictureitem);
            count = itemView.findViewById(R.id.tv_productcount);
        }
    }
}
