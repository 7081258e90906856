/*
 * Static helpers that style and wire the shared top and bottom button bars of an activity's
 * layout. Each method looks buttons up by id in the given activity, so that layout must contain
 * them, or findViewById returns null and the following call throws. Top buttons are each set to a
 * highlighted or normal background by type; on the bottom bar only the matching button is
 * highlighted, and every bottom button that does not match the current type gets a listener that
 * opens its screen.
 */
package com.lorralio.logistics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.lorralio.logistics.ui.InfoIssue;
import com.lorralio.logistics.ui.InfoSearch;
import com.lorralio.logistics.ui.Main;
import com.lorralio.logistics.ui.More;
import com.lorralio.logistics.ui.TaData;

public final class Util {
    /**
     * Private constructor, so the class cannot be instantiated and only its static methods are
     * used.
     */
    private Util() {
    }

    public static void setTopButtonBackground(String type, final Activity activity) {
        Button butnTopAll = (Button) activity.findViewById(R.id.butn_main_top_all);
        Button butnTopCar = (Button) activity.findViewById(R.id.butn_main_top_car);
        Button butnTopBox = (Button) activity.findViewById(R.id.butn_main_top_box);

        Button butnTopRef = (Button) activity.findViewById(R.id.butn_main_top_ref);
        // Each of all, car and box is set explicitly to pressed or normal, so a call with a new
        // type also clears the old highlight; any other type leaves all three normal.
        if ("all".equals(type)) {
            butnTopAll.setBackgroundResource(R.drawable.bg_main_top_all_pd);
        } else {
            butnTopAll.setBackgroundResource(R.drawable.bg_main_top_all);
        }

        if ("car".equals(type)) {
            butnTopCar.setBackgroundResource(R.drawable.bg_main_top_car_pd);
        } else {
            butnTopCar.setBackgroundResource(R.drawable.bg_main_top_car);
        }

        if ("box".equals(type)) {
            butnTopBox.setBackgroundResource(R.drawable.bg_main_top_box_pd);
        } else {
            butnTopBox.setBackgroundResource(R.drawable.bg_main_top_box);
        }

    }

    public static void setBottomButtonBackground(String type, final Activity activity) {
        // Only the matching button is changed; the others keep whatever background they already
        // had, and an unknown type changes nothing.
        if ("home".equals(type)) {
            Button butnMainHome = (Button) activity.findViewById(R.id.butn_main_bom_home);
            butnMainHome.setBackgroundResource(R.drawable.bg_main_bom_home_pd);
        } else if ("issue".equals(type)) {
            Button butnMainIssue = (Button) activity.findViewById(R.id.butn_main_bom_issue);
            butnMainIssue.setBackgroundResource(R.drawable.bg_main_bom_issue_pd);
        } else if ("search".equals(type)) {
            Button butnMainSearch = (Button) activity.findViewById(R.id.butn_main_bom_search);
            butnMainSearch.setBackgroundResource(R.drawable.bg_main_bom_search_pd);
        } else if ("tadata".equals(type)) {
            Button butnMainData = (Button) activity.findViewById(R.id.butn_main_bom_data);
            butnMainData.setBackgroundResource(R.drawable.bg_main_bom_data_pd);
        } else if ("more".equals(type)) {
            Button butnMainMore = (Button) activity.findViewById(R.id.butn_main_bom_more);
            butnMainMore.setBackgroundResource(R.drawable.bg_main_bom_more_pd);
        }
    }

    public static void setBottomButtonOnClickListener(String type, final Activity activity) {
        // A button is left without a listener only when type names its own screen; for example
        // type "info_detail" matches none of the five names, so all five buttons get listeners.
        if (!"home".equals(type) || "info_detail".equals(type)) {
            Button butnMainHome = (Button) activity.findViewById(R.id.butn_main_bom_home);
            butnMainHome.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener starts its screen with an explicit intent and does not finish
                    // the current activity, so it stays on the back stack.
                    Intent intent = new Intent();
                    intent.setClass(activity, Main.class);
                    activity.startActivity(intent);
                }
            });
        }

        if (!"issue".equals(type)) {
            Button butnMainIssue = (Button) activity.findViewById(R.id.butn_main_bom_issue);
            butnMainIssue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, InfoIssue.class);
                    activity.startActivity(intent);
                }
            });
        }

        if (!"search".equals(type)) {
            Button butnMainSearch = (Button) activity.findViewById(R.id.butn_main_bom_search);
            butnMainSearch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, InfoSearch.class);
                    activity.startActivity(intent);
                }
            });
        }

        // For type "tadata" the data button gets no listener, while "tainfo_query" leaves it wired
        // like any non-matching type.
        if (!"tadata".equals(type) || "tainfo_query".equals(type)) {
            Button butnMainData = (Button) activity.findViewById(R.id.butn_main_bom_data);
            butnMainData.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, TaData.class);
                    activity.startActivity(intent);
                }
            });
        }

        // For type "more" the more button gets no listener; "user_info" leaves it wired.
        if (!"more".equals(type) || "user_info".equals(type)) {
            Button butnMainMore = (Button) activity.findViewById(R.id.butn_main_bom_more);
            butnMainMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, More.class);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
