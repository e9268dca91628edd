/*
 * Creates a new LocalStorage per call; Storage's lazy delegate runs it once on first read of
 * getLOCAL and caches it.
 */
package com.cydedor.filedrop.lite.model.storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LocalStorageFactory extends Lambda<LocalStorage> implements Function0<LocalStorage> {
   public static final LocalStorageFactory INSTANCE = new LocalStorageFactory();

   LocalStorageFactory() {
      super(0);
   }

   @Override
   public final LocalStorage invoke() {
      return new LocalStorage();
   }
}
