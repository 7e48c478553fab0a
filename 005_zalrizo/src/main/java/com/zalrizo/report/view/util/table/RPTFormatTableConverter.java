/*
 * Turns a VTable into delimited text for import/export, using the config's delimiter, field list,
 * header rule, column-to-field mapping, value aliases and number patterns. collectColumnIndices
 * chooses which columns are written. The header hooks decide whether a header row appears and how
 * each header is renamed. Each cell's text goes through alias lookup and then pattern formatting.
 * getCellConverter picks a per-column cell converter from the config's value style.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.util.importexport.IRPTImportExportConfig;
import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.view.VTable;
import com.zalrizo.view.converters.ITableCellToStringConverter;
import com.zalrizo.view.converters.StringDelimitedTableToStringConverter;
import com.zalrizo.view.converters.TableCellDescriptionsToStringConverter;
import com.zalrizo.view.converters.TableCellValuesToStringConverter;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RPTFormatTableConverter extends StringDelimitedTableToStringConverter {
  private IRPTImportExportConfig config;
  private Map<ValueStyle, ITableCellToStringConverter> cellConverters;
  private IFieldsMetaData fieldsMetaData;

  public RPTFormatTableConverter(IRPTImportExportConfig config) {
    super(config.getDelimiter());
    this.config = config;
    // Keys are value styles. The null key holds the converter used when the config gives a column
    // no style, since HashMap accepts a null key.
    cellConverters = new HashMap<ValueStyle, ITableCellToStringConverter>();
    ITableCellToStringConverter valuesConverter = new TableCellValuesToStringConverter();
    cellConverters.put(ValueStyle.VALUE, valuesConverter);
    cellConverters.put(null, new TableCellValuesToStringConverter());
  }

  /**
   * Only this constructor registers a DESCRIPTION converter, so with the one-argument constructor
   * a DESCRIPTION column gets null from getCellConverter.
   */
  public RPTFormatTableConverter(IRPTImportExportConfig config, IFieldsMetaData fieldsMetaData) {
    this(config);
    this.fieldsMetaData = fieldsMetaData;
    ITableCellToStringConverter descriptionsConverter = new TableCellDescriptionsToStringConverter(this.fieldsMetaData);
    cellConverters.put(ValueStyle.DESCRIPTION, descriptionsConverter);
  }

  protected int[] collectColumnIndices(VTable table) {
    // A column is kept only when its name is one of the config's field names. The indices pass
    // through a HashSet, so the array follows the set's iteration order.
    Set<Integer> columnIndexes = new HashSet<Integer>();
    for (int i = 0; i < table.getColumnCount(); i++) {
      String colName = table.getColumnName(i);
      int c = UtilityFunctions.indexOfInArray(colName, config.getFieldNames());
      if (c >= 0)
        columnIndexes.add(i);
    }
    int[] res = new int[columnIndexes.size()];
    int i = 0;
    for (Integer index : columnIndexes) {
      res[i++] = index;
    }
    return res;
  }

  protected String convertTableHeaderToString(VTable table, int[] colIndexes) {
    // The header row is written when presence is PRESENT, or when it is AUTODETECT and the table
    // has a header. Every other case yields an empty header string.
    if (config.getHeaderRowPresence() != IRPTImportExportConfig.HeaderRowPresence.PRESENT) {
      if (config.getHeaderRowPresence() != IRPTImportExportConfig.HeaderRowPresence.AUTODETECT
          || table.getTableHeader() == null)
        return "";
    }
    return super.convertTableHeaderToString(table, colIndexes);
  }

  protected String convertHeaderCellToString(VTable table, int column) {
    String headerValue = super.convertHeaderCellToString(table, column);
    Map<String, String> columnMap = config.getColumnToFieldMapping();
    // The mapping's values are field names and its keys are column names, so this is a reverse
    // lookup. With {"Amount" -> "AMT"}, header "AMT" becomes "Amount". If several keys share the
    // value, the first one iterated wins.
    if (columnMap.containsValue(headerValue)) {
      for (Map.Entry<String, String> entry : columnMap.entrySet()) {
        if (headerValue.equals(entry.getValue()))
          return entry.getKey();
      }
    }
    return headerValue;
  }

  protected String convertCellToString(VTable table, int row, int column) {
    String currValue = super.convertCellToString(table, row, column);
    // A configured alias takes precedence and skips number formatting.
    String converted = config.getFieldValueAlias(table.getColumnName(column), currValue);
    if (converted != null)
      return converted;
    String pattern = config.getFormatPattern(table.getColumnName(column));
    if (pattern != null) {
      NumberFormat format = new DecimalFormat(pattern);
      try {
        // The text is parsed with a default-pattern DecimalFormat and then reformatted with the
        // column's pattern. Any parse or format failure keeps the original text.
        converted = format.format(new DecimalFormat().parse(currValue));
      } catch (Exception e) {
        converted = currValue;
      }
      return converted;
    }
    return currValue;
  }

  public ITableCellToStringConverter getCellConverter(VTable table, int column) {
    ValueStyle valueStyle = config.getValueStyle(table.getColumnName(column));
    return cellConverters.get(valueStyle);
  }
}
