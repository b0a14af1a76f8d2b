/*
 * Builds the card lists for the security scan result screen. Safe and danger cards are picked and
 * ordered by name lists read through ConfigHelper, and only names registered with addSafeCard or
 * addDangerCard, plus the built-in VirusApp entry, produce cards. Issue cards come from the scan
 * results held by ScanResultManager, which getScanCards can refresh from SecurityProvider first.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.module.security.SecurityProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityResultManager {
    /**
     * Providers are keyed by their own name, so registering a second provider with the same name
     * replaces the first.
     */
    private Map<String, IssueCardProvider> dangerCardMap = new HashMap<>();
    private Map<String, SafeCardProvider> safeCardMap = new HashMap<>();

    private SecurityResultManager() {

    }

    public static SecurityResultManager getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        private static final SecurityResultManager instance = new SecurityResultManager();
    }

    public List<SafeCard> getSafeCards(int issueType) {
        List<SafeCard> safeCards = new ArrayList<>();
        // Issue type 1 yields no safe cards at all.
        if (issueType != 1) {
            // Any exception, such as a missing config list or a non-string entry, ends the loop
            // and returns the cards added so far.
            try {
                List<String> safeCardList = (List<String>) (List) ConfigHelper.getConfigList("Application", "Modules",
                        "Security", "ScanResult", "SafeCardList");
                for (String name : safeCardList) {
                    // VirusApp needs no registered provider: it adds a virus safe card only while
                    // the stored virus list is empty.
                    if (TextUtils.equals("VirusApp", name)) {
                        if (ScanResultManager.getInstance().getVirusList().isEmpty()) {
                            safeCards.add(new VirusSafeCard());
                        }
                    } else {
                        // Names without a registered provider, or whose provider is not safe, are
                        // skipped, so the output keeps config order minus those.
                        if (safeCardMap.containsKey(name) && safeCardMap.get(name).isSafe()) {
                            safeCards.add(safeCardMap.get(name).createSafeCard());
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
        return safeCards;
    }

    public List<IssueCard> getScanCards(int issueType) {
        List<IssueCard> issueCards = new ArrayList<>();
        if (issueType == 2) {
            List<HSSecurityInfo> virusResult = SecurityProvider.getVirusResults(HSApplication.p());
            List<HSSecurityInfo> permissionResult = SecurityProvider.getPermissionResults(HSApplication.p());
            // Fresh results replace a stored list only when they are non-empty, so an empty scan
            // result keeps the earlier list. For example, 3 new virus results, no new permission
            // results and 2 stored permission entries give 3 virus cards followed by 2 permission
            // cards.
            if (!virusResult.isEmpty()) {
                ScanResultManager.getInstance().clearVirusList();
                ScanResultManager.getInstance().addVirusList(virusResult);
            }
            if (!permissionResult.isEmpty()) {
                ScanResultManager.getInstance().clearPermissionList();
                ScanResultManager.getInstance().addPermissionList(permissionResult);
            }
            for (HSSecurityInfo info : ScanResultManager.getInstance().getVirusList()) {
                issueCards.add(new VirusIssueCard(info));
            }
            for (HSSecurityInfo info : ScanResultManager.getInstance().getPermissionList()) {
                issueCards.add(new PermissionIssueCard(info));
            }
        } else if(issueType == 0) {
            for (HSSecurityInfo info : ScanResultManager.getInstance().getVirusList()) {
                issueCards.add(new VirusIssueCard(info));
            }
        } else {
            // Any type other than 0 and 2, including 1, lists permission issues only.
            for (HSSecurityInfo info : ScanResultManager.getInstance().getPermissionList()) {
                issueCards.add(new PermissionIssueCard(info));
            }
        }

        // Danger cards are appended after the issue cards for every type, in config order; an
        // exception while reading them keeps what was already built.
        try {
            List<String> dangerCardList = (List<String>) (List) ConfigHelper.getConfigList("Application", "Modules",
                    "Security", "ScanResult", "DangerCardList");
            for (String name : dangerCardList) {
                if (dangerCardMap.containsKey(name) && dangerCardMap.get(name).isActive()) {
                    issueCards.add(dangerCardMap.get(name).createIssueCard());
                }
            }
        } catch (Exception e) {
        }
        return issueCards;
    }

    public void addDangerCard(IssueCardProvider provider) {
        dangerCardMap.put(provider.getName(), provider);
    }

    public void addSafeCard(SafeCardProvider provider) {
        safeCardMap.put(provider.getName(), provider);
    }
}
