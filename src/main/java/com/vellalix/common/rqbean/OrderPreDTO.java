/*
 * Turns a prepared order answer into the list of groups a submit sends. Each group keeps its group
 * number, and each of its products becomes a line with its SKU, spec, source and count.
 */
package com.vellalix.common.rqbean;

import com.vellalix.common.rsbean.OrderProductItemVO;
import com.vellalix.common.rsbean.OrderShopGroups;
import com.vellalix.common.rsbean.PrepareOrderRO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order (shop group) of a prepared order, reduced to what a submit needs: its group number
 * and its product lines.
 */
public class OrderPreDTO implements Serializable {
    public String groupNo;
    public ArrayList<OrderItemDTO> itemList = new ArrayList<>();

    /**
     * One entry per shop group of the prepared order, in the same order; never null.
     */
    public static ArrayList<OrderPreDTO> parse(PrepareOrderRO prepareOrderRO) {
        ArrayList<OrderPreDTO> result = new ArrayList<>();
        if (prepareOrderRO == null) {
            return result;
        }
        for (OrderShopGroups group : prepareOrderRO.getOrderShopGroups()) {
            // Null groups are skipped, so the result can be shorter than the group list of the
            // answer.
            if (group == null) {
                continue;
            }
            OrderPreDTO dto = new OrderPreDTO();
            dto.groupNo = group.groupNo;
            for (OrderProductItemVO item : group.getProductItems()) {
                // paymentMethod is not copied and keeps its default of 0 in every line built here.
                OrderItemDTO line = new OrderItemDTO();
                line.productSkuId = item.productSkuId;
                line.productSaleSpecId = item.productSaleSpecId;
                line.sourceId = item.sourceId;
                line.sourceType = item.sourceType;
                line.buyCount = item.buyCount;
                dto.itemList.add(line);
            }
            result.add(dto);
        }
        return result;
    }
}
