/*
 * When fields are null, the getters return defaults: "no msg" for msg and "failed" for result.
 */
package com.talreria.player.headline;

public class GeneralResponse {
    private String result;
    private String msg;

    public String getMsg() {
        if (this.msg == null) {return "no msg";}
        return this.msg;
    }

    public String getResult() {
        if (this.result == null) {
            return "failed";
        }
        return this.result;
    }
}
