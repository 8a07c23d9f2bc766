/*
 * Gson target for an article-list reply. hasArticles reports a missing array only until
 * getArticles is first called, because that call stores an empty list.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

public class ArticlesListResponse {

    private String result;

    private ArrayList<ArticlesItem> articles;

    public String getResult() {
        return result;
    }

    public boolean hasArticles() { return articles != null; }

    public ArrayList<ArticlesItem> getArticles(){
        if (articles == null){
            articles = new ArrayList<>();
        }
        return articles;
    }


}
