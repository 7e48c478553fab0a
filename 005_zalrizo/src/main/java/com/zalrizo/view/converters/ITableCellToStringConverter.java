package com.zalrizo.view.converters;

import com.zalrizo.view.VTable;

/**
 * Интерфейс для конвертеров значений ячеек таблицы в строки.
 */
public interface ITableCellToStringConverter {


	/**
	 * Преобразует значение ячейки таблицы в строку.
	 * @param table {@link VTable} - таблица
	 * @param rowIndex <code>int</code> - индекс ряда в таблице
	 * @param columnIndex <code>int</code> - индекс колонки
	 * @return <code>String</code> - строковое представление значения в указанной ячейке.
	 */
	String toString(VTable table, int rowIndex, int columnIndex);


}
