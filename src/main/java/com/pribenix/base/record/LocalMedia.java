/*
 * Describes one local media file and builds it from a path or content URI. generateLocalMedia
 * resolves the path to a File and fills in the name, folder, MIME type, size and modification
 * time. It then takes the media store id and bucket id from a MediaStore query, or makes them up
 * for app-private paths the store does not index. Video files also get width, height and duration
 * from the picture library.
 */
package com.pribenix.base.record;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.net.URLConnection;

//--------------------
//  得到相册文件
public class LocalMedia {
    private long id;
    private String path;
    private String realPath;
    private String sandboxPath;
    private String fileName;
    private String parentFolderName;
    private int width;
    private int height;
    private long duration;
    private String mimeType;
    private long size;
    /**
     * -1 means no bucket is known; getPathMediaBucketId also returns -1 when the file is not
     * found.
     */
    private long bucketId = -1;
    /**
     * Seconds since the epoch, taken from the file's last-modified time.
     */
    private long dateAddedTime;

    public String getMimeType() {
        return mimeType;
    }


    public void setSandboxPath(String path) {
        this.sandboxPath = path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDateAddedTime(long dateAddedTime) {
        this.dateAddedTime = dateAddedTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public static LocalMedia generateLocalMedia(Context context, String path)
    {
        LocalMedia media = LocalMedia.create();
        File file;
        // Content URIs are mapped to a filesystem path first so that File metadata can be read.
        if (PictureMimeType.isContent(path)) {
            file = new File(PictureFileUtils.getPath(context, Uri.parse(path)));
        } else {
            file = new File(path);
        }
        media.setPath(path);
        media.setRealPath(file.getAbsolutePath());
        media.setFileName(file.getName());
        media.setParentFolderName(file.getParentFile() != null ? file.getParentFile().getName() : "");
        // Guessed only from the file extension, so it may be null for unknown extensions.
        media.setMimeType(URLConnection.guessContentTypeFromName(file.getName()));
        media.setSize(file.length());
        // File.lastModified is in milliseconds; dividing by 1000 stores seconds, and a missing
        // file gives 0.
        media.setDateAddedTime(file.lastModified() / 1000);

        String dataPath = file.getAbsolutePath();
        // Paths in app-private storage are treated as absent from the media store. The id becomes
        // the current time, and the bucket becomes the hash of the parent folder's name, or 0 when
        // there is no parent.
        if (dataPath.contains("Android/data/") || dataPath.contains("data/user/")) {
            media.setId(System.currentTimeMillis());
            File parentFile = file.getParentFile();
            media.setBucketId(parentFile !=  null? parentFile.getName().hashCode() : 0);
        }
        else {
            Long[] mediaBucketId = getPathMediaBucketId(context, media.getRealPath());
            // An id of 0 means the query found no row, so the current time is used instead; in
            // that case the bucket stays -1.
            media.setId (mediaBucketId[0] == 0 ? System.currentTimeMillis() : mediaBucketId[0]);
            media.setBucketId (mediaBucketId[1]);
        }
        if (PictureMimeType.isHasVideo(media.getMimeType())) {
            // Passes the original path rather than realPath, so content URIs go through as given.
            MediaExtraInfo videoSize = MediaUtils.getVideoSize(context, path);
            media.setWidth(videoSize.getWidth());
            media.setHeight(videoSize.getHeight());
            media.setDuration(videoSize.getDuration());
        }
        return  media;
    }
    /**
     * The media store's id and bucket id of the file at realPath, or {0, -1} when it is not indexed.
     */
    private static Long[] getPathMediaBucketId(Context context, String realPath) {
        Long[] ids = new Long[]{0L, -1L};
        // try-with-resources closes the cursor; only the first row whose DATA column equals the
        // exact path is read.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID, "bucket_id"},
                MediaStore.Files.FileColumns.DATA + " = ?", new String[]{realPath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                ids[0] = cursor.getLong(0);
                ids[1] = cursor.getLong(1);
            }
        }
        return ids;
    }

    public static LocalMedia create() {
        return new LocalMedia();
    }
}
