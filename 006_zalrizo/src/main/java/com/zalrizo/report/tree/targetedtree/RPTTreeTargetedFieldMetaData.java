/*
 * Metadata of a targeted tree field. It holds the record field id to read, whether an empty value
 * may override an existing one, and the targeting event source dependencies. The dependencies
 * arrive as one string through setTargetingSourcesDependencies, and initialize parses them into
 * dependency objects, so the string must be set before initialize runs. Parsing clears the string.
 * Afterwards getTargetingSourcesDependencies rebuilds an equivalent string from the parsed
 * objects.
 */
package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;
import com.zalrizo.report.targeting.RPTTargetingEventSourceManager;
import com.zalrizo.report.tree.fields.RPTTreeFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

public class RPTTreeTargetedFieldMetaData extends RPTTreeFieldMetaData {

    protected String recordFieldId_;
    
    // format: "source,'param',...,field,...;source,..."
    protected String dependenciesString_; 
    /**
     * Null until initializeDependencies fills it, with one entry per ';'-separated group.
     */
    protected RPTTargetingEventSourceDependency[] dependencies_;
    /**
     * Whether an empty value (NaN or null) from the targeting source replaces a value the field
     * already has; true by default.
     */
    protected boolean allowToOverrideWithEmptyValue_ = true;
    

    public RPTTreeTargetedFieldMetaData() {
        super();
    }

    public RPTTreeTargetedFieldMetaData(Object identifier) {
        super(identifier);
    }    

    public void initialize() throws Exception {
        // Dependencies are parsed before the base initialization runs.
        initializeDependencies();
        super.initialize();
    }
    
    protected void initializeDependencies() {
        // Example: "src,'a','b',f1,f2;other,f3" gives two groups. The first has components
        // [src,'a','b',f1,f2], which yields parametersCount 2, parameters [a,b] and ids [f1,f2].
        // The second has no parameters and ids [f3].
        String[] dependenciesStrings = UtilityFunctions.getTokens(dependenciesString_, ";", true);
        dependencies_ = new RPTTargetingEventSourceDependency[dependenciesStrings.length];
        for (int i = 0; i < dependenciesStrings.length; i++) {
            String[] components = UtilityFunctions.getTokens(dependenciesStrings[i], ",", true);
            // A group that yields no tokens has no source name, so the whole specification is
            // rejected.
            if (components.length == 0) {
                throw new IllegalArgumentException("Empty dependency, problem string is:\"" + dependenciesString_
                    + "\"");
            }
            int parametersCount = 0;
            // Counting stops at the first unquoted component, so parameters must come right after
            // the source name. A quoted token that follows a field id is kept as an id, quotes
            // included.
            for (int j = 1; j < components.length; j++) {
                if (isStringParameter(components[j])) {
                    parametersCount++;
                } else {
                    break;
                }
            }
            String[] parameters = new String[parametersCount];
            Object[] ids = new Object[components.length - 1 - parametersCount];
            for (int j = 0; j < parametersCount; j++) {
                // The substring strips the surrounding quotes, which isStringParameter guarantees
                // are present.
                parameters[j] = components[j + 1].substring(1, components[j + 1].length() - 1);
            }
            for (int j = 0; j < ids.length; j++) {
                ids[j] = components[j + 1 + parametersCount];
            }

            dependencies_[i] = new RPTTargetingEventSourceDependency(components[0], ids, parameters);
            // An unknown source name is only logged, not rejected. The check runs only when the
            // source manager is already initialized; otherwise no check happens.
            if (RPTTargetingEventSourceManager.isInitialized() && (RPTTargetingEventSourceManager.getInstance().getTargetingSource(dependencies_[i].getEventSourceName()) == null)) { 
                GlobalSystem.getLogFacility().error().write(new Object[]{
                    "Targeted field \"", getIdentifier(), "\" has unknown source name \"", dependencies_[i].getEventSourceName(), "\" in metadata specification."});
            }
        } 
        // Once this is cleared, getTargetingSourcesDependencies rebuilds its text from the parsed
        // array.
        dependenciesString_ = null;
    }
    
    public void setTargetingSourcesDependencies(String dependencies) {
        this.dependenciesString_ = dependencies;
    }

    private static boolean isStringParameter(String string) {
        boolean result = false;
        // The length of at least 2 keeps a lone "'" from counting as both opening and closing
        // quote. It also keeps the parser's substring(1, length-1) valid.
        if ((string.length() >= 2) && string.startsWith("'") && string.endsWith("'")) {
            result = true;
        }
        return result;
    }


    public RPTTargetingEventSourceDependency[] getTargetingSourceDependencies() {
        return dependencies_;
    }
    
    public boolean isAllowToOverrideWithEmptyValue() {
        return allowToOverrideWithEmptyValue_;
    }

    public void setAllowToOverrideWithEmptyValue(boolean allowToOverrideWithEmptyValue) {
        allowToOverrideWithEmptyValue_ = allowToOverrideWithEmptyValue;
    }

    public String getRecordFieldId() {
        return recordFieldId_;
    }

    public void setRecordFieldId(String recordFieldId) {
        recordFieldId_ = recordFieldId;
    } 
    
    public String getTargetingSourcesDependencies() {
        // Before initialization the raw string is returned unchanged.
        if (dependenciesString_ != null) {
            return dependenciesString_;
        } else {
            if (dependencies_ != null) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < dependencies_.length; i++) {
                    sb.append(dependencies_[i].getEventSourceName()).append(',');
                    String[] params = dependencies_[i].getSubscriptionParameters();
                    boolean hasParams = params != null && params.length > 0;
                    if (hasParams) {
                        // Parameters [a,b] are joined with the "','" separator and wrapped in one
                        // outer pair of quotes, giving 'a','b'.
                        sb.append('\'').append(UtilityFunctions.arrayToString(params, "','")).append('\'');
                    }
                    Object[] fields = dependencies_[i].getSubscriptionFieldIdentifiers();
                    for (int j = 0; j < fields.length; j++) {
                        // The comma after the source name is already written, so a separator is
                        // needed only before later fields or after the quoted parameters. For
                        // source src, params [a,b] and fields [f1,f2], this rebuilds
                        // "src,'a','b',f1,f2".
                        if (j > 0 || hasParams) {
                            sb.append(',');
                        }
                        sb.append(fields[j]);
                    }
                    if (i != dependencies_.length - 1) {
                        sb.append(';');
                    }
                }
                return sb.toString();
            }
        }
        
        // Reached only when neither the raw string nor a parsed array exists.
        return null;
    }
}
