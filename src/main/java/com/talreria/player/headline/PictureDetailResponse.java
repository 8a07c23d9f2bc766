/*
 * Holds one ArticlesItem, pictureDetail, with no setter; PictureDetailExists reports whether it is
 * non-null.
 */
package com.talreria.player.headline;

public class PictureDetailResponse {

    private ArticlesItem pictureDetail;

    public ArticlesItem getPictureDetail() {
        return pictureDetail;
    }

    public boolean PictureDetailExists(){
        if(this.pictureDetail != null){
            return true;
        }
        return false;
    }
}
