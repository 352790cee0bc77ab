// Stand-in for the SDK's analytics: it sends nothing.
package com.master.sdknew.helper;

import android.content.Context;

public class GATracker {

    public static void trackAppView(Context context) {
    }
}
