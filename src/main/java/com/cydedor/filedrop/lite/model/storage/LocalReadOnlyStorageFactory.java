/*
 * Creates a new LocalReadOnlyStorage per call; Storage's lazy delegate calls it once on first
 * access and reuses the result afterwards.
 */
package com.cydedor.filedrop.lite.model.storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LocalReadOnlyStorageFactory extends Lambda<LocalReadOnlyStorage> implements Function0<LocalReadOnlyStorage> {
   public static final LocalReadOnlyStorageFactory INSTANCE = new LocalReadOnlyStorageFactory();

   LocalReadOnlyStorageFactory() {
      super(0);
   }

   @Override
   public final LocalReadOnlyStorage invoke() {
      return new LocalReadOnlyStorage();
   }
}
