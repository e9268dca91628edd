package com.cydedor.filedrop.lite.activity;

import com.cydedor.filedrop.lite.preference.Preference;

public final class PreferenceSwitchMapping {
    /**
     * Indexed by ordinal. Constants not set below stay 0, which matches no case.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Preference.values().length];

    static {
        $EnumSwitchMapping$0[Preference.AD_FREE.ordinal()] = 1;
        $EnumSwitchMapping$0[Preference.SIGN_OUT_DROPBOX.ordinal()] = 2;
        $EnumSwitchMapping$0[Preference.SIGN_OUT_GOOGLE_DRIVE.ordinal()] = 3;
    }
}
