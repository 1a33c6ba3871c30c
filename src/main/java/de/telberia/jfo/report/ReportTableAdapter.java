package de.telberia.jfo.report;

import de.telberia.report.ReportException;
import de.telberia.report.ReportTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapts an instance of {@link de.telberia.report.ReportTableModel ReportTableModel}
 * to be used together with {@link de.telberia.jfo.rtf.RTFImporter RTFImporter}.
 *
 *
 */
class ReportTableAdapter {

    /**
     * Maps each normalized column name to that column's cell values in row order.
     */
    private Map name2cells = new HashMap();

    /**
     * Create a new ReportTableAdapter
     *
     * @param tableModel
     */
    ReportTableAdapter(ReportTableModel tableModel) throws ReportException
    {
        // 1. get all cells from the data model
        String[] allColumns = tableModel.definedColumns();

        // maps the column to a List that will hold the values of each cell.
        List[] lists = new List[allColumns.length];
        String act;

        // The model is reset first so that a partly iterated model is still read from its first
        // row.
        tableModel.reset();
        try {
        while (tableModel.hasMoreRows()) {

            tableModel.selectNextRow();

            for (int i=0; i<allColumns.length; i++){

                // Lists are created lazily, so they stay null when the model has no rows.
                if (lists[i] == null)
                    lists[i] = new ArrayList();

                act = allColumns[i];
                lists[i].add(tableModel.getValueOfCell(act));
            }
        }

        for (int i=0; i<allColumns.length; i++) {
            // a table without rows yields empty columns
            name2cells.put(ReportDataAdapter.normalizedKey(allColumns[i]),
                    lists[i] == null ? new Object[0] : lists[i].toArray());
        }

        } finally {
        // The model's data is released after all cells have been copied, and only the copies are
        // used afterwards; also when reading a row failed.
        tableModel.disposeData();
        }

    }


    Set getColumnNames()
    {
        return name2cells.keySet();
    }

    Object[] getCells(String columnName)
    {
        // Returns null for a column this table does not have.
        return (Object[])name2cells.get(ReportDataAdapter.normalizedKey(columnName));
    }


}
