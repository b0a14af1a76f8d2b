package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The findings of the last scans in this process, handed from the scan pages to the result page:
 * the infected apps of the app scan (addThreat) and the infected files of the file scan (add).
 */
public class ScanResultManager {

    private static final ScanResultManager INSTANCE = new ScanResultManager();

    private final List<HSSecurityInfo> virusList = new ArrayList<>();
    private final List<HSSecurityInfo> permissionList = new ArrayList<>();

    public static ScanResultManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        virusList.clear();
        permissionList.clear();
    }

    public synchronized void addThreat(HSSecurityInfo info) {
        virusList.add(info);
    }

    public synchronized void add(HSSecurityInfo info) {
        permissionList.add(info);
    }

    public synchronized List<HSSecurityInfo> getVirusList() {
        return new ArrayList<>(virusList);
    }

    public synchronized void clearVirusList() {
        virusList.clear();
    }

    public synchronized void addVirusList(List<HSSecurityInfo> infos) {
        virusList.addAll(infos);
    }

    public synchronized void removeVirus(HSSecurityInfo info) {
        virusList.remove(info);
        permissionList.remove(info);
    }

    public synchronized List<HSSecurityInfo> getPermissionList() {
        return new ArrayList<>(permissionList);
    }

    public synchronized void clearPermissionList() {
        permissionList.clear();
    }

    public synchronized void addPermissionList(List<HSSecurityInfo> infos) {
        permissionList.addAll(infos);
    }
}
