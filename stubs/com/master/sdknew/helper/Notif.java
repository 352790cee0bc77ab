// Stand-in for the SDK's exit screen: it finishes the activity.
package com.master.sdknew.helper;

import android.app.Activity;

public class Notif {

    public static void showEndNotif(Activity activity) {
        activity.finish();
    }
}
