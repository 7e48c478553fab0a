/*
 * Custom context action handler that also decides, per record set and configurator, whether to
 * act, and describes its parameters.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IRecord;

public interface IRPTExtendedCustomContextActionHandler extends IRPTCustomContextActionHandler {
    boolean shouldPerformAction(IRecord[] record, Configurator configurator);
    
    IFieldMetaData[] getParametersMetadata();
}
