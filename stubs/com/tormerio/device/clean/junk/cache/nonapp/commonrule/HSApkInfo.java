// Stand-in for the maker's device-clean engine (not available): what an APK file holds, read with
// the host's PackageManager.getPackageArchiveInfo, and the version of the same app when it is
// installed.
package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

public class HSApkInfo implements Parcelable {
    private String label;
    private String packageName;
    private String versionName;
    private int versionCode;
    private String installedVersionName;
    private int installedVersionCode;
    private boolean hasIcon;

    private HSApkInfo() {
    }

    /** Reads the APK; null when the host can't parse it. */
    public static HSApkInfo read(Context context, String path) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archive = packageManager.getPackageArchiveInfo(path, 0);
        if (archive == null) {
            return null;
        }
        HSApkInfo info = new HSApkInfo();
        info.packageName = archive.packageName;
        info.versionName = archive.versionName == null ? "" : archive.versionName;
        info.versionCode = archive.versionCode;
        ApplicationInfo app = archive.applicationInfo;
        if (app != null) {
            app.sourceDir = path;
            app.publicSourceDir = path;
            CharSequence name = app.loadLabel(packageManager);
            info.label = name == null ? archive.packageName : name.toString();
            info.hasIcon = app.icon != 0;
        } else {
            info.label = archive.packageName;
        }
        try {
            PackageInfo installed = packageManager.getPackageInfo(archive.packageName, 0);
            info.installedVersionName = installed.versionName == null ? "" : installed.versionName;
            info.installedVersionCode = installed.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            info.installedVersionName = null;
        }
        return info;
    }

    /** The app's label. */
    public String p() {
        return label;
    }

    /** The package name. */
    public String d() {
        return packageName;
    }

    /** The APK's version name. */
    public String bd() {
        return versionName;
    }

    /** The APK's version code. */
    public int bp() {
        return versionCode;
    }

    /** The installed app's version name, or null when the app is not installed. */
    public String bq() {
        return installedVersionName;
    }

    /** The installed app's version code. */
    public int b() {
        return installedVersionCode;
    }

    /** True when the APK carries an icon that can be loaded from the file. */
    public boolean q() {
        return hasIcon;
    }

    /** True when the app of this APK is installed. */
    public boolean bb() {
        return installedVersionName != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(installedVersionName);
        dest.writeInt(installedVersionCode);
        dest.writeByte((byte) (hasIcon ? 1 : 0));
    }

    public static final Creator<HSApkInfo> CREATOR = new Creator<HSApkInfo>() {
        @Override
        public HSApkInfo createFromParcel(Parcel in) {
            HSApkInfo info = new HSApkInfo();
            info.label = in.readString();
            info.packageName = in.readString();
            info.versionName = in.readString();
            info.versionCode = in.readInt();
            info.installedVersionName = in.readString();
            info.installedVersionCode = in.readInt();
            info.hasIcon = in.readByte() != 0;
            return info;
        }

        @Override
        public HSApkInfo[] newArray(int size) {
            return new HSApkInfo[size];
        }
    };
}
