package com.zalrizo.report.view.util.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.util.fields.RPTFieldException;
import com.zalrizo.report.util.fields.RPTUnknownFieldException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IParameterProvider;
import com.zalrizo.util.dependency.DependenciesChecker;
import com.zalrizo.util.dependency.DependencyException;
import com.zalrizo.util.dependency.EntityNotFoundException;
import com.zalrizo.util.dependency.IDependenciesExtractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements default fields validation. Checks if fields exists in field collection,
 * if all parameter for fields are also checked in definition class and dependent field 
 * validation also.
 * 
 */
public class RPTDefaultFieldsValidator implements IRPTFieldsValidator, IDependenciesExtractor {
	
	/** private constant for no dependent variables */
	private static final String[] EMPTY_DEPENDENCIES = new String[0];
	
	/**
	 * Entity type name passed to DependenciesChecker and to EntityNotFoundException.
	 */
	private static String entityType = "field";
	
	/** The fields meta data used on validation */
	private IFieldsMetaData fieldsMetaData;

	/**
	 * Fields to be validated
	 */
	private Object[] fieldIds;
	
	/** Caches field dependencies */
	private Map<Object, Object[]> dependencyCache;
	
	/** Instance that checks for dependecy circulation */
	private DependenciesChecker dependenciesChecker = new DependenciesChecker(entityType);
	
	/**
	 * Constructs a new RPTDefaultFieldsValidator.
	 * 
	 * <p>The {@link #initialize(IFieldsMetaData)} should be called.</p>
	 */
	public RPTDefaultFieldsValidator() {
	}
	
	/**
	 * Constructs a new RPTDefaultFieldsValidator. Initialize is called with the method parameter.
	 * 
	 * @param fieldsMetaData
	 */
	public RPTDefaultFieldsValidator(IFieldsMetaData fieldsMetaData) {
		initialize(fieldsMetaData);
	}

	/**
	 * Constructs a new RPTDefaultFieldsValidator with restricting identifier array.
	 * Initialize is called with the method parameter.
	 * 
	 * @param fieldsMetaData
	 * @param fieldIds
	 */
	public RPTDefaultFieldsValidator(
			IFieldsMetaData fieldsMetaData, Object[] fieldIds) {
		initialize(fieldsMetaData, fieldIds);
	}
	
	/**
	 * @see com.zalrizo.report.view.util.fields.IRPTFieldsValidator#initialize(com.zalrizo.util.IFieldsMetaData)
	 */
	public void initialize(IFieldsMetaData fieldsMetaData) {
		initialize(fieldsMetaData, null);
	}
	
	/**
	 * A null fieldIds means every field in the metadata, so fieldsMetaData must not be null then.
	 * The dependency cache is reset on every initialize.
	 */
	protected void initialize(IFieldsMetaData fieldsMetaData, Object[] fieldIds) {
		this.fieldsMetaData = fieldsMetaData;
		this.dependencyCache = new HashMap<Object, Object[]>();
		this.fieldIds = fieldIds != null ? fieldIds : fieldsMetaData.getAllFieldIds();
	}
	
	/**
	 * Field validation function. 
	 * 
	 * @see com.zalrizo.report.view.util.fields.IRPTFieldsValidator#checkField(java.lang.Object)
	 */
	public void checkField(Object fieldId) throws RPTFieldException, RPTMetaDataException {
		// Every field in the collection must be an IRPTFieldMetaData, or this cast throws
		// ClassCastException.
		IRPTFieldMetaData fieldMetaData = (IRPTFieldMetaData) 
								fieldsMetaData.getFieldMetaDataById(fieldId);
		
		if (fieldMetaData != null) {
			// The field is bound to this validator's collection before checkStructure so that it
			// resolves references against the same fields.
			if (fieldMetaData instanceof IDependentFieldMetaData)
				((IDependentFieldMetaData) fieldMetaData).setFieldsMetaData(fieldsMetaData);
			
			// checks meta data specific restrictions
			// throws an exception if a restriction is violated
			fieldMetaData.checkStructure();
			
			try {
				// Dependencies are checked only within fieldIds. Any DependencyException from the
				// checker is rethrown as RPTFieldException.
				dependenciesChecker.checkDependencies(fieldId, fieldIds, this);
			} catch (DependencyException e) {
				throw new RPTFieldException(e);
			}
			
		} else {
			throw new RPTUnknownFieldException(fieldId);
		}
	}

	/**
	 * @see com.zalrizo.util.dependency.IDependenciesExtractor#getDependencies(java.lang.Object)
	 */
	public Object[] getDependencies(Object entityId) throws EntityNotFoundException {
		// Called back by DependenciesChecker while checkField runs.
		if (fieldsMetaData == null)
			throw new IllegalStateException("Should be initialized first");
		
		IRPTFieldMetaData fieldMetaData = (IRPTFieldMetaData) fieldsMetaData.getFieldMetaDataById(entityId);
		if (fieldMetaData != null) {
			// Fields that are not frontend fields are treated as having no dependencies.
			if (!fieldMetaData.isFrontendField())
				// not user defined -> no dependencies
				return EmptyArrays.OBJECT_ARRAY;
			// Successful parameter lookups are not cached and are recomputed on every call. Only a
			// failed lookup is recorded, as EMPTY_DEPENDENCIES.
			if (!dependencyCache.containsKey(entityId)) {
				if (fieldMetaData instanceof IParameterProvider) {
					try {
						Collection paramList = 
								((IParameterProvider) fieldMetaData).getParameterIds(new ArrayList());
						return paramList.toArray();
					} catch (Exception except) {
						// After recording the failure, control falls through to the exception
						// below. That field then throws EntityNotFoundException on this call and
						// on every later call.
						dependencyCache.put(entityId, EMPTY_DEPENDENCIES);
					}
				} else return EmptyArrays.OBJECT_ARRAY;
			} else if (dependencyCache.get(entityId) != EMPTY_DEPENDENCIES) {
				return dependencyCache.get(entityId);
			}
		}
		
		// Reached for an unknown field id or for a field whose parameter lookup failed.
		throw new EntityNotFoundException(entityType, entityId);
	}
}
