/*
 * Supplies the CallAssistant issue card. The card is active only when ActivityHelper reports
 * support, the call-assistant issue type is enabled, and either the helper is not hidden or the
 * call reminder setting is off.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;

public class CallAssistantCardProvider implements IssueCardProvider {
    @Override
    public String getName() {
        return "CallAssistant";
    }

    @Override
    public boolean isActive() {
        return ActivityHelper.isSupported()
                && ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_CALL_ASSISTANT")
                && (!ActivityHelper.isHidden() || !SettingProvider.isCallReminderOpen(HSApplication.p()));
    }

    @Override
    public IssueCard createIssueCard() {
        return new CallAssistantIssueCard();
    }
}
