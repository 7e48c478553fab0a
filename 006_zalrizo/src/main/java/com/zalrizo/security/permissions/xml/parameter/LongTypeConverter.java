package com.zalrizo.security.permissions.xml.parameter;

/**
 * Класс конвертера Long
 */
class LongTypeConverter extends AbstractSimpleTypeConverter {

    /** Значение по умолчанию */
    private static final Long DEFAULT_VALUE = new Long(0);

    /** Результирующая строка по умолчанию */
    private static final String DEFAULT_STRING = DEFAULT_VALUE.toString();

    /**
     * Получить идентификатор конвертера
     * @return идентификатор конвертера
     */
    @Override
    public String getIdentifier() {
        return "long";
    }

    /**
     * Конвертация в строку
     * @param value исходное значение
     * @return приведённое к строке значение
     */
    @Override
    public String convertToString(Object value) {
        if (value instanceof Long) {
            return value.toString();
        } else {
            // Every non-Long value, including null and Integer, is written as "0".
            return DEFAULT_STRING;
        }
    }

    /**
     * Конвертация из строки
     * @param stringValue исходное значение
     * @return приведённое к объекту значение
     */
    @Override
    public Object convertFromString(String stringValue) {
        // The default 0 covers null input and any text Long.valueOf rejects, such as "", "1.5" or
        // "9223372036854775808", which is beyond the long range.
        Object value = DEFAULT_VALUE;

        try {
            if (stringValue != null) {
                value = Long.valueOf(stringValue);
            }

        } catch (NumberFormatException ex) {
            //ничего не делаем
        }

        return value;
    }

    /**
     * Возвращает класс, объекты которого могут быть конвертированы в строку
     * @return соответствующий класс
     */
    @Override
    public Class getTypeClass() {
        return Long.class;
    }
}
