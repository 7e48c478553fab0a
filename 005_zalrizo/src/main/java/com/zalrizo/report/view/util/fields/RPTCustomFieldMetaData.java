package com.zalrizo.report.view.util.fields;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IParameterProvider;
import com.zalrizo.util.PublicCloneable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A wrapper for an editable field meta data.
 * It is used as a base for custom field definitions.
 * 
 * <p>It is possible to add additional attributes to an editable field metadata.
 * By default any undefined attribute is valid.</p>
 */
public class RPTCustomFieldMetaData
		implements IDependentFieldMetaData, IEditableFieldMetaData, IParameterProvider, PublicCloneable {
	
	/** Extra attribute constants */
	public static final String EXTRA_ATTRIBUTE_GROUPING_ENABLED = "groupingEnabled";
	
	/** Internal field meta data */
	private IEditableFieldMetaData fieldMetaData;
	
	/** User defined attributes is stored here */
	private Map<String, Object> extraAttributes = new HashMap<String, Object>();

	/**
	 * Constructs a new RPTCustomFieldMetaData object.
	 * 
	 * @param fieldMetaData The internal field meta data
	 */
	public RPTCustomFieldMetaData(IEditableFieldMetaData fieldMetaData) {
		// Throws NullPointerException on null, so every delegating method below can call the
		// wrapped metadata directly.
		setFieldMetaData(fieldMetaData);
	}
	
	/**
	 * @return The internal field meta data hash code increased by 88.
	 */
	public int hashCode() {
		// The hash depends only on the wrapped metadata, matching equals. Extra attributes affect
		// neither.
		return 0x58 + getFieldMetaData().hashCode();
	}
	
	/**
	 * True only against another wrapper whose wrapped metadata is equal. A bare
	 * IEditableFieldMetaData never equals a wrapper.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RPTCustomFieldMetaData)
			return getFieldMetaData().equals(((RPTCustomFieldMetaData)obj).getFieldMetaData());
		else
			return false;
	}
	
	public Object clone() {
		try {
			RPTCustomFieldMetaData clonedCustomFieldMetaData =
				(RPTCustomFieldMetaData) super.clone();
			if (extraAttributes != null)
				clonedCustomFieldMetaData.extraAttributes = new HashMap<String, Object>(extraAttributes);
			IEditableFieldMetaData fieldMetaData =
				getFieldMetaData();
			// Reflection is used because clone is not on the metadata interface. getMethod finds
			// only a public clone.
			if (fieldMetaData instanceof Cloneable) {
				try {
					Method cloneMethod =
						fieldMetaData.getClass().getMethod("clone");
					// If the wrapped class has no public clone or its clone fails, the caught
					// exceptions leave the copy sharing the same wrapped instance as this object.
					clonedCustomFieldMetaData.setFieldMetaData((IEditableFieldMetaData) cloneMethod.invoke(fieldMetaData, EmptyArrays.OBJECT_ARRAY));
				} catch (NoSuchMethodException except) {
					// Do nothing
				} catch (IllegalAccessException except) {
					// Do nothing
				} catch (InvocationTargetException except) {
					// Do nothing
				}
			}
			return clonedCustomFieldMetaData;
		} catch (CloneNotSupportedException cnse) {
			return null;
		}
	}
	
	public String toString() {
		return getFieldMetaData().toString();
	}

	/*
	 * Wrapper IEditableFieldMetaData methods.
	 */

	/** @see com.zalrizo.util.IEditableFieldMetaData#initialize() */
	public void initialize() throws Exception {
		getFieldMetaData().initialize();
	}
	
	/** @see com.zalrizo.util.IFieldMetaData#getTypeSize() */
	public int getTypeSize() {
		return getFieldMetaData().getTypeSize();
	}
	
	/** @see com.zalrizo.util.IFieldMetaData#getType() */
	public int getType() {
		return getFieldMetaData().getType();
	}
	
	/** @see com.zalrizo.util.IFieldMetaData#getIdentifier() */
	public Object getIdentifier() {
		return getFieldMetaData().getIdentifier();
	}

	/** @see com.zalrizo.util.IFieldMetaData#getDescription() */
	public String getDescription() {
		return getFieldMetaData().getDescription();
	}
	
	/** @see com.zalrizo.util.IFieldMetaData#isAttributeValid(String attributeName) */
	public boolean isAttributeValid(String attributeName) {
		// Every attribute name is accepted, since names unknown to the wrapped metadata are kept
		// as extra attributes.
		return true;
	}

	/**
	 * @return the internal and the extra attribute names.
	 */
	public String[] getAttributeNames() {
		// Union of wrapped and extra names. A name present in both appears once, and the order is
		// not kept.
		Set allAttributeNames = new HashSet();
		Collections.addAll(allAttributeNames, getFieldMetaData().getAttributeNames());
		if (extraAttributes != null)
			allAttributeNames.addAll(extraAttributes.keySet());
		
		return (String[]) allAttributeNames.toArray(
						new String[allAttributeNames.size()]);
	}

	/**
	 * @return the attribute value for the given report attribute identifier.
	 */
	public Object getAttribute(String attributeName) {
		try {
			// The wrapped metadata signals an unknown attribute with IllegalArgumentException.
			// Only then is the extra map consulted, so a wrapped attribute always shadows an extra
			// one of the same name.
			return getFieldMetaData().getAttribute(attributeName);
		} catch (IllegalArgumentException iae) {
			return extraAttributes != null ? extraAttributes.get(attributeName) : null;
		}
	}

	/**
	 * Sets the attribute value for the given report attribute identifier.
	 */
	public void setAttribute(String attributeName, Object value) {
		try {
			// Only attributes the wrapped metadata rejects become extra attributes. A null value
			// removes the extra entry instead of storing null, so getAttribute returns null in
			// both cases.
			getFieldMetaData().setAttribute(attributeName, value);
		} catch (IllegalArgumentException iae) {
			if (value == null)
				removeExtraAttribute(attributeName);
			else
				getExtraAttributes().put(attributeName, value);
		}
	}
	
	/**
	 * @see com.zalrizo.util.IFieldMetaData#getValueArray()
	 */
	public Object[] getValueArray() {
		return getFieldMetaData().getValueArray();
	}
	
	/**
	 * @see com.zalrizo.util.IFieldMetaData#hasValues()
	 */
	public boolean hasValues() {
		return getFieldMetaData().hasValues();
	}
	
	/**
	 * @see com.zalrizo.util.IFieldMetaData#hasOnlyAllowedValues()
	 */
	public boolean hasOnlyAllowedValues() {
		return getFieldMetaData().hasOnlyAllowedValues();
	}
	
	/**
	 * @see com.zalrizo.util.IFieldMetaData#getValueCountForDescription(Object)
	 */
	public int getValueCountForDescription(Object value) {
		return getFieldMetaData().getValueCountForDescription(value);
	}
	
	/**
	 * @see com.zalrizo.util.IFieldMetaData#getValueDescription(Object)
	 */
	public Object getValueDescription(Object value) {
		return getFieldMetaData().getValueDescription(value);
	}
	
	/**
	 * @see com.zalrizo.util.IFieldMetaData#getValueForDescription(Object)
	 */
	public Object getValueForDescription(Object value) {
		return getFieldMetaData().getValueForDescription(value);
	}
	
	/** @see com.zalrizo.util.IEditableFieldMetaData#setTypeSize(int) */
	public void setTypeSize(int typeSize) {
		getFieldMetaData().setTypeSize(typeSize);
	}

	/** @see com.zalrizo.util.IEditableFieldMetaData#setType(int) */
	public void setType(int type) {
		getFieldMetaData().setType(type);
	}
	
	/** @see com.zalrizo.util.IEditableFieldMetaData#setIdentifier(java.lang.Object) */
	public void setIdentifier(Object identifier) {
		getFieldMetaData().setIdentifier(identifier);
	}
	
	/** @see com.zalrizo.util.IEditableFieldMetaData#setDescription(java.lang.String) */
	public void setDescription(String description) {
		getFieldMetaData().setDescription(description);
	}
	
	/**
	 * @see com.zalrizo.util.IEditableFieldMetaData#setValidation(int)
	 */
	public void setValidation(int validation) {
		getFieldMetaData().setValidation(validation);
	}
	
	/**
	 * @see com.zalrizo.util.IEditableFieldMetaData#copyValues(java.lang.String, java.lang.String)
	 */
	public void copyValues(String fromIdentifier, String toIdentifier) {
		getFieldMetaData().copyValues(fromIdentifier, toIdentifier);
	}

	/**
	 * @see com.zalrizo.util.IEditableFieldMetaData#copyValues(IFieldMetaData)
	 */
	public void copyValues(IFieldMetaData source) {
		getFieldMetaData().copyValues(source);
	}

	/**
	 * @see com.zalrizo.util.IEditableFieldMetaData#addValueInfo(Object, Object)
	 */
	public void addValueInfo(Object value, Object description) {
		getFieldMetaData().addValueInfo(value, description);
	}
	
	/** @see com.zalrizo.util.IEditableFieldMetaData#removeValueInfo(Object) */
	public void removeValueInfo(Object value) {
		getFieldMetaData().removeValueInfo(value);
	}
	
	/** @see com.zalrizo.util.IEditableFieldMetaData#removeAllValueInfos() */
	public void removeAllValueInfos() {
		getFieldMetaData().removeAllValueInfos();
	}
	
	/*
	 * IDependentFieldMetaData methods
	 */
	
	public Object getDefaultValue() {
		return getFieldMetaData().getDefaultValue();
	}
	
	public void setDefaultValue(Object defaultValue) {
		getFieldMetaData().setDefaultValue(defaultValue);
	}
	
	public IFieldsMetaData getFieldsMetaData() {
		// Returns null when the wrapped metadata is not dependent. The setter below is then
		// silently ignored.
		if (getFieldMetaData() instanceof IDependentFieldMetaData)
			return ((IDependentFieldMetaData) getFieldMetaData()).getFieldsMetaData();
		else return null;
	}
	
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		if (getFieldMetaData() instanceof IDependentFieldMetaData)
			((IDependentFieldMetaData) getFieldMetaData()).setFieldsMetaData(fieldsMetaData);
	}
	
	/*
	 * IParameterProvider methods
	 */
	
    public <C extends Collection<Object>> C getParameterIds(C parameterIds) {
		// The wrapped provider adds its ids into the given collection. Otherwise the collection
		// comes back unchanged.
		if (getFieldMetaData() instanceof IParameterProvider)
			((IParameterProvider)getFieldMetaData()).getParameterIds(parameterIds);
		return parameterIds;
    }
	
	/*
	 * Instance access
	 */
	
	/** @return Returns the meta data. */
	protected IEditableFieldMetaData getFieldMetaData() {
		return fieldMetaData;
	}

	/**
	 * @param fieldMetaData
	 *            The fieldMetaData to set.
	 */
	private void setFieldMetaData(IEditableFieldMetaData fieldMetaData) {
		if (fieldMetaData == null)
			throw new NullPointerException("Meta data could not be \"null\"");
		
		this.fieldMetaData = fieldMetaData;
	}
	
	/** @return Returns the extra attributes. */
	private Map<String, Object> getExtraAttributes() {
		if (extraAttributes == null)
			extraAttributes = new HashMap<String, Object>();
		
		return extraAttributes;
	}
	
	private Object removeExtraAttribute(String attributeName) {
		if (extraAttributes != null)
			return extraAttributes.remove(attributeName);
		else return null;
	}
}
