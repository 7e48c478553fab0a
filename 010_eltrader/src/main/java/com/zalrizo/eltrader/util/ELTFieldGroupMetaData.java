package com.zalrizo.eltrader.util;

import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.Configurator;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class to hold meta data for fields that are grouped together.
 */

public class ELTFieldGroupMetaData implements Cloneable
{
    public static final String FLDPROP_REQUIRED = "required";
    public static final String FLDPROP_AGGREGATE = "aggregate";
    public static final String FLDPROP_EDITABLE = "editable";
    public static final String FLDPROP_SHOWN = "shown";
    public static final String FLDPROP_DEFAULT = "default";

    private int groupTag_;
    private String name_;
    /**
     * Keyed by the field tag boxed as an Integer and holding each field's Configurator.
     * getAllFieldTags and getFieldCount read these keys.
     */
    private ArrayMap fieldProperties_ = new ArrayMap();
    private String descFormat_;
    private int descFields_[];
    /**
     * Has an entry only for fields that were added with a non-null aggregate-type array. Other
     * fields get null from getAggrigateTypes.
     */
    private HashMap aggregateTypes_ = new HashMap();

    /**
     * Get the name for this group.
     * 
     * @return name of this group.
     */
    public String getName()
    {
	return name_;
    }

    /**
     * Set the name for this group.
     * 
     * @param name
     *                name of this group.
     */
    public void setName(String name)
    {
	this.name_ = name;
    }

    /**
     * Create a ELTFieldGroupMetaData object using individual properties in
     * each array.
     * 
     * @param groupTag
     *                The tag that indentifies this group.
     * @param fields
     *                A list of dictionary tags that are part of this group.
     * @param isRequired
     *                whether each field MUST be specified.
     * @param isAggregate
     *                whether each field can be an aggregate.
     * @param isEditable
     *                whether each field can be modified post execution.
     * @param isShown
     *                whether the field must always be shown.
     * @param defaultValues
     *                a list of value to show if no value set for the
     *                corresponding
     * @param aggregateTypes
     *                a hash of each field's aggregate types keyed by
     *                dictionary tag. Only needs to contain non-null arrays.
     * @param descFormat
     *                a standard format spec used to create a description
     *                string. Recognized specifiers all start % followed by
     *                field's dictionary tag converted to a char.
     * @param descFields
     *                array of the fields used by description format in
     *                correct order.
     */
    public ELTFieldGroupMetaData(int groupTag, int[] fields, boolean[] isRequired, boolean[] isAggregate,
	    boolean[] isEditable, boolean[] isShown, String[] defaultValues, HashMap aggregateTypes,
	    String descFormat, int descFields[])
    {
	// The five per-field arrays must all match fields.length, or an IllegalArgumentException is
	// thrown. aggregateTypes must not be null, although it may lack entries for some tags.
	int len = fields.length;
	if (isRequired.length != len || isAggregate.length != len || isEditable.length != len
		|| isShown.length != len || defaultValues.length != len)
	{
	    throw new IllegalArgumentException("ERROR: Supplied arrays MUST be symmetrical.");
	}

	groupTag_ = groupTag;
	for (int i = 0; i < len; i++)
	{
	    Configurator config = new Configurator();
	    config.setPropertyValue(FLDPROP_REQUIRED, isRequired[i]);
	    config.setPropertyValue(FLDPROP_AGGREGATE, isAggregate[i]);
	    config.setPropertyValue(FLDPROP_EDITABLE, isEditable[i]);
	    config.setPropertyValue(FLDPROP_SHOWN, isShown[i]);
	    // The default is set only when non-null, so getFieldDefault returns null for fields
	    // without one.
	    if (defaultValues[i] != null)
	    {
		config.setPropertyValue(FLDPROP_DEFAULT, defaultValues[i]);
	    }

	    // The hash is looked up with an Integer key. Entries keyed by any other type are not found
	    // and count as null.
	    addField(fields[i], config, (String[]) aggregateTypes.get(new Integer(fields[i])));
	}

	descFormat_ = descFormat;
	// The array is stored as given, not copied. getDescriptionFields returns this same array.
	descFields_ = descFields;
    }

    /**
     * Add a field to this group.
     * 
     * @param fieldTag
     *                the dictionary entry specifying the field.
     * @param isRequired
     *                whether the field must be set.
     * @param isAggregate
     *                if field can contain a list of values.
     * @param isEditable
     *                whether the field can be edited post execution.
     * @param isShown
     *                whether the field must always be shown.
     * @param defaultValue
     *                a value that should be shown if none set.
     * @param aggregateTypes
     *                only required if isAggregate is true. Contains the
     *                different aggregate types supported.
     */
    public void addField(int fieldTag, boolean isRequired, boolean isAggregate, boolean isEditable, boolean isShown,
	    String defaultValue, String[] aggregateTypes)
    {
	Configurator config = new Configurator();
	config.setPropertyValue(FLDPROP_REQUIRED, isRequired);
	config.setPropertyValue(FLDPROP_AGGREGATE, isAggregate);
	config.setPropertyValue(FLDPROP_EDITABLE, isEditable);
	config.setPropertyValue(FLDPROP_SHOWN, isShown);
	if (defaultValue != null)
	{
	    config.setPropertyValue(FLDPROP_DEFAULT, defaultValue);
	}

	addField(fieldTag, config, aggregateTypes);
    }

    public final int getGroupTag()
    {
	return groupTag_;
    }

    public final String getDescriptionFormat()
    {
	return descFormat_;
    }

