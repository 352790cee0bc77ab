/*
 * Picks random test data for the cell map: a cell count, then low cells, then inactive cells drawn
 * from the rest, so the two lists never share a cell.
 */
package com.calvetec.ultils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CheckCell {

    private static final Random random = new Random();

    public static int randomCell() {
        // 12 to 36 inclusive.
        return 12 + random.nextInt(25);
    }

    public static ArrayList<Integer> randomLow(int cells) {
        return randomCells(cells, new ArrayList<Integer>());
    }

    public static ArrayList<Integer> randomInactive(int cells, ArrayList<Integer> low) {
        return randomCells(cells, low);
    }

    // a few distinct cells in [0, cells), none of them taken already
    private static ArrayList<Integer> randomCells(int cells, List<Integer> taken) {
        // Between 1 and cells / 6 picks, e.g. 1 to 6 for 36 cells; Math.max keeps the bound at
        // least 1 when there are fewer than 6 cells.
        int count = 1 + random.nextInt(Math.max(1, cells / 6));
        ArrayList<Integer> picked = new ArrayList<>();
        while (picked.size() < count && picked.size() + taken.size() < cells) {
            int cell = random.nextInt(cells);
            if (!picked.contains(cell) && !taken.contains(cell)) {
                picked.add(cell);
            }
        }
        return picked;
    }
}
