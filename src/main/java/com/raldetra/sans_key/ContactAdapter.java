/*
 * Binds one list row per ContactModel. getView reuses or inflates the row, loads the picture or a
 * default icon, and sets the name and the relation-and-phone text. It then wires the call button
 * to open the dialer. Every view state and listener is set on each bind, so a recycled row keeps
 * nothing from its previous contact.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Contacts' rows: the person's image, name, relation and phone; the call button dials the phone.
 */
public class ContactAdapter extends ArrayAdapter<ContactModel> {

    Context context;
    int resource;
    ArrayList<ContactModel> contacts;

    public ContactAdapter(Context context, int resource, ArrayList<ContactModel> contacts) {
        super(context, resource, contacts);
        this.context = context;
        this.resource = resource;
        this.contacts = contacts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated with parent but not attached, so the row gets parent's layout params and
            // the list attaches it.
            row = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.profileImage);
        TextView name = (TextView) row.findViewById(R.id.head_contact);
        TextView details = (TextView) row.findViewById(R.id.tail12);
        ImageView call = (ImageView) row.findViewById(R.id.callbtn);
        // Hidden on every bind.
        row.findViewById(R.id.img_progressbar).setVisibility(View.GONE);

        ContactModel contact = contacts.get(position);
        // A blank or whitespace-only URL counts as missing and shows the default icon.
        if (contact.getImage_url() != null && contact.getImage_url().trim().length() > 0) {
            EntityUtils.lazyImageLoad(image, contact.getImage_url());
        } else {
            image.setImageResource(R.drawable.ic_action_user);
        }
        name.setText(contact.getName());

        // The relation and the phone share the second line, one under the other.
        String relation = contact.getDesc() != null ? contact.getDesc() : "";
        final String phone = contact.getPhno() != null ? contact.getPhno().trim() : "";
        // Relation "Father" with phone "555" gives "Father\n555". If either is empty, the other
        // shows alone; if both are empty, the line is empty.
        details.setText(relation.length() > 0 && phone.length() > 0 ? relation + "\n" + phone : relation + phone);

        // Visibility is set in both branches because a recycled row may carry the other state.
        if (phone.length() > 0) {
            call.setVisibility(View.VISIBLE);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only fills in the number in the dialer and places no call
                    // itself.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + phone));
                    context.startActivity(i);
                }
            });
        } else {
            call.setVisibility(View.GONE);
        }
        return row;
    }
}
