/*
 * Picks the card style from DoneCardConfig: the function card when done cards are enabled,
 * otherwise the shortcut card.
 */
package com.drabevik.max.cleaner.booster;

public class PhotoManagerCardFactory implements CardFactory {

    @Override
    public String getName() {
        return "PhotoManager";
    }

    @Override
    public CardContent produce() {
        if (DoneCardConfig.isDoneCardEnabled()) {
            return new PhotoManagerFunctionCard();
        } else {
            return new PhotoManagerCard();
        }
    }
}
