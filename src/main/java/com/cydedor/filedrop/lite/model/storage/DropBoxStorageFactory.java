package com.cydedor.filedrop.lite.model.storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the DropboxStorage instance the first time getDROP_BOX is read.
 */
final class DropBoxStorageFactory extends Lambda<DropboxStorage> implements Function0<DropboxStorage> {
   public static final DropBoxStorageFactory INSTANCE = new DropBoxStorageFactory();

   DropBoxStorageFactory() {
      super(0);
   }

   @Override
   public final DropboxStorage invoke() {
      return new DropboxStorage();
   }
}
