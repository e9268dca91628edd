/*
 * Supplies the ad-free product on demand. Its shared INSTANCE is a stateless no-argument function
 * that builds a SaleItem with id "ads_free", price "0", and an empty title and description.
 */
package com.cydedor.filedrop.lite.billing;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdFreeSaleItemFactory extends Lambda<SaleItem> implements Function0<SaleItem> {

    final public static AdFreeSaleItemFactory INSTANCE = new AdFreeSaleItemFactory();

    AdFreeSaleItemFactory() {
        super(0);
    }

    @Override
    final public SaleItem invoke() {
        return new SaleItem("ads_free", "0", "", "");
    }
}
