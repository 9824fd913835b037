package com.raldetra.sans_key;

/**
 * Maps a stored dashboard name to the activity class that shows it.
 */
public class DashBoard_Select {

    public Class DashBoard_Activity(String dashboard_name)
    {
        Class f;
        // Matches are exact and case-sensitive, so "Block_seven" must be stored with a lowercase
        // s. A null name throws NullPointerException.
        if(dashboard_name.equals("Block_One")) {
             f = DashBoard_Block_One.class;
        }
        else if(dashboard_name.equals("Block_Two"))
            f=DashBoard_Block_Two.class;
        else if(dashboard_name.equals("Block_Three"))
            f=DashBoard_Block_Three.class;
        else if(dashboard_name.equals("Block_Four"))
            f=DashBoard_Block_Four.class;
        else if(dashboard_name.equals("Block_Five"))
            f=DashBoard_Block_Five.class;
        else if(dashboard_name.equals("Block_Six"))
            f=DashBoard_Block_Six.class;
        else if(dashboard_name.equals("Block_seven"))
            f=DashBoard_Block_Seven.class;
        else if(dashboard_name.equals("Left_Second"))
            f=DashBoard_Left_Second.class;
        else if(dashboard_name.equals("Left_Third"))
            f=DashBoard_Left_Third.class;
        else if(dashboard_name.equals("Right_Second"))
            f=DashBoard_Right_Second.class;
        else if(dashboard_name.equals("Right_Third"))
            f=DashBoard_Right_Third.class;
        else if(dashboard_name.equals("Center_List"))
            f=DashBoard_Center_List.class;
        else if(dashboard_name.equals("Circle_List"))
            f=DashBoard_Circle_List.class;
        else if (dashboard_name.equals("Gallery_List"))
            f=DashBoard_Gallery_List.class;
        else if (dashboard_name.equals("Gallery_Two"))
            f=DashBoard_Gallery_Two.class;
        else
            f=DashBoard_Left_Second.class;
        // Any name not listed falls back to DashBoard_Left_Second, so this never returns null.
        return f;
    }
}
