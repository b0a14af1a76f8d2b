// Stand-in for the maker's ad config library (not available): the address whose change
// observers are told when the stored ad config changed.
package net.vallara.goldeneye.config;

import android.content.Context;
import android.net.Uri;

public class AcbAdConfigProvider {
    public static Uri q(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".adconfig/config");
    }
}
