/*
 * Gson target for an author-list reply. getAuthors stores an empty list when the array was absent,
 * after which hasAuthors returns true.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

public class AuthorsListResponse {

    private ArrayList<AuthorItem> authors;

    public boolean hasAuthors() { return authors != null; }

    public ArrayList<AuthorItem> getAuthors() {
        if (authors == null){
            authors = new ArrayList<>();
        }
        return authors;
    }
}
