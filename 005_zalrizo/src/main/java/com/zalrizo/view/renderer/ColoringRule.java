package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.Vector;

/**
 * Правило отображения - класс задаёт Раскрашивание (Форматирование/Стиль)
 * ячеек/строки в табличном компоненте.
 * 
 * @see FormatStyle
 */
public abstract class ColoringRule implements IColoringRule {
	
	
	// Константы для настройки
	protected static final String ELEMENT_COLORING_RULE_TAG = "ColoringRule";
	
	protected static final String ELEMENT_CONDITIONAL_FORMAT_TAG = "ConditionalRule";
	
	protected static final String RULE_TYPE_TAG = "ruleType";
	
	protected static final String VALUE_TAG = "value";
	
	protected static final String ADVANCED_COLUMNS_TAG = "advancedColumn";
	
	protected IRendererSchema schema_;
	/**
	 * Null means the rule has no comparison columns.
	 */
	protected String[] cmpColumns_ = null;
	// Объект xml данных
	protected XMLData ruleXmlData_;
	
	
	
	/**
	 * Конструктор. 
	 */
	public ColoringRule(IRendererSchema schema) {
		this(schema, null);
	}
	
	
	/**
	 * Конструктор. 
	 */
	public ColoringRule(IRendererSchema schema, String[] cmpColumns) {
		this.schema_ = schema;
		this.cmpColumns_ = cmpColumns;
	}


	/**
	 * Возвращает копию себя, но с учётом измения масштаба окна.
	 * 
	 * @param scale коэффициент масштабирования.
	 * @return новый объект - копия.
	 */
	public abstract ColoringRule cloneForScale(double scale);
	
	// вспомогательный метод, для создания копии массива
	// масштабируемых объектов
	FormatStyle[] cloneFormatsForScale(FormatStyle[] formatStyles, double scale) {
		// A null array gives null; every element must be non-null.
		FormatStyle[] result = null;
		if (formatStyles != null) {
			result = new FormatStyle[formatStyles.length];
			for (int i = 0; i < formatStyles.length; i++)
				result[i] = formatStyles[i].cloneForScale(scale);
		}
		return result;
	}


	public abstract ColoringRule cloneWithChanges(IFormatStyleChanges typeChanges);
	
	
	/**
	 * A null array gives null; every element must be non-null.
	 */
	FormatStyle[] cloneFormatsWithChanges(FormatStyle[] formatStyles, IFormatStyleChanges typeChanges) {
		FormatStyle[] result = null;
		if (formatStyles != null) {
			result = new FormatStyle[formatStyles.length];
			for (int i = 0; i < formatStyles.length; i++)
				result[i] = formatStyles[i].cloneWithChanges(typeChanges);
		}
		return result;
	}


	/**
	 * Возвращает массив возможных форматов ячейки/строки из всех
	 * возможных.
	 * 
	 * @return массив стилей.
	 */
	public FormatStyle[] getFormatStyles() {
		return getFormatStyles(null);
	}


	/**
	 * Возарвщает массив полей, используемых для
	 * определения формата - список полей для сравнения. 
	 * 
	 * @return массив полей.
	 */
	public String[] getComparableColumns() {
		return getComparableColumns(null);
	}


