/*
 * Declares an enum with exactly one constant, transferTaskId.
 */
package com.cydedor.filedrop.lite.view;

public enum TransferTaskIdKey {
   transferTaskId;
}
