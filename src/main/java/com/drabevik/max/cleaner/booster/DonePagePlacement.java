/*
 * Picks the content for the done page from registered creators, using the PlacementsA DonePage
 * priority weights, and tells callers whether an ad outranks all valid content. Both decisions go
 * through one ContentCreatorHolder, which creators must register with first.
 */
package com.drabevik.max.cleaner.booster;

public class DonePagePlacement {

    private ContentCreatorHolder<ContentCreator> contentHolder;
    private volatile static DonePagePlacement instance;

    private DonePagePlacement() {
        contentHolder = new ContentCreatorHolder<ContentCreator>(new String[] {"Application", "ContentRecommendRule", "PlacementsA", "DonePage", "Priority"});
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see the instance only
     * after it is fully built.
     */
    public static DonePagePlacement getInstance() {
        if (instance == null) {
            synchronized (DonePagePlacement.class) {
                if (instance == null) {
                    instance = new DonePagePlacement();
                }
            }
        }

        return instance;
    }

    public void registerContentCreator(ContentCreator creator) {
        contentHolder.registerContentCreator(creator);
    }

    public DonePageContent createValidContent(String placement) {
        Logger.d("RR_PLACEMENT", "DonePagePlacement createValidContent()");

        ContentCreator factory = contentHolder.getValidContentCreator(placement);

        if (factory == null) {
            Logger.d("RR_PLACEMENT", "DonePagePlacement createValidContent() The factory is null, Return!");
            return null;
        }

        Logger.d("RR_PLACEMENT", "DonePagePlacement createValidContent() moduleName = " + factory.getName());
        // Each registered creator must produce a DonePageContent, since the result is cast without
        // a check.
        DonePageContent result = (DonePageContent) factory.createContent();


        return result;
    }

    public boolean shouldDisplayAd(String placement) {
        boolean result =  contentHolder.shouldDisplayAd("Ad", placement);
        Logger.d("RR_PLACEMENT", "DonePagePlacement shouldDisplayAd() shouldDisplay = " + result);
        return result;
    }
}
