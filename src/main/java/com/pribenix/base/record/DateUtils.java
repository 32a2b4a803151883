/*
 * Builds file names by appending the current device time, formatted to the millisecond as 17
 * digits, to a caller-given prefix.
 */
package com.pribenix.base.record;

import java.text.SimpleDateFormat;

public class DateUtils {
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public static String getCreateFileName(String prefix) {
        long deviceSystemTime = System.currentTimeMillis();
        return prefix + timestampFormat.format(deviceSystemTime);
    }
}
