package com.zalrizo.security.permissions.xml.parameter;

import com.zalrizo.security.permissions.xml.XmlPermissionParameterConvertersProvider;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;

/**
 * Класс реестра конвертеров параметров
 */
public class ParameterTypeConverterRegistry {

    /** Единственный экземпляр класса */
    private static ParameterTypeConverterRegistry Instance_;

    /** Таблица конвертеров параметров, индексируемая их идентификаторами */
    private HashMap<String, ITypeConverter> converters_ = new HashMap<String, ITypeConverter>();

    /**
     * Получить единственный экземпляр класса
     * @return экземпляр класса
     */
    public static ParameterTypeConverterRegistry getInstance() {
        // Created on first call; the constructor registers the built-in converters and then those
        // of the provider.
        if (Instance_ == null) {
            Instance_ = new ParameterTypeConverterRegistry();
        }
        return Instance_;
    }

    /**
     * Защищённый конструктор
     */
    protected ParameterTypeConverterRegistry() {
        // Identifiers are map keys, so a provider converter registered below with the same
        // identifier replaces a built-in one.
        registerTypeConverter(new BooleanTypeConverter());
        registerTypeConverter(new CharTypeConverter());
        registerTypeConverter(new DoubleTypeConverter());
        registerTypeConverter(new IntegerTypeConverter());
        registerTypeConverter(new LongTypeConverter());
        registerTypeConverter(new StringTypeConverter());
        registerTypeConverter(new TimeTypeConverter());
        registerTypeConverter(new XmlTypeConverter());

        //Регистрируем конвертеры параметров, предоставляемые XmlPermissionParameterConvertersProvider
        String[] parametersNames = XmlPermissionParameterConvertersProvider.getInstance().getParametersClassNames();
        // The first failing provider converter ends the loop: later names are not registered,
        // while the built-ins and those already added stay; the error is only logged.
        try {
            for(int i = 0; i < parametersNames.length; i++){
                registerTypeConverter(XmlPermissionParameterConvertersProvider.getInstance().getConverter(parametersNames[i]));
            }
        } catch(Exception ex){
            GlobalSystem.getLogFacility().error().write(ex.getMessage());
        }
    }

    /**
     * Метод регистрации конвертера параметра
     * @param typeConverter регистрируемый конвертер параметра
     */
    public void registerTypeConverter(ITypeConverter typeConverter) {
        // Replaces any converter already registered under the same identifier.
        converters_.put(typeConverter.getIdentifier(), typeConverter);
    }

    /**
     * Метод отмены регистрации конвертера параметра
     * @param typeConverter конвертер параметра, регистрация которого отменяется
     */
    public void unregisterTypeConverter(ITypeConverter typeConverter) {
        unregisterTypeConverter(typeConverter.getIdentifier());
    }

    /**
     * Метод отмены регистрации конвертера параметра
     * @param typeConverterId идентификатор конвертера параметра, регистрация которого отменяется
     */
    public void unregisterTypeConverter(String typeConverterId) {
        converters_.remove(typeConverterId);
    }

    /**
     * Метод получения конвертера параметра
     * @param typeConverterId идентификатор конвертера параметра
     * @return соответствующий конвертер
     */
    public ITypeConverter getTypeConverter(String typeConverterId) {
        return converters_.get(typeConverterId);
    }

    /**
     * Метод получения конвертера параметра
     * @param className наименование типа
     * @return соответствующий конвертер
     */
    public ITypeConverter getTypeConverterByClassName(String className) {
        // Matches the exact class name only, not subclasses or interfaces; if several converters
        // share a type class, HashMap order decides which is returned.
        for (ITypeConverter converter : converters_.values()) {
            if (converter.getTypeClass().getName().equals(className)) {
                return converter;
            }
        }
        // Returns null when no registered converter handles the class name.
        return null;
    }

    /**
     * Метод получения конвертера параметра
     * @param cl класс конвертируемого типа
     * @return соответствующий конвертер
     */
    public ITypeConverter getTypeConverterByClass(Class cl) {
        return getTypeConverterByClassName(cl.getName());
    }

    /**
     * Возвращает множество идентификаторов зарегистрированных типов
     * @return массив идентификаторов типов
     */
    public String[] getIds() {
        // The order follows HashMap iteration and is not stable across registrations.
        return converters_.keySet().toArray(new String[0]);
    }
}
