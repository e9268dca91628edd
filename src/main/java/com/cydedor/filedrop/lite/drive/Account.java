/*
 * Common read-only view of a cloud account's identity and storage quota.
 */
package com.cydedor.filedrop.lite.drive;

public interface Account {
    String getEmail();
    String getName();
    String getProfileUrl();
    long getTotalSpace();
    long getUsageSpace();
}
