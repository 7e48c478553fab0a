package com.zalrizo.view.converters;

import com.zalrizo.view.VTable;

/**
 * <code>ITableToStringConverter</code> - конвертер табличной информации в строку. <br>
 * Интерфейс содержит методы для преобразования таблицы в строку в зависимости от метода выделения строк и столбцов:
 * преобразование всей таблицы (когда все строки и столбцы выделены), таблица, строки которой выделены и
 * таблица, столбцы и строки которой выделены (в результирующие данные попадают только те строки и столбцы, на
 * пересечении которых стоят выделенные ячейки).
 */

public interface ITableToStringConverter {


	/**
	 * Converts every row and every column; when includeHeader is true, the column names come first
	 * on their own line.
	 */
	public String convertTableToString(VTable table, boolean includeHeader);

    public String convertTableToString(VTable table, int [] selectedRows, boolean includeHeader);

    /**
     * Output keeps the order of the given index arrays, so a repeated index is written twice.
     */
    public String convertTableToString(VTable table, int [] selectedRows, int[] selectedColumns, boolean includeHeader);

}
