/*
 * Read-only variant of LocalStorage identified by ordinal 1 and the local storage icon. It reports
 * no write permission and no folder renaming. loadRootFileModel returns without calling its
 * completion and makeModel returns null, so nothing can be loaded or written through it here.
 */
package com.cydedor.filedrop.lite.model.storage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.model.file.FileItem;

public final class LocalReadOnlyStorage extends LocalStorage {
   private boolean couldEditFolderName;
   private boolean hasWritePermission;
   private final Integer iconResId = R.drawable.local_storage;
   /**
    * 1 is the ordinal Storage.storage maps to LOCAL_READONLY.
    */
   private final int ordinal = 1;

   @Override
   public boolean getCouldEditFolderName() {
      return this.couldEditFolderName;
   }

   @Override
   public boolean getHasWritePermission() {
      return this.hasWritePermission;
   }

   @Override
   public Integer getIconResId() {
      return this.iconResId;
   }

   @Override
   public int getOrdinal() {
      return this.ordinal;
   }

   @Override
   public void loadRootFileModel(Activity activity, Function1<? super FileItem, Unit> completion) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      // Completion is never invoked after these checks.
      Intrinsics.checkParameterIsNotNull(completion, "completion");
   }

   @Override
   public FileItem makeModel(FileItem sourceFileModel, FileItem toFileModel, boolean create) {
      Intrinsics.checkParameterIsNotNull(sourceFileModel, "sourceFileModel");
      Intrinsics.checkParameterIsNotNull(toFileModel, "toFileModel");
      // Always null, so transfers into this storage produce no target model.
      return null;
   }
}
