/*
 * Turns the "key+Title" strings of the arr_menu array into menu items numbered by position.
 * getITEMS also loads the stored user id into PhoneActivity.USER_ID, and when one exists it turns
 * the first entry containing "registration" into a settings entry before cutting each string down
 * to its title. getITEM_MAP builds its items from the raw, uncut strings and makes no settings
 * swap, so its content differs from the list's for the same id.
 */
package com.lannovio.IndianGirlsDating.dummy;

import android.content.Context;
import android.util.Log;

import com.lannovio.IndianGirlsDating.R;
import com.lannovio.IndianGirlsDating.fragments.phone.PhoneActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the menu items from the menu string array.
 */
public class DummyContent {

    /**
     * Menu items; the registration entry becomes settings once a user is stored.
     */
    public static final List<DummyItem> getITEMS(Context context) {
        // Side effect: each call refreshes the shared PhoneActivity.USER_ID; the empty default
        // means no user is stored.
        PhoneActivity.USER_ID = context.getSharedPreferences("MyActivity",Context.MODE_PRIVATE).getString("user", "");
        List<DummyItem> ITEMS = new ArrayList<DummyItem>();
        DummyItem item;

        String[] arg = context.getResources().getStringArray(R.array.arr_menu);
        int i;

        if(!PhoneActivity.USER_ID.equals("")){
            for(i = 0; i<arg.length; i++){
                if(arg[i].indexOf("registration")!=-1){
                    // The array returned by getStringArray is edited in place, and the break
                    // limits the swap to the first matching entry.
                    arg[i] = "settings+Settings";
                    Log.d("API", arg[i]);
                    break;
                }
            }
        }

        String[] content = getFrontent(arg);
        for (i = 0; i < content.length; i++) {
            item = new DummyItem(i, content[i]);
            ITEMS.add(item);
        }
        return ITEMS;
    }

    // Keeps the part after the first "+" of each entry
    private static String[] getFrontent(String[] mTitils){
        String[] result = new String[mTitils.length];
        int start;
        for(int i = 0; i<mTitils.length; i++){
            start = mTitils[i].indexOf("+");
            // An entry with no "+" gives indexOf -1, so substring(0) keeps the whole string;
            // "settings+Settings" becomes "Settings".
            result[i] = mTitils[i].substring(start+1);
        }
        return result;
    }

    /**
     * The raw menu entries, by position.
     */
    public static Map<Integer, DummyItem> getITEM_MAP(Context context) {
        Map<Integer, DummyItem> ITEM_MAP = new HashMap<Integer, DummyItem>();
        DummyItem item;
        String[] arg = context.getResources().getStringArray(R.array.arr_menu);
        for (int i = 0; i < arg.length; i++) {
            item = new DummyItem(i, arg[i]);
            // The key equals the array position, so ids line up with the list built by getITEMS.
            ITEM_MAP.put(item.id, item);
        }
        return ITEM_MAP;
    }

    /**
     * A menu item representing a piece of content.
     */
    public static class DummyItem {
        public Integer id;
        public String content;

        public DummyItem(Integer id, String content) {
            this.id = id;
            this.content = content;
        }

        @Override
        public String toString() {
            return content;
        }
    }
}
