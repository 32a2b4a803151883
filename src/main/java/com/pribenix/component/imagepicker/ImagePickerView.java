/*
 * Shows a grid of picked media with a trailing "add" cell. listImages is the single source of
 * truth: it holds local paths and http(s) URLs, and the inner adapter reads it and maxImages
 * directly on every refresh. Tapping the add cell calls pick, which opens the gallery for the
 * remaining capacity and appends the results. Tapping a thumbnail opens a full-screen preview, and
 * the delete icon removes that entry. setActivity must be called before picking works, and the
 * preview needs the view's context to be an Activity.
 */
package com.pribenix.component.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.previewlibrary.GPreviewBuilder;
import com.pribenix.component.R;
import com.pribenix.component.ZLGridView;
import com.pribenix.component.imageexplore.ImageInfo;
import com.pribenix.component.pictureselecter.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerView extends FrameLayout {

    private ZLGridView gvImages;
    private ImagePickerAdapter adapter;
    private List<String> listImages = new ArrayList<>();
    private Activity activity;
    private Context context;
    /**
     * Capacity of the grid, 9 by default. It decides whether the add cell is shown and how many
     * images pick may request.
     */
    private int maxImages = 9;

    public ImagePickerView(Context context) {
        super(context);
        initViews(context);
    }

    public ImagePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ImagePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ImagePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflates directly into this FrameLayout, so the grid is this view's child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_image_picker, this);
        gvImages = view.findViewById(R.id.gv_image);
        // The first call creates and attaches the adapter; later calls only notify it.
        updateImageAdapter();
    }

    /**
     * Without an Activity, pick returns immediately and the add cell does nothing.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Not refreshed here, so a new limit shows on the grid only at the next list change.
     */
    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    /**
     * An entry counts as remote when it starts with "http:" or "https:". Order is kept, and
     * getLocalImages returns exactly the other entries.
     */
    public List<String> getRemoteImages() {
        List<String> listRes = new ArrayList<>();
        int size = listImages.size();
        for (int i = 0; i < size; i++) {
            String image = listImages.get(i);
            if (image.startsWith("http:") || image.startsWith("https:")) {
                listRes.add(image);
            }
        }
        return listRes;
    }

    public List<String> getLocalImages() {
        List<String> listRes = new ArrayList<>();
        int size = listImages.size();
        for (int i = 0; i < size; i++) {
            String image = listImages.get(i);
            if (!image.startsWith("http:") && !image.startsWith("https:")) {
                listRes.add(image);
            }
        }
        return listRes;
    }

    /**
     * Copies the entries into the internal list, so later changes to the caller's list have no
     * effect. Null simply empties the grid.
     */
    public void setListImages(List<String> listImages) {
        this.listImages.clear();
        if (listImages != null) {
            this.listImages.addAll(listImages);
        }
        updateImageAdapter();
    }

    /**
     * Returns the live internal list; changes made through it do not refresh the grid.
     */
    public List<String> getListImages() {
        return listImages;
    }

    /**
     * Videos keep their real path and other media their compressed path; null entries are skipped.
     * Unlike addImage, this adds duplicates.
     */
    private void addImages(List<LocalMedia> listMedia) {
        int size = listMedia.size();
        for (int i = 0; i < size; i++) {
            LocalMedia localMedia = listMedia.get(i);
            if (localMedia != null) {
                if (localMedia.getMimeType().startsWith("video")) {
                    listImages.add(localMedia.getRealPath());
                } else {
                    listImages.add(localMedia.getCompressPath());
                }
            }
        }

        updateImageAdapter();
    }

    private boolean isImageExist(String image) {
        return listImages.contains(image);
    }

    private void addImage(String image, boolean isVideo) {
        if (!isImageExist(image)) {
            listImages.add(image);
            updateImageAdapter();
        }
    }

    /**
     * Removes only the first entry equal to the path, then refreshes the grid.
     */
    private void deleteImage(String imagePath) {
        if (listImages.contains(imagePath)) {
            listImages.remove(imagePath);
            updateImageAdapter();
        }
    }

    private void pick() {
        if (activity == null) {
            return;
        }
        // Requests only the remaining capacity. For example, with 9 allowed and 3 present, up to 6
        // can be picked. Through the UI this is at least 1, since the add cell exists only while
        // the list is below the limit.
        int maxPickNumber = maxImages - listImages.size();
        // Opens an image-only gallery with compression on, so picked images come back with a
        // compressed path for addImages.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxPickNumber)
                .imageEngine(GlideEngine.createGlideEngine())
                .minimumCompressSize(100)
                .isCompress(true)// 是否压缩
                .compressQuality(40)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty result leaves the list untouched.
                        if (result.size() > 0) {
                            addImages(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void updateImageAdapter() {
        if (adapter == null) {
            adapter = new ImagePickerAdapter();
            gvImages.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps each path in an ImageInfo and opens the preview at currentIndex with a numeric
     * indicator. An empty list opens nothing, and a non-Activity context fails the cast.
     */
    private void displayBigImages(List<String> images, int currentIndex) {
        Log.d("Tss", "current index " + currentIndex);
        List<ImageInfo> imageList = new ArrayList<>();
        int size = images.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ImageInfo imageInfo = new ImageInfo(images.get(i));
                imageList.add(imageInfo);
            }
            GPreviewBuilder.from((Activity) context)
                    .setData(imageList)
                    .setCurrentIndex(currentIndex)
                    .setSingleFling(true)
                    .setDrag(true)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start();
        }

    }

    private class ImagePickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for "add" while below the limit. For example, with a limit of 9, 4
            // images give 5 cells and 9 images give exactly 9 cells with no add cell.
            int addCount = 0;
            int listSize = listImages.size();
            if (listSize < maxImages) {
                addCount = 1;
            }
            return (addCount + listSize);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled cells through the ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_image_picker, null);
                holder = new ViewHolder();
                holder.ryCamera = convertView.findViewById(R.id.ryCamera);
                holder.fyImages = convertView.findViewById(R.id.fyImage);
                holder.ivDelete = convertView.findViewById(R.id.iv_image_delete);
                holder.ivImage = convertView.findViewById(R.id.iv_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position just past the last image is the add cell.
            if (position == listImages.size()) {
                if (listImages.size() < maxImages) {
                    holder.ryCamera.setVisibility(View.VISIBLE);
                } else {
                    holder.ryCamera.setVisibility(View.GONE);
                }

                holder.fyImages.setVisibility(View.GONE);
                // Listeners are set on every bind because recycled cells may have served another
                // position.
                holder.ryCamera.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pick();
                    }
                });
            } else {
                holder.ryCamera.setVisibility(View.GONE);
                holder.fyImages.setVisibility(View.VISIBLE);

                final String image = listImages.get(position);
                if (image != null) {
                    // Files ending in .mp4 or .3gp are loaded from a file Uri. Everything else is
                    // loaded as a path or URL with a center crop.
                    if (image.endsWith(".mp4") || image.endsWith(".3gp")) {
                        Glide.with(context)
                                .load(Uri.fromFile(new File(image)))
                                .into(holder.ivImage);
                    } else {
                        Glide.with(context)
                                .load(image)
                                .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                                .into(holder.ivImage);
                    }
                }

                // The position is fixed at bind time, and the live list is passed, so the preview
                // reflects current entries.
                holder.ivImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayBigImages(listImages, position);
                    }
                });

                // Deletes by the captured path rather than the index, so the first equal entry in
                // the list is the one removed.
                holder.ivDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteImage(image);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Caches a cell's views so getView avoids repeated lookups.
     */
    private static class ViewHolder {
        public FrameLayout fyImages;
        public ImageView ivImage;
        public ImageView ivDelete;
        public RelativeLayout ryCamera;
    }
}
