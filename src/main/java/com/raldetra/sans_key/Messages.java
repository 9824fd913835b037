/*
 * Shows the stored messages at once. It then starts a MessageOps download; when that ends,
 * onServiceFinish rebuilds the list from the store, so the screen moves from the last saved set to
 * the fresh one. Each rebuild opens MySQLiteHelper only around the read and hands every row to a
 * new MessageAdapter. The adapter collects the image urls of the messages that have one, in list
 * order, so a tapped image can find its index among them. The up button opens the dashboard screen
 * named in settings, and the menu item opens MessageFilter.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the stored messages, then downloads the new ones through MessageOps and lists them again.
 * A message's image opens MessageFullImage over all the listed images.
 */
public class Messages extends AppCompatActivity implements OnServiceFinishListener {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        String title = "Messages";
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        bar.setTitle(title);
        bar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
        bar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
        findViewById(R.id.messages_layout).setBackgroundDrawable(EntityUtils.getBlurredImage(this));

        listView = (ListView) findViewById(R.id.messages_list);
        // Filled before the download starts, so the stored messages are visible while it runs.
        showMessages();

        MessageOps ops = new MessageOps(this, MessageOps.MESSAGE_DOWNLOAD);
        ops.initServiceFinishListener();
        ops.execute();
    }

    @Override
    public void onServiceFinish() {
        // Each call replaces the adapter with a fresh one built from the store, so the list and
        // the images array always match the current rows.
        showMessages();
    }

    /**
     * Rows come back in insertion order, and an empty table gives an empty list. The database is
     * closed before the adapter is set, which works because getMessages has already copied the
     * rows into models.
     */
    private void showMessages() {
        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        ArrayList<MessageModel> messages = db.getMessages();
        db.close();
        listView.setAdapter(new MessageAdapter(this, messages));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.messages, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up starts a new dashboard activity rather than finishing this one. The super
                // call below still runs for every item.
                DashBoardItems();
                break;
            case R.id.join_groups:
                startActivity(new Intent(this, MessageFilter.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dashboard setting is read from the store on each press, and DashBoard_Select turns that
     * name into the activity class to start.
     */
    private void DashBoardItems() {
        MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        String dashboard_name = db.getDashboardItems();
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();
        Class activityClass = dashboardSelect.DashBoard_Activity(dashboard_name);
        Intent i = new Intent(getApplicationContext(), activityClass);
        startActivity(i);
    }

    /**
     * It is static, so it keeps only the Context it is given and no hidden reference to the
     * enclosing activity.
     */
    static class MessageAdapter extends ArrayAdapter<MessageModel> {

        Context context;
        ArrayList<MessageModel> messages;
        /**
         * Holds one entry per message that has an image, in list order, so entry k belongs to the
         * k-th such message. It is built once, in the constructor.
         */
        ArrayList<String> images = new ArrayList<String>();

        MessageAdapter(Context context, ArrayList<MessageModel> messages) {
            super(context, R.layout.messages_listitem, messages);
            this.context = context;
            this.messages = messages;
            for (MessageModel m : messages) {
                if (hasImage(m)) {
                    images.add(m.getImage());
                }
            }
        }

        /**
         * A null, empty or whitespace-only url counts as no image. The constructor and getView
         * both use this test, so their counts agree.
         */
        static boolean hasImage(MessageModel m) {
            return m.getImage() != null && m.getImage().trim().length() > 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every branch below must reset the image view's state.
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.messages_listitem, parent, false);
            }
            MessageModel m = messages.get(position);
            ((TextView) row.findViewById(R.id.message_heading)).setText(m.getHeading());
            ((TextView) row.findViewById(R.id.message_description)).setText(m.getDescription());
            ((TextView) row.findViewById(R.id.message_date)).setText(m.getDate());
            ImageView image = (ImageView) row.findViewById(R.id.message_image);

            // The loop counts the earlier messages that have an image. For example, with messages
            // [A with image, B without, C with image], position 2 gives index 1, which is C's
            // entry in images. The loop costs O(position) for each row.
            if (hasImage(m)) {
                // The image's place among the messages that have one.
                int index = 0;
                for (int i = 0; i < position; i++) {
                    if (hasImage(messages.get(i))) {
                        index++;
                    }
                }
                final int imagePosition = index;
                image.setVisibility(View.VISIBLE);
                // The list shows the thumbnail when there is one, but the full-screen view
                // receives the full image urls.
                EntityUtils.lazyImageLoad(image, hasThumbnail(m) ? m.getThumbnail() : m.getImage());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, MessageFullImage.class);
                        // All the images are passed, so the full-screen view can page from the
                        // tapped one to the others.
                        i.putExtra("urls", images.toArray(new String[images.size()]));
                        i.putExtra("position", imagePosition);
                        context.startActivity(i);
                    }
                });
            } else {
                // A row recycled from a message with an image would otherwise keep showing it and
                // keep opening its old position.
                image.setVisibility(View.GONE);
                image.setOnClickListener(null);
            }
            return row;
        }

        /**
         * Uses the same blank test as hasImage, so a whitespace-only thumbnail falls back to the
         * full image.
         */
        static boolean hasThumbnail(MessageModel m) {
            return m.getThumbnail() != null && m.getThumbnail().trim().length() > 0;
        }
    }
}