	/**
	 * Возвращает массив полей, используемых для
	 * определения формата - список полей для сравнения.
	 * 
	 * @param rendererInfoProvider поставщик информации для отображения
	 * @return свой массив полей.
	 */
	public String[] getComparableColumns(IRendererInfoProvider rendererInfoProvider) {
		// The provider is ignored here. The rule's own array is returned, not a copy, so changing
		// it changes the rule.
		return this.cmpColumns_;
	}

	
	public boolean equals(Object obj) {
		
		// Rules are equal when their comparison column arrays match element by element, with both
		// null counting as equal. The schema and the XML data are not compared, so different
		// subclasses with the same columns are equal.
		if(obj instanceof ColoringRule) { 
			ColoringRule base = (ColoringRule)obj;
			if (this.cmpColumns_ == null && base.cmpColumns_ == null) {
				return true; 
			} else if (this.cmpColumns_ == null && base.cmpColumns_!= null) {
				return false;
			} else if (this.cmpColumns_ != null && base.cmpColumns_ == null) {
				return false;
			} else {
				return Arrays.equals(this.cmpColumns_, base.cmpColumns_);
			}
		}
		return false;
	}
	
	
	/**
	 * Here the default comparison is plain equals.
	 */
	public boolean equalsToDefault(IColoringRule coloringRule) {
		return equals(coloringRule);
	}
	
	
	/**
	 * Проверяет возможность применения настройки IRowRuleSettings 
	 * для выделенной строки таблицы.
	 * 
	 * @return true - в случае найденной настройки, иначе false
	 */
	public boolean isApplyToSelectionRowPossible() {
		return isApplyToSelectionRowPossible(null);
	}
	
	
	/**
	 * Проверяет возможность применения настройки IRowRuleSettings для
	 * выдленной строки с определённым набором данных. 
	 * 
	 * @param rendererInfoProvider набор данных, поля, по которым проверяется соответствие правилу
	 * @return true - в случае найденной настройки, иначе false
	 */
	public boolean isApplyToSelectionRowPossible(IRendererInfoProvider rendererInfoProvider) {
		
		boolean isApplyToSelectionRow = false;
	
		// True as soon as any style carries selection-row settings; null styles give false.
		FormatStyle[] formatStyles = getFormatStyles(rendererInfoProvider);
		if (formatStyles != null) {
			for(FormatStyle fs: formatStyles) {
				if (fs.getSelectionRowRuleSettings() != null) {
					isApplyToSelectionRow = true;
					break;
				}
			}
		}
		return isApplyToSelectionRow;
	}

	
	/**
	 * Проверяет возможность применения настройки IRowRuleSettings 
	 * по всех строках таблицы.
	 * 
	 * @return true - в случае найденной настройки, иначе false
	 */
	public boolean isApplyToRowPossible() {
		return isApplyToRowPossible(null);
	}
	
	
	/**
	 * Проверяет возможность применения настройки IRowRuleSettings для
	 * строки с определённым набором данных. 
	 * 
	 * @param rendererInfoProvider набор данных, поля, по которым проверяется соответствие правилу
	 * @return true - в случае найденной настройки, иначе false
	 */
	public boolean isApplyToRowPossible(IRendererInfoProvider rendererInfoProvider) {
		
		boolean isApplyToRow = false;
	
		// True as soon as any style carries row settings; null styles give false.
		FormatStyle[] formatStyles = getFormatStyles(rendererInfoProvider);
		if (formatStyles != null) {
			for(FormatStyle fs: formatStyles) {
				if (fs.getRowRuleSettings() != null) {
					isApplyToRow = true;
					break;
				}
			}
		}
		return isApplyToRow;
	}
	
	
	// Конфигуратор
	
	/**
	 * Метод обработчик на интефейс сохранения/загрузки через конфигуратор.
	 * 
	 * @param configurator конфигуратор
	 * @param schema объект параметров для раскраски строк
	 * @param alias контекст настройки
	 * @param columnIdentifier идентификатор поля
	 */
	void load(Configurator configurator, 
			RendererSchema schema, 
			String alias, 
			String columnIdentifier) {

		String[] columns = configurator.getPropertyArrayValue(alias + "_" + ADVANCED_COLUMNS_TAG, (String[])null);
		// A missing or empty value keeps the current columns, so loading never clears them.
		if (columns != null && columns.length > 0) {
			this.cmpColumns_ = columns; 
		}
	}
	
	
	/**
	 * Метод обработчик на интефейс сохранения/загрузки через конфигуратор.
	 * 
	 * @param configurator конфигуратор
	 * @param keys список сохраняемых настроечных колонок
	 * @param schema объект параметров для раскраски строк
	 * @param alias контекст настройки
	 * @param columnIdentifier идентификатор поля
	 */
	void save(Configurator configurator, Vector<String> keys, RendererSchema schema, 
			String alias, 
			String columnIdentifier) {

		// The key is written only for a non-null array; when it is absent, load leaves the columns
		// as they are.
		if (cmpColumns_ != null) {
			keys.addElement(alias + "_" + ADVANCED_COLUMNS_TAG);
			configurator.setPropertyValue(alias + "_" + ADVANCED_COLUMNS_TAG, cmpColumns_);
		}
	}
	

	// XML
	
	/**
	 * Метод обработчик на интефейс сохранения/загрузки в/из XML элементы.
	 * 
	 * @param xmlData объект XML данных
	 * @param schema объект параметров для раскраски строк
	 * @param columnIdentifier идентификатор поля
	 */
	void load(XMLData xmlData, 
			RendererSchema schema, 
			String columnIdentifier) {
		
		String[] columns = xmlData.getAttributeArrayValue(ADVANCED_COLUMNS_TAG, (String[])null);
		if (columns != null && columns.length > 0) {
			this.cmpColumns_ = columns; 
		}
	}
	
	
	/**
	 * Метод обработчик на интефейс сохранения/загрузки в/из XML элементы.
	 * 
	 * @param xmlData объект XML данных
	 * @param schema объект параметров для раскраски строк
	 * @param colIdentifier идентификатор колонки
	 */
	void save(XMLData xmlData, IRendererSchema schema, 
			String colIdentifier) {
		// Сохраняем базовые данные правила раскраски
		ruleXmlData_ = new XMLData();
		// Each save replaces ruleXmlData_. The element is kept in that field and is not added to
		// xmlData here.
		ruleXmlData_.setDocumentRoot(ruleXmlData_.createNewElement(ELEMENT_COLORING_RULE_TAG));
		
		if (cmpColumns_ != null) {
			ruleXmlData_.setAttributeValue(ADVANCED_COLUMNS_TAG, cmpColumns_);
		}
	}
	
}
