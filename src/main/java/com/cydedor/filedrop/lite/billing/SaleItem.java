/*
 * Describes one purchasable product by id, price, title and description, and provides the ad-free
 * product through a lazily built shared instance. Identity rests on the id alone: equals and
 * hashCode ignore price and text. Items for the same product from different queries therefore
 * compare equal and collapse into one entry in sets or maps. Companion.getAdFree creates its item
 * through AdFreeSaleItemFactory on the first call and returns that same object afterwards.
 */
package com.cydedor.filedrop.lite.billing;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;

final public class SaleItem {

    public static final SaleItemCatalog Companion = new SaleItemCatalog();

    private final String id;
    private final String price;
    private final String title;
    private final String description;

    public static final class SaleItemCatalog {

        final public SaleItem getAdFree() {
            Lazy lazy = adFreeLazy;
            KProperty property = delegatedProperties[0];

            return (SaleItem) lazy.getValue();
        }


        private SaleItemCatalog() {
        }


        static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SaleItemCatalog.class), "adFree", "getAdFree()Lcom/cydedor/filedrop/lite/manager/billing/SaleItem;"))};


    }

    public SaleItem(String id, String price, String title, String description) {
        // id and price must be non-null; title and description may be null.
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(price, "price");

        this.id = id;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SaleItem) {
            return Intrinsics.areEqual((Object) ((SaleItem) other).id, (Object) this.id);
        }
        else {
            return false;
        }
    }

    final public String getDescription() {
        return description;
    }

    final public String getId() {
        return id;
    }

    final public String getPrice() {
        return price;
    }

    final public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Kotlin's lazy with no mode argument locks during creation, so concurrent first calls still
     * build only one item.
     */
    private static final Lazy adFreeLazy = LazyKt.lazy(AdFreeSaleItemFactory.INSTANCE);


}
