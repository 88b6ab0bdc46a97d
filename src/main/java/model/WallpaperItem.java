package model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One wallpaper of the server's list. Type 1 is an image, type 2 a video.
 */
public class WallpaperItem implements Serializable {
    public int id;
    public int type;
    public String imageUrl;
    public String previewUrl;
    public String videoUrl;

    public WallpaperItem(JSONObject json) {
        id = json.getIntValue("id");
        type = json.getIntValue("type");
        imageUrl = json.getString("imageUrl");
        previewUrl = json.getString("previewUrl");
        videoUrl = json.getString("videoUrl");
    }
}
