/*
 * Header panel showing a Dropbox button, a Google Drive button, a settings button, an account view
 * and a transfer list. The layout is inflated in the constructor, and the child views are then
 * looked up lazily. Clicking a storage button selects it if signed in, or else asks the listener
 * to sign in. The chosen storage is saved as 0 for Dropbox or 1 for Google Drive. That saved
 * choice feeds updateSelectedAccount, which runs again after each account load.
 */
package com.cydedor.filedrop.lite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.ResourceIds;
import com.cydedor.filedrop.lite.drive.Account;
import com.cydedor.filedrop.lite.drive.DropboxAuth;
import com.cydedor.filedrop.lite.drive.GoogleDriveManager;
import com.cydedor.filedrop.lite.preference2.FilePreference;
import com.cydedor.filedrop.lite.model.storage.Storage;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class InformationView extends FrameLayout {
   /**
    * Null until setEventListener is called. Every use checks for null, so clicks without a
    * listener do nothing.
    */
   private InformationView.EventListener eventListener;
   /**
    * Each lazy runs findViewById on first use, which must come after inflate. Otherwise a null
    * result would be cached for good.
    */
   private final Lazy accountView$delegate;
   private final Lazy dropboxButton$delegate;
   private final Lazy googleDriveButton$delegate;
   private final Lazy settingButton$delegate;
   private final Lazy transferView$delegate;

   public InformationView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.accountView$delegate = LazyKt.lazy(new Function0<AccountView>() {
         @Override
         public final AccountView invoke() {
            return (AccountView)InformationView.this.findViewById(ResourceIds.ViewIds.AccountView_information_view);
         }
      });
      this.dropboxButton$delegate = LazyKt.lazy(new Function0<ImageButton>() {
         @Override
         public final ImageButton invoke() {
            return (ImageButton)InformationView.this.findViewById(ResourceIds.ViewIds.ImageButton_information_view_Dropbox);
         }
      });
      this.googleDriveButton$delegate = LazyKt.lazy(new Function0<ImageButton>() {
         @Override
         public final ImageButton invoke() {
            return (ImageButton)InformationView.this.findViewById(ResourceIds.ViewIds.ImageButton_information_view_GoogleDrive);
         }
      });
      this.settingButton$delegate = LazyKt.lazy(new Function0<ImageButton>() {
         @Override
         public final ImageButton invoke() {
            return (ImageButton)InformationView.this.findViewById(ResourceIds.ViewIds.ImageButton_information_view_Setting);
         }
      });
      this.transferView$delegate = LazyKt.lazy(new Function0<TransferView>() {
         @Override
         public final TransferView invoke() {
            return (TransferView)InformationView.this.findViewById(ResourceIds.ViewIds.TransferView_information_view);
         }
      });
      // Inflates into this view itself, so the lazy lookups below find their children.
      View.inflate(context, R.layout.information_view, this);
      this.getDropboxButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Signed in: switch the shown account. Not signed in: hand sign-in to the listener.
            if(DropboxAuth.INSTANCE.isSignIn()) {
               InformationView.this.selectStorageAccount(Storage.Companion.getDROP_BOX());
            } else {
               InformationView.EventListener listener = InformationView.this.getEventListener();
               if(listener != null) {
                  listener.onRequestSignIn(InformationView.this, Storage.Companion.getDROP_BOX());
               }
            }
         }
      });
      this.getGoogleDriveButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            if(GoogleDriveManager.INSTANCE.isSignIn()) {
               InformationView.this.selectStorageAccount(Storage.Companion.getGOOGLE_DRIVE());
            } else {
               InformationView.EventListener listener = InformationView.this.getEventListener();
               if(listener != null) {
                  listener.onRequestSignIn(InformationView.this, Storage.Companion.getGOOGLE_DRIVE());
               }
            }
         }
      });
      // Settings are handled entirely by the listener.
      this.getSettingButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            InformationView.EventListener listener = InformationView.this.getEventListener();
            if(listener != null) {
               listener.onClickSetting(InformationView.this);
            }
         }
      });
   }

   private final AccountView getAccountView() {
      return (AccountView)this.accountView$delegate.getValue();
   }

   private final ImageButton getDropboxButton() {
      return (ImageButton)this.dropboxButton$delegate.getValue();
   }

   private final ImageButton getGoogleDriveButton() {
      return (ImageButton)this.googleDriveButton$delegate.getValue();
   }

   private final ImageButton getSettingButton() {
      return (ImageButton)this.settingButton$delegate.getValue();
   }

   private final TransferView getTransferView() {
      return (TransferView)this.transferView$delegate.getValue();
   }

   public final InformationView.EventListener getEventListener() {
      return this.eventListener;
   }

   /**
    * Reloads the account info first, then redraws the transfer list from the current history.
    */
   public final void reload() {
      this.updateAccount();
      this.getTransferView().reload();
   }

   /**
    * Saves the choice, shows that storage's account, and keeps the two buttons mutually selected.
    * Any storage other than these two changes nothing.
    */
   public final void selectStorageAccount(Storage storage) {
      if(Intrinsics.areEqual(storage, Storage.Companion.getDROP_BOX())) {
         FilePreference.Companion.getShared().getSelectedAccount().put(0);
         this.getAccountView().setAccount(DropboxAuth.INSTANCE.getAccount());
         this.getGoogleDriveButton().setSelected(false);
         this.getDropboxButton().setSelected(true);
      } else if(Intrinsics.areEqual(storage, Storage.Companion.getGOOGLE_DRIVE())) {
         FilePreference.Companion.getShared().getSelectedAccount().put(1);
         this.getAccountView().setAccount(GoogleDriveManager.INSTANCE.getAccount());
         this.getGoogleDriveButton().setSelected(true);
         this.getDropboxButton().setSelected(false);
      }

   }

   public final void setEventListener(InformationView.EventListener eventListener) {
      this.eventListener = eventListener;
   }

   /**
    * Updates the selection right away from the current sign-in state, then loads fresh account
    * data. Dropbox is loaded first; its callback chains Google Drive when needed. Each finished
    * load runs updateSelectedAccount again, so the account view shows the loaded data.
    */
   public final void updateAccount() {
      this.updateSelectedAccount();
      if(DropboxAuth.INSTANCE.isSignIn()) {
         DropboxAuth.INSTANCE.loadAccount(new AccountLoadCallback(this));
      } else if(GoogleDriveManager.INSTANCE.isSignIn()) {
         // Only reached when Dropbox is signed out, so there is no chaining.
         GoogleDriveManager.INSTANCE.loadAccount(new Function1<Account, Unit>() {
            @Override
            public final Unit invoke(Account account) {
               InformationView.this.updateSelectedAccount();
               return Unit.INSTANCE;
            }
         });
      }

   }

   // Keeps the stored selection unless only the other storage is signed in.
   final void updateSelectedAccount() {
      // A missing value defaults to 0, which is Dropbox. For example, with stored 1, Google Drive
      // signed out and Dropbox signed in, Dropbox is picked. With stored 0 and neither signed in,
      // Dropbox is still picked. A stored value other than 0 or 1 selects nothing.
      int selected = FilePreference.Companion.getShared().getSelectedAccount().get(Integer.valueOf(0)).intValue();
      if(selected != 0) {
         if(selected == 1) {
            if(!GoogleDriveManager.INSTANCE.isSignIn() && DropboxAuth.INSTANCE.isSignIn()) {
               this.selectStorageAccount(Storage.Companion.getDROP_BOX());
            } else {
               this.selectStorageAccount(Storage.Companion.getGOOGLE_DRIVE());
            }
         }
      } else if(!DropboxAuth.INSTANCE.isSignIn() && GoogleDriveManager.INSTANCE.isSignIn()) {
         this.selectStorageAccount(Storage.Companion.getGOOGLE_DRIVE());
      } else {
         this.selectStorageAccount(Storage.Companion.getDROP_BOX());
      }

   }

   /**
    * Implemented by the host to handle settings and sign-in requests.
    */
   public interface EventListener {
      void onClickSetting(InformationView view);

      void onRequestSignIn(InformationView view, Storage storage);
   }
}
