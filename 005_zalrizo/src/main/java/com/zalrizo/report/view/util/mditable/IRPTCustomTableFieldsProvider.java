package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.table.IRPTTableField;
import com.zalrizo.util.IFieldMetaData;

/**
 * <p>
 * Interface for tables providing custom field definitions.
 * </p>
 *
 */
public interface IRPTCustomTableFieldsProvider {
    
    /**
     * Valid indices for getFieldMetaDataAt are 0 to count-1.
     */
    int  getFieldMetaDataCount();
    
    IFieldMetaData getFieldMetaDataAt(int index);

    /**
     * Creation may fail with any exception, which is passed to the caller.
     */
    IRPTTableField createTableField(IFieldMetaData metaData) throws Exception;;

}
