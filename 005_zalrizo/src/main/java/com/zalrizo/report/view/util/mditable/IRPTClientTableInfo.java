package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IUsedFieldsProvider;

/**
 * <p>
 * Client side information about a base table.
 * </p>
 * 
 */
public interface IRPTClientTableInfo
    extends IUsedFieldsProvider {
    
    /**
     * Default max row count
     */
    public static final int DEFAULT_MAX_ROW_COUNT = 0;

    Object[] getFieldIdentifiers();
    
    Object getMetaDataIdentifier();
    
    /**
     * RPTAbstractTableSubView converts this provider into an array of its custom field metadata.
     */
    IRPTCustomTableFieldsProvider getCustomTableFieldsProvider();
    
    IFieldsMetaData getFieldsMetaData();
    
    /**
     * Defaults to DEFAULT_MAX_ROW_COUNT, which is 0.
     */
    int getMaxRowCount();
    

    /**
     * Creates a {@code IRPTElementSpec} that describes this client table.
     */
    IRPTElementSpec createClientElementSpec();
}
