/*
 * Request body whose msg holds the joined key=value string that pageVisit builds.
 */
package com.talreria.player.headline;

public class TrackInfoEntity {
    @SuppressWarnings("unused")
    public String msg;
}
