/*
 * Holds the process-wide set of query converters and routes conversions to them, keeping two maps:
 * one keyed by query class and one keyed by query type string. The static initialize installs one
 * instance, and only once; getInstance returns null until then, and uninitialize clears it so that
 * initialize can run again. The constructor sets the XML type extractor and registers twelve XML
 * converters. Query-to-string conversion picks a converter by the query's runtime class.
 * String-to-query conversion first asks the extractor for the type string and then picks a
 * converter by that type.
 */
package com.zalrizo.report.queryconverters;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.xml.RPTXmlCompleteStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlLevelNodeRecordsStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlLevelNodesStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlLevelSubtreeSetStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlPermissionedLevelNodeRecordsStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlPermissionedTableStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlPermissionedTreeStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlQueryTypeExtractor;
import com.zalrizo.report.queryconverters.xml.RPTXmlRootNodeRecordsStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlRootSubtreeSetStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlTableStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlTreeFilterStateQueryConverter;
import com.zalrizo.report.queryconverters.xml.RPTXmlTreeStateQueryConverter;

import java.util.HashMap;

/**
 * This class is a singleton for storing the state query converters used by the framework.
 */
public class RPTQueryConverterRegistry {
	
    /**
     * The single shared registry; it is null before initialize and after uninitialize.
     */
    private static RPTQueryConverterRegistry Instance_;
    
    public static void initialize() {
    	// Builds a registry with the default extractor and converters; this throws
    	// IllegalStateException if a registry is already installed.
    	initialize(new RPTQueryConverterRegistry());
    }
    
    /**
     * Synchronized so that the "already initialized" check and the assignment cannot interleave
     * between two initializing threads.
     */
    public static synchronized void initialize(RPTQueryConverterRegistry instance) {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }
        
