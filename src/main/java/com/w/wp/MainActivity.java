/*
 * The main list screen records the display size into a shared static and shows a ListView backed
 * by a DetailAdapter. It then asks the server for the list starting at 0. ApiClient delivers the
 * reply on the main thread, where its items are appended to the adapter's list before the adapter
 * is notified.
 */
package com.w.wp;

import android.graphics.Point;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import adapter.DetailAdapter;
import base.BaseActivity;
import helper.ApiClient;
import helper.ResponseListener;
import model.WallpaperItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The wallpaper list: the server's first page; a tap opens the wallpaper's detail screen.
 */
public class MainActivity extends BaseActivity {

    /** The display size, which the detail screen sizes its list by. */
    public static Point screenSize = new Point();

    public ArrayList items = new ArrayList();

    public DetailAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Filled first, so screens opened later that read screenSize get the real size.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new DetailAdapter(this, items);
        // Names the ad that is asked for on each row tap.
        adapter.actionTag = "MainToDetail";
        listView.setAdapter(adapter);

        HashMap requestParam = new HashMap();
        requestParam.put("start", 0);
        ApiClient.request("list", requestParam, new ResponseListener() {
            @Override
            public void onResponse(JSONObject resp) {
                JSONArray array = resp.getJSONArray("list");
                // Each element of the reply's list array becomes one row, in server order.
                for (int i = 0; i < array.size(); i++) {
                    items.add(new WallpaperItem(array.getJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
            }
        }, 0);
    }
}
