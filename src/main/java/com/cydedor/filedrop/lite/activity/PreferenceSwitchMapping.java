/*
 * Maps Preference ordinals to switch case numbers 1 to 3; every other preference stays 0. For
 * example, AD_FREE at ordinal 5 gives 1 and SIGN_OUT_DROPBOX at ordinal 3 gives 2.
 */
package com.cydedor.filedrop.lite.activity;

import com.cydedor.filedrop.lite.preference.Preference;

public final class PreferenceSwitchMapping {
    public static final int[] CASE_BY_ORDINAL = new int[Preference.values().length];

    static {
        CASE_BY_ORDINAL[Preference.AD_FREE.ordinal()] = 1;
        CASE_BY_ORDINAL[Preference.SIGN_OUT_DROPBOX.ordinal()] = 2;
        CASE_BY_ORDINAL[Preference.SIGN_OUT_GOOGLE_DRIVE.ordinal()] = 3;
    }
}
