/*
 * Creates a new FilterStorage each time it is invoked; Storage calls it through its filter lazy
 * delegate, which caches the first result.
 */
package com.cydedor.filedrop.lite.model.storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FilterStorageFactory extends Lambda<FilterStorage> implements Function0<FilterStorage> {
   public static final FilterStorageFactory INSTANCE = new FilterStorageFactory();

   FilterStorageFactory() {
      super(0);
   }

   @Override
   public final FilterStorage invoke() {
      return new FilterStorage();
   }
}
