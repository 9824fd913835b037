/*
 * Maps a dashboard name to the activity class that displays it by testing fixed strings with
 * equals, which is case-sensitive, so "Block_seven" must use a lowercase s. A name that matches
 * nothing resolves to DashBoard_Left_Second, so the method never returns null.
 */
package com.raldetra.sans_key;

public class DashBoard_Select {

    /**
     * dashboard_name must not be null, because equals is called on it directly.
     */
    public Class DashBoard_Activity(String dashboard_name)
    {
        Class activityClass;
        if(dashboard_name.equals("Block_One")) {
             activityClass = DashBoard_Block_One.class;
        }
        else if(dashboard_name.equals("Block_Two"))
            activityClass=DashBoard_Block_Two.class;
        else if(dashboard_name.equals("Block_Three"))
            activityClass=DashBoard_Block_Three.class;
        else if(dashboard_name.equals("Block_Four"))
            activityClass=DashBoard_Block_Four.class;
        else if(dashboard_name.equals("Block_Five"))
            activityClass=DashBoard_Block_Five.class;
        else if(dashboard_name.equals("Block_Six"))
            activityClass=DashBoard_Block_Six.class;
        else if(dashboard_name.equals("Block_seven"))
            activityClass=DashBoard_Block_Seven.class;
        else if(dashboard_name.equals("Left_Second"))
            activityClass=DashBoard_Left_Second.class;
        else if(dashboard_name.equals("Left_Third"))
            activityClass=DashBoard_Left_Third.class;
        else if(dashboard_name.equals("Right_Second"))
            activityClass=DashBoard_Right_Second.class;
        else if(dashboard_name.equals("Right_Third"))
            activityClass=DashBoard_Right_Third.class;
        else if(dashboard_name.equals("Center_List"))
            activityClass=DashBoard_Center_List.class;
        else if(dashboard_name.equals("Circle_List"))
            activityClass=DashBoard_Circle_List.class;
        else if (dashboard_name.equals("Gallery_List"))
            activityClass=DashBoard_Gallery_List.class;
        else if (dashboard_name.equals("Gallery_Two"))
            activityClass=DashBoard_Gallery_Two.class;
        else
            activityClass=DashBoard_Left_Second.class;
        // Every branch assigns activityClass; e.g. "Block_Eight" or "block_one" falls through to
        // DashBoard_Left_Second.
        return activityClass;
    }
}
