/*
 * Returns the MD5 digest of a string's default-charset bytes as lowercase hex, or an empty string
 * if MD5 is unavailable.
 */
package com.talreria.player.headline;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptHelper {

    public static String getMD5(String s) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    s.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        String md5code = "";
        for(int i =0;i< secretBytes.length;i++){
            // Masking with 0xff reads each byte as unsigned, and the padding keeps every byte two
            // digits wide: 0x0a gives "a", which becomes "0a", and -1 gives "ff".
            String tempStr = Integer.toHexString(secretBytes[i] & 0xff);
            if (tempStr.length()==1){
                tempStr = "0" + tempStr;
            }
            md5code = md5code + tempStr;
        }
        return md5code;
    }
}
