/*
 * Builds the pieces of an advert slider: full-size image views for bitmaps, dot views remembered
 * by index, and wrappers that size a view with side margins. setPageIndex marks one dot as
 * selected and the rest as plain.
 */
package com.example.callandchargemodule.DiyView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.callandchargemodule.R;

/**
 * 广告轮播的图片和下面的小圆点
 */
public class SlideImageLayout {

    private Activity activity;
    /**
     * Starts empty, so setCircleImageLayout(size) must come before getCircleImageLayout, whose
     * index must be below size.
     */
    private ImageView[] imageViews = new ImageView[0];//圆点图片
    private int pageIndex = 0;

    public SlideImageLayout(Activity activity) {
        this.activity = activity;
    }

    public void setCircleImageLayout(int size) {
        // Replaces the array and drops earlier dots; pageIndex is kept.
        imageViews = new ImageView[size];
    }

    public View getSlideImageLayout(Bitmap bitmap) {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    public ImageView getCircleImageLayout(int index) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(index == pageIndex ? R.drawable.dot_selected : R.drawable.dot_none);
        imageViews[index] = imageView;
        return imageView;
    }

    public LinearLayout getLinearLayout(View view, int width, int height) {
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(4, 0, 4, 0);
        linearLayout.addView(view, params);
        return linearLayout;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
        // Slots whose dot was never created stay null and are skipped. Example: after
        // setCircleImageLayout(3) and dots 0 to 2 are created, setPageIndex(2) selects dot 2.
        for (int i = 0; i < imageViews.length; i++) {
            if (imageViews[i] != null) {
                imageViews[i].setImageResource(i == pageIndex ? R.drawable.dot_selected : R.drawable.dot_none);
            }
        }
    }
}
