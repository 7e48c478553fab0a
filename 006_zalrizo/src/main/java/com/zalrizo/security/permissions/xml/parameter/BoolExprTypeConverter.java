package com.zalrizo.security.permissions.xml.parameter;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;

/**
 * Класс конвертера BoolExpr
 */
public class BoolExprTypeConverter extends AbstractSimpleTypeConverter {

    /**
     * Joins the fields metadata name to the expression text; a name "M" and expression "a" give
     * "M::a".
     */
    private final String FIELDS_METADATA_SEPARATOR = "::";

    /**
     * Получить идентификатор конвертера
     *
     * @return идентификатор конвертера
     */
    @Override
    public String getIdentifier() {
        return "boolExpr";
    }

    /**
     * Конвертация в строку - при наличии метаданных полей их имя
     * предваряет выражение через разделитель
     *
     * @param value исходное значение
     * @return приведённое к строке значение
     */
    @Override
    public String convertToString(Object value) {
        if (value instanceof BoolExpr) {
            String result = null;
            BoolExpr boolExpr = (BoolExpr) value;
            IFieldsMetaData fieldsMetaData = boolExpr.getFieldsMetaData();
            if (fieldsMetaData != null) {
                // convertFromString splits this at the first "::" to look the metadata up again by
                // name.
                result = fieldsMetaData.getName() + FIELDS_METADATA_SEPARATOR + boolExpr.toString();
            } else {
                result = boolExpr.toString();
            }
            return result;
        } else {
            // Any value that is not a BoolExpr, including null, is written as the text of a new
            // BoolExpr.
            return (new BoolExpr()).toString();
        }
    }

    /**
     * Конвертация из строки - при наличии разделителя часть до него
     * считается именем метаданных полей
     *
     * @param stringValue исходное значение
     * @return приведённое к объекту значение
     */
    @Override
    public Object convertFromString(String stringValue) {
        BoolExpr boolExpr = null;
        if (stringValue == null || stringValue.equals("")) {
            //ничего не делаем
        } else {
            // Only the first separator counts: "M::a::b" gives name "M" and expression "a::b".
            int separatorPosition = stringValue.indexOf(FIELDS_METADATA_SEPARATOR);
            if (separatorPosition != -1) {
                String fieldsMetaDataName = stringValue.substring(0, separatorPosition);
                String boolExprString = stringValue.substring(separatorPosition + FIELDS_METADATA_SEPARATOR.length(),
                                                              stringValue.length());
                // Any exception from the registry lookup or from parsing is swallowed, leaving the
                // default BoolExpr below.
                try {
                    IFieldsMetaData fieldsMetaData =
                            MetaDataRegistry.getInstance().getMetaData(fieldsMetaDataName).getFieldsMetaData();
                    boolExpr = new BoolExpr(fieldsMetaData, boolExprString);
                } catch (Exception ex) {
                    //ничего не делаем
                }
            } else {
                try {
                    boolExpr = new BoolExpr(stringValue);
                } catch (Exception ex) {
                    //ничего не делаем
                }
            }
        }
        // Null, empty or unparseable input all end as a new BoolExpr, so the result is never null.
        if (boolExpr == null) {
            boolExpr = new BoolExpr();
        }
        return boolExpr;
    }

    /**
     * Возвращает класс, объекты которого могут быть конвертированы в строку
     *
     * @return соответствующий класс
     */
    @Override
    public Class getTypeClass() {
        return BoolExpr.class;
    }
}
