/*
 * Settings entries. PreferenceSwitchMapping sizes and indexes its table by these constants'
 * ordinals.
 */
package com.cydedor.filedrop.lite.preference;

public enum Preference {
    THUMBNAIL,
    HIDDEN_FILE,
    FILE_SORT,
    SIGN_OUT_DROPBOX,
    SIGN_OUT_GOOGLE_DRIVE,
    AD_FREE,
    FOLDER_VIEW_ITEM_SIZE,
    MEDIA_FOLDER,
}
