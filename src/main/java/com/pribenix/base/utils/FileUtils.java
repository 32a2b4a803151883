/*
 * Reads a file's byte count and formats byte counts as text in the largest fitting 1024-based unit
 * with two decimals. getFileLength gives -1 for null, 0 for a directory and File.length()
 * otherwise.
 */
package com.pribenix.base.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Doubles make the divisions in sizeToString keep their fraction instead of truncating.
     */
    private static final double ONE_KB_SIZE = 0x400;

    private static final double ONE_MB_SIZE = 0x400 * 0x400;

    /**
     * The L keeps the product in long.
     */
    private static final double ONE_GB_SIZE = 0x400L * 0x400 * 0x400;

    private static final String BT_TAG = "BYTE";

    private static final String KB_TAG = "K";

    private static final String MB_TAG = "M";

    private static final String GB_TAG = "G";

    /**
     * 获取文件大小
     *
     * @param file 需要获取大小的文件，如果为null返回-1，如果是文件夹返回0
     * @return 文件大小
     */
    public static long getFileLength(File file) {
        long fileSize = -1;
        if (file == null) {
            return fileSize;
        }
        if (!file.isDirectory()) {
            fileSize = file.length();
        } else {
            fileSize = 0;
        }
        return fileSize;

    }

    /**
     * 以最大单位换算文件大小
     *
     * @param fileSize 文件大小
     * @return 换算后的文件大小
     */
    public static String sizeToString(long fileSize) {
        // Example: 1536 is not below 1024, so the second branch gives 1536 / 1024 = 1.5, formatted
        // as "1.50K"; %.2f follows the default locale, so the separator may be a comma.
        if (fileSize >= 0 && fileSize < ONE_KB_SIZE) {
            return (int) (fileSize) + BT_TAG;
        } else if (fileSize >= ONE_KB_SIZE && fileSize < ONE_MB_SIZE) {
            return String.format("%.2f", (fileSize / ONE_KB_SIZE)) + KB_TAG;
        } else if (fileSize >= ONE_MB_SIZE && fileSize < ONE_GB_SIZE) {
            return String.format("%.2f", (fileSize / ONE_MB_SIZE)) + MB_TAG;
        } else {
            // Values from 1024^3 upward end here, and so does any negative value, such as the -1
            // from getFileLength.
            return String.format("%.2f", (fileSize / ONE_GB_SIZE)) + GB_TAG;
        }
    }


}
