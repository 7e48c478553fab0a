package com.zalrizo.security.permissions.xml.parameter;

import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;

/**
 * Базовый класс конвертера параметров, представляемых в виде XML-документов
 */

public abstract class AbstractComplexTypeConverter implements ITypeConverter {
    /**
     * Индикатор наличия простого представления параметра
     * @return ложь, поскольку представление параметра является сложным
     */
    @Override
    public final boolean hasSimplePresentation(){
        return false;
    }

    /**
     * Конвертация в строку - так как мы не используем простое представление,
     * то нужно конвертировать в строку через XML-представление
     * @param value исходное значение
     * @return приведённое к строке значение
     */
    @Override
    public String convertToString(Object value) {
        // The string form is always derived from the XML form, so subclasses implement only the
        // XML conversions and this class does no string formatting of its own.
        return RPTXmlUtilityFunctions.getPrettyString(convertToXml(value));
    }

    /**
     * Конвертация из строки - так как мы не используем простое представление,
     * то нужно конвертировать строку в XML и конвертировать объект через него
     * @param value исходное значение
     * @return приведённое к объекту значение
     */
    @Override
    public Object convertFromString(String value) {
        // Null or empty text is not parsed; convertFromXml receives null, and each subclass
        // decides what that yields.
        XMLData nodeValue = (value == null || value.length() <= 0) ? null :
                XMLData.valueOf(value);
        return convertFromXml(nodeValue);
    }
}
