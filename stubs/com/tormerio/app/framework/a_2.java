// Stand-in for the maker's app framework (not available; obfuscated name): the application
// context.
package com.tormerio.app.framework;

import android.content.Context;

public class a_2 {
    public static Context a() {
        return HSApplication.getContext();
    }
}
