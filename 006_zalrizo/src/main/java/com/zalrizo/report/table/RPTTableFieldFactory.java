package com.zalrizo.report.table;

import com.zalrizo.report.fields.IRPTDataSharingCalculatable;

import java.util.HashMap;

/**
 * Prepares field meta datas of single type to user or framework
 *
 */
public class RPTTableFieldFactory{
	
	/**
	 * Must not be null. It is the key under which RPTTableFieldFactoryRegistry stores this
	 * factory.
	 */
	private Object identifier_; // Designates factory type
	
	/**
	 * Registered fields collection
	 */
	protected HashMap<Object,IRPTTableField> fields_ = new HashMap<Object,IRPTTableField>();
	
	public RPTTableFieldFactory(Object identifier){
		if (identifier == null)
			throw new IllegalArgumentException("Identifier cannot be null");
		identifier_ = identifier;
		// prepare() runs from inside the constructor after identifier_ and fields_ are set. A
		// subclass override runs before that subclass's own field initializers.
		prepare();
	}
	
	/**
	 * Initializes fields.
	 */
	protected void prepare(){
	}
	
	/**
	 * Returns designate factory type
	 * 
	 * @return
	 */
	public Object getIdentifier(){ return identifier_; }
	
	/**
	 * Returns fields which correspond to identifiers.
	 * 
	 * @param fieldIds
	 * @return
	 */
	public IRPTTableField[] getFields( Object[] fieldIds ){
		// Result keeps the input order. The first unregistered id throws IllegalArgumentException.
		int s = fieldIds.length;
		IRPTTableField[] f = new IRPTTableField[s];
		for( int i=0; i < s; ++i ){
			f[i] = getField( fieldIds[i] );
		}
		return f;
	}
	
	/**
	 * Returns field which correspond to identifier
	 * 
	 * @param fieldId
	 * @return
	 */
	public IRPTTableField getField(Object fieldId ){
		IRPTTableField field = getFieldInternal(fieldId);
		if( field == null )
			throw new IllegalArgumentException("Field with identifier " + fieldId
                                            + " is not registered");

		// Any other field is returned as the registered instance itself, shared by all callers.
		if (field != null && field instanceof IRPTDataSharingCalculatable){
			//The DataSharing calculation use the same field instance to calculate value 
			//;that's why fields which implements IRPTDataSharingCalculatable have to be
			//cloned.
			IRPTDataSharingCalculatable dataSharingCalculateField = (IRPTDataSharingCalculatable)field;
			field =  (IRPTTableField)dataSharingCalculateField.clone();
		}
		return field;
	}

	/**
	 * Gets table field
	 * 
	 * @param fieldId field identifier
	 * @return table field
	 */
	protected IRPTTableField getFieldInternal(Object fieldId){
		// Unlike getField, this returns null for unknown ids and never clones.
		return fields_.get(fieldId);
	}
	
	/**
	 * Checks whether field is registered in factory.
	 * 
	 * @param fieldId
	 * @return
	 */
	public boolean isFieldRegistered(Object fieldId){
		return fields_.get(fieldId) != null;
	}

	/**
	 * Unregisters table field
	 * 
	 * @param fieldId field identifier
	 */
	public void unregisterField(Object fieldId ){
		fields_.remove(fieldId);
	}
	
	/**
	 * Registers table field
	 * 
	 * @param fd field description
	 */
	public void registerField(IRPTTableField fd) {
		// A field with an identifier that is already registered replaces the earlier field.
		fields_.put(fd.getIdentifier(), fd);
	}

	/**
	 * Returns registered fields
	 * 
	 * @return array of identifiers
	 */
	public Object[] getRegisteredFieldIdentifiers(){
		// Order follows HashMap iteration, not registration order.
		return fields_.keySet().toArray();
	}
}
