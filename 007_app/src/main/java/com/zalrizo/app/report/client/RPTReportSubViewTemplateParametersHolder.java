/*
 * Holds one shared map of native template parameters that the subview loader reads when converting
 * XML to templates.
 */
package com.zalrizo.app.report.client;

import java.util.Map;

public class RPTReportSubViewTemplateParametersHolder {
    
    private static RPTReportSubViewTemplateParametersHolder instance = null;

    /**
     * Stays null until setNativeParameters is called, and the map is stored as given.
     */
    private Map<String, Object> nativeParameters;
    
    private RPTReportSubViewTemplateParametersHolder() {
    }
    
    public static RPTReportSubViewTemplateParametersHolder getInstance() {
        if (instance == null) {
            instance = new RPTReportSubViewTemplateParametersHolder();
        }
        return instance;
    }
    
    public void setNativeParameters(Map<String, Object> nativeParameters) {
        this.nativeParameters = nativeParameters;
    }
    
    /**
     * Package-private, so only classes in this package can read the parameters.
     */
    Map<String, Object> getNativeParameters() {
        return nativeParameters;
    }
}
