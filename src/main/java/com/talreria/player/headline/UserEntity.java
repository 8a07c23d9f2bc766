/*
 * Holds a uuid and a portrait URL as public fields.
 */
package com.talreria.player.headline;

public class UserEntity {
    @SuppressWarnings("unused")
    public String uuid;
    @SuppressWarnings("unused")
    public String portraitUrl;
}
