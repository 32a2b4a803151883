/*
 * Stand-in for the PdfViewPager library, which no registry here serves: file name helpers.
 */
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /** The last path segment of url, without query or fragment: "http://h/a/b.pdf?x=1" gives "b.pdf". */
    public static String extractFileNameFromURL(String url) {
        String path = url;
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) end = Math.min(end, query);
        int fragment = path.indexOf('#');
        if (fragment >= 0) end = Math.min(end, fragment);
        path = path.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
