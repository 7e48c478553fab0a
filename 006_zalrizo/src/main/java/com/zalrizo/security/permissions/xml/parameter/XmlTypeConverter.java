package com.zalrizo.security.permissions.xml.parameter;

import com.zalrizo.util.xml.XMLData;

/**
 * Класс конвертера XMLData
 */
public class XmlTypeConverter extends AbstractComplexTypeConverter {
    /**
     * Получить идентификатор конвертера
     *
     * @return идентификатор конвертера
     */
    @Override
    public String getIdentifier() {
        return "xml";
    }

    /**
     * Конвертация в XML
     *
     * @param value исходное значение
     * @return приведённое к XML-документу значение
     */
    @Override
    public XMLData convertToXml(Object value) {
        if (value instanceof XMLData) {
            // Always returns a new XMLData instance built from the value; a non-XMLData value,
            // including null, gives an empty one.
            return new XMLData((XMLData) value);
        } else {
            return new XMLData();
        }
    }

    /**
     * Конвертация из XML
     *
     * @param value исходное значение
     * @return приведённое к объекту значение
     */
    @Override
    public Object convertFromXml(XMLData value) {
        // Null, which convertFromString passes for empty text, becomes a new empty XMLData, so the
        // result is never null.
        return (value == null) ? new XMLData() : new XMLData(value);
    }

    /**
     * Возвращает класс, объекты которого могут быть конвертированы в XML
     *
     * @return соответствующий класс
     */
    @Override
    public Class getTypeClass() {
        return XMLData.class;
    }
}
