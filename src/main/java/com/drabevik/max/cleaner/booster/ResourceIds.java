/*
 * Republishes selected layout and view resource ids from R as constants, grouped into nested
 * holders by resource kind.
 */
package com.drabevik.max.cleaner.booster;

public final class ResourceIds {
    public static final class LayoutIds {
        public static final int mediation_debugger_activity = R.layout.mediation_debugger_activity;
        public static final int mediation_debugger_list_section = R.layout.mediation_debugger_list_section;

    }

    public static final class ViewIds {
        public static final int listView = R.id.listView;
    }
}
