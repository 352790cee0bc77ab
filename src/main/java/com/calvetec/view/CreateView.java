/*
 * Builds the cell map's views in code from the Context it was given; the returned list is in cell
 * order, so index i is the cell labelled i + 1.
 */
package com.calvetec.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class CreateView {

    private Context context;

    public CreateView(Context context) {
        this.context = context;
    }

    // adds the battery's cells, numbered, to the flow layout and returns them in order
    public ArrayList<TextView> initCellMap(FlowLayout flCellMap, int cells) {
        // Square cells an eighth of the screen width, e.g. 135 px on a 1080 px screen.
        int size = context.getResources().getDisplayMetrics().widthPixels / 8;
        ArrayList<TextView> arrCellMap = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            TextView tvCell = new TextView(context);
            tvCell.setText(String.valueOf(i + 1));
            tvCell.setGravity(Gravity.CENTER);
            tvCell.setTextColor(Color.parseColor("#212121"));
            tvCell.setBackgroundColor(Color.parseColor("#c8c8c8"));
            flCellMap.addView(tvCell, new ViewGroup.LayoutParams(size, size));
            arrCellMap.add(tvCell);
        }
        return arrCellMap;
    }
}
