package com.zalrizo.security.permissions.xml.parameter;

/**
 * Класс конвертера Integer
 */
class IntegerTypeConverter extends AbstractSimpleTypeConverter {

    /** Значение по умолчанию */
    private static final Integer DEFAULT_VALUE = new Integer(0);

    /** Результирующая строка по умолчанию */
    private static final String DEFAULT_STRING = DEFAULT_VALUE.toString();

    /**
     * Получить идентификатор конвертера
     * @return идентификатор конвертера
     */
    @Override
    public String getIdentifier() {
        return "integer";
    }

    /**
     * Конвертация в строку
     * @param value исходное значение
     * @return приведённое к строке значение
     */
    @Override
    public String convertToString(Object value) {
        if (value instanceof Integer) {
            return value.toString();
        } else {
            // Every non-Integer value, including null and Long, is written as "0".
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
        // The default 0 covers null input and any text Integer.valueOf rejects, such as "", "1.5"
        // or "2147483648", which is beyond the int range.
        Object value = DEFAULT_VALUE;

        try {

            if (stringValue != null) {
                value = Integer.valueOf(stringValue);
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
        return Integer.class;
    }
}
