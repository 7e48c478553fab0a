/*
 * Static helpers that turn a list of column names or a map of row values into one export line. The
 * config forms look up column names, value styles, aliases and format patterns in the config, then
 * pass each cell to appendCell, which uses a fixed width or the delimiter for each field. The
 * delimiter forms only join the values. Cells come out in the iteration order of the list or map,
 * so a row map must iterate in column order.
 */
package com.zalrizo.report.util.importexport;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IStyledValueProvider;
import com.zalrizo.util.ValueStyle;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns the header and the rows of exported table data into text lines: values are joined by the
 * delimiter of the import/export config, or padded to its fixed column widths.
 */
public class RPTExportUtils {

    /**
     * Private, so that no instance is made; every method is static.
     */
    private RPTExportUtils() {
    }

    /**
     * Header line of the columns (field names), each replaced by its column name in the config.
     */
    public static String convertHeader(List columns, IRPTImportExportConfig config) {
        StringBuilder line = new StringBuilder();
        int i = 0;
        for (Iterator it = columns.iterator(); it.hasNext(); i++) {
            String fieldName = String.valueOf(it.next());
            String columnName = config.getColumnName(fieldName);
            // The field name goes along separately so that getFixedWidth can match a fixed column
            // by its field name as well as by its column name. If the config maps column Quantity
            // to field Qty, the header cell for Qty reads Quantity.
            appendCell(line, columnName != null ? columnName : fieldName, fieldName, i, config);
        }
        return line.toString();
    }

    /**
     * Header line of the columns joined by the delimiter.
     */
    public static String convertHeader(List columns, String delimiter) {
        StringBuilder line = new StringBuilder();
        int i = 0;
        for (Iterator it = columns.iterator(); it.hasNext(); i++) {
            if (i > 0)
                line.append(delimiter);
            line.append(it.next());
        }
        return line.toString();
    }

    /**
     * Data line of one row (field name to value, in column order): each value is styled as the
     * config says for its field, then replaced by its alias or formatted by the field's pattern.
     */
    public static String convertData(Map rowEntries, IRPTImportExportConfig config, IFieldsMetaData metaData,
                                     IStyledValueProvider styledValueProvider) {
        StringBuilder line = new StringBuilder();
        int i = 0;
        for (Iterator it = rowEntries.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry entry = (Map.Entry) it.next();
            String fieldName = String.valueOf(entry.getKey());
            ValueStyle style = config.getValueStyle(fieldName);
            // A field with no style in the config is styled as VALUE.
            String text = styledValueProvider.getStyledValue(fieldName, entry.getValue(),
                    style != null ? style : ValueStyle.VALUE, metaData);
            // The alias is looked up with the styled text, so an alias in the config applies only
            // when its value matches the text the value is styled to.
            String alias = config.getFieldValueAlias(fieldName, text);
            if (alias != null) {
                text = alias;
            } else {
                String pattern = config.getFormatPattern(fieldName);
                // A format pattern applies only when there is no alias and the raw value is a
                // Number; it formats the raw double and discards the styled text. With pattern
                // 0.00 the value 3 becomes 3.00 where the default locale uses a dot as decimal
                // separator.
                if (pattern != null && entry.getValue() instanceof Number)
                    text = new DecimalFormat(pattern).format(((Number) entry.getValue()).doubleValue());
            }
            appendCell(line, text, fieldName, i, config);
        }
        return line.toString();
    }

    /**
     * Data line of one row, its values styled and joined by the delimiter.
     */
    public static String convertData(Map rowEntries, ValueStyle style, String delimiter, IFieldsMetaData metaData,
                                     IStyledValueProvider styledValueProvider) {
        StringBuilder line = new StringBuilder();
        int i = 0;
        for (Iterator it = rowEntries.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry entry = (Map.Entry) it.next();
            if (i > 0)
                line.append(delimiter);
            // Unlike the config form, no alias, format pattern or fixed width is used, and every
            // value gets the same style.
            line.append(styledValueProvider.getStyledValue(String.valueOf(entry.getKey()), entry.getValue(), style, metaData));
        }
        return line.toString();
    }

    /**
     * Appends one cell: padded or cut to the fixed width the config gives the field, else preceded
     * by the delimiter when it is not the first one.
     */
    private static void appendCell(StringBuilder line, String text, String fieldName, int index,
                                   IRPTImportExportConfig config) {
        // A width above zero means fixed width; getFixedWidth returns -1 when the field has none.
        int width = getFixedWidth(config, fieldName);
        if (width > 0) {
            // Longer text is cut and shorter text padded with spaces, so the cell is exactly width
            // characters: ABCDEF at width 4 gives ABCD, and AB gives AB followed by two spaces.
            if (text.length() > width)
                text = text.substring(0, width);
            line.append(text);
            for (int pad = text.length(); pad < width; pad++)
                line.append(' ');
        } else {
            // Fixed-width cells never get a delimiter. A delimited cell gets one whenever it is
            // not the first cell, even if the cell before it was fixed width.
            if (index > 0)
                line.append(config.getDelimiter());
            line.append(text);
        }
    }

    private static int getFixedWidth(IRPTImportExportConfig config, String fieldName) {
        String[] names = config.getFixedColumnNames();
        int[] widths = config.getFixedColumnWidths();
        if (names != null && widths != null) {
            String columnName = config.getColumnName(fieldName);
            // A fixed column matches by field name or by the column name the config maps the field
            // to. The first match wins, and the scan stops at the end of the shorter of the two
            // arrays.
            for (int i = 0; i < names.length && i < widths.length; i++)
                if (names[i].equals(fieldName) || names[i].equals(columnName))
                    return widths[i];
        }
        return -1;
    }
}
