/*
 * Search reply whose getter turns a missing fromKeyword list into an empty one, so callers get an
 * empty list rather than null.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

public class KeywordSearchResponse {

    private ArrayList<SearchItem> fromKeyword;

    public ArrayList<SearchItem> getFromKeyword() {
        if(fromKeyword == null){
            fromKeyword = new ArrayList<SearchItem>();
        }
        return fromKeyword;
    }
}
