/*
 * Renders MenuModel rows for a menu list. Each row shows the item text in the app font, an icon
 * picked from the item's target string, and a second line with the relation text when it is not
 * blank. Rows are reused through a ViewHolder kept in the view's tag, so each getView call must
 * reset every widget it may have changed. Counts and rows come from the menu_items field, which
 * setAdapater can replace before refreshing the list.
 */
package com.raldetra.sans_key;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<MenuModel> {
    /**
     * Backing list for getCount and getView; setAdapater replaces this reference, not the
     * superclass's copy.
     */
    ArrayList<MenuModel> menu_items;
    int resource;
    Context context;
    /**
     * Holder of the row most recently bound; getView overwrites it on every call.
     */
    ViewHolder holder;
    CallUserListener callListener;

    public MenuAdapter(Context context, int resource,
                       ArrayList<MenuModel> objects) {

        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.menu_items = objects;
        // An empty list is reported as soon as the adapter is built, not when the list is drawn.
        if (menu_items.isEmpty()) {
            Dashboard_CommonThings.no_item_msg(context, "No items found");
        }

    }

    @Override
    public int getCount() {
        return menu_items.size();
    }

    @Override
    public MenuModel getItem(int pos) {

        return null;
    }

    @Override
    public long getItemId(int pos) {

        return 0;
    }

    @Override
    public View getView(final int pos, View view, final ViewGroup parent) {

        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once and cached in the tag; the context must be an Activity for the
        // cast to succeed.
        if (view == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.txView = (TextView) view
                    .findViewById(R.id.menuText);

            holder.imButton = (ImageView) view
                    .findViewById(R.id.imageButton1);
            // The call button and its container start hidden; only special_profile rows attach a
            // listener to them.
            holder.imButton.setVisibility(View.GONE);
            holder.Outer_call = (RelativeLayout) view
                    .findViewById(R.id.outer_call);
            holder.Outer_call.setVisibility(View.GONE);
            holder.related_to = (TextView) view.findViewById(R.id.relation_to);
            holder.Menu_Icon = (ImageView) view.findViewById(R.id.menu_icons);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // While the container is pressed its background gets a colour filter, which is cleared on
        // release or cancel; returning true consumes every touch event. A new listener is set on
        // each bind.
        holder.Outer_call.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        RelativeLayout view = (RelativeLayout) v;
                        view.getBackground().setColorFilter(0x77000000,
                                PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {

                        RelativeLayout views = (RelativeLayout) v;
                        views.getBackground().clearColorFilter();
                        views.invalidate();
                        break;
                    }

                }
                return true;
            }
        });

        MenuModel model = menu_items.get(pos);

        holder.txView.setText(model.getText());
        holder.txView.setTypeface(EntityUtils.app_font);

        // Targets are compared without regard to case, prefix included; for example,
        // AppController.app_string followed by "SPECIAL_PROFILE" matches here.
        if (model.getTarget().equalsIgnoreCase(AppController.app_string + "special_profile")) {

            holder.imButton.setVisibility(View.GONE);

            holder.Outer_call.setVisibility(View.GONE);

            // Special profile rows get a CallUserListener for the model's id on both the image
            // button and its container, though both stay hidden.
            callListener = new CallUserListener(model.getId(), context);
            holder.Outer_call.setClickable(true);
            holder.imButton.setOnClickListener(callListener);
            holder.Outer_call.setOnClickListener(callListener);

        } else {

            holder.imButton.setVisibility(View.GONE);
        }

        //Menu Icons here
        if (model.getTarget().equalsIgnoreCase(AppController.app_string + "special_profile")) {
            //Contact
            holder.Menu_Icon.setImageResource(R.drawable.profile);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "link")) {
            //Link
            holder.Menu_Icon.setImageResource(R.drawable.link);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "gallery")) {
            //Gallery
            holder.Menu_Icon.setImageResource(R.drawable.gallery);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "menu")) {
            //Menu
            holder.Menu_Icon.setImageResource(R.drawable.menu);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "html")) {
            //Html
            holder.Menu_Icon.setImageResource(R.drawable.pagecreation);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "message")) {
            //Message
            holder.Menu_Icon.setImageResource(R.drawable.message);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "contacts")) {
            //Contact
            holder.Menu_Icon.setImageResource(R.drawable.contact);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "magazine")) {
            //Magazine
            holder.Menu_Icon.setImageResource(R.drawable.magazine);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "file")) {
            //File
            holder.Menu_Icon.setImageResource(R.drawable.files);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "family")) {
            //Family
            holder.Menu_Icon.setImageResource(R.drawable.family);
        } else if (model.getTarget().equalsIgnoreCase(AppController.app_string + "form")) {
            //Form
            holder.Menu_Icon.setImageResource(R.drawable.form);
        } else {
            // A recycled row may still show an earlier item's icon.
            holder.Menu_Icon.setImageDrawable(null);
        }
        // The relation line is shown only when the text has a non-space character; null, "" or "
        // " hide it, so a recycled row does not keep an earlier value.
        if (model.getRelation_to() != null
                && model.getRelation_to().trim().length() > 0) {
            holder.related_to.setVisibility(View.VISIBLE);
            holder.related_to.setTypeface(EntityUtils.app_font);
            holder.related_to.setText(model.getRelation_to());
        } else {
            holder.related_to.setVisibility(View.GONE);
        }

        return view;
    }

    public void setAdapater(ArrayList<MenuModel> menu_items) {

        // getCount and getView read this field, so the new list appears after
        // notifyDataSetChanged.
        this.menu_items = menu_items;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txView, related_to;
        ImageView imButton, Menu_Icon;
        RelativeLayout Outer_call;
    }
}
