package com.talreria.player.headline;

import java.util.ArrayList;

public class FeedLayoutHelper {
    public static void setFeedLayout(ArrayList<ArticlesItem> data, ArrayList<String> patterns) {
        for(int i=0; i < data.size(); i++) {
            int patternIndex = i % patterns.size();
            String layoutType = patterns.get(patternIndex);
            if ( layoutType.equals("Big")  && coverExits(data.get(i).getCoverBigUrl())) {
                data.get(i).setItemType(9);
                data.get(i).setSpanSize(1);
            } else if(layoutType.equals("Small") && coverExits(data.get(i).getCoverSmallUrl())) {
                data.get(i).setItemType(10);
                data.get(i).setSpanSize(1);
            } else if(layoutType.equals("Triple") && coverExits(data.get(i).getCoverTripleUrl())) {
                data.get(i).setItemType(11);
                data.get(i).setSpanSize(1);
            } else if(layoutType.equals("Triple") && coverExits(data.get(i).getCoverBigUrl())) {
                data.get(i).setItemType(9);
                data.get(i).setSpanSize(1);
            } else {
                data.get(i).setItemType(8);
                data.get(i).setSpanSize(1);
            }

        }
    }
    private static Boolean coverExits(String url) {
        return url.startsWith("http");
    }

}
