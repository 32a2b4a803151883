/*
 * Stand-in for the PdfViewPager library, which no registry here serves: a file download and what it
 * reports. The download itself is in RemotePDFViewPager.
 */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    /** Told on the main thread. */
    interface Listener {
        /** url was saved at destinationPath. */
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** progress bytes of total (total is -1 when the server does not say). */
        void onProgressUpdate(int progress, int total);
    }
}
