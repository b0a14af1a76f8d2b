// Stand-in for the maker's device library (not available): the security result of one app or
// one file. The type is 1 for an installed package and 2 for a file; q(result, isPackage) records
// what the anti-virus engine answered (virus name, type and danger level).
package com.tormerio.device.clean.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.avl.engine.AVLEngine;
import com.tormerio.app.framework.HSApplication;

import java.io.File;

public class HSSecurityInfo implements Parcelable {

    private int type;
    private String packageName;
    private String appName;
    private String path;
    private String virusName;
    private String description;
    private int dangerLevel;
    private int scanResult;
    private boolean fileReadable;

    public HSSecurityInfo() {
    }

    public HSSecurityInfo(String packageName) {
        this.type = 1;
        this.packageName = packageName;
        try {
            PackageManager pm = HSApplication.p().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            this.appName = String.valueOf(info.loadLabel(pm));
        } catch (Exception e) {
            this.appName = packageName;
        }
    }

    protected HSSecurityInfo(Parcel in) {
        type = in.readInt();
        packageName = in.readString();
        appName = in.readString();
        path = in.readString();
        virusName = in.readString();
        description = in.readString();
        dangerLevel = in.readInt();
        scanResult = in.readInt();
        fileReadable = in.readInt() != 0;
    }

    public static final Creator<HSSecurityInfo> CREATOR = new Creator<HSSecurityInfo>() {
        @Override
        public HSSecurityInfo createFromParcel(Parcel in) {
            return new HSSecurityInfo(in);
        }

        @Override
        public HSSecurityInfo[] newArray(int size) {
            return new HSSecurityInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(path);
        dest.writeString(virusName);
        dest.writeString(description);
        dest.writeInt(dangerLevel);
        dest.writeInt(scanResult);
        dest.writeInt(fileReadable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPath() {
        return path;
    }

    public String getVirusName() {
        return virusName;
    }

    public String getDescription() {
        return description;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    /** The engine's answer last recorded: 0 for clean. */
    public int getScanResult() {
        return scanResult;
    }

    public int getType() {
        return type;
    }

    /** The virus type: the part of the virus name before '/', e.g. "Trojan"; empty when clean. */
    public String bb() {
        if (virusName == null) {
            return "";
        }
        int slash = virusName.indexOf('/');
        return slash > 0 ? virusName.substring(0, slash) : virusName;
    }

    /** An installed package. */
    public boolean b() {
        return type == 1;
    }

    /** A file. */
    public boolean d() {
        return type == 2;
    }

    /** The attached file exists and can be read. */
    public boolean p() {
        return fileReadable;
    }

    public HSSecurityInfo q(int type) {
        this.type = type;
        return this;
    }

    public HSSecurityInfo q(String description) {
        this.description = description;
        return this;
    }

    public HSSecurityInfo q(File file) {
        this.path = file.getAbsolutePath();
        if (appName == null) {
            this.appName = file.getName();
        }
        this.fileReadable = file.isFile() && file.canRead();
        return this;
    }

    /** Records an engine answer: 0 is clean, anything else names a signature of the engine. */
    public HSSecurityInfo q(int result, boolean isPackage) {
        this.type = isPackage ? 1 : 2;
        this.scanResult = result;
        this.virusName = AVLEngine.getVirusName(result);
        this.dangerLevel = AVLEngine.getDangerLevel(result);
        return this;
    }

    @Override
    public String toString() {
        return "HSSecurityInfo{" + (packageName != null ? packageName : path) + ", virus=" + virusName + "}";
    }
}
