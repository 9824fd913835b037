/*
 * Binds Dash_Model entries to rows, showing each entry's text in its own colour and its icon
 * loaded through Glide and cropped by CircleTransform. getView reuses recycled rows through a
 * ViewHolder stored in the row tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;

public class DashBoard_Circle_Adapter extends ArrayAdapter<Dash_Model> {

	public DashBoard_Circle_Adapter(Context mContext, int layoutResourceId,
			ArrayList<Dash_Model> dashCircle) {
		super(mContext, layoutResourceId, dashCircle);
		this.context = mContext;
		this.resource = layoutResourceId;
		dashboard_list = dashCircle;
	}

	Context context;
	int resource;
	ArrayList<Dash_Model> dashboard_list;

	ViewHolder holder= null;

	@Override
	public int getCount() {
		return dashboard_list.size();
	}

	@Override
	public Dash_Model getItem(int position) {
		return dashboard_list.get(position);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		if (row == null) {
			// The context must be an Activity, because it is cast to one to get the inflater.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(resource, parent, false);
			holder = new ViewHolder();
            holder.layout =(RelativeLayout) row .findViewById(R.id. main1_layout);
			holder.label = (TextView) row.findViewById(R.id.ad_tx1);
			holder.image = (ImageView) row.findViewById(R.id.ad_button1);
            holder.frame = (ImageView) row.findViewById(R.id.frame);

            // The icon starts hidden on a new row and is shown only when the item has an icon
            // value.
            holder.image.setVisibility(View.GONE);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		Dash_Model item = getItem(position);

        // Blank text and the literal string "null" both count as no colour. Any other value must
        // be a form Color.parseColor accepts, such as "#FF0000", or that call throws
        // IllegalArgumentException.
        if(item.getText_color()!=null && item.getText_color().trim().length()>0 && !item.getText_color().equalsIgnoreCase("null")) {

            holder.label.setTextColor(Color.parseColor(item.getText_color()));

        }else {

            holder.label.setTextColor(Color.parseColor("#FFFFFF"));
        }
		holder.label.setText(item.getText());

        if(item.getIcon()!=null && item.getIcon().trim().length()>0 && !item.getIcon().equalsIgnoreCase("null")) {

            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getIcon()).transform(new BitmapTransformation[]{new CircleTransform(context)})
                    .into(holder.image);

        }else
        {
            // Set explicitly because a recycled row may still show the icon of an earlier item.
            holder.image.setVisibility(View.GONE);
        }

		return row;
	}

	static class ViewHolder {
        RelativeLayout  layout;
        TextView title;
		TextView label;
		ImageView image,frame;
		TextView desc;
	}
}
