/*
 * Placeholder storage that backs search result models, reached through Storage.Companion.getFILTER
 * or ordinal -1. It reports no write permission, no folder renaming, no icon and -1 for available
 * space and ordinal. loadRootFileModel never invokes its completion and makeModel always returns
 * null, so it cannot be browsed from a root or used as a transfer target.
 */
package com.cydedor.filedrop.lite.model.storage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import com.cydedor.filedrop.lite.model.file.FileItem;

public final class FilterStorage extends Storage {
   private boolean couldEditFolderName;
   private boolean hasWritePermission;
   private Integer iconResId;
   /**
    * -1 marks space as not applicable rather than a measured byte count.
    */
   private final long availableSpace = -1L;
   /**
    * -1 is the ordinal that Storage.storage maps back to this storage.
    */
   private final int ordinal = -1;
   private final String storageName = "Filter";
   private int transferIconResId;

   @Override
   public long getAvailableSpace() {
      return this.availableSpace;
   }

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
   public String getStorageName() {
      return this.storageName;
   }

   @Override
   public int getTransferIconResId() {
      return this.transferIconResId;
   }

   @Override
   public void loadRootFileModel(Activity activity, Function1<? super FileItem, Unit> completion) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      // The completion is checked but never called, so a caller waiting on it gets no root.
      Intrinsics.checkParameterIsNotNull(completion, "completion");
   }

   @Override
   public FileItem makeModel(FileItem sourceFileModel, FileItem toFileModel, boolean create) {
      Intrinsics.checkParameterIsNotNull(sourceFileModel, "sourceFileModel");
      Intrinsics.checkParameterIsNotNull(toFileModel, "toFileModel");
      // Always null after the argument checks.
      return null;
   }
}
