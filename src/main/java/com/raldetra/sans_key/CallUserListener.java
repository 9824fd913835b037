/*
 * Click listener that opens the phone dialer, prefilled with a number read from the database for
 * one entity id.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

public class CallUserListener implements  View.OnClickListener{
    int id;
    Context con;
    public CallUserListener(int entityId, Context context){
        id=entityId;
        con=context;
    }

    @Override
    public void onClick(View v) {
        // An id of 0 makes the click do nothing. For any other id, the value at index 2 of the
        // entity's values is used as the number.
        if(id!=0){


            MySQLiteHelper db=new MySQLiteHelper(con);
            db.open();
            Cursor c=db.getEntityContents(id);
            String phone= EntityUtils.getValues(c).get(2);
            c.close();
            db.close();
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent i=new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:"+phone));
            con.startActivity(i);
        }
    }

}
