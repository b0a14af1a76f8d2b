/*
 * A named group of safe box files; the file list starts empty and is public, so callers fill it
 * directly.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.module.safebox.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxFileList {
    public List<FileInfo> files = new ArrayList<FileInfo>();
    String name;

    SafeBoxFileList() {
    }
}
