package com.zalrizo.security.permissions.xml.parameter;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;

import java.util.Date;

/**
 * Класс конвертера Date
 */
class TimeTypeConverter extends AbstractSimpleTypeConverter {

    /** Результирующая строка по умолчанию */
    private static final String DEFAULT_STRING = (new Date()).toString();

    /**
     * Получить идентификатор конвертера
     * @return идентификатор конвертера
     */
    @Override
    public String getIdentifier() {
        return "time";
    }

    /**
     * Конвертация в строку
     * @param value исходное значение
     * @return приведённое к строке значение
     */
    @Override
    public String convertToString(Object value) {
        // DEFAULT_STRING is fixed at class load in Date.toString format, not TIME_FORMATTER
        // format, so every non-Date value gives that same text.
        String result = DEFAULT_STRING;
        if (value != null && (value instanceof Date)) {
            result = Value.TIME_FORMATTER.format((Date)value);
        }
        return result;
    }

    /**
     * Конвертация из строки
     * @param stringValue исходное значение
     * @return приведённое к объекту значение
     */
    @Override
    public Object convertFromString(String stringValue) {
        // Errors not handled by the inner catch are logged and turned into a null result.
        try {
            // в случае ошибки парсинга возвращаем текущую дату
            Object result = new Date();
            // Parse failures are swallowed, so null, empty or malformed text yields the current
            // time rather than an error.
            try {
                if (stringValue != null && stringValue.length() > 0) {
                    result = Value.TIME_FORMATTER.parse(stringValue);
                }
            } catch (Exception ignored) {
            }
            return result;
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            //логгируем, возвращаем null
            return null;
        }
    }

    /**
     * Возвращает класс, объекты которого могут быть конвертированы в строку
     * @return соответствующий класс
     */
    @Override
    public Class getTypeClass() {
        return Date.class;
    }
}
