/*
 * Maps a pair of keys, a security type and a destination, to one ex-destination, using the
 * inherited many-to-one field map. Callers pass and receive plain strings, which are wrapped as
 * ELTValue objects on the way in and unwrapped on the way out. One shared instance is created on
 * first use, and saving and loading add a fixed resource name to the given directory path.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;

import java.io.Serializable;

public class ELTDefaultExDestinations extends ELTManyToOneFieldMap implements Serializable {

	private static final long serialVersionUID = -3487230876545047847L;
	
	/** contains the name of resource in the directory */ 
	private static final String DIRECTORY_RESOURCE_NAME = "/DefaultExDestinations";
	
	private static ELTDefaultExDestinations ExDestinationsMap_;

	/**
	 * Private, so instances come only from getInstance, which calls it only once
	 * ELTSystem.protocol() is not null; the structure set here may not change on reload.
	 */
	private ELTDefaultExDestinations(FieldsMetaData fieldsMetaData) {
		super(fieldsMetaData);
	    setEmptyValuesAllowed(false);
	    setChangeStructureOnReloadAllowed(false);

	    // fields' tags -- ( KEY1, KEY2, MAPPED VALUE ): security type, destination, ex destination
	    setStructure(new AbstractFieldMetaData[] { 
	    		ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(167),
	    		ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(16501),
	    		ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(100) });
	}
	
	public void add(String securityType, String destination, String exdestination) {
		ELTValue[] keyValues = new ELTValue[] {
				ELTValue.valueOf(securityType), ELTValue.valueOf(destination) };
		ELTValue mappedValue = ELTValue.valueOf(exdestination);

		// A failed add is only logged, so the caller gets no sign that the mapping was not stored.
		try {
			super.add(keyValues, mappedValue);
		} catch (ELTManyToOneFieldMap.ELTManyToOneFieldMapException e) {
			GlobalSystem.getLogFacility().error().write(e.getMessage());
		}
	}

	@Override
	public void save(String directoryPath) throws ELTManyToOneFieldMap.ELTManyToOneFieldMapException {
		// For example, a directoryPath of "/cfg" is saved as "/cfg/DefaultExDestinations"; load
		// reads the same name.
		super.save(directoryPath + DIRECTORY_RESOURCE_NAME);
	}

	@Override
	public void load(String directoryPath) throws ELTManyToOneFieldMap.ELTManyToOneFieldMapException, DirectoryException {
		super.load(directoryPath + DIRECTORY_RESOURCE_NAME);
	}

	public String get(String securityType, String destination) {
		ELTValue[] keyValues = new ELTValue[] {
				ELTValue.valueOf(securityType), ELTValue.valueOf(destination) };
		// The keys must be in the same order as the structure; null comes back when no value is
		// mapped for the pair.
		ELTValue resultValue = get(keyValues);
		return resultValue == null ? null : resultValue.stringValue();
	}


	public static ELTDefaultExDestinations getInstance() {
		if (ExDestinationsMap_ == null) {
			if (ELTSystem.protocol() != null) {
				ExDestinationsMap_ = new ELTDefaultExDestinations(ELTSystem.protocol().getFieldsMetaData());
			}
			else {
				// With no protocol yet, the field stays null and null is returned, so a later call
				// tries again.
				ExDestinationsMap_ = null;
			}
		}

		return ExDestinationsMap_;
	}
}
