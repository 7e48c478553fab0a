/*
 * Exports the rows of a report as text lines: the records, or the nodes of one tree level.
 * collectRows registers a StateCollector as listener, asks the report for its state, and blocks
 * until the last state event has arrived; then it keeps the rows a BoolExpr filter accepts. Both
 * export methods choose the columns, falling back to every field of the first row's record
 * context. They write an optional header and one line per row, flush the output and print the row
 * count to the console. The delimited variant sorts rows and replaces text in values. The config
 * variant keeps the collected order and hands the cell values to RPTExportUtils for formatting.
 */
package com.zalrizo.report.util.importexport;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.query.RPTLevelNodesStateQuery;
import com.zalrizo.report.util.RPTSortingCondition;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.StyledValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the data of a report as a text table: the records of the report, or the nodes of one
 * level of a tree report, filtered, sorted and with the chosen columns.
 */
public class RPTLevelExporter
{
    /**
     * Replacements made in the values when the caller gives none: the separators and quotes of
     * the output cannot occur inside a value.
     */
    public static final Map<String, String> DEFAULT_REPLACEMENTS;
    static
    {
        // A LinkedHashMap keeps insertion order, so "\r\n" is replaced before "\n" and "\r": a
        // CRLF in a value becomes one space, not two.
        Map<String, String> replacements = new LinkedHashMap<String, String>();
        replacements.put("\r\n", " ");
        replacements.put("\n", " ");
        replacements.put("\r", " ");
        replacements.put("\t", " ");
        replacements.put(",", ";");
        replacements.put("\"", "'");
        // The map is unmodifiable because it is shared by every export; getDefaultReplacements
        // copies it before it adds a delimiter.
        DEFAULT_REPLACEMENTS = Collections.unmodifiableMap(replacements);
    }

    /**
     * Not instantiable: every member is static.
     */
    private RPTLevelExporter()
    {
    }

