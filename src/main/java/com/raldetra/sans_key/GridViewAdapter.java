/*
 * Binds each ImageItem to a grid cell and opens FullImage on tap. getView loads the thumbnail, or
 * the full image when the thumbnail is blank. The click builds two parallel arrays of every item's
 * image URL and caption, so index i in both describes the same item. It passes the tapped index
 * along as "position".
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Gallery's grid: one thumbnail a cell; a tapped cell opens FullImage over all the gallery's
 * images and captions, at that image.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    Context context;
    int layoutResourceId;
    ArrayList<ImageItem> data;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // A recycled cell is reused as it is.
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.grid_image);
        ImageItem item = data.get(position);
        String thumb = item.getThumbnail();
        // A whitespace-only thumbnail counts as missing.
        EntityUtils.lazyImageLoad(image, thumb != null && thumb.trim().length() > 0 ? thumb : item.getImage());

        // Each bind sets a new listener that captures this cell's position and replaces the one a
        // recycled cell carried.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at tap time from the current list, so the arrays match the data as it is
                // then.
                String[] urls = new String[data.size()];
                String[] captions = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    urls[i] = data.get(i).getImage();
                    captions[i] = data.get(i).getCaption();
                }
                Intent i = new Intent(context, FullImage.class);
                i.putExtra("urls", urls);
                i.putExtra("caption", captions);
                // position indexes both arrays.
                i.putExtra("position", position);
                context.startActivity(i);
            }
        });
        return row;
    }
}
