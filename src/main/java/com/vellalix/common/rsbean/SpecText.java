/*
 * Formats the package specification label used by OrderConfirmProductVO.getSpecName.
 */
package com.vellalix.common.rsbean;

/**
 * Builds the specification text of a product from its package contents.
 */
final class SpecText {
    private SpecText() {
    }

    /**
     * "6瓶/箱" for 6 units in a package, otherwise the package name (or the sale unit when no
     * package name is known); never null.
     */
    static String of(int specQuantity, String unitName, String packageName, String saleUnit) {
        // For example, (6, "瓶", "箱", "箱") gives "6瓶/箱", a specQuantity of 1 gives just "箱", and no
        // package name with a null sale unit gives "".
        String pack = packageName != null && !packageName.isEmpty() ? packageName : (saleUnit == null ? "" : saleUnit);
        if (specQuantity > 1 && unitName != null && !unitName.isEmpty()) {
            return specQuantity + unitName + "/" + pack;
        }
        return pack;
    }
}
