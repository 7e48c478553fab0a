/*
 * Renders a VTable, or chosen rows and columns of it, as delimited text: an optional header line
 * of column names, then the body, with cells joined by the delimiter (tab unless set) and rows
 * joined by the row delimiter (the line break unless set). Cell text comes from a cell converter,
 * TableCellValuesToStringConverter unless another is given, and a cell whose text contains the
 * delimiter is wrapped in double quotes. The two shorter convertTableToString overloads fill in
 * all rows and/or all columns and hand over to the full one.
 */
package com.zalrizo.view.converters;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VTable;

public class StringDelimitedTableToStringConverter implements ITableToStringConverter {
	
	public static final String DEFAULT_DELIMITER = "\t";
	private static final char quoteChar = '"';
	private String delimiter;
	private ITableCellToStringConverter cellConverter;
	
	private static StringDelimitedTableToStringConverter sharedInstance = null;
	
	/**
	 * When null, the body falls back to UtilityFunctions.LINE_BREAK.
	 */
	private String rowDelimiter;
	
	public StringDelimitedTableToStringConverter() {
		this(DEFAULT_DELIMITER);
	}
	
	public StringDelimitedTableToStringConverter(String delimiter) {
		this(delimiter, new TableCellValuesToStringConverter());
	}
	
	public StringDelimitedTableToStringConverter(String delimiter, ITableCellToStringConverter cellConverter) {
		this.delimiter = delimiter;
		this.cellConverter = cellConverter;
	}
	
	@Override
	public String convertTableToString(VTable table, boolean copyHeader) {
		int[] rowIndices = new int[table.getRowCount()];
		for (int i = 0; i < rowIndices.length; i++) {
			rowIndices[i] = i;
		}
		int[] columnIndices = collectColumnIndices(table);
		
		return convertTableToString(table, rowIndices, columnIndices, copyHeader);
	}
	
	@Override
	public String convertTableToString(VTable table, int[] rowIndices, boolean copyHeader) {
		int[] columnIndices = collectColumnIndices(table);	
		return convertTableToString(table, rowIndices, columnIndices, copyHeader);
	}
	
	@Override
	public String convertTableToString(VTable table, int[] rowIndices, int[] columnIndices, boolean includeHeader) {
		String sTableStringPresentation = "";
		// The header is always ended by LINE_BREAK, even when a different row delimiter is set or
		// no body rows follow.
		if (includeHeader) {
			sTableStringPresentation = convertTableHeaderToString(table, columnIndices) + UtilityFunctions.LINE_BREAK;
		}
		sTableStringPresentation += convertTableBodyToString(table, rowIndices, columnIndices);
		return sTableStringPresentation;
	}
	
	/**
	 * Created lazily once; the synchronized method keeps concurrent first calls from making two.
	 * The instance refuses setDelimiter, so callers sharing it keep the tab delimiter.
	 */
	public static final synchronized ITableToStringConverter getSharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new StringDelimitedTableToStringConverter() {
				@Override
				public void setDelimiter(String delimiter) {
					throw new UnsupportedOperationException("Shared instance doesn't support custom delimiters.");
				}
			};
		}
		return sharedInstance;
	}

	
	/**
	 * Column names are joined with the delimiter field directly and are not quoted when they
	 * contain it.
	 */
	protected String convertTableHeaderToString(VTable table, int[] columnIndices) {
		StringBuffer sbHeaderStringPresentation = new StringBuffer();
		for (int i=0; i<columnIndices.length; i++) {
			sbHeaderStringPresentation.append(table.getColumnName(columnIndices[i]));
			if (i!=columnIndices.length-1) {
				sbHeaderStringPresentation.append(this.delimiter);
			}
		}
		return sbHeaderStringPresentation.toString();
	}
	
	protected String convertHeaderCellToString(VTable table, int columnIndex) {
		return table.getColumnName(columnIndex);
	}
	
	protected String convertTableBodyToString(VTable table, int[] rowIndices, int[] columnIndices) {
		String rowDelimiter = this.rowDelimiter == null ? UtilityFunctions.LINE_BREAK : this.rowDelimiter;
		StringBuilder sbBodyStringPresentation = new StringBuilder();
		// A row whose text is empty is dropped along with its separator; with one column, rows
		// "x", "", "y" give "x", LINE_BREAK, "y". With two or more columns and a non-empty
		// delimiter, a row holds at least one delimiter, so it is kept even when every cell is
		// empty.
		for (int i=0; i<rowIndices.length; i++) {
			String sRowStringPresentation = convertRowToString(table, rowIndices[i], columnIndices);
			if (sRowStringPresentation.length() > 0) {
				if (sbBodyStringPresentation.length() > 0) {
					sbBodyStringPresentation.append(rowDelimiter);
				}
				sbBodyStringPresentation.append(sRowStringPresentation);
			}
		}
		return sbBodyStringPresentation.toString();
	}
	

	protected String convertRowToString(VTable table, int rowIndex, int[] columnIndices) {
		StringBuilder sbRowStringPresentation = new StringBuilder();
		for (int i=0; i<columnIndices.length; i++) {
			String sCellStringPresentation = convertCellToString(table, rowIndex, columnIndices[i]);
			sbRowStringPresentation.append(sCellStringPresentation);
			// Delimiters go only between cells, so n columns give n minus 1 of them.
			if (i != columnIndices.length-1) {
				sbRowStringPresentation.append(getDelimiter());
			}
		}
		return sbRowStringPresentation.toString();
	}
	
	protected String convertCellToString(VTable table, int rowIndex, int columnIndex) {
		StringBuilder sbCellStringPresentation = new StringBuilder();
		String sCellText = getCellConverter(table, columnIndex).toString(table, rowIndex, columnIndex);
		// With the tab delimiter, a cell reading a, tab, b comes out enclosed in double quotes,
		// while "ab" is unchanged; quote characters inside the text are left as they are.
		boolean containsDelimiter = (sCellText.indexOf(getDelimiter()) >= 0);
		if (containsDelimiter) {
			sbCellStringPresentation.append(quoteChar);
		}
		sbCellStringPresentation.append(sCellText);
		if (containsDelimiter ) {
			sbCellStringPresentation.append(quoteChar);
		}
		return sbCellStringPresentation.toString();
	}
	
	/**
	 * Returns the one converter for every cell; because convertCellToString asks per cell with the
	 * table and column, an override can choose a converter per column.
	 */
	public ITableCellToStringConverter getCellConverter(VTable table, int columnIndex) {
		return cellConverter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public String getRowDelimeter_() {
		return rowDelimiter;
	}

	public void setRowDelimeter(String rowDelimeter) {
		this.rowDelimiter = rowDelimeter;
	}
	
	protected int[] collectColumnIndices(VTable table) {
		// Covers indices 0 to columnCount minus 1, so every column in table order.
		int[] columnIndices = new int[table.getColumnCount()];
		for (int i=0; i < columnIndices.length; i++) {
			columnIndices[i] = i;
		}
		return columnIndices;
	}
}
