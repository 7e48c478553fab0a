package com.zalrizo.security.permissions.xml.parameter;

/**
 * Класс конвертера Char
 */
class CharTypeConverter extends AbstractSimpleTypeConverter {

    /** Значение по умолчанию */
    private static final Character DEFAULT_VALUE = new Character(' ');

    /** Результирующая строка по умолчанию */
    private static final String DEFAULT_STRING = DEFAULT_VALUE.toString();

    /**
     * Получить идентификатор конвертера
     * @return идентификатор конвертера
     */
    @Override
    public String getIdentifier() {
        return "char";
    }

    /**
     * Конвертация в строку
     * @param value исходное значение
     * @return приведённое к строке значение
     */
    @Override
    public String convertToString(Object value) {
        if (value instanceof Character) {
            return value.toString();
        } else {
            // Every non-Character value, including null, is written as a single space.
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
        // Only the first character is kept, so "abc" reads back as 'a'; null or empty text gives a
        // space.
        if (stringValue != null && stringValue.length() > 0) {
            return new Character(stringValue.charAt(0));
        } else {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Возвращает класс, объекты которого могут быть конвертированы в строку
     * @return соответствующий класс
     */
    @Override
    public Class getTypeClass() {
        return Character.class;
    }
}
