/* Stand-in for Banner 1.4 (not served here): the banner's indicator styles. */
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int NUM_INDICATOR_TITLE = 3;
}
