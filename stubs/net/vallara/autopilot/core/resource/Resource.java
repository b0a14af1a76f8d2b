// Stand-in for the maker's autopilot framework (not available): a resource that a topic
// variation names: its address ("value" or "url"), checksum ("md5") and kind: 1 = downloaded
// from its url, 2 = shipped in the app's assets under autopilot/resource/. d(path) records where
// it is on the device.
package net.vallara.autopilot.core.resource;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.PromotionResource;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Resource extends PromotionResource implements Parcelable {
    public static final int TYPE_REMOTE = 1;
    public static final int TYPE_ASSET = 2;

    private final String url;
    private final String md5;

    public Resource(String url, String md5, int type) {
        super("", type);
        this.url = url;
        this.md5 = md5 == null ? "" : md5;
    }

    /** Null when the object names no resource. */
    public static Resource q(JsonObject json) {
        if (json == null) {
            return null;
        }
        String url = string(json, "url");
        if (TextUtils.isEmpty(url)) {
            url = string(json, "value");
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int type = json.has("type") && json.get("type").isJsonPrimitive() && json.get("type").getAsJsonPrimitive().isNumber()
                ? json.get("type").getAsInt() : typeOf(url);
        return new Resource(url, string(json, "md5"), type);
    }

    /** Null for an empty address. */
    public static Resource q(String url) {
        return TextUtils.isEmpty(url) ? null : new Resource(url, "", typeOf(url));
    }

    private static int typeOf(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? TYPE_REMOTE : TYPE_ASSET;
    }

    private static String string(JsonObject json, String member) {
        JsonElement element = json.get(member);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    public int d() {
        return type;
    }

    public String p() {
        return url;
    }

    public String b() {
        return md5;
    }

    public String getChecksum() {
        return md5;
    }

    public void d(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Resource{url=" + url + ", type=" + type + ", path=" + path + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeInt(type);
        dest.writeString(path);
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel source) {
            Resource resource = new Resource(source.readString(), source.readString(), source.readInt());
            resource.path = source.readString();
            return resource;
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
}
