package com.drabevik.max.cleaner.booster;

/**
 * A full-page promotion shown on the done page.
 */
public interface PromoteAction extends DonePageContent {
}
