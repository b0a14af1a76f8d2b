/*
 * Makes the clipboard issue card active while ColorUtils reports the clipboard as not clean and
 * SECURITY_ISSUE_TYPE_CLIPBOARD is still enabled.
 */
package com.drabevik.max.cleaner.booster;

public class ClipboardIssueProvider implements IssueCardProvider {

    @Override
    public boolean isActive() {
        return !ColorUtils.isClipboardClean()  && ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_CLIPBOARD");
    }

    @Override
    public IssueCard createIssueCard() {
        return new ClipboardIssueCard();
    }

    @Override
    public String getName() {
        return "Clipboard";
    }
}
