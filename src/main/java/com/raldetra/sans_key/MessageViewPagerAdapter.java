/*
 * Pages through an array of image URLs. instantiateItem inflates the pager layout, hides its
 * caption, shows a spinner and loads the URL into a zoomable view;
 * EntityUtils.lazyImageLoad_withzoom2 hides the spinner on success or failure. The page view
 * itself is returned as the key object, which isViewFromObject and destroyItem rely on.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * MessageFullImage's pager: one zoomable image a page, as ViewPagerAdapter without captions.
 */
public class MessageViewPagerAdapter extends PagerAdapter {

    Context context;
    String[] data;

    public MessageViewPagerAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // One page per URL.
        return data.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.viewpager_item, container, false);
        SubsamplingScaleImageView img = (SubsamplingScaleImageView) itemView.findViewById(R.id.fullimage);
        itemView.findViewById(R.id.caption).setVisibility(View.GONE);
        RelativeLayout rel_main = (RelativeLayout) itemView.findViewById(R.id.main_rel);

        // The spinner is attached to this page's own layout, so each page has its own spinner.
        ProgressBar_DynamicHandling progress = new ProgressBar_DynamicHandling(context, rel_main);
        progress.show();
        EntityUtils.lazyImageLoad_withzoom2(img, data[position], progress);
        // Allows up to 10× zoom, and a double tap zooms to the scale that matches 200 dpi.
        img.setMaxScale(10.0f);
        img.setDoubleTapZoomDpi(200);

        // The pager needs the view added here, and removeView in destroyItem undoes it.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
