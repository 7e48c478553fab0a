package com.zalrizo.security.permissions.xml.parameter;

import com.zalrizo.util.value.Value;

/**
 * Класс конвертера Boolean
 */
class BooleanTypeConverter extends AbstractSimpleTypeConverter {

    /** Значение по умолчанию */
    private static final Boolean DEFAULT_VALUE = Boolean.valueOf(null);

    /**
     * Получить идентификатор конвертера
     * @return идентификатор конвертера
     */
    @Override
    public String getIdentifier() {
        return "boolean";
    }

    /**
     * Конвертация в строку
     * @param value исходное значение
     * @return приведённое к строке значение
     */
    @Override
    public String convertToString(Object value) {
        if (value instanceof Boolean) {
            return value.toString();
        } else {
            // DEFAULT_VALUE is Boolean.valueOf(null), which is false, so every non-Boolean value,
            // including null, is written as "false".
            return DEFAULT_VALUE.toString();
        }
    }

    /**
     * Конвертация из строки
     * @param stringValue исходное значение
     * @return приведённое к объекту значение
     */
    @Override
    public Object convertFromString(String stringValue) {
        Object result = null;

        // The string form of Value.YES is accepted as true in addition to what Boolean.valueOf
        // accepts.
        if (String.valueOf(Value.YES).equals(stringValue)) {
            result = true;
        } else {
            // Boolean.valueOf is true only for "true" in any case; null and any other text give
            // false, so this never throws.
            result = Boolean.valueOf(stringValue);
        }

        return result;
    }

    /**
     * Возвращает класс, объекты которого могут быть конвертированы в строку
     * @return соответствующий класс
     */
    @Override
    public Class getTypeClass() {
        return Boolean.class;
    }
}
