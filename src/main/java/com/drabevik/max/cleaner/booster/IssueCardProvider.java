/*
 * Factory for one issue card type, shown only while isActive holds.
 */
package com.drabevik.max.cleaner.booster;

public interface IssueCardProvider {

    boolean isActive();

    IssueCard createIssueCard();

    String getName();
}
