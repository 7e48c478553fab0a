package com.zalrizo.security.permissions.xml.parameter;

/**
 * Класс конвертера String
 */
class StringTypeConverter extends AbstractSimpleTypeConverter {

    /**
     * Получить идентификатор конвертера
     * @return идентификатор конвертера
     */
    @Override
    public String getIdentifier() {
        return "string";
    }

    /**
     * Конвертация в строку
     * @param value исходное значение
     * @return приведённое к строке значение
     */
    @Override
    public String convertToString(Object value) {
        // Null passes through as null; a non-String value throws ClassCastException.
        return (String)value;
    }

    /**
     * Конвертация из строки
     * @param stringValue исходное значение
     * @return приведённое к объекту значение
     */
    @Override
    public Object convertFromString(String stringValue) {
        // Null reads back as an empty string, so the result is never null.
        return stringValue == null ? "" : stringValue;
    }

    /**
     * Возвращает класс, объекты которого могут быть конвертированы в строку
     * @return соответствующий класс
     */
    @Override
    public Class getTypeClass() {
        return String.class;
    }
}
