// Stand-in for the ads and analytics SDK: starting it only tells the kept listener that it is ready.
package com.master.sdknew;

import android.app.Activity;

public class SDKNew {

    public static void start(Activity activity) {
        if (StartClass.cleanLoadListener != null) {
            StartClass.cleanLoadListener.OnFinishedListener();
        }
    }
}
