/*
 * Turns a count of seconds into short text with at most two units, hours with minutes or minutes
 * with seconds, leaving out zero units.
 */
package com.cydedor.filedrop.transfer;

public final class DurationFormatKt {

	public static final String formatDuration(long seconds) {
		long sec = seconds %     60;
		long min = seconds / 60 % 60;
		long h = seconds / 3600;

		// Seconds are dropped once there are hours: 3725 gives h 1, min 2, sec 5 and returns 1
		// hour, 2 min, while 90 returns 1 min, 30 sec.
		if (h > 0 && min > 0) {
			return h + " hour, " + min + " min";
		} else if(h > 0) {
			return h + " hour";
		} else if(min > 0 && sec > 0) {
			return min + " min, " + sec + " sec";
		} else if(min > 0) {
			return min + " min";
		} else {
			return sec + " sec";
		}
	}
}
