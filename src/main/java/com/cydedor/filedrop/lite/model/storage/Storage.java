/*
 * Abstract base for storage backends plus a companion that hands out one shared instance per
 * backend and maps integer ordinals back to those instances. Each backend is built by its factory
 * through a Kotlin lazy delegate, so it is created on first read of its getter and reused
 * afterwards. The storage lookup is how a saved ordinal is turned back into a storage object.
 */
package com.cydedor.filedrop.lite.model.storage;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import com.cydedor.filedrop.lite.model.file.FileItem;

import java.util.concurrent.ExecutionException;

public abstract class Storage {
   /**
    * Static holder for the shared instances; the marker constructor only forwards to the private
    * one.
    */
   public static final Storage.StorageCompanion Companion = new Storage.StorageCompanion(null);
   /**
    * LazyKt.lazy defaults to synchronized initialization, so each factory runs once even if
    * several threads read the getter at the same time.
    */
   private static final Lazy dropBoxDelegate = LazyKt.lazy(DropBoxStorageFactory.INSTANCE);
   private static final Lazy filterDelegate = LazyKt.lazy(FilterStorageFactory.INSTANCE);
   private static final Lazy googleDriveDelegate = LazyKt.lazy(GoogleDriveStorageFactory.INSTANCE);
   private static final Lazy localDelegate = LazyKt.lazy(LocalStorageFactory.INSTANCE);
   private static final Lazy localReadOnlyDelegate = LazyKt.lazy(LocalReadOnlyStorageFactory.INSTANCE);

   public abstract long getAvailableSpace();

   public abstract boolean getCouldEditFolderName();

   public abstract boolean getHasWritePermission();

   public abstract Integer getIconResId();

   public abstract int getOrdinal();

   public abstract String getStorageName();

   public abstract int getTransferIconResId();

   public abstract void loadRootFileModel(Activity activity, Function1<? super FileItem, Unit> completion);

   /**
    * Implementations may throw these checked exceptions, including the Dropbox folder-creation
    * error, so callers must handle them.
    */
   public abstract FileItem makeModel(FileItem sourceFileModel, FileItem toFileModel, boolean create) throws com.dropbox.core.v2.files.CreateFolderErrorException, InterruptedException, ExecutionException;

   public static final class StorageCompanion {

      private StorageCompanion() {
      }

      public StorageCompanion(DefaultConstructorMarker marker) {
         this();
      }

      public final DropboxStorage getDROP_BOX() {
         return (DropboxStorage)Storage.dropBoxDelegate.getValue();
      }

      public final FilterStorage getFILTER() {
         return (FilterStorage)Storage.filterDelegate.getValue();
      }

      public final GoogleDriveStorage getGOOGLE_DRIVE() {
         return (GoogleDriveStorage)Storage.googleDriveDelegate.getValue();
      }

      public final LocalStorage getLOCAL() {
         return (LocalStorage)Storage.localDelegate.getValue();
      }

      public final LocalReadOnlyStorage getLOCAL_READONLY() {
         return (LocalReadOnlyStorage)Storage.localReadOnlyDelegate.getValue();
      }

      /**
       * Maps an ordinal to its shared storage: -1 FILTER, 0 LOCAL, 1 LOCAL_READONLY, 2 DROP_BOX, 3
       * GOOGLE_DRIVE; any other value, or null, gives null.
       */
      public final Storage storage(Integer ordinal) {
         Storage result;
         // areEqual tolerates a null ordinal, so storage(null) falls through every branch instead
         // of throwing.
         if(Intrinsics.areEqual(ordinal, Integer.valueOf(-1))) {
            result = this.getFILTER();
         } else if(Intrinsics.areEqual(ordinal, Integer.valueOf(0))) {
            result = this.getLOCAL();
         } else if(Intrinsics.areEqual(ordinal, Integer.valueOf(1))) {
            result = this.getLOCAL_READONLY();
         } else if(Intrinsics.areEqual(ordinal, Integer.valueOf(2))) {
            result = this.getDROP_BOX();
         } else {
            // For example storage(7) finds no match here and returns the null set on the next
            // line.
            boolean isGoogleDrive = Intrinsics.areEqual(ordinal, Integer.valueOf(3));
            result = null;
            if(isGoogleDrive) {
               result = this.getGOOGLE_DRIVE();
            }
         }

         return result;
      }
   }
}
