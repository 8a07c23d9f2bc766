/*
 * Wraps a list of history items. getHistorys never returns null, because it creates an empty list
 * on first call.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

public class ReadHistoryResponse {
    private ArrayList<ReadHistoryItem> historys;

    public boolean hasHistorys(){
        return (historys != null);
    }

    public ArrayList<ReadHistoryItem> getHistorys() {
        if (historys == null){
            historys = new ArrayList<>();
        }
        return historys;
    }
}
