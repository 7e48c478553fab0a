package com.zalrizo.report.view;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The RPTReportTypeRegistry report type's repository.
 * 
 * @see IRPTReportType
 */
public class RPTReportTypeRegistry {

    /**
     * Unlike the presentation registries, this class has no uninitialize(), and getInstance()
     * fails instead of returning null.
     */
    private static RPTReportTypeRegistry instance;

    public static void initialize() {
        initialize(new RPTReportTypeRegistry());
    }
    
    /**
     * Initializes the RPTReportTypeRegistry with a specified report type registry instance.
     * 
     * @param instance Specifies the report type registry instance to be initalize with.
     * 
     * @exception IllegalArgumentException is thrown if null is given as <code>instance</code>.
     * @exception IllegalStateException is thrown if the RPTReportTypeRegistry was already initialized.
     */
    public static void initialize(RPTReportTypeRegistry instance) {
        // The state check comes first, so a second call fails with IllegalStateException even when
        // given null.
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized.");  //NON-NLS
        }
        if (instance == null) {
            throw new IllegalArgumentException(
                "Iinitial instance cannot be null");  //NON-NLS
        }
        RPTReportTypeRegistry.instance = instance;
    }
    
    /**
     * @return <code>true</code> if the RPTReportTypeRegistry was already
     * initialized, <code>false</code> if the RPTReportTypeRegistry was
     * not initialized.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Returns an instance of the RPTReportTypeRegistry injected as a singleton.
     * 
     * @exception IllegalStateException is thrown if the RPTReportTypeRegistry is not
     * yet initialized.
     */
    public static RPTReportTypeRegistry getInstance() {
        if (!isInitialized()) {
            throw new IllegalStateException("Should be registered.");  //NON-NLS
        }
        return instance;
    }
   
    /**
     * Creates an empty registry; accessible only to subclasses.
     */
    protected RPTReportTypeRegistry() {
        typeNameToType_ = new HashMap(10);
    }
    
    /**
     * Shares the other registry's map rather than copying it, so registrations made through either
     * instance are visible in both.
     */
    protected RPTReportTypeRegistry(RPTReportTypeRegistry registry) {
        typeNameToType_ = registry.typeNameToType_;
    }
    
    /**
     * Provides an access to the report type to specified report type name.
     * 
     * @param type Specifies the report type to be registered.
     */
    public void registerReportType(IRPTReportType type) {
        // Types are keyed by getName(). A type whose name is already registered silently replaces
        // the earlier one.
        typeNameToType_.put(type.getName(), type);
    }
    
    /**
     * Provides an access to all passed report types.
     * 
     * @param types Specifies an array of report types to be registered.
     */
    public void registerReportTypes(IRPTReportType[] types) {
        // A null array is ignored and nothing is registered.
        if (types != null) {
            for (int i = 0; i < types.length; i++) {
                registerReportType(types[i]);
            }
        }
    }

    /**
     * Removes access to the report type with the specified report type name.
     * 
     * @param name Specifies the report type name for report type to be 
     * unregistered.
     */
    public void unregisterReportType(String name) {
        typeNameToType_.remove(name);
    }
    
    /**
     * Checks if the report type was already registered.
     * 
     * @param name Specifies the report type name for report type registration 
     * to be checked.
     */
    public boolean isReportTypeRegisterd(String name) {
        return typeNameToType_.containsKey(name);
    }
    
    /**
     * @return Report type related to given report type name.
     */
    public IRPTReportType getReportType(String name) {     
        return (IRPTReportType) typeNameToType_.get(name);
    }
    
    /**
     * @return Report type that contains the specified spec as the report template
     * one of the registered report types or null if there is no such report type
     * among the registered report types.
     * 
     * @param spec Specifies the report type spec to find.
     */
    public IRPTReportType getReportType(IRPTReportSpec spec) { 
        // Every registered type is examined, and each getReportSpec() call clones its template.
        // When several types match, the last one in the map's iteration order wins, and HashMap
        // order is unspecified.
        IRPTReportType type = null;
        for(Iterator i = typeNameToType_.values().iterator(); i.hasNext();) {
            IRPTReportType registeredType = (IRPTReportType)i.next();
            if (isSameSpecKind(registeredType.getReportSpec(), spec)) {
                type = registeredType;
            }
        }
        return type;
    }

    /**
     * Chain specs match when they hold the same number of element specs with the same exact class
     * at each position. For example, [A, B] matches [A, B] but not [B, A] or [A]. Any other specs
     * match only by exact class, so a subclass never matches its superclass.
     */
    private boolean isSameSpecKind(IRPTReportSpec spec, IRPTReportSpec otherSpec) {
        if (spec instanceof RPTChainReportSpec &&
            otherSpec instanceof RPTChainReportSpec) {
            RPTChainReportSpec chainSpec = (RPTChainReportSpec) spec;
            RPTChainReportSpec otherChainSpec = 
                (RPTChainReportSpec)otherSpec;
            if (chainSpec.getElementSpecCount() != 
                otherChainSpec.getElementSpecCount()) {
                return false;
            }
            for (int i = 0, count = chainSpec.getElementSpecCount(); i < count; i++) {
                if (chainSpec.getElementSpecAt(i).getClass() != 
                    otherChainSpec.getElementSpecAt(i).getClass()) {
                    return false;
                }
            }
            return true;
        }  
        // This line is also reached when only one of the two is a chain spec, and then yields
        // false. otherSpec must not be null here.
        return spec.getClass() == otherSpec.getClass();
    }
    
    /** 
     * Returns all currently registered report types' names, sorted. 
     */
    public String[] getRegisteredTypeNames() {  
        // Names are sorted on each call; the map itself keeps no order.
        String[] result = 
            UtilityFunctions.toStringArray(typeNameToType_.keySet().toArray());
        Arrays.sort(result);
        return result; 
    }

    /**
     * Returns all currently registered report types. 
     */
    public IRPTReportType[] getRegisteredTypes() {  
        // The types are copied into a new array, so changing it does not affect the registry.
        // Order follows the map's iteration.
        Object[] values = typeNameToType_.values().toArray();
        IRPTReportType[] result = new IRPTReportType[values.length]; 
        System.arraycopy(values, 0, result, 0, result.length);
        return result;
    }

    /**
     * @see Object#toString
     */
    @Override
    public String toString() {
        return getClass().getName() + typeNameToType_;
    }
    
    protected HashMap typeNameToType_;
}
