/*
 * Converts between files on disk and Base64 text. NO_WRAP is used in both directions, so the
 * encoded form is a single line without line breaks.
 */
package com.pribenix.component.imagepicker;

import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageBase64Util {
    /**
     * 图片转成base64字符串
     *
     * @param path
     * @return
     */
    public static String imageToBase64(String path) {
        // A null or empty path returns null, the same result as any read or encode failure below.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        // The whole file is read at once into a buffer sized from available() and then encoded.
        // Any exception leaves result null.
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //不换行编码
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 将base64编码的字符串转换为图片
     *
     * @param base64string base64编码的String
     * @param filePath     文件存储路径
     * @return boolean
     */
    public static boolean base64ToFile(String base64string, String filePath) {
        //将字符串转换为byte数组
        byte[] bytes = Base64.decode(base64string, Base64.NO_WRAP);
        //对byte数组字节进行处理
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {
                bytes[i] += 256;
            }
        }

        // Malformed Base64 makes the decode above throw IllegalArgumentException, which is not
        // caught here. Only failures to open or write the file are caught, and they return false.
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            out.write(bytes);
            out.flush();
            out.close();
            // Returns true only after the bytes are written, flushed and closed. A path that
            // cannot be opened or a write error falls through to false.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
}
