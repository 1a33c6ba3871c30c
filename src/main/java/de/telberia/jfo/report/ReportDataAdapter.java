/*
 * Resolves merge-field keys for the RTF importer from a ReportData object. The constructor reads
 * every table model once into ReportTableAdapter copies, indexed by normalized column name; the
 * base listener then calls hasValue, isEmptyValue and insertResult for each field. Keys resolve in
 * a fixed order: row-index and report-count keywords first, then plain values, then table columns.
 */
package de.telberia.jfo.report;

import de.telberia.jfo.rtf.AbstractDataMergeFieldListener;
import de.telberia.jfo.rtf.FieldContext;
import de.telberia.report.ReportContext;
import de.telberia.report.ReportData;
import de.telberia.report.ReportException;
import de.telberia.report.ReportTableModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Adapts a {@link de.telberia.report.ReportData ReportData} object for usage with
 * {@link de.telberia.jfo.rtf.RTFImporter RTFImporter}.
 *
 *
 */
public class ReportDataAdapter extends AbstractDataMergeFieldListener
{

    /**
     * Filled in through FieldContext as an automatic row index; the older spelling below behaves
     * the same.
     */
    private static final String KEYWORD_DATA_ROW_INDEX = "data-row-index";
    private static final String KEYWORD_DATA_ROW_INDEX_OLD = "jfo_row_idx";

    /**
     * Resolved from the report context's number of reports, like its older spelling below.
     */
    private static final String KEYWORD_REPORT_COUNT = "report-count";
    private static final String KEYWORD_REPORT_COUNT_OLD = "total-number";

    /**
     * hasValue and isEmptyValue treat these spellings, new and old, as always present and never empty.
     */
    private static final Set AUTO_KEYWORDS = new HashSet(
            Arrays.asList(new String[] { KEYWORD_DATA_ROW_INDEX, KEYWORD_DATA_ROW_INDEX_OLD,
                    KEYWORD_REPORT_COUNT, KEYWORD_REPORT_COUNT_OLD }));


    private ReportData reportData;
    private ReportContext context;
    /**
     * Maps each normalized column name to the adapter holding that column's copied cells; if two
     * tables share a column name, the table read later replaces the earlier entry.
     */
    private Map keyword2tableAdapter = new HashMap();


    /**
     * Create a new ReportDataAdapter for the given ReportData.
     *
     * @param reportData
     * @param context
     */
    public ReportDataAdapter(ReportData reportData, ReportContext context) throws ReportException
    {
        if (reportData == null)
            throw new NullPointerException("Report data is null");
        this.reportData = reportData;
        this.context = context;

        // scan for tables
        Iterator rtmIter = reportData.getTableModels().iterator();
        ReportTableModel actTableModel;
        ReportTableAdapter actTableAdapter;
        Iterator tcIter;
        String actColumn;
        while (rtmIter.hasNext()) {
            actTableModel = (ReportTableModel) rtmIter.next();
            actTableAdapter = new ReportTableAdapter(actTableModel);
            // register all columns
            tcIter = actTableAdapter.getColumnNames().iterator();
            while (tcIter.hasNext()) {
                actColumn = (String) tcIter.next();
                keyword2tableAdapter.put(actColumn, actTableAdapter);
            }
        }
    }

    public boolean hasValue(String key)
    {
        // A key counts as present if it is an automatic keyword, a plain value, or a column of
        // some table model.
        return AUTO_KEYWORDS.contains(key) || reportData.hasValue(key)
                || reportData.getTableModelByColName(key) != null;
    }

    public boolean isEmptyValue(String key)
    {
        // True only for a plain value that is null or whose string form is blank after trimming,
        // such as "  "; automatic keywords and columns found only in tables are never empty.
        return !AUTO_KEYWORDS.contains(key) && reportData.hasValue(key) &&
                (reportData.getValue(key) == null || reportData.getValue(key).toString().trim().length() == 0);
    }

    protected boolean insertResult(FieldContext context, String key)
    {

        if (key.equals(KEYWORD_DATA_ROW_INDEX) || key.equals(KEYWORD_DATA_ROW_INDEX_OLD)) {
            // auto row index
            context.insertAutoValue(FieldContext.AUTO_VALUE_DATA_ROW_INDEX);
        }
        else if (key.equals(KEYWORD_REPORT_COUNT) || key.equals(KEYWORD_REPORT_COUNT_OLD)) {
            // -1 marks an unknown count, so the text Unknown is inserted; a count of 3 inserts
            // "3".
            if (this.context.getNumberOfReports() == -1)
                context.insert("Unknown");
            else
                context.insert(String.valueOf(this.context.getNumberOfReports()));
        }
        else if (reportData.hasValue(key)) {
            // default
            context.insert(reportData.getValue(key));
        }
        else {
            // Reached only when the key is neither an automatic keyword nor a plain value, so a
            // plain value hides a column of the same name; with no matching adapter nothing is
            // inserted.
            ReportTableAdapter tableAdapter = getTableAdapter(key);
            if (tableAdapter != null)
                context.insertTableColumn(tableAdapter.getCells(key));
        }

        // Returns true in every branch, even when nothing was inserted.
        return true;
    }

    /**
     * Shared with ReportTableAdapter so stored column names and lookups use the same trimmed,
     * lower-case form; a null key throws NullPointerException.
     */
    final static String normalizedKey(String key)
    {
        return key.trim().toLowerCase();
    }


    private ReportTableAdapter getTableAdapter(String key)
    {
        return (ReportTableAdapter) keyword2tableAdapter.get(normalizedKey(key));
    }




}
