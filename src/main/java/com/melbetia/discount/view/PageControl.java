/*
 * A row of page-indicator images drawn with two drawables taken from XML attributes, one for the
 * current page and one for the rest, with a configured gap between them. setNumberOfPages rebuilds
 * the row and selects page 0. setCurrentPage swaps the drawables so that only the chosen index
 * shows the current image. With one page or none, the row stays empty.
 */
package com.melbetia.discount.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetia.discount.R;

import java.util.ArrayList;

public class PageControl extends LinearLayout {
    private int pageNumber;
    private int currentPage;
    private ArrayList<TextView> pageCircleList = new ArrayList<TextView>();
    private ArrayList<ImageView> pageImageList = new ArrayList<ImageView>();
    /**
     * The fallback gap in pixels, used when pcPadding is missing or not positive.
     */
    private static final int PAGE_CONTROL_PADDING = 15;
    private int defaultImg, currentImg, padding;

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedAry = context.obtainStyledAttributes(attrs, R.styleable.PageControl);
        defaultImg = typedAry.getResourceId(R.styleable.PageControl_pcNormalImg, 0);
        currentImg = typedAry.getResourceId(R.styleable.PageControl_pcCurrentImg, 0);
        // getDimension returns pixels, truncated here to an int; a result of 0 or less falls back
        // to PAGE_CONTROL_PADDING.
        int paddingLeft = (int) typedAry.getDimension(R.styleable.PageControl_pcPadding, 0);
        if (paddingLeft > 0) {
            padding = paddingLeft;
        } else {
            padding = PAGE_CONTROL_PADDING;
        }
        // A TypedArray must be recycled once its values have been read.
        typedAry.recycle();
        pageCircleList = new ArrayList<TextView>();
        pageImageList = new ArrayList<>();
        // pageNumber is still 0 at this point, so the constructor only clears the row.
        setNumberOfPages(pageNumber);
    }

    public void setNumberOfPages(int number) {
        pageNumber = number;
        pageCircleList.clear();
        pageImageList.clear();
        removeAllViews();
        // A single page shows no indicator.
        if (pageNumber > 1) {
            for (int i = 0; i < pageNumber; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(defaultImg);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first image gets no left margin, so the gap falls only between images.
                if (i != 0) {
                    layoutParams.setMargins(padding, 0, 0, 0);
                }
                pageImageList.add(imageView);
                addView(imageView, layoutParams);
            }
            setCurrentPage(0);
        }
    }

    public void setCurrentPage(int page) {
        // Example: with 3 pages, page 1 gives image 1 the current drawable and images 0 and 2 the
        // default. A page out of range leaves every image on the default.
        currentPage = page;
        for (int i = 0; i < pageImageList.size(); i++) {
            ImageView imageView = pageImageList.get(i);
            imageView.setBackgroundResource(i == currentPage ? currentImg : defaultImg);
        }
    }

}
