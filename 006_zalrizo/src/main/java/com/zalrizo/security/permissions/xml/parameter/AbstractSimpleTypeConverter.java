package com.zalrizo.security.permissions.xml.parameter;

import com.zalrizo.util.xml.XMLData;

/**
 * Базовый класс конвертера параметров, имеющих простое строковое
 * представление объекта
 */
public abstract class AbstractSimpleTypeConverter implements ITypeConverter {
    /**
     * Индикатор наличия простого представления параметра
     *
     * @return всегда истина
     */
    public final boolean hasSimplePresentation() {
        return true;
    }

    /**
     * Конвертация в XML - так как мы используем простое представление,
     * то нужно первоначально конвертировать в строку, а затем сохранить полученную
     * строку в созданном xml-документе
     *
     * @param value исходное значение
     * @return приведённое к xml-документу значение
     */
    public final XMLData convertToXml(Object value) {
        // The string form is stored as the text of a fresh node, so the XML form carries nothing
        // beyond what convertToString produced.
        XMLData result = new XMLData();
        result.setNodeValue(convertToString(value));
        return result;
    }

    /**
     * Конвертация из XML - так как мы используем простое представление,
     * то нужно просто извлечь строку из переданного xml-документа
     *
     * @param value исходное значение
     * @return приведённое к объекту значение
     */
    public final Object convertFromXml(XMLData value) {
        // A null document becomes a null string, so the null handling of convertFromString covers
        // both paths.
        return convertFromString(value == null ? null : value.getTextValueOfNode());
    }
}
