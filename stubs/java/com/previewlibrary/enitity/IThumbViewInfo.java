/*
 * Stand-in for the ZoomPreviewPicture library (full-screen image preview), which no registry here serves:
 * one image that GPreviewBuilder is handed to preview. (The package's spelling is the library's.)
 */
package com.previewlibrary.enitity;

public interface IThumbViewInfo {

    /** Where the image is: a URL or a file path, as the app's IZoomMediaLoader takes it. */
    String getUrl();
}
