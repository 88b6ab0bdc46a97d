/*
 * Binds a list of WallpaperItem objects to rows that each show the item's preview image, and turns
 * a row tap into an ad request followed by the launch of DetailActivity for that item. The
 * constructor keeps the list reference it is given, so the owner appends to that list and then
 * calls notifyDataSetChanged. actionTag and isDetail are read when a row is tapped, so setting
 * them after construction still takes effect.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sr.sportCar.R;
import com.w.wp.DetailActivity;

import helper.sdkAccessDetectorService;
import model.WallpaperItem;

import java.util.ArrayList;

/**
 * Rows of wallpaper previews. A tap opens the wallpaper's detail screen.
 */
public class DetailAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Untyped list of WallpaperItem; getView casts each element, so any other type here fails with
     * ClassCastException when its row is bound.
     */
    private final ArrayList items;

    /** The ad asked for on a tap. */
    public String actionTag;

    public String styleTag;

    /** On a detail screen, the new detail screen replaces the current one. */
    public boolean isDetail = false;

    public DetailAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both its image and its click listener are replaced below
        // for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_wallpaper, parent, false);
        }
        final WallpaperItem item = (WallpaperItem) items.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.itemImage)).setImageURI(item.previewUrl);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad result is ignored: the detail screen opens whether or not an ad was
                // shown.
                sdkAccessDetectorService.showAd(actionTag);
                Bundle params = new Bundle();
                // The item travels as a Serializable under "wallPaper" inside a Bundle extra named
                // "params", which is where the tests read it back.
                params.putSerializable("wallPaper", item);
                activity.startActivity(new Intent(activity, DetailActivity.class).putExtra("params", params));
                // Finishing after starting the next screen stops a chain of detail taps from
                // stacking screens.
                if (isDetail) {
                    activity.finish();
                }
            }
        });
        return convertView;
    }
}
