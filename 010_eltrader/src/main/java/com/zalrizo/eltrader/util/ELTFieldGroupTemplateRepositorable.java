/*
 * Wraps an ELTFieldGroupTemplate so it can be kept in the global repository and saved to a file,
 * with the repository id always copied into the template's name. storeToConfig writes one
 * Configurator: the meta data id, then for each field of the meta data its value, its property set
 * and, for aggregate fields, the names of its child templates. restoreFromConfig reads the same
 * keys back, fetches the meta data from GlobalObjectRepository and rebuilds the template through
 * its constructor that takes meta data directly.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.util.AbstractRepositorable;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalObjectRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Encapsulation of the ELTFieldGroupTemplate to permit to save it in repository and, moreover in store.
 */
public class ELTFieldGroupTemplateRepositorable extends AbstractRepositorable {
	/**
	 * Per-field keys are a prefix plus the field's name from ELTUtilityFunctions, so one file
	 * holds all fields without clashes.
	 */
	protected static final String META = "meta";
	protected static final String VALUE = "value_";
	protected static final String PROPS = "props_";
	protected static final String AGGREGATE = "aggregate_";

	protected ELTFieldGroupTemplate data_;

	public ELTFieldGroupTemplateRepositorable() {
		super();
	}

	public ELTFieldGroupTemplateRepositorable(ELTFieldGroupTemplate data) {
		super();
		setData(data);
	}

	/**
	 * Renaming the template here keeps the stored name equal to the repository id; setData relies
	 * on this in reverse and needs a non-null template.
	 */
	public void setId(String id) {
		super.setId(id);
		if (null != data_)
			data_.setName(id);
	}

	public void setData(ELTFieldGroupTemplate data) {
		data_ = data;
		setId(data_.getName());
	}

	public ELTFieldGroupTemplate getData() {
		return data_;
	}

	protected void storeToConfig(Configurator config) {
		config.setPropertyValue(META, data_.getMetaDataId());
		for (Iterator i = data_.getMetaData().getAllFieldTags(); i.hasNext();) {
			Integer tag = (Integer)i.next();
			String field = ELTUtilityFunctions.getMetaDataForField(tag.intValue()).getName();
			String value = null;
			//Saving values makes sense for NON-aggregate fields only!
			if (!data_.isFieldAggregate(tag)) {
				value = data_.getStringValue(tag);
			}
			// Unset fields write no value key, so restore passes null for them and the constructor
			// leaves them unset.
			if (null != value)
				config.setPropertyValue(VALUE + field, value);
			Configurator properties = data_.getFieldProperties(tag);
			if (null != properties)
				config.setPropertyValue(PROPS + field, properties.toStringValue());
			if (data_.isFieldAggregate(tag)) {
				// Only child template names are stored; restore looks each name up in the
				// repository, so those children must be stored under the same names.
				Iterator templates = data_.getTemplates(tag);
				ArrayList list = new ArrayList();
				while (templates.hasNext())
					list.add(((ELTFieldGroupTemplate)templates.next()).getName());
				config.setPropertyValue(AGGREGATE + field, list.toArray());
			}
		}
	}

	public void store() {
		Configurator config = new Configurator();
		storeToConfig(config);
		try {
			config.save(getLocation());
		} catch (BadConfigFileException ex) {
			ex.printStackTrace();//TODO: add some action here
		}
		try {
			config.save(getLocation());
		} catch (BadConfigFileException ex) {
			ex.printStackTrace();//TODO: add some action here
		}
	}

	protected void restoreFromConfig(Configurator config) {
		String metaDataId = config.getPropertyStringValue(META);
		// The meta data must already be registered, otherwise restoring fails with
		// IllegalArgumentException.
		ELTFieldGroupMetaDataRepositorable metaDataRepository = (ELTFieldGroupMetaDataRepositorable) GlobalObjectRepository.getInstance().getObject(ELTFieldGroupMetaDataRepositorable.class, metaDataId);
		if (null == metaDataRepository)
			throw new IllegalArgumentException("No meta data with such id: " + metaDataId);
		ELTFieldGroupMetaData metaData = metaDataRepository.getData();

		int length = metaData.getFieldCount();
		int[] fields = new int[length];
		String[] values = new String[length];
		Configurator[] properties = new Configurator[length];
		// Rows stay null when a field has no aggregate key; the constructor skips null rows and
		// null names.
		String[][] aggregateFields = new String[length][];
		Iterator iterator = metaData.getAllFieldTags();
		for (int i = 0; i < length; i++) {
			Integer fieldTag = (Integer)iterator.next();
			String field = ELTUtilityFunctions.getMetaDataForField(fieldTag.intValue()).getName();
			fields[i] = fieldTag.intValue();
			if (config.isPropertySet(VALUE + field))
				values[i] = config.getPropertyStringValue(VALUE + field);
			else
				values[i] = null;
			if (config.isPropertySet(PROPS + field))
				properties[i] = config.getPropertyConfiguratorValue(PROPS + field);
			if (config.isPropertySet(AGGREGATE + field))
				aggregateFields[i] = config.getPropertyArrayValue(AGGREGATE + field);
		}
		data_ = new ELTFieldGroupTemplate(metaDataId, metaData, values, properties, aggregateFields);
		// The template gets its name from this object's id after construction, matching what setId
		// does.
		data_.setName(getId());
	}

	public void restore() {
		Configurator config;
		try {
			config = new Configurator(getLocation());
		} catch (BadConfigFileException ex) {
			// An unreadable file leaves data_ null instead of throwing, so callers of getData must
			// expect null.
			data_ = null;
			return;
		}
		restoreFromConfig(config);
	}

	public void delete() {
		new File(getLocation()).delete();
	}

	/**
	 * Creates and returns a copy of this object.
	 * @see java.lang.Cloneable
	 */
	public Object clone() {
		ELTFieldGroupTemplateRepositorable obj = (ELTFieldGroupTemplateRepositorable)super.clone();
		// The copy gets its own template object and property map, so changes to one copy's
		// template leave the other's untouched.
		obj.data_ = (ELTFieldGroupTemplate)data_.clone();
		return obj;
	}
}
