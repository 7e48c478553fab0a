package com.zalrizo.report.fields;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.FieldsContainer;

/**
 * Interface for helper class that unpacks value of composite field into multiples fields values.
 */
public interface IRPTCompositeFieldHelper {
	
	/**
	 * Unpacks values of composite field (contained in the specified record) into field values map.
	 * @param ir the record to get composite field value for.
	 * @return <code>FieldsContainer</code> with extracted values of regualar fields that were
	 * contained in composite field. 
	 * @throws RPTCompositeFieldException if a problem occurs while extracting values of composite field.
	 */
	public FieldsContainer unpackFieldValues(IRPTRecord ir) throws RPTCompositeFieldException; 

}
