/*
 * Keeps the smart lock placement's content creators in a ContentCreatorHolder2 built with a fixed
 * array of five keys. On request, it asks the holder for a valid creator, builds content for the
 * caller's module name and passes that content to the caller's consumer.
 */
package com.drabevik.max.cleaner.booster;

public class SmartLockPlacement {
    private static volatile SmartLockPlacement instance;

    public static SmartLockPlacement getInstance() {
        if (instance == null) {
            synchronized (SmartLockPlacement.class) {
                if (instance == null) {
                    instance = new SmartLockPlacement();
                }
            }
        }
        return instance;
    }

    private ContentCreatorHolder2<ContentCreator> contents = new ContentCreatorHolder2<>(new String[]{"Application",
            "ContentRecommendRule", "PlacementsA", "SmartLock", "Priority"});

    private SmartLockPlacement() {
    }

    public void addContent(ContentCreator contentCreator) {
        contents.registerContentCreator(contentCreator);
    }

    /**
     * Asynchronous: the consumer receives the created card only when the holder reports a ready
     * creator, and the log records that creator's name, not moduleName.
     */
    public void fetchValidContent(final String moduleName, final SmartLockContentConsumer consumer) {
        Logger.debug("RR_PLACEMENT", "SmartLockPlacement createValidContent()");
        contents.getValidContent(new ContentCreatorHolder2.ContentCallback<ContentCreator>() {
            @Override
            public void onContentReady(ContentCreator contentCreator) {
                consumer.onContent(contentCreator.createContent(moduleName));
                Logger.debug("RR_PLACEMENT", "SmartLockPlacement createValidContent() moduleName = " + contentCreator.getName());
            }
        });
    }

    public interface SmartLockContentConsumer {
        void onContent(ContentCard content2);
    }
}
