/*
 * Keeps one process-wide registry that maps each element spec class to its string converter and
 * routes conversions to that converter. The static instance must be set once through initialize
 * before getInstance is used. Reading a string first asks the class extractor which spec class the
 * string holds and then uses that class's converter; writing looks the converter up by the spec's
 * runtime class.
 */
package com.zalrizo.report.specconverters;

import com.zalrizo.report.IRPTElementSpec;

import java.util.HashMap;

public class RPTElementSpecToStringConverterRegistry {

    private static RPTElementSpecToStringConverterRegistry Instance_;

    /**
     * The default extractor returns null, so until another is set every string-only conversion
     * fails with an unknown-type error. classExtractor_ has no field initializer, so this value
     * stays in place after construction.
     */
    public RPTElementSpecToStringConverterRegistry() {
        setElementSpecClassExtractor(new IRPTElementSpecClassExtractor() {
                public Class extractElementSpecClass(String specString) {
                    // The default extractor recognizes no spec class.
                    return null;
                }
            });
    }

    public static void initialize() {
        initialize(new RPTElementSpecToStringConverterRegistry());
    }

    /**
     * A second call throws even when given a different instance, so the first registry set stays
     * for the life of the class.
     */
    public static void initialize(RPTElementSpecToStringConverterRegistry instance) {
        if (isInitialized())
            throw new IllegalStateException("Already initialized");
        Instance_ = instance;
    }

    public static boolean isInitialized() {
        return Instance_ != null;
    }
    
    public static RPTElementSpecToStringConverterRegistry getInstance() {
        if (Instance_ == null)
            throw new IllegalStateException("Converters registry " + RPTElementSpecToStringConverterRegistry.class.getName() + " should be initialized");
        return Instance_;
    }

    /**
     * Keys are Class objects compared by equality, so a converter serves only its exact class; a
     * subclass of a registered spec class finds no converter.
     */
    private HashMap elementSpecConverters_ = new HashMap<>(5);
    private IRPTElementSpecClassExtractor classExtractor_;

    public void registerElementSpecConverter(IRPTElementSpecToStringConverter creator) {
        // A second converter for the same class replaces the first.
        elementSpecConverters_.put(creator.getElementSpecClass(), creator);
    }

    public void unregisterElementSpecCreator(Class elementSpecClass) {
        elementSpecConverters_.remove(elementSpecClass);
    }

    public IRPTElementSpecClassExtractor getElementSpecClassExtractor() {
        return classExtractor_;
    }

    public void setElementSpecClassExtractor(IRPTElementSpecClassExtractor extractor) {
        // Rejecting null keeps classExtractor_ non-null, which extractElementSpecClass relies on.
        if (extractor == null)
            throw new IllegalArgumentException("Element spec class extractor cannot be null");
        classExtractor_ = extractor;
    }

    public boolean isElementSpecConverterRegisteredFor(Class elementSpecClass) {
        return getElementSpecConverter(elementSpecClass) != null;
    }

    public Class extractElementSpecClass(String specString) {
        return classExtractor_.extractElementSpecClass(specString);
    }

    public IRPTElementSpec convertStringToRPTElementSpec(String specString) throws RPTCannotConvertSpecException {
        Class elementSpecClass = extractElementSpecClass(specString);
        // For example, with the default extractor any string ends here, even well-formed XML for a
        // registered spec.
        if (elementSpecClass == null)
            throw RPTCannotConvertSpecException.createUnknownSpecificationType();
        return convertStringToRPTElementSpec(elementSpecClass, specString);
    }

    public IRPTElementSpec convertStringToRPTElementSpec(Class elementSpecClass, String stringSpec) throws RPTCannotConvertSpecException {
        IRPTElementSpecToStringConverter converter = getElementSpecConverter(elementSpecClass);
        // The class goes into the exception so the message can name the spec class that lacks a
        // converter.
        if (converter == null)
            throw RPTCannotConvertSpecException.createConverterNotRegisteredException(elementSpecClass);
        return converter.convertStringToRPTElementSpec(stringSpec);
    }

    public String convertRPTElementSpecToString(IRPTElementSpec spec) throws RPTCannotConvertSpecException {
        return convertRPTElementSpecToString(spec, true);
    }

    public String convertRPTElementSpecToString(IRPTElementSpec spec, boolean conversionForInprocessUsage) throws RPTCannotConvertSpecException {
        // The lookup calls getClass on the spec, so a null spec throws NullPointerException.
        IRPTElementSpecToStringConverter converter = getElementSpecConverter(spec);

        if (converter == null)
            throw RPTCannotConvertSpecException.createConverterNotRegisteredException(spec.getClass());
        return converter.convertRPTElementSpecToString(spec);
    }

    protected IRPTElementSpecToStringConverter getElementSpecConverter(IRPTElementSpec spec) {
        return getElementSpecConverter(spec.getClass());
    }

    public IRPTElementSpecToStringConverter getElementSpecConverter(Class elementSpecClass) {
        return (IRPTElementSpecToStringConverter)elementSpecConverters_.get(elementSpecClass);
    }
    
    /**
     * Returns null instead of throwing when no converter is registered, unlike the conversion
     * methods.
     */
    public IRPTElementSpec createDefaultSpec(Class elementSpecClass) {
        IRPTElementSpecToStringConverter converter = getElementSpecConverter(elementSpecClass);
        if (converter != null) {
            return converter.createDefaultSpec();
        }
        return null;
    }
}
