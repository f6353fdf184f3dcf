/*
 * Formats seconds as zero-padded minutes and seconds.
 */
package com.lz.localgamexxsxgs.utils;

import java.util.Locale;

public class TimeFormatUtil {
    /**
     * 秒数转成 "mm:ss"
     */
    public static String second2TimeSecond(long seconds) {
        // 125 gives 02:05, and minutes never wrap, so 6000 gives 100:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