    public final int[] getDescriptionFields()
    {
	return descFields_;
    }

    public final Iterator getAllFieldTags()
    {
	return fieldProperties_.keySet().iterator();
    }

    public final int getFieldCount()
    {
	return fieldProperties_.size();
    }

    /**
     * Throws for a tag not in this group. Returns null for a known field that has no aggregate
     * types.
     */
    public String[] getAggrigateTypes(int fieldTag)
    {
	if (!hasField(fieldTag))
	{
	    throw new IllegalArgumentException("No such field in meta data: "
		    + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
	}
	return (String[]) aggregateTypes_.get(new Integer(fieldTag));
    }

    public boolean hasField(int fieldTag)
    {
	return fieldProperties_.containsKey(new Integer(fieldTag));
    }

    /**
     * This and the other is/get field accessors throw for an unknown tag instead of returning
     * false or null.
     */
    public boolean isFieldRequired(int fieldTag)
    {
	Configurator config = (Configurator) fieldProperties_.get(new Integer(fieldTag));
	if (config == null)
	{
	    throw new IllegalArgumentException("No such field in meta data: "
		    + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
	}

	return config.getPropertyBooleanValue(FLDPROP_REQUIRED);
    }

    public boolean isFieldAggregate(int fieldTag)
    {
	Configurator config = (Configurator) fieldProperties_.get(new Integer(fieldTag));
	if (config == null)
	{
	    throw new IllegalArgumentException("No such field in meta data: "
		    + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
	}

	return config.getPropertyBooleanValue(FLDPROP_AGGREGATE);
    }

    public boolean isFieldEditable(int fieldTag)
    {
	Configurator config = (Configurator) fieldProperties_.get(new Integer(fieldTag));
	if (config == null)
	{
	    throw new IllegalArgumentException("No such field in meta data: "
		    + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
	}

	return config.getPropertyBooleanValue(FLDPROP_EDITABLE);
    }

    public boolean isFieldShown(int fieldTag)
    {
	Configurator config = (Configurator) fieldProperties_.get(new Integer(fieldTag));
	if (config == null)
	{
	    throw new IllegalArgumentException("No such field in meta data: "
		    + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
	}

	return config.getPropertyBooleanValue(FLDPROP_SHOWN);
    }

    public String getFieldDefault(int fieldTag)
    {
	Configurator config = (Configurator) fieldProperties_.get(new Integer(fieldTag));
	if (config == null)
	{
	    throw new IllegalArgumentException("No such field in meta data: "
		    + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
	}

	if (config.isPropertySet(FLDPROP_DEFAULT))
	{
	    return config.getPropertyStringValue(FLDPROP_DEFAULT);
	}

	return null;
    }

    public Object clone()
    {
	// super.clone cannot throw here because the class implements Cloneable, so obj is never null
	// below.
	ELTFieldGroupMetaData obj = null;
	try
	{
	    obj = (ELTFieldGroupMetaData) super.clone();
	}
	catch (CloneNotSupportedException ex)
	{
	}
	obj.fieldProperties_ = (ArrayMap) fieldProperties_.clone();
	// HashMap.clone copies only the mapping. The String[] values, like descFields_, stay shared
	// with the original.
	obj.aggregateTypes_ = (HashMap) aggregateTypes_.clone();
	return obj;
    }

    /**
     * Create a ELTFieldGroupMetaData object using arrays of properties.
     * 
     * @param groupTag
     *                The tag that identifies this group.
     * @param fields
     *                A list of dictionary tags that are part of this group.
     * @param aggregateTypes
     *                a table of each field's aggregate types. Only needs to
     *                contain non-null arrays.
     * @param properties
     *                the Configurator for the properties of each field.
     * @param descFormat
     *                a standard format spec used to create a description
     *                string. Recognized specifiers all start % followed by
     *                field's dictionary tag converted to a char.
     * @param descFields
     *                array of the fields used by description format in
     *                correct order.
     */
    public ELTFieldGroupMetaData(int groupTag, int[] fields, Configurator[] properties, String[][] aggregateTypes,
	    String descFormat, int descFields[])
    {
	// Unlike the per-property constructor, no lengths are checked. properties and aggregateTypes
	// must be at least fields.length long. Entries of aggregateTypes may be null.
	groupTag_ = groupTag;
	aggregateTypes_ = new HashMap();

	int len = fields.length;
	for (int i = 0; i < len; i++)
	{
	    addField(fields[i], properties[i], aggregateTypes[i]);
	}

	descFormat_ = descFormat;
	descFields_ = descFields;
    }

    /**
     * Returns the stored Configurator itself, so changes to it alter this group's metadata.
     */
    final Configurator getFieldProperties(Integer fieldTag)
    {
	Configurator config = (Configurator) fieldProperties_.get(fieldTag);
	if (config == null)
	{
	    throw new IllegalArgumentException("No such field in meta data: "
		    + ELTUtilityFunctions.getMetaDataForField(fieldTag.intValue()).getName() + " (" + fieldTag + ")");
	}

	return config;
    }

    /**
     * The caller's Configurator is stored without copying, and its file header is cleared in
     * place. Adding an existing tag again replaces its properties. If aggregateTypes is null, any
     * earlier aggregate entry for that tag is kept.
     */
    private void addField(int fieldTag, Configurator config, String[] aggregateTypes)
    {
	config.setFileHeader(null);
	fieldProperties_.put(new Integer(fieldTag), config);
	if (aggregateTypes != null)
	{
	    aggregateTypes_.put(new Integer(fieldTag), aggregateTypes);
	}
    }
}
