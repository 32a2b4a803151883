/*
 * Parses strings into int, Double or Float, returning -1 of that type whenever parsing throws. For
 * example, null, "abc" or "1.5" all give -1 from toInt.
 */
package com.pribenix.apublic.utils;

public class TypeConvert {

    public static int toInt(String val) {
        try {
            return Integer.valueOf(val);
        } catch (Exception e) {
        }
        return -1;
    }

    public static Double toDouble(String val) {
        try {
            return Double.valueOf(val);
        } catch (Exception e) {
        }
        return -1.0;
    }

    public static Float toFloat(String val) {
        try {
            return Float.valueOf(val);
        } catch (Exception e) {
        }
        return -1.0f;
    }

}
