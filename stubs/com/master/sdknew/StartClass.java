// Stand-in for the ads and analytics SDK: it keeps the listeners that the app hands it.
package com.master.sdknew;

import com.master.sdknew.helper.BannerAdsListener;
import com.master.sdknew.helper.CleanLoadListener;

public class StartClass {

    static CleanLoadListener cleanLoadListener;
    private static BannerAdsListener bannerAdsListener;

    public static void setCleanLoadListener(CleanLoadListener listener) {
        cleanLoadListener = listener;
    }

    public static void setBannerAdsListener(BannerAdsListener listener) {
        bannerAdsListener = listener;
    }

    public static BannerAdsListener getBannerAdsListener() {
        return bannerAdsListener;
    }
}
