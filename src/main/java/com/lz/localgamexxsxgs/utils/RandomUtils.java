/*
 * Random helpers that share one Random instance.
 */
package com.lz.localgamexxsxgs.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * min 到 max 之间的随机数，两端都包含；max 小于 min 时返回 min
     */
    public static int getRandom(int min, int max) {
        if (max < min) {
            return min;
        }
        // For example, getRandom(3, 5) calls nextInt(3), which yields 0 to 2, so the result is 3,
        // 4 or 5.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static boolean isRandomTrue() {
        return RANDOM.nextBoolean();
    }
}
