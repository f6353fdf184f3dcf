/*
 * Replaces backslash-u escapes written as plain text with the characters they encode and leaves
 * all other text as it is.
 */
package com.lz.localgamexxsxgs.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUtil {

    private static final Pattern PATTERN = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    // 把 \\uXXXX 转义换成对应字符，其余文字不变
    public static String unicodeToString(String str) {
        Matcher matcher = PATTERN.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // An empty replacement followed by a direct append means a decoded backslash or dollar
            // sign is not read as replacement syntax.
            matcher.appendReplacement(sb, "");
            sb.append((char) Integer.parseInt(matcher.group(1), 16));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
