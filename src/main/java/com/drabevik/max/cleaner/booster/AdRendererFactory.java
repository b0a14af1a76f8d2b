/*
 * Maps an integer renderer type to an AdRenderer: 1 builds a RecyclerRenderer, 0 builds a
 * NativeRenderer, and any other value returns null.
 */
package com.drabevik.max.cleaner.booster;

final class AdRendererFactory
{
    public static AdRenderer create(int rendererType, AdContext context, AdConfig config) {
        AdRenderer adRenderer = null;
        switch (rendererType) {
            case 1: {
                // If the RecyclerView classes are absent at runtime, construction throws
                // NoClassDefFoundError; it is logged and reported, and the method returns null.
                try {
                    adRenderer = new RecyclerRenderer(context, config);
                }
                catch (NoClassDefFoundError noClassDefFoundError) {
                    Logger.log(Logger.Level.ERROR, "InMobi", "Error rendering ad! RecyclerView not found. Please check if the recyclerview support library was included");
                    ErrorReporter.getInstance().report(new ErrorWrapper(noClassDefFoundError));
                }
                break;
            }
            case 0: {
                adRenderer = new NativeRenderer(context, config);
                break;
            }
        }
        return adRenderer;
    }
}
