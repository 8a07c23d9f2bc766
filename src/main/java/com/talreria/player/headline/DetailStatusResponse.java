/*
 * Holds a result string and two flags, liked and collected, exposed only through getters; unset
 * flags read false.
 */
package com.talreria.player.headline;

public class DetailStatusResponse {

    private String result;
    private boolean liked;
    private boolean collected;

    public String getResult() {
        return result;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isCollected() {
        return collected;
    }
}
