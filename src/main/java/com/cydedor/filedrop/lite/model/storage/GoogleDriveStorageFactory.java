/*
 * Creates a new GoogleDriveStorage on each call; Storage's lazy delegate invokes it once on first
 * access and keeps that instance.
 */
package com.cydedor.filedrop.lite.model.storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GoogleDriveStorageFactory extends Lambda<GoogleDriveStorage> implements Function0<GoogleDriveStorage> {
   public static final GoogleDriveStorageFactory INSTANCE = new GoogleDriveStorageFactory();

   GoogleDriveStorageFactory() {
      super(0);
   }

   @Override
   public final GoogleDriveStorage invoke() {
      return new GoogleDriveStorage();
   }
}
