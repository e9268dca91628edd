/*
 * Runs after the Dropbox account has loaded. If Google Drive is also signed in, it chains that
 * load and refreshes the view only once the second load finishes. Otherwise it refreshes the view
 * at once. The loaded account itself is ignored.
 */
package com.cydedor.filedrop.lite.view;

import com.cydedor.filedrop.lite.drive.Account;
import com.cydedor.filedrop.lite.drive.GoogleDriveManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AccountLoadCallback extends Lambda<Unit> implements Function1<Account, Unit> {
   /**
    * GoogleAccountLoadCallback reads this view to refresh the chained load's result.
    */
   final InformationView view;

   AccountLoadCallback(InformationView view) {
      // Kotlin lambda arity: invoke takes one argument.
      super(1);
      this.view = view;
   }

   @Override
   public Unit invoke(Account account) {
      // After the Dropbox account, also load the Google Drive account if signed in.
      if(GoogleDriveManager.INSTANCE.isSignIn()) {
         GoogleDriveManager.INSTANCE.loadAccount(new GoogleAccountLoadCallback(this));
      } else {
         this.view.updateSelectedAccount();
      }

      return Unit.INSTANCE;
   }
}
