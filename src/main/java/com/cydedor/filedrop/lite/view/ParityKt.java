/*
 * Parity tests on ints; odd checks != 0 because -3 % 2 is -1.
 */
package com.cydedor.filedrop.lite.view;

public final class ParityKt {
    public static final boolean even(int value) {
        return value % 2 == 0;
    }

    public static final boolean odd(int value) {
        return value % 2 != 0;
    }

}
