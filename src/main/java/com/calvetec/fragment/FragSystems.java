/*
 * Fills one TextView once, when the view is created, with the maker, model, Android release and
 * API level from Build and the screen size in pixels.
 */
package com.calvetec.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvetec.repairbattery.R;

// the device's system information
public class FragSystems extends Fragment {

    public static FragSystems newInstance() {
        return new FragSystems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tvSystems = (TextView) inflater.inflate(R.layout.frag_systems, container, false);
        // Width and height follow the current orientation, so turning the device swaps them.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        tvSystems.setText("Manufacturer: " + Build.MANUFACTURER
                + "\nModel: " + Build.MODEL
                + "\nAndroid version: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nScreen: " + displayMetrics.widthPixels + " x " + displayMetrics.heightPixels + " px");
        return tvSystems;
    }
}
