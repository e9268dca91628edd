/*
 * Turns a byte count into a short label by comparing it with successive powers of 1024 and
 * dividing by the largest power it reaches, printed with two decimals and a kB, MB, GB or TB
 * suffix. Values below 1024, including negative ones, and values of 1024^5 and above are printed
 * as the whole count followed by the word byte.
 */
package com.cydedor.filedrop.lite.ext;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class FileSizeFormatter {

    /**
     * Example: 1536 is at least 1024 but below 1024^2, so it becomes 1536/1024 = 1.5 and prints as
     * 1.50 kB; 5,000,000 falls in the MB branch as 5,000,000/1,048,576, which prints as 4.77 MB.
     */
    public static final String humanReadableFileSize(long fileSizeInBytes) {
        double size = (double) fileSizeInBytes;
        String format;
        Object[] args;
        if (size < 1024.0)
            return fileSizeInBytes + " byte";
        else if (size < Math.pow(1024.0, 2.0)) {
            args = new Object[] {size / (double) 1024};
            // String.format uses the default locale, so on some devices the decimal separator is a
            // comma.
            format = String.format("%.2f kB", Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            return format;
        } else if (size < Math.pow(1024.0, 3.0)) {
            double base = (double)1024;
            double divisor = Math.pow(base, 2.0);
            double scaled = size / divisor;
            args = new Object[] {scaled};
            format = String.format("%.2f MB", Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            return format;

        } else if (size < Math.pow(1024.0, 4.0)) {
            double base = (double)1024;
            double divisor = Math.pow(base, 3.0);
            double scaled = size / divisor;
            args = new Object[] {scaled};
            format = String.format("%.2f GB", Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            return format;
        } else if (size < Math.pow(1024.0, 5.0)) {

            double base = (double)1024;
            double divisor = Math.pow(base, 4.0);
            double scaled = size / divisor;
            args = new Object[] {scaled};
            format = String.format("%.2f TB", Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            return format;
        } else
            return fileSizeInBytes + " byte";
    }
}
