/*
 * An ArrayAdapter that draws one row per Dash_Model for the dashboard list. getView inflates a row
 * only when there is no recycled view, and keeps the looked-up child views in a ViewHolder stored
 * in the row's tag. Each bind sets the label text and colour. When the item has an icon, Glide
 * loads the frame image from button_bg_image and the icon into the image view; otherwise the icon
 * is hidden and the frame request is cleared. getCount and getItem read the list passed to the
 * constructor.
 */
package com.raldetra.sans_key;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class DashBoard_ListAdapter extends ArrayAdapter<Dash_Model> {
    Context context;
    int resource;
    ArrayList<Dash_Model> dashboard_list;
    /**
     * Shared across getView calls, so after each call it points at the holder of the row bound
     * last.
     */
    DashBoard_ListAdapter.ViewHolder holder = null;

    public DashBoard_ListAdapter(Context context, int resource, ArrayList<Dash_Model> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.dashboard_list = objects;
    }

    @Override
    public int getCount() {
        return dashboard_list.size();
    }

    @Override
    public Dash_Model getItem(int position) {
        return dashboard_list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            // The context must be an Activity for this cast; the dashboard activity passes itself.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(resource, parent, false);
            holder = new DashBoard_ListAdapter.ViewHolder();
            holder.layout = (RelativeLayout) row.findViewById(R.id
                    .main1_layout);
            holder.label = (TextView) row.findViewById(R.id.ad_tx1);
            holder.image = (ImageView) row.findViewById(R.id.ad_button1);
            holder.frame = (ImageView) row.findViewById(R.id.frame);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.img_progressbar);
            // New rows start with the icon hidden until an item with an icon is bound.
            holder.image.setVisibility(View.GONE);
            row.setTag(holder);
        } else {
            holder = (DashBoard_ListAdapter.ViewHolder) row.getTag();
        }

        final Dash_Model item = getItem(position);
        // A colour is applied only when it is non-blank and is not the literal string "null";
        // otherwise the label falls back to white.
        if (item.getText_color() != null && item.getText_color().trim().length() > 0
                && !item.getText_color().equalsIgnoreCase("null")) {
            holder.label.setTextColor(Color.parseColor(item.getText_color()));
        } else {
            holder.label.setTextColor(Color.parseColor("#FFFFFF"));
        }
        holder.label.setText(item.getText());

        // The same non-blank, non-"null" test as for the colour; the frame image is loaded only
        // when this test passes.
        if (item.getIcon() != null && item.getIcon().trim().length() > 0
                && !item.getIcon().equalsIgnoreCase("null")) {
            holder.image.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(item.getButton_bg_image())
                    .into(holder.frame);

            // The progress bar is hidden before the request as well as when the icon arrives.
            holder.progressBar.setVisibility(View.GONE);
            // The holder field moves on to other rows before the icon arrives; keep this row's.
            final DashBoard_ListAdapter.ViewHolder rowHolder = holder;
            Glide.with(context)
                    .load(item.getIcon())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks leaves Glide to set the image or
                            // apply its own error handling on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            rowHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.image);
        }
        else {
            // Recycled rows may have been made visible and given a frame by an earlier item, so
            // both must be reset here.
            holder.image.setVisibility(View.GONE);
            Glide.clear(holder.frame);
        }
        return row;
    }

    /**
     * Holds the child views found once when a row is inflated, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout layout;
        TextView label;
        ImageView image;
        TextView title;
        TextView desc;
        ImageView frame;
        ProgressBar progressBar;
    }
}
