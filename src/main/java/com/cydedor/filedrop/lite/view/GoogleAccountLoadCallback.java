/*
 * Final step of the chained account load started by AccountLoadCallback. It refreshes the
 * selection through the outer callback's view. The account passed in is ignored, because
 * updateSelectedAccount reads accounts itself.
 */
package com.cydedor.filedrop.lite.view;

import com.cydedor.filedrop.lite.drive.Account;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GoogleAccountLoadCallback extends Lambda<Unit> implements Function1<Account, Unit> {
   final AccountLoadCallback callback;

   GoogleAccountLoadCallback(AccountLoadCallback callback) {
      super(1);
      this.callback = callback;
   }

   @Override
   public Unit invoke(Account account) {
      this.callback.view.updateSelectedAccount();
      return Unit.INSTANCE;
   }
}
