// Stand-in for de.codecrafters.tableview's column model: the table view library is not served by any registry.
package de.codecrafters.tableview;

import java.util.HashMap;
import java.util.Map;

/** Number of columns and the weight of each (1 unless set). */
class TableColumnModel {
    private static final int DEFAULT_WEIGHT = 1;

    private int columnCount;
    private final Map<Integer, Integer> weights = new HashMap<>();

    TableColumnModel(int columnCount) {
        this.columnCount = columnCount;
    }

    int getColumnCount() {
        return columnCount;
    }

    void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    void setColumnWeight(int columnIndex, int weight) {
        weights.put(columnIndex, weight);
    }

    int getColumnWeight(int columnIndex) {
        Integer w = weights.get(columnIndex);
        return w == null ? DEFAULT_WEIGHT : w;
    }

    int getColumnWeightSum() {
        int sum = 0;
        for (int i = 0; i < columnCount; i++) {
            sum += getColumnWeight(i);
        }
        return sum;
    }
}
