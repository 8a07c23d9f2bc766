/*
 * Gives each article a layout type by cycling through the pattern names, falling back when the
 * article lacks the matching cover URL. Every branch sets the same single span size, and items are
 * changed in place.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

public class FeedLayoutHelper {
    public static void setFeedLayout(ArrayList<ArticlesItem> data, ArrayList<String> patterns) {
        for(int i=0; i < data.size(); i++) {
            // The patterns list must be non-empty; with five patterns, item 4 takes the fifth and
            // item 5 starts again at the first.
            int patternIndex = i % patterns.size();
            String layoutType = patterns.get(patternIndex);
            if ( layoutType.equals("Big")  && coverExists(data.get(i).getCoverBigUrl())) {
                data.get(i).setItemType(ArticlesItem.LAYOUT_TYPE_COVER_BIG);
                data.get(i).setSpanSize(ArticlesItem.SINGLE_SPAN_SIZE);
            } else if(layoutType.equals("Small") && coverExists(data.get(i).getCoverSmallUrl())) {
                data.get(i).setItemType(ArticlesItem.LAYOUT_TYPE_COVER_SMALL);
                data.get(i).setSpanSize(ArticlesItem.SINGLE_SPAN_SIZE);
            } else if(layoutType.equals("Triple") && coverExists(data.get(i).getCoverTripleUrl())) {
                data.get(i).setItemType(ArticlesItem.LAYOUT_TYPE_COVER_TRIPLE);
                data.get(i).setSpanSize(ArticlesItem.SINGLE_SPAN_SIZE);
            } else if(layoutType.equals("Triple") && coverExists(data.get(i).getCoverBigUrl())) {
                data.get(i).setItemType(ArticlesItem.LAYOUT_TYPE_COVER_BIG);
                data.get(i).setSpanSize(ArticlesItem.SINGLE_SPAN_SIZE);
            } else {
                data.get(i).setItemType(ArticlesItem.LAYOUT_TYPE_NO_IMAGE);
                data.get(i).setSpanSize(ArticlesItem.SINGLE_SPAN_SIZE);
            }

        }
    }
    /**
     * A cover counts as present when its URL starts with "http"; the URL must not be null.
     */
    private static Boolean coverExists(String url) {
        return url.startsWith("http");
    }

}
