package com.cydedor.filedrop.lite.model.storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the DropBoxStorage instance the first time getDROP_BOX is read.
 */
final class DropBoxStorageFactory extends Lambda<DropBoxStorage> implements Function0<DropBoxStorage> {
   public static final DropBoxStorageFactory INSTANCE = new DropBoxStorageFactory();

   DropBoxStorageFactory() {
      super(0);
   }

   @Override
   public final DropBoxStorage invoke() {
      return new DropBoxStorage();
   }
}
