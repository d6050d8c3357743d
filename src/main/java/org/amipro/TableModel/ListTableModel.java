/*
 * Holds table rows in a list of arrays, with a fixed column count set at construction. addRow
 * stores the array as given and tells listeners that exactly one row was added at the end, so an
 * attached table shows it.
 */
package org.amipro.TableModel;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows stand in a list, each an array of its column values.
 */
public class ListTableModel extends AbstractTableModel {

    private final List<Object[]> rows = new ArrayList<>();
    private final int columnCount;

    public ListTableModel(int columnCount) {
        this.columnCount = columnCount;
    }

    public void addRow(Object[] row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The array is indexed directly, so each row needs at least columnCount entries.
        return rows.get(rowIndex)[columnIndex];
    }
}
