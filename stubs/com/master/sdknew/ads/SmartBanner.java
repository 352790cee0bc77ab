// Stand-in for the ads SDK's banner: it shows no ad and tells the kept listener so.
package com.master.sdknew.ads;

import android.app.Activity;

import com.master.sdknew.StartClass;

public class SmartBanner {

    public SmartBanner(Activity activity) {
    }

    public void loadAds() {
        if (StartClass.getBannerAdsListener() != null) {
            StartClass.getBannerAdsListener().OnFailedListener("no ads in the stand-in");
        }
    }
}
