/*
 * Stand-in for the ZoomPreviewPicture library (full-screen image preview), which no registry here serves:
 * the preview screen. It pages through the images GPreviewBuilder was given, starting at its current index,
 * loads each through the IZoomMediaLoader the app registered with ZoomMediaLoader, and with the Number
 * indicator shows "n/total".
 * With singleFling a tap closes it; with drag, pulling the image up or down by a quarter of the screen does.
 */
package com.previewlibrary;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;

/**
 * Pages through the image paths from the intent in a ViewPager, with one fragment per image that
 * loads through the registered loader and closes the activity on the tap or drag the intent
 * allows. Each image sits fit-centered in a plain ImageView with no pinch zoom, unlike the
 * library's preview, which lets the user zoom each image.
 */
public class GPreviewActivity extends AppCompatActivity {

    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        urls = getIntent().getStringArrayListExtra(GPreviewBuilder.EXTRA_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final boolean singleFling = getIntent().getBooleanExtra(GPreviewBuilder.EXTRA_SINGLE_FLING, false);
        final boolean drag = getIntent().getBooleanExtra(GPreviewBuilder.EXTRA_DRAG, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        boolean numbered = GPreviewBuilder.IndicatorType.Number.name()
                .equals(getIntent().getStringExtra(GPreviewBuilder.EXTRA_TYPE));
        indicator.setVisibility(numbered ? View.VISIBLE : View.GONE);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorParams.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, indicatorParams);
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return PhotoFragment.newInstance(urls.get(position), singleFling, drag);
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra(GPreviewBuilder.EXTRA_INDEX, 0);
        int current = Math.max(0, Math.min(index, urls.size() - 1));
        pager.setCurrentItem(current, false);
        showIndicator(current);
    }

    private void showIndicator(int position) {
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            ZoomMediaLoader.getInstance().getLoader().clearMemory(getApplicationContext());
        }
    }

    /** One image of the preview. */
    public static class PhotoFragment extends Fragment {

        private static final String ARG_URL = "url";
        private static final String ARG_SINGLE_FLING = "singleFling";
        private static final String ARG_DRAG = "drag";

        static PhotoFragment newInstance(String url, boolean singleFling, boolean drag) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            args.putBoolean(ARG_SINGLE_FLING, singleFling);
            args.putBoolean(ARG_DRAG, drag);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(requireContext());
            final ImageView imageView = new ImageView(requireContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            final ProgressBar progress = new ProgressBar(requireContext());
            root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            Bundle args = requireArguments();
            String url = args.getString(ARG_URL);
            MySimpleTarget target = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    progress.setVisibility(View.GONE);
                    if (errorDrawable != null) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                }
            };
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (url != null && url.toLowerCase().endsWith(".gif")) {
                loader.displayGifImage(this, url, imageView, target);
            } else {
                loader.displayImage(this, url, imageView, target);
            }
            imageView.setOnTouchListener(new CloseGesture(args.getBoolean(ARG_SINGLE_FLING),
                    args.getBoolean(ARG_DRAG)));
            return root;
        }

        @Override
        public void onStop() {
            super.onStop();
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
        }

        /** A tap (with singleFling) or a long enough vertical pull (with drag) closes the preview. */
        private class CloseGesture implements View.OnTouchListener {
            private final boolean tapCloses;
            private final boolean dragCloses;
            private float downX;
            private float downY;
            private boolean moved;

            CloseGesture(boolean tapCloses, boolean dragCloses) {
                this.tapCloses = tapCloses;
                this.dragCloses = dragCloses;
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                float dy = event.getRawY() - downY;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getRawX() - downX) > slop || Math.abs(dy) > slop) {
                            moved = true;
                        }
                        if (dragCloses) {
                            view.setTranslationY(dy);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            if (tapCloses) {
                                requireActivity().finish();
                            }
                        } else if (dragCloses && Math.abs(dy) > view.getHeight() / 4f) {
                            requireActivity().finish();
                        }
                        view.setTranslationY(0);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        view.setTranslationY(0);
                        return true;
                    default:
                        return false;
                }
            }
        }
    }
}
