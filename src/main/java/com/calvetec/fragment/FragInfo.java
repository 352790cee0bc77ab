/*
 * Builds one TextView from the last battery broadcast the system kept. A null receiver only
 * fetches that sticky intent and subscribes to nothing, so the text is a snapshot taken each time
 * the view is created and does not update while shown.
 */
package com.calvetec.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvetec.repairbattery.R;

// the battery's state, read from the sticky ACTION_BATTERY_CHANGED broadcast
public class FragInfo extends Fragment {

    /**
     * Indexed directly by the BatteryManager status and health values, which start at 1 for
     * unknown; entry 0 only fills that gap.
     */
    private static final String[] STATUS = {"Unknown", "Unknown", "Charging", "Discharging", "Not charging", "Full"};
    private static final String[] HEALTH = {"Unknown", "Unknown", "Good", "Overheat", "Dead", "Over voltage", "Failure", "Cold"};

    public static FragInfo newInstance() {
        return new FragInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tvInfo = (TextView) inflater.inflate(R.layout.frag_info, container, false);
        Intent battery = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Null when no battery broadcast has been kept yet.
        if (battery == null) {
            tvInfo.setText("No battery information");
            return tvInfo;
        }
        // Integer division truncates the percent: level 3 of scale 4 gives 300 / 4 = 75.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Temperature comes in tenths of a degree, so 305 shows as 30.5; a missing status or
        // health extra falls back to 1, which reads as Unknown.
        tvInfo.setText("Level: " + level + "%"
                + "\nStatus: " + STATUS[battery.getIntExtra(BatteryManager.EXTRA_STATUS, 1)]
                + "\nHealth: " + HEALTH[battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 1)]
                + "\nTemperature: " + battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f + " °C"
                + "\nVoltage: " + battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV"
                + "\nTechnology: " + battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
        return tvInfo;
    }
}