    /**
     * Exports the columns (all fields when none are given) joined by the delimiter.
     */
    public static void export(String[] columns, RPTSortingCondition[] sortingConditions, IRPTReport report,
                              String levelId, String filterCondition, boolean includeHeader, String format,
                              String delimiter, Writer output, Writer console, Map<String, String> replacements)
        throws Exception
    {
        // Rows are collected first because the default columns are read from the first row.
        List<IValueFiller> rows = collectRows(report, levelId, filterCondition);
        if (columns == null || columns.length == 0)
            columns = getAllFieldIds(rows);
        // When there are no sorting conditions, rows keep the order in which the collector
        // received them.
        sortRows(rows, sortingConditions);
        // A caller map is used exactly as given, and the delimiter is not added to it. In the
        // default map the delimiter is replaced last, so with ";" the value "a,b" becomes "a;b"
        // and then "a b".
        Map<String, String> valueReplacements = replacements != null ? replacements : getDefaultReplacements(delimiter);

        // Header cells are the column ids as given; replacements are not applied to them.
        if (includeHeader)
            writeLine(output, UtilityFunctions.arrayToString(columns, delimiter));
        // One Value is reused for every cell; getValueText clears it before each fill.
        Value value = new Value();
        for (IValueFiller row : rows)
        {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < columns.length; i++)
            {
                if (i > 0)
                    line.append(delimiter);
                // An unknown or null field gives an empty cell, so every line has the same number
                // of delimiters.
                line.append(replace(getValueText(row, columns[i], value), valueReplacements));
            }
            writeLine(output, line.toString());
        }
        // The count printed to the console is the number of rows that passed the filter.
        output.flush();
        UtilityFunctions.writeln(console, rows.size() + " rows exported");
    }

    /**
     * Exports the fields, column names, delimiter and value mappings the import/export config
     * gives.
     */
    public static void export(IRPTImportExportConfig config, IRPTReport report, String levelId, String filterCondition,
                              boolean includeHeader, String format, Writer output, Writer console,
                              Map<String, String> replacements)
        throws Exception
    {
        List<IValueFiller> rows = collectRows(report, levelId, filterCondition);
        // Column ids come from the config; when it gives none, every field of the first row is
        // used.
        String[] columns = config.getFieldNames();
        if (columns == null || columns.length == 0)
            columns = getAllFieldIds(rows);
        // Only DEFAULT_REPLACEMENTS applies here; no delimiter is added to it, because the config
        // governs the output.
        Map<String, String> valueReplacements = replacements != null ? replacements : DEFAULT_REPLACEMENTS;

        // Rows are not sorted in this variant; they are written in collected order.
        if (includeHeader)
            writeLine(output, RPTExportUtils.convertHeader(Arrays.asList(columns), config));
        // One StyledValueProvider is shared by all rows of the export.
        StyledValueProvider styledValueProvider = new StyledValueProvider();
        for (IValueFiller row : rows)
        {
            // The map is keyed by column id in column order, so convertData sees the cells in
            // header order.
            OrderedMap rowEntries = new OrderedMap();
            for (String column : columns)
            {
                // A fresh Value per cell, unlike the delimited export.
                Value value = new Value();
                row.fillValue(column, value);
                // Numeric non-calendar values go out as Double so the converter sees numbers;
                // calendar and other values go out as replaced strings; null values stay null.
                Object entry = value.isNull() ? null :
                    (Value.canHaveNumericRepresentation(value.type()) && !Value.isCalendarRepresentation(value.type())
                        ? (Object) Double.valueOf(value.doubleValue())
                        : (Object) replace(value.stringValue(), valueReplacements));
                rowEntries.put(column, entry);
            }
            writeLine(output, RPTExportUtils.convertData(rowEntries, config, null, styledValueProvider));
        }
        output.flush();
        UtilityFunctions.writeln(console, rows.size() + " rows exported");
    }

    /**
     * Requests the state of the report: the nodes of the level when a level is given, else the
     * records; keeps those the filter condition accepts.
     */
    protected static List<IValueFiller> collectRows(IRPTReport report, String levelId, String filterCondition)
        throws Exception
    {
        // An empty levelId counts as no level, and the records are exported.
        boolean levelNodes = levelId != null && levelId.length() > 0;
        IRPTStateQuery query = levelNodes ? new RPTLevelNodesStateQuery(levelId, levelId)
            : RPTCompleteStateQuery.getDefaultInstance();
        // The collector gets a level only in node mode, so in record mode it ignores tree events.
        StateCollector collector = new StateCollector(levelNodes ? levelId : null);
        // The state may be delivered on this thread or another one; getRows waits for the last
        // state event either way.
        report.requestState(collector, query);
        List<IValueFiller> rows = collector.getRows();

        // A blank or whitespace-only condition disables filtering.
        if (filterCondition != null && filterCondition.trim().length() > 0)
        {
            // The expression is parsed once and evaluated against each row; accepted rows keep
            // their relative order.
            BoolExpr filter = new BoolExpr(filterCondition);
            List<IValueFiller> accepted = new ArrayList<IValueFiller>(rows.size());
            for (IValueFiller row : rows)
            {
                if (filter.evaluate(row))
                    accepted.add(row);
            }
            rows = accepted;
        }
        return rows;
    }

    /**
     * Every row the collector yields is either an RPTNode or a RecordRow, so one of the two casts
     * below applies.
     */
    private static String[] getAllFieldIds(List<IValueFiller> rows)
    {
        // No rows means no columns, so the header line is empty.
        if (rows.isEmpty())
            return new String[0];
        IValueFiller first = rows.get(0);
        IRPTRecordContext context = first instanceof RPTNode ? ((RPTNode) first).getRecordContext()
            : ((RecordRow) first).record_.getRecordContext();
        // Fields are indexed with the numeric ones and the string ones together; for example, 3
        // numeric and 2 string fields give identifiers at indexes 0 to 4.
        int count = context.getNumericFieldCount() + context.getStringFieldCount();
        String[] result = new String[count];
        for (int i = 0; i < count; i++)
            result[i] = String.valueOf(context.getFieldIdentifierAt(i));
        return result;
    }

    /**
     * Collections.sort is stable, so rows that are equal under every condition keep their
     * collected order.
     */
    private static void sortRows(List<IValueFiller> rows, final RPTSortingCondition[] sortingConditions)
    {
        if (sortingConditions == null || sortingConditions.length == 0)
            return;
        Collections.sort(rows, new Comparator<IValueFiller>()
        {
            // The comparator reuses two Value holders and clears them before each fill; the sort
            // runs on one thread.
            private final Value value1_ = new Value();
            private final Value value2_ = new Value();

            public int compare(IValueFiller row1, IValueFiller row2)
            {
                for (RPTSortingCondition condition : sortingConditions)
                {
                    value1_.clear();
                    value2_.clear();
                    row1.fillValue(condition.getFieldName(), value1_);
                    row2.fillValue(condition.getFieldName(), value2_);
                    // The first condition with a non-zero result decides; a descending condition
                    // negates that result.
                    int result = value1_.compareTo(value2_);
                    if (result != 0)
                        return condition.isAscending() ? result : -result;
                }
                return 0;
            }
        });
    }

    private static String getValueText(IValueFiller row, String column, Value value)
    {
        value.clear();
        // The result is empty text when the row cannot fill the field or the value is null.
        return row.fillValue(column, value) && !value.isNull() ? value.stringValue() : "";
    }

    private static String replace(String text, Map<String, String> replacements)
    {
        // Replacements run in map order, each on the previous result, so a later entry also
        // rewrites text that an earlier entry produced.
        for (Map.Entry<String, String> replacement : replacements.entrySet())
            text = text.replace(replacement.getKey(), replacement.getValue());
        return text;
    }

    private static Map<String, String> getDefaultReplacements(String delimiter)
    {
        // The shared default is kept when the delimiter is empty or is already a key, as "," or
        // "\t" are.
        if (delimiter == null || delimiter.length() == 0 || DEFAULT_REPLACEMENTS.containsKey(delimiter))
            return DEFAULT_REPLACEMENTS;
        Map<String, String> result = new LinkedHashMap<String, String>(DEFAULT_REPLACEMENTS);
        result.put(delimiter, " ");
        return result;
    }

    private static void writeLine(Writer output, String line) throws IOException
    {
        output.write(line);
        // The platform line separator is used, or "\n" when the property is missing.
        output.write(System.getProperty("line.separator", "\n"));
    }

    /**
     * A record as a row: its fields are read by identifier.
     */
    static class RecordRow implements IValueFiller
    {
        /**
         * One filler is shared by all rows; getInstance binds it to the record for each call.
         */
        private static final RPTRecordFieldValueFiller Filler_ = new RPTRecordFieldValueFiller();

        /**
         * Package-visible so getAllFieldIds can read the record context.
         */
        final IRPTRecord record_;

        RecordRow(IRPTRecord record)
        {
            record_ = record;
        }

        public boolean fillValue(Object key, Value valueContainer)
        {
            return Filler_.getInstance(record_).fillValue(key, valueContainer);
        }
    }

    /**
     * Collects the records, or the nodes of the level, of the state flow and waits for its last
     * state event.
     */
    static class StateCollector implements IRPTEventListener
    {
        /**
         * A null level means record mode; otherwise only nodes of this level are collected.
         */
        private final Object levelId_;
        private final List<IValueFiller> rows_ = new ArrayList<IValueFiller>();
        /**
         * Guarded by this object's monitor; it is set only by the last state event.
         */
        private boolean stateReceived_;

        StateCollector(Object levelId)
        {
            levelId_ = levelId;
        }

        /**
         * Synchronized so that collecting and notifying happen under the lock getRows waits on.
         */
        public synchronized void processEvent(RPTEvent event)
        {
            // The event is collected before the flag is set, so rows carried by the last event are
            // included.
            collect(event);
            if (event instanceof RPTStateEvent && ((RPTStateEvent) event).isLast())
            {
                stateReceived_ = true;
                notifyAll();
            }
        }

        private void collect(RPTEvent event)
        {
            // Group events are unwrapped recursively, so nested groups are also walked.
            if (event instanceof RPTGroupEvent)
            {
                RPTGroupEvent groupEvent = (RPTGroupEvent) event;
                for (int i = 0; i < groupEvent.getEventCount(); i++)
                    collect(groupEvent.getEventAt(i));
            }
            else if (event instanceof RPTTreeEvent)
            {
                if (levelId_ != null)
                    collectNodes(((RPTTreeEvent) event).getSubtreeRoot());
            }
            else if (event instanceof RPTBufferedRecordsEvent)
            {
                // A batch of buffered records adds one row per record, in array order.
                IRPTRecord[] records = ((RPTBufferedRecordsEvent) event).getRecords();
                for (int i = 0; i < records.length; i++)
                    rows_.add(new RecordRow(records[i]));
            }
            else if (event instanceof RPTRecordEvent && ((RPTRecordEvent) event).getNewRecord() != null)
            {
                // Record events without a new record add nothing.
                rows_.add(new RecordRow(((RPTRecordEvent) event).getNewRecord()));
            }
        }

        private void collectNodes(RPTNode node)
        {
            if (node == null)
                return;
            // The walk stops at a matching node, so nothing below it is searched; nodes without
            // level data are descended into.
            if (node.getLevelData() != null && levelId_.equals(node.getLevelData().getLevelIdentifier()))
            {
                rows_.add(node);
                return;
            }
            for (int i = 0; i < node.getChildCount(); i++)
                collectNodes((RPTNode) node.getChildAt(i));
        }

        /**
         * Returns only after the last state event; the wait has no timeout. The list returned is
         * the collector's own.
         */
        synchronized List<IValueFiller> getRows() throws InterruptedException
        {
            // The wait sits in a loop, so a spurious wakeup waits again until the flag is set.
            while (!stateReceived_)
                wait();
            return rows_;
        }
    }
}
