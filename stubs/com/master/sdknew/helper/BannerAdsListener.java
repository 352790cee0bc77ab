// Stand-in for the ads SDK: what it tells of a banner.
package com.master.sdknew.helper;

public interface BannerAdsListener {

    void OnOpendListener();

    void OnFailedListener(String error);

    void OnDismissListener();

    void OnLoadedListener();
}
