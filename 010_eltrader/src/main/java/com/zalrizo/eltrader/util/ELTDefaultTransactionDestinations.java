/*
 * Maps a security type and a security exchange to a default destination, held in the inherited
 * many-to-one field map. String arguments are wrapped as ELTValue keys and values before they
 * reach the parent, and lookups turn the result back into a string. One shared instance is created
 * lazily, and it is persisted under a fixed resource name below the given directory path.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;

import java.io.Serializable;

public class ELTDefaultTransactionDestinations extends ELTManyToOneFieldMap implements Serializable {
	
	private static final String DIRECTORY_RESOURCE_NAME = "/DefaultDestinations";
	private static final long serialVersionUID = -4233419251573069945L;
	private static ELTDefaultTransactionDestinations DestinationsMap_;
	
	/**
	 * Reached only through getInstance, after it has checked that ELTSystem.protocol() is not
	 * null; empty values are rejected and the key and value layout is fixed.
	 */
	private ELTDefaultTransactionDestinations(FieldsMetaData fieldsMetaData) {
		super(fieldsMetaData);
	    setEmptyValuesAllowed(false);
	    setChangeStructureOnReloadAllowed(false);

	    // fields' tags -- ( KEY1, KEY2, MAPPED VALUE ): security type, security exchange, destination
	    setStructure(new AbstractFieldMetaData[] { 
	    		ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(167),
	    		ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(207),
	    		ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(16501) });
	}
	
	public void add(String securityType, String securityExchange, String destination) {
		ELTValue[] keyValues = new ELTValue[] {
				ELTValue.valueOf(securityType), ELTValue.valueOf(securityExchange) };
		ELTValue mappedValue = ELTValue.valueOf(destination);

		// Any ELTManyToOneFieldMapException from the parent is written to the error log and not
		// rethrown, so the add may fail silently.
		try {
			super.add(keyValues, mappedValue);
		} catch (ELTManyToOneFieldMap.ELTManyToOneFieldMapException e) {
			GlobalSystem.getLogFacility().error().write(e.getMessage());
		}
	}

	@Override
	public void save(String directoryPath) throws ELTManyToOneFieldMap.ELTManyToOneFieldMapException {
		// A directoryPath of "/cfg" gives the resource "/cfg/DefaultDestinations", the same name
		// load uses.
		super.save(directoryPath + DIRECTORY_RESOURCE_NAME);
	}

	@Override
	public void load(String directoryPath) throws ELTManyToOneFieldMap.ELTManyToOneFieldMapException, DirectoryException {
		super.load(directoryPath + DIRECTORY_RESOURCE_NAME);
	}

	public String get(String securityType, String securityExchange) {
		ELTValue[] keyValues = new ELTValue[] {
				ELTValue.valueOf(securityType), ELTValue.valueOf(securityExchange) };
		// The key order, security type then exchange, must match the structure; a pair with no
		// mapping yields null.
		ELTValue resultValue = get(keyValues);
		return resultValue == null ? null : resultValue.stringValue();
	}


	public static ELTDefaultTransactionDestinations getInstance() {
		// If no protocol is available, nothing is cached and null is returned, so the next call
		// tries again.
		if (DestinationsMap_ == null) {
			if (ELTSystem.protocol() != null) {
				DestinationsMap_ = new ELTDefaultTransactionDestinations(ELTSystem.protocol().getFieldsMetaData());
			}
			else {
				DestinationsMap_ = null;
			}
		}

		return DestinationsMap_;
	}
}
