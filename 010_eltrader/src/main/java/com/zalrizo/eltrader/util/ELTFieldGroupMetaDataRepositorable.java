/*
 * Saves and loads one ELTFieldGroupMetaData as a config file at the repository location.
 * storeToConfig writes the group tag, the field names, each field's properties, its aggregate
 * types and the description format and fields, and restoreFromConfig reads the same keys back.
 * Field tags are stored by their dictionary names and turned back into tags through
 * ELTUtilityFunctions, so the dictionary must know every name. The repository id and the
 * metadata's name are kept equal from either side.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.util.AbstractRepositorable;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;

import java.io.File;
import java.util.Iterator;

/**
 * 
 * Class to hold information describing a group of fields that can be
 * treated as a FIX component.
 */

public class ELTFieldGroupMetaDataRepositorable extends AbstractRepositorable
{
    protected static final String TAG="tag";
    protected static final String FIELDS="fields";
    protected static final String PROPS="props_";
    protected static final String AGGREGATE="aggregate_";
    protected static final String DESC_FMT="desc_format";
    protected static final String DESC_FLDS="desc_fields";

    private ELTFieldGroupMetaData data_;

    public ELTFieldGroupMetaDataRepositorable()
    {
    }

    /* Passed object is NOT cloned */
    public ELTFieldGroupMetaDataRepositorable(ELTFieldGroupMetaData data)
    {
        // The passed object is kept as is, and its name becomes the id.
        setData(data);
    }

    public void setId(String id)
    {
        super.setId (id);
        // Before any data is set, as after the no-argument constructor or a failed restore, only
        // the id changes.
        if (data_ != null)
        {
            data_.setName (id);
        }
    }

    public void setData(ELTFieldGroupMetaData data)
    {
	data_ = data;
        setId (data_.getName());
    }

    public ELTFieldGroupMetaData getData()
    {
	return data_;
    }

    protected void storeToConfig(Configurator config)
    {
	config.setPropertyValue(TAG, data_.getGroupTag());

	String [] fields = new String[data_.getFieldCount()];
	Iterator iterator = data_.getAllFieldTags();
	int i = 0;
	while (iterator.hasNext())
	{
	    Integer tag = (Integer) iterator.next();
	    String field = ELTUtilityFunctions.getMetaDataForField(tag.intValue()).getName();
	    fields[i] = field;
	    // Keys are built from the field's dictionary name, so each field gets its own "props_"
	    // plus name entry, holding its Configurator as one string value.
	    config.setPropertyValue(PROPS+field, data_.getFieldProperties(tag).toStringValue());

	    String [] list = data_.getAggrigateTypes(tag);
	    // Only fields with aggregate types get an "aggregate_" key, and restore leaves the other
	    // fields' rows null.
	    if (list != null)
	    {
		config.setPropertyValue(AGGREGATE+field, list);
	    }
	    i++;
	}
	config.setPropertyValue(FIELDS, fields);

	config.setPropertyValue(DESC_FMT, data_.getDescriptionFormat());
	// Description field tags are written as names, in order, to match the markers in the format.
	int [] descFields = data_.getDescriptionFields();
	String [] descFieldStrs = new String[descFields.length];
	for (int j = 0; j < descFields.length; j++)
	{
	    descFieldStrs[j] = ELTUtilityFunctions.getMetaDataForField(descFields[j]).getName();
	}
	config.setPropertyValue(DESC_FLDS, descFieldStrs);
    }

    public void store()
    {
        Configurator config = new Configurator();
        storeToConfig(config);
        try
        {
            // A save failure is only printed, and the caller is not told.
            config.save(getLocation());
        }
        catch (BadConfigFileException ex)
        {
	    ex.printStackTrace();
        }
    }

    protected void restoreFromConfig(Configurator config)
    {
	int groupTag = config.getPropertyIntValue(TAG);

	String [] fields = config.getPropertyArrayValue(FIELDS);
	int [] tags = new int[fields.length];
	Configurator [] properties = new Configurator[fields.length];
	String [][] aggregateFields = new String[fields.length][];
	for (int i = 0; i < fields.length; i++)
	{
	    String field = fields[i];
	    // The name must be one that storeToConfig wrote, since it is mapped back to a tag here.
	    tags[i] = ELTUtilityFunctions.getMetaDataForField(field).getTag();
	    properties[i] = config.getPropertyConfiguratorValue(PROPS+field);

	    if (config.isPropertySet(AGGREGATE+field))
	    {
		aggregateFields[i] = config.getPropertyArrayValue(AGGREGATE+field);
	    }
	}

	String descFormat = config.getPropertyStringValue(DESC_FMT);

	String [] descFields = config.getPropertyArrayValue(DESC_FLDS);
	int [] descFieldTags = new int[descFields.length];
	for (int i = 0; i < descFields.length; i++)
	{
	    descFieldTags[i] = ELTUtilityFunctions.getMetaDataForField(descFields[i]).getTag();
	}

	data_ = new ELTFieldGroupMetaData (groupTag, tags, properties, aggregateFields, descFormat, descFieldTags);
	// The name is not stored in the file, so it is taken from the id.
	data_.setName (getId());
    }

    public void restore()
    {
        Configurator config;
        try
        {
            config = new Configurator(getLocation());
        }
        catch (BadConfigFileException ex)
        {
	    // When the file can't be read, data is cleared and getData returns null.
	    data_ = null;
		return;
        }
	restoreFromConfig(config);
    }

    public void delete()
    {
        new File(getLocation()).delete();
    }

    public Object clone()
    {
        ELTFieldGroupMetaDataRepositorable obj =
            (ELTFieldGroupMetaDataRepositorable) super.clone();
            // ELTFieldGroupMetaData.clone gives the copy its own field and aggregate maps, so
            // adding fields to the copy leaves the original's maps unchanged.
            obj.data_ = (ELTFieldGroupMetaData) data_.clone();
            return obj;
    }
}
