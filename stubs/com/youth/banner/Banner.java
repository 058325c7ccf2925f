// Stand-in for com.youth.banner 1.x (served by no registry reachable here; 2.x has another API):
// only the members the app calls. The banner shows its images one at a time through the image
// loader and reports a tap with the shown position.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private final List<Object> imageUrls = new ArrayList<>();
    public int count;
    public int currentItem;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (listener != null && count > 0) {
                listener.OnBannerClick(currentItem);
            }
        });
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setImages(List<?> images) {
        imageUrls.clear();
        imageUrls.addAll(images);
        count = images.size();
        return this;
    }

    /** Makes one view per image and shows the first. */
    public Banner start() {
        removeAllViews();
        for (Object url : imageUrls) {
            View view = imageLoader.createImageView(getContext());
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageLoader.displayImage(getContext(), url, view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        return this;
    }

    /** Shows the image at position, as a swipe does. */
    public void show(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }
}
