package com.drabevik.max.cleaner.booster;

/**
 * Smart lock creator of the notification organizer prompt. It is valid under OrganizerContent's
 * rules and shows the organizer's smart lock view.
 */
public class OrganizerContentCreator implements ContentCreator {

    @Override
    public String getName() {
        return "NotificationOrganizer";
    }

    @Override
    public boolean isValid() {
        return new OrganizerContent().isValid();
    }

    @Override
    public ContentCard createContent(String placement) {
        return new NotificationCenterContentCreator();
    }
}
