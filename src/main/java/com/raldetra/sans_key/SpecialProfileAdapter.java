/*
 * Feeds the profile list: row 0 is a header that shows the profile image, and each later row p
 * shows entry p-1 of the current list, so three entries give four rows. getView decides per entry
 * whether the tail text is an email address, a phone number or plain text, and attaches a mail
 * chooser, dial actions or nothing. setSearchItems swaps in a filtered list and addItem appends to
 * the current one; both refresh the view.
 */
package com.raldetra.sans_key;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecialProfileAdapter extends BaseAdapter {

	Context context;
	/**
	 * Holds the list object passed in, so entries the caller adds later are counted, until
	 * setSearchItems replaces it.
	 */
	ArrayList<SpecialProfileListModel> items;
	String rep = null;
	boolean profShown = false;
	String imageUrl;

	public SpecialProfileAdapter(Context context, ArrayList<SpecialProfileListModel> items,String imageUrl) {
		super();
		this.context = context;
		this.items = items;
		this.imageUrl=imageUrl;
	}

	public void addItem(SpecialProfileListModel model) {
		this.items.add(model);
		this.notifyDataSetChanged();

	}

	public void setSearchItems(ArrayList<SpecialProfileListModel> searchItems) {
		this.items = searchItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the image header at position 0.
		return (items.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		final ViewHolder holder;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.splprofile_listitem, parent, false);
			// A newly inflated row gets its holder stored as the tag at the end of either branch,
			// which the recycled path reads back.
			holder = new ViewHolder();	
			holder.head = (TextView) row.findViewById(R.id.head_contact);
			holder.tail = (TextView) row.findViewById(R.id.tail12);
			holder.call = (ImageView) row.findViewById(R.id.callbtn);
			holder.profImage=(ImageView)row.findViewById(R.id.profileImage);
			holder.outer_call=(RelativeLayout)row.findViewById(R.id.deatil_contact);
			holder.rel_proimg=(RelativeLayout)row.findViewById(R.id.rel_profileImage);
			holder.progressBar=(ProgressBar)row.findViewById(R.id.img_progressbar);
		} else {

			holder = (ViewHolder) row.getTag();
		}
		// a recycled row drops the taps of the item it showed before
		row.setOnClickListener(null);
		holder.outer_call.setOnClickListener(null);
		holder.outer_call.setClickable(false);
		holder.profImage.setVisibility(View.VISIBLE);
		if (position == 0) {
			holder.profImage.setVisibility(View.VISIBLE);
			holder.call.setVisibility(View.GONE);
			holder.head.setVisibility(View.GONE);
			holder.tail.setVisibility(View.GONE);
			// A non-blank URL is loaded lazily; otherwise a default user icon is shown and the
			// progress bar hidden.
			if(imageUrl!=null&&imageUrl.trim().length()>0){
				EntityUtils.lazyImageLoad(holder.profImage, imageUrl);
			}
			else{
				holder.profImage.setImageResource(R.drawable.ic_action_user);
				holder.progressBar.setVisibility(android.view.View.GONE);
			}
			Log.d("Test","Test "+holder.tail);
		

			profShown = true;
			row.setTag(holder);

		} else {

			SpecialProfileListModel model = (SpecialProfileListModel) getItem(position - 1);
			holder.profImage.setVisibility(View.GONE);
			holder.progressBar.setVisibility(android.view.View.GONE);
			holder.head.setVisibility(View.VISIBLE);
			holder.tail.setVisibility(View.VISIBLE);
			final String val = model.getTail().trim();
			Log.d("##########", "TTTTTTTTTTTTTTT " + val);
			rep = val;

			String email=val;
			Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
			Matcher m = p.matcher(email);
			boolean matchFound = m.matches();
			if(matchFound){
				holder.call.setVisibility(View.GONE);
				holder.head.setText(model.getHead());
				holder.tail.setText(model.getTail());
				row.setOnClickListener(new OnClickListener() { 
					@Override
					public void onClick(View v) {
						// The address goes in as a one-element array under EXTRA_EMAIL; if no app
						// can handle the chooser, a short message is shown instead.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("message/rfc822");
						i.putExtra(Intent.EXTRA_EMAIL, new String[]{val});
						try {
							context.startActivity(Intent.createChooser(i, "Send mail..."));
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			else{

				// For a phone entry both the call icon and the detail area open the dialer with
				// the trimmed tail prefilled as a tel: URI; ACTION_DIAL only fills the dialer, it
				// does not place the call.
				if (model.isNumber()) {
					holder.call.setVisibility(View.VISIBLE);
					holder.head.setText(model.getHead());
					holder.tail.setText(model.getTail());
					holder.call.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent i = new Intent(Intent.ACTION_DIAL);
							i.setData(Uri.parse("tel:" + val));
							context.startActivity(i);
						}
					});
					holder.outer_call.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent i = new Intent(Intent.ACTION_DIAL);
							i.setData(Uri.parse("tel:" + val));
							context.startActivity(i);
						}
					});
				} else {
					holder.call.setVisibility(View.GONE);
					holder.head.setText(model.getHead());
					holder.tail.setText(model.getTail());
				}
			}
			row.setTag(holder);
		}

		return row;
	}

	/**
	 * Cached child views of one row, kept as the row's tag to skip repeated findViewById calls.
	 */
	static class ViewHolder {
		TextView head, tail;
		ImageView call,profImage;
		ProgressBar progressBar;
		RelativeLayout outer_call,rel_proimg;

	}
}
