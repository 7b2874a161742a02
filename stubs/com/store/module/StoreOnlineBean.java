// Stand-in for the store client's StoreOnlineBean: one store entry, read from and written to JSON
// (id, name, type, rootUrl, preview, downUrl, author, story, stickerUrls, childModules).
package com.store.module;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class StoreOnlineBean {
    private final JSONObject json;
    private final ArrayList<String> stickerUrls;
    private final ArrayList<StoreOnlineBean> childModules;

    private StoreOnlineBean(JSONObject json) {
        this.json = json;
        JSONArray urls = json.optJSONArray("stickerUrls");
        stickerUrls = urls == null ? null : new ArrayList<String>();
        for (int i = 0; urls != null && i < urls.length(); i++) {
            stickerUrls.add(urls.optString(i));
        }
        JSONArray children = json.optJSONArray("childModules");
        childModules = children == null ? null : new ArrayList<StoreOnlineBean>();
        for (int i = 0; children != null && i < children.length(); i++) {
            childModules.add(new StoreOnlineBean(children.optJSONObject(i)));
        }
    }

    public static StoreOnlineBean fromJson(JSONObject json) {
        return new StoreOnlineBean(json);
    }

    private String text(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getId() {
        return text("id");
    }

    public String getName() {
        return text("name");
    }

    public int getType() {
        return json.optInt("type");
    }

    public String getRootUrl() {
        return text("rootUrl");
    }

    public String getPreview() {
        return text("preview");
    }

    public String getDownUrl() {
        return text("downUrl");
    }

    public String getAuthor() {
        return text("author");
    }

    public String getStory() {
        return text("story");
    }

    public ArrayList<String> getStickerUrls() {
        return stickerUrls;
    }

    public ArrayList<StoreOnlineBean> getChildModules() {
        return childModules;
    }

    public String toJson() {
        return json.toString();
    }
}
