package com.zalrizo.security.permissions.xml.parameter;

/**
 * Класс конвертера Double
 */
class DoubleTypeConverter extends AbstractSimpleTypeConverter {

    /** Значение по умолчанию */
    private static final Double DEFAULT_VALUE = new Double(0);

    /** Результирующая строка по умолчанию */
    private static final String DEFAULT_STRING = DEFAULT_VALUE.toString();

    /**
     * Получить идентификатор конвертера
     * @return идентификатор конвертера
     */
    @Override
    public String getIdentifier() {
        return "double";
    }

    /**
     * Конвертация в строку
     * @param value исходное значение
     * @return приведённое к строке значение
     */
    @Override
    public String convertToString(Object value) {
        if (value instanceof Double) {
            return value.toString();
        } else {
            // Every non-Double value, including null and Integer, is written as "0.0".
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
        // Starting at 0.0 means null input and text Double.valueOf rejects both return 0.0 instead
        // of throwing.
        Object value = DEFAULT_VALUE;

        try {

            if (stringValue != null) {
                // Double.valueOf accepts surrounding whitespace, "NaN" and "1e3"; an empty string
                // throws and falls back to 0.0.
                value = Double.valueOf(stringValue);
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
        return Double.class;
    }
}
