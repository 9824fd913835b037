/*
 * ArrayAdapter that renders each Dash_Model as a row with a label, an optional icon and a frame
 * image. getView inflates a row only when none is recycled and caches its views in a ViewHolder
 * stored as the row's tag. It then colors and sets the label and loads images with Glide, or hides
 * the icon and clears the frame when the item has no icon.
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

public class DashBoard_Block_Adapter extends ArrayAdapter<Dash_Model> {
	Context context;

	int resource;
	ArrayList<Dash_Model> dashboard_list;
	/**
	 * A single holder field is reassigned on every getView call, so it points at whichever row was
	 * bound last.
	 */
	ViewHolder holder = null;

	public DashBoard_Block_Adapter(Context context, int resource, ArrayList<Dash_Model> objects) {
		super(context, resource, objects);

this.context=context;
		this.resource = resource;
		dashboard_list = objects;
		
		
	}
	@Override
	public int getCount() {
		// The count and items come from the list passed to the constructor, not from
		// ArrayAdapter's own storage.
		return dashboard_list.size();
	}
	@Override
	public Dash_Model getItem(int position) {
		
		return dashboard_list.get(position);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) 
		{
		// The cast requires the adapter to be built with an Activity context; any other context
		// throws ClassCastException here.
		LayoutInflater  inflater = ((Activity) context).getLayoutInflater();
		 row = inflater.inflate(resource, parent, false);
		 
		
		holder = new ViewHolder();
		holder.layout=(RelativeLayout)row.findViewById(R.id.main1_layout);
		holder.label= (TextView) row.findViewById(R.id.ad_tx1);
		holder.image = (ImageView) row.findViewById(R.id.ad_button1);
		holder.frame= (ImageView) row.findViewById(R.id.frame);
		holder.progressBar=(ProgressBar)row.findViewById(R.id.img_progressbar);
		// The icon starts hidden and becomes visible only for items that have an icon.
		holder.image.setVisibility(View.GONE);


		row.setTag(holder);
		}
		else
		 holder = (ViewHolder) row.getTag();
		
		Dash_Model item = getItem(position);

        // A color is used only if it is non-null, not blank, and not the literal "null"; otherwise
        // the text is white. Color.parseColor throws IllegalArgumentException for any other
        // unparseable string, such as "red1".
        if(item.getText_color()!=null && item.getText_color().trim().length()>0 && !item.getText_color().equalsIgnoreCase("null")) {
            holder.label.setTextColor(Color.parseColor(item.getText_color()));
        }
        else
        {
            holder.label.setTextColor(Color.parseColor("#FFFFFF"));
        }
        holder.label.setText(item.getText());

		if(item.getIcon()!=null  && item.getIcon().trim().length()>0 && !item.getIcon().equalsIgnoreCase("null"))
		{
			holder.image.setVisibility(View.VISIBLE);
            // When an icon exists, the frame loads the item's button background image rather than
            // the icon.
            Glide.with(context).load(item.getButton_bg_image()).into(holder.frame);
            holder.progressBar.setVisibility(View.GONE);
            // The holder field moves on to other rows before the icon arrives; keep this row's.
            final ViewHolder rowHolder = holder;
			Glide.with(context).load(item.getIcon()).listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

					rowHolder.progressBar.setVisibility(View.GONE);
					// Returning false lets Glide still put the loaded drawable into the image
					// view.
					return false;
				}
			}).into(holder.image);
		}
		else
		{
			holder.image.setVisibility(View.GONE);
			// A recycled row may still hold an earlier item's frame.
			Glide.clear(holder.frame);
		}


		return row;
	}
	
	 /**
	  * Caches row views that are looked up once at inflation, so recycled rows skip findViewById.
	  */
	 static class ViewHolder {
		 TextView  desc,title,label;
		 ImageView image,frame;
		 RelativeLayout layout;
		 ProgressBar progressBar;
		
	 }
	 

}