        Instance_ = instance;
    }
    
    public static boolean isInitialized() {
        return getInstance() != null;
    }
    
    public static RPTQueryConverterRegistry getInstance() {
        return Instance_;
    }
    
    /**
     * After this, getInstance returns null, so callers such as the lazy converter's calls through
     * getInstance() fail until initialize runs again.
     */
    public static synchronized void uninitialize() {
        Instance_ = null;
    }
    
    
    
    
    /**
     * Maps a query Class to its converter; used for query-to-string conversion and for type
     * lookups by class.
     */
    private HashMap classToConverter_;
    /**
     * Maps a query type string to its converter; used for string-to-query conversion.
     */
    private HashMap typeToConverter_;
    /**
     * Reads the type string out of a serialized query; it must be non-null for
     * convertStringToQuery to work.
     */
    private IRPTQueryTypeExtractor extractor_;

    public RPTQueryConverterRegistry() {
        classToConverter_ = new HashMap(11);
        typeToConverter_ = new HashMap(11);
        extractor_ = null;
        
        // The extractor is set before the converters because string parsing depends on it, not on
        // the converters alone.
        setQueryTypeExtractor(new RPTXmlQueryTypeExtractor());
        registerQueryConverter(new RPTXmlCompleteStateQueryConverter());
        registerQueryConverter(new RPTXmlLevelNodeRecordsStateQueryConverter());
        registerQueryConverter(new RPTXmlRootNodeRecordsStateQueryConverter());
        registerQueryConverter(new RPTXmlLevelSubtreeSetStateQueryConverter());
        registerQueryConverter(new RPTXmlRootSubtreeSetStateQueryConverter());
        registerQueryConverter(new RPTXmlLevelNodesStateQueryConverter());
        registerQueryConverter(new RPTXmlPermissionedTreeStateQueryConverter());
        registerQueryConverter(new RPTXmlPermissionedLevelNodeRecordsStateQueryConverter());
        registerQueryConverter(new RPTXmlTreeStateQueryConverter());
        registerQueryConverter(new RPTXmlTreeFilterStateQueryConverter());
        registerQueryConverter(new RPTXmlTableStateQueryConverter());
        registerQueryConverter(new RPTXmlPermissionedTableStateQueryConverter());
    }

    public IRPTQueryTypeExtractor getQueryTypeExtractor() {
        return extractor_;
    }

    public void setQueryTypeExtractor(IRPTQueryTypeExtractor queryTypeExtractor) {
        extractor_ = queryTypeExtractor;
    }
    
    /**
     * Counts class keys only, so it can differ from the number of type strings if two converters
     * share a type string.
     */
    public int getRegisteredQueryConverterCount() {
        return classToConverter_.size();
    }
    
    /**
     * Adds the converter to both maps; a later converter with the same class or the same type
     * string replaces the earlier entry in that map.
     */
    public void registerQueryConverter(IRPTQueryConverter queryConverter) {
        classToConverter_.put(queryConverter.getQueryClass(), queryConverter);
        typeToConverter_.put(queryConverter.getQueryTypeString(), queryConverter);
    }
    
    public void unregisterQueryConverter(IRPTQueryConverter queryConverter) {
        unregisterQueryConverter(queryConverter.getQueryClass());
    }
    
    /**
     * Removes by class first, then removes the type entry of the converter that was removed; an
     * unregistered class changes nothing.
     */
    public void unregisterQueryConverter(Class queryClass) {
        IRPTQueryConverter queryConverter = (IRPTQueryConverter)classToConverter_.remove(queryClass);
        if (queryConverter != null) {
            typeToConverter_.remove(queryConverter.getQueryTypeString());
        }
    }
    
    /**
     * Checks by query class only, so a different converter instance for an already-registered
     * class also counts as registered.
     */
    public boolean isQueryConverterRegistered(IRPTQueryConverter queryConverter) {
        return classToConverter_.containsKey(queryConverter.getQueryClass());
    }
    
    /**
     * Order follows HashMap iteration and is not specified.
     */
    public Class[] getQueryConverterClasses() {
        Class[] result = new Class[classToConverter_.size()];
        classToConverter_.keySet().toArray(result);
        
        return result;
    }
    
    /**
     * Exact class lookup: a subclass of a registered query class gets null.
     */
    public IRPTQueryConverter getQueryConverter(Class queryClass) {
        return (IRPTQueryConverter)classToConverter_.get(queryClass);
    }
    
    public String[] getQueryConverterTypeStrings() {
    	String[] result = new String[typeToConverter_.size()];
    	typeToConverter_.keySet().toArray(result);

    	return result;
    }

    public IRPTQueryConverter getQueryConverter(String queryTypeString) {
    	return (IRPTQueryConverter)typeToConverter_.get(queryTypeString);
    }

    /**
     * Unknown query classes raise IllegalStateException rather than RPTQueryConversionException.
     */
    public String convertQueryToString(IRPTStateQuery query) 
        throws RPTQueryConversionException {

        IRPTQueryConverter converter = getQueryConverter(query.getClass());
        if (converter == null) {
            throw new IllegalStateException("Unsupported query type " + query.getClass().getName());
        }
        
        return converter.convertQueryToString(query);
    }
    
    /**
     * Steps run in order: extractor, then type string, then converter. A null extractor raises
     * IllegalStateException, and a null or unregistered type raises IllegalArgumentException. The
     * chosen converter receives the whole original string.
     */
    public IRPTStateQuery convertStringToQuery(String queryAsString) 
        throws RPTQueryConversionException {
        IRPTQueryTypeExtractor extractor = getQueryTypeExtractor();
        if (extractor == null) {
            throw new IllegalStateException("Query type extractor cannot be null in this case");
        }
        String queryType = extractor.extractQueryTypeString(queryAsString);
        if (queryType == null) {
            throw new IllegalArgumentException("Unsupported query type " + queryType);
        }
        
        IRPTQueryConverter converter = getQueryConverter(queryType);
        if (converter == null) {
            throw new IllegalArgumentException("Unsupported query type " + queryType);
        }
        
        return converter.convertStringToQuery(queryAsString);
    }
    
    public String getQueryType(IRPTStateQuery stateQuery) {
    	return getQueryTypeByClass(stateQuery.getClass());
    }
    
    /**
     * Returns null instead of throwing when no converter is registered for the class.
     */
    public String getQueryTypeByClass(Class stateQueryClass)
    {
    	IRPTQueryConverter converter = getQueryConverter(stateQueryClass);
    	return converter != null ? converter.getQueryTypeString() : null;
    }

}
