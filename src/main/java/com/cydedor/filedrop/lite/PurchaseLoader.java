/*
 * Callback that takes a BillingManager and, only if the manager reports it is bound, loads the
 * purchased items. It saves to the AdsFree preference whether the ad-free item is in that list,
 * then unbinds the manager. If the manager is not bound it does nothing and returns Unit.
 */
package com.cydedor.filedrop.lite;

import com.cydedor.filedrop.lite.preference2.FilePreference;
import com.cydedor.filedrop.lite.billing.BillingManager;
import com.cydedor.filedrop.lite.billing.SaleItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Extends Lambda with arity 1, passed in the constructor, to match the single BillingManager
 * argument of Function1.
 */
final class PurchaseLoader extends Lambda<Unit> implements Function1<BillingManager, Unit> {
    public static final PurchaseLoader INSTANCE = new PurchaseLoader();

    PurchaseLoader() {
        super(1);
    }

    @Override
    public Unit invoke(final BillingManager manager) {
        Intrinsics.checkParameterIsNotNull(manager, "manager");

        if (manager.isBinded()) {
            // Stores whether the ad-free item was purchased, then releases the billing connection.
            manager.loadPurchaseItems(new Function1<List<? extends SaleItem>, Unit>() {
                @Override
                public Unit invoke(List<? extends SaleItem> list) {
                    // A null list leaves the AdsFree preference unchanged, while unbind below
                    // still runs. An empty list stores false.
                    if (list != null) {
                        FilePreference.Companion.getShared().getAdsFree().put(list.contains(SaleItem.Companion.getAdFree()));
                    }
                    manager.unbind();
                    return Unit.INSTANCE;
                }
            });
        }
        return Unit.INSTANCE;
    }
}
