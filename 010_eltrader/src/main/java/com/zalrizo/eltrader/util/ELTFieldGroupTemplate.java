package com.zalrizo.eltrader.util;

import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalObjectRepository;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents template for ELTFieldGroup.
 */
public class ELTFieldGroupTemplate extends ELTFieldGroup implements Cloneable {
	/** fields's property 'dynamic'. */
	public static final String FLDPROP_DYNAMIC = "dynamic";
	/** fields's property 'propagation_mode'. Fields with set PROPAGATION_MODE permit to be sent to others. */
	public static final String FLDPROP_PROPAGATION_MODE = "propagation_mode";
	/** fields's property 'propagation_list'. This property contains tags of the aggregate fields whose templates receive this field. */
	public static final String FLDPROP_PROPAGATION_LIST = "propagation_list";

	/** Mode of the field propagation. This mode means that we should send field value to others and remove it from the original template. */
	public static final int PROPAGATION_MODE_SEND = 1;
	/** Mode of the field propagation. This mode means that we should send field value to others but then field value can be left in the original template. */
	public static final int PROPAGATION_MODE_SEND_COPY = 2;
	/** Mode of the field propagation. This mode indicates that field value can NOT be propagated to others. */
	public static final int PROPAGATION_MODE_NONE = -1;

	private String metaDataId_;
	private ELTFieldGroupMetaData metaData_;
	private String name_;
	// NOTE:
	// {@link Configurator} in this map saves ONLY those property, that are mentioned above 
	private HashMap fieldProperties_ = new HashMap();

	/**
	 * Constructor of the template.
	 * @param metaDataId - id of the meta data.
	 * @param values - values to be placed in template.
	 * @param isDynamic - is corresponding field dynamic?
	 * @param propagationModes - propagation modes for corresponding fields.
	 * @param propagationLists - propagation lists for corresponding fields
	 * @param aggregateTemplates - templates for aggregate fields. Keys are aggregate fields (theirs tags), values are arrays of names of the corresponding templates. 
	 */
	public ELTFieldGroupTemplate(String metaDataId,
			ELTValue[] values, boolean[] isDynamic,
			int[] propagationModes, int[][] propagationLists,
			HashMap aggregateTemplates) {
		// The arrays passed in are indexed in the order of metaData_.getAllFieldTags(), so entry i
		// of every array describes the i-th tag from that iterator.
		metaDataId_ = metaDataId;
		metaData_ = ((ELTFieldGroupMetaDataRepositorable) GlobalObjectRepository.getInstance().getObject(ELTFieldGroupMetaDataRepositorable.class, metaDataId_)).getData();
		if (null == metaData_)
			throw new IllegalArgumentException("No meta data with such id: " + metaDataId);
		// The template takes the group tag of its meta data, so it stands in for a group of that
		// kind.
		setGroupTag(metaData_.getGroupTag());

		int length = metaData_.getFieldCount();
		// All four per-field arrays must have exactly one entry per meta-data field;
		// aggregateTemplates is a map and is checked separately below.
		if (values.length != length || isDynamic.length != length || propagationModes.length != length || propagationLists.length != length)
			throw new IllegalArgumentException("Supplied arrays MUST be symmetrical.");

		Iterator fieldTags = metaData_.getAllFieldTags();
		for (int i = 0; i < length; i++) {
			int fieldTag = ((Integer)fieldTags.next()).intValue();
			if (!metaData_.hasField(fieldTag))
				throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
			// A null value means "use the meta-data default". Fields with no default stay unset.
			if (null != values[i]) {
				// Aggregate fields hold nested templates, never a plain value, so a value given
				// for one is rejected.
				if (isFieldAggregate(fieldTag))
					throw new IllegalArgumentException("Cannot set value for aggregate field: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
				setFieldValue(fieldTag, values[i]);
			} else {
				String defaultValue = metaData_.getFieldDefault(fieldTag);
				if (null != defaultValue)
					setFieldValue(fieldTag, new ELTValue(defaultValue, ELTUtilityFunctions.getMetaDataForField(fieldTag).getType()));
			}
			// Each field gets its own Configurator, created even when all its properties are
			// defaults, so the property lookups below find an entry for every tag.
			Configurator config = new Configurator();
			config.setFileHeader(null);
			config.setPropertyValue(FLDPROP_DYNAMIC, isDynamic[i]);
			config.setPropertyValue(FLDPROP_PROPAGATION_MODE, propagationModes[i]);
			if (null != propagationLists[i])
				config.setPropertyValue(FLDPROP_PROPAGATION_LIST, UtilityFunctions.toStringArray(propagationLists[i]));
			fieldProperties_.put(new Integer(fieldTag), config);
		}
		// Keys must be tags of aggregate fields. Each named template is looked up in the
		// repository with getObjectCopy and attached under that tag.
		for (Iterator i = aggregateTemplates.keySet().iterator(); i.hasNext();) {
			int fieldTag = ((Integer)i.next()).intValue();
			if (!isFieldAggregate(fieldTag))
				throw new IllegalArgumentException("Cannot set field list for non-aggregate field: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
			String[] tmplNames = (String[])aggregateTemplates.get(new Integer(fieldTag));
			for (int j = 0; j < tmplNames.length; j++)
				if (Arrays.asList(metaData_.getAggrigateTypes(fieldTag)).contains(tmplNames[j]))
					addTemplate(fieldTag, ((ELTFieldGroupTemplateRepositorable)GlobalObjectRepository.getInstance().getObjectCopy(ELTFieldGroupTemplateRepositorable.class, tmplNames[j])).getData());
		}
	}

	/**
	 * Returns id of the meta data that corresponds to this template.
	 */
	public String getMetaDataId() {
		return metaDataId_;
	}

	/**
	 * Returns name of the template.
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Returns value of the corresponding field.
	 * @param fieldTag - field to get value of
	 */
	public ELTValue getValue(int fieldTag) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		if (isFieldAggregate(fieldTag))
			throw new IllegalArgumentException("Field is aggregate field: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");

		return getFieldValueIfSet(fieldTag);
	}

	public String[] getAggrigateTypes(int fieldTag) {
		return metaData_.getAggrigateTypes(fieldTag);
	}

	/**
	 * Returns iteration of aggregate fields templates corresponding to the field.
	 * @return - iteration over {@link ELTFieldGroup}
	 */
	public Iterator getTemplates(int fieldTag) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		if (!isFieldAggregate(fieldTag))
			throw new IllegalArgumentException("Field is not aggrigate field: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		return getFieldGroups(fieldTag);
	}

	/**
	 * Gives null when the field has no value set.
	 */
	String getStringValue(int fieldTag) {
		ELTValue value = getValue(fieldTag);
		return null==value ? null : value.toString();
	}

	/**
	 * Sets name of the template.
	 */
	public void setName(String name) {
		name_ = name;
	}

	/**
	 * Only non-aggregate fields accept a value. Aggregate fields take nested templates through
	 * addTemplate.
	 */
	public void setValue(int fieldTag, ELTValue value) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		if (isFieldAggregate(fieldTag))
			throw new IllegalArgumentException("Value for non-aggrigate field has wrong type");

		setFieldValue(fieldTag, value);
	}

	/**
	 * The string is turned into a value of the field's declared type before it is stored.
	 */
	public void setValue(int fieldTag, String value) {
		setValue(fieldTag, new ELTValue(value, ELTUtilityFunctions.getMetaDataForField(fieldTag).getType()));
	}

	/**
	 * Only aggregate fields accept nested templates.
	 */
	public void addTemplate(int fieldTag, ELTFieldGroupTemplate group) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		if (!isFieldAggregate(fieldTag))
			throw new IllegalArgumentException("Value for aggrigate field has wrong type");
		addFieldGroupAs(fieldTag, group);
	}

	public void removeTemplate(ELTFieldGroupTemplate group) {
		removeFieldGroup(group);
	}

	public void removeTemplates(int fieldTag) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		if (!isFieldAggregate(fieldTag))
			throw new IllegalArgumentException("Value for aggrigate field has wrong type");
		removeFieldGroups(fieldTag);
	}

	/**
	 * Checks if tempate has value for the corresponding field.
	 */
	public boolean containsField(int fieldTag) {
		return isFieldSet(fieldTag);
	}

	public boolean isFieldRequired(int fieldTag) {
		return metaData_.isFieldRequired(fieldTag);
	}

	public boolean isFieldAggregate(int fieldTag) {
		return metaData_.isFieldAggregate(fieldTag);
	}

	public boolean isFieldEditable(int fieldTag) {
		return metaData_.isFieldEditable(fieldTag);
	}

	public boolean isFieldShown(int fieldTag) {
		return metaData_.isFieldShown(fieldTag);
	}

	public boolean isFieldToBePropagated(int fieldTag) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		// Any mode other than PROPAGATION_MODE_NONE, either SEND or SEND_COPY, counts as
		// propagated.
		return ((Configurator)fieldProperties_.get(new Integer(fieldTag))).getPropertyIntValue(FLDPROP_PROPAGATION_MODE) != PROPAGATION_MODE_NONE;
	}

	public boolean isDynamic(int fieldTag) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		return ((Configurator)fieldProperties_.get(new Integer(fieldTag))).getPropertyBooleanValue(FLDPROP_DYNAMIC, false);
	}

	public int getFieldPropagationMode(int fieldTag) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		// Defaults to PROPAGATION_MODE_NONE when no mode was stored for the field.
		return ((Configurator)fieldProperties_.get(new Integer(fieldTag))).getPropertyIntValue(ELTFieldGroupTemplate.FLDPROP_PROPAGATION_MODE, ELTFieldGroupTemplate.PROPAGATION_MODE_NONE);
	}

	public int getFieldCount() {
		return metaData_.getFieldCount();
	}

	/**
	 * Returns iteration over Integers indicating field tags contained in the template.
	 */
	public Iterator getFields() {
		return metaData_.getAllFieldTags();
	}

	public ELTFieldGroupMetaData getMetaData() {
		return metaData_;
	}

	/**
	 * The listed tags must be aggregate fields of this template, because propagateFields passes
	 * each one to getTemplates.
	 */
	public int[] getPropagationList(int fieldTag) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag).getName() + " (" + fieldTag + ")");
		return UtilityFunctions.toIntArray(((Configurator)fieldProperties_.get(new Integer(fieldTag))).getPropertyArrayValue(FLDPROP_PROPAGATION_LIST));
	}

	/**
	 * Builds a template where every field is dynamic, nothing is propagated and no aggregate field
	 * has nested templates. The meta data's name is used as the meta-data id.
	 */
	public static ELTFieldGroupTemplate generateTemplate(ELTFieldGroupMetaData metaData) {
		int length = metaData.getFieldCount();
		Iterator fields = metaData.getAllFieldTags();
		String[] values = new String[length];
		Configurator[] configs = new Configurator[length];
		for (int i = 0; i < length; i++) {
			int fieldTag = ((Integer)fields.next()).intValue();
			configs[i] = new Configurator();
			if (metaData.isFieldAggregate(fieldTag)) {
				// Aggregate fields must get null here, because the constructor passes any non-null
				// value to setValue, and setValue rejects aggregate fields.
				values[i] = null;				
			} else {
				String value = metaData.getFieldDefault(fieldTag);
				if (null == value)
					values[i] = "";
				else
					values[i] = value;
			}
			configs[i].setPropertyValue(ELTFieldGroupTemplate.FLDPROP_DYNAMIC, true);
			configs[i].setPropertyValue(ELTFieldGroupTemplate.FLDPROP_PROPAGATION_MODE, ELTFieldGroupTemplate.PROPAGATION_MODE_NONE);
		}
		// Each row of new String[length][0] is an empty array, so no nested templates are
		// attached.
		return new ELTFieldGroupTemplate(metaData.getName(), metaData, values, configs, new String[length][0]);
	}

	/**
	 * Propagation runs on the clone, so a SEND-mode removal is done on the returned instance and
	 * not by a call on this template.
	 */
	public ELTFieldGroupTemplate generateInstance() {
		ELTFieldGroupTemplate instance = (ELTFieldGroupTemplate)clone();
		instance.propagateFields();
		return instance;
	}

	private void propagateFields() {
		for (Iterator i = getFields(); i.hasNext();) {
			int fieldTag = ((Integer)i.next()).intValue();
			if (isFieldToBePropagated(fieldTag)) {
				// The value is read before the SEND-mode removal below. Reversing the order would
				// read the field after it has been removed.
				ELTValue value = getValue(fieldTag);
				int[] list = getPropagationList(fieldTag);
				for (int j = 0; j < list.length; j++)
					for (Iterator k = getTemplates(list[j]); k.hasNext();)
						((ELTFieldGroup)k.next()).setFieldValue(fieldTag, value);
				if (getFieldPropagationMode(fieldTag) == PROPAGATION_MODE_SEND)
					removeField(fieldTag);
			}
			// Propagation then recurses into nested groups. Only nested groups that are
			// ELTFieldGroupTemplate instances are visited.
			if (isFieldAggregate(fieldTag)) {
				for (Iterator k = getTemplates(fieldTag); k.hasNext();) {
					Object group = k.next();
					if (group instanceof ELTFieldGroupTemplate)
						((ELTFieldGroupTemplate)group).propagateFields();
				}
			}
		}
	}
	
	/**
	 * Creates and returns a copy of this object.
	 * @see java.lang.Cloneable
	 */
	public Object clone() {
		ELTFieldGroupTemplate obj = null;
		obj = (ELTFieldGroupTemplate)super.clone();
		// HashMap.clone copies the map but not its values. The clone gets its own map, but both
		// maps hold the same Configurator objects.
		obj.fieldProperties_ = (HashMap)fieldProperties_.clone();
		return obj;
	}

	/**
	 * Constructor taking the meta data directly; aggregate templates are given by name.
	 */
	public ELTFieldGroupTemplate(String metaDataId, ELTFieldGroupMetaData metaData, String[] values, Configurator[] properties, String[][] aggregateTemplates) {
		metaDataId_ = metaDataId;
		metaData_ = metaData;
		setGroupTag(metaData_.getGroupTag());

		int length = metaData_.getFieldCount();
		// Same ordering rule as the other constructor: one entry per field, in getAllFieldTags()
		// order. Unlike that constructor, a null value here applies no meta-data default.
		if (values.length != length || properties.length != length || aggregateTemplates.length != length)
			throw new IllegalArgumentException("Supplied arrays MUST be symmetrical.");

		Iterator iter = metaData_.getAllFieldTags();
		for (int i = 0; i < length; i++) {
			int fieldTag = ((Integer)iter.next()).intValue();
			if (null != values[i])
				setValue(fieldTag, values[i]);
			// A null entry leaves the field with no property Configurator at all.
			if (null != properties[i])
				fieldProperties_.put(new Integer(fieldTag), properties[i]);
			if (null != aggregateTemplates[i])
				for (int j = 0; j < aggregateTemplates[i].length; j++)
					if (null != aggregateTemplates[i][j])
						addTemplate(fieldTag, ((ELTFieldGroupTemplateRepositorable)GlobalObjectRepository.getInstance().getObjectCopy(ELTFieldGroupTemplateRepositorable.class, aggregateTemplates[i][j])).getData());
		}
	}

	/**
	 * Returns the stored Configurator itself rather than a copy. The repositorable uses it when
	 * writing the template out.
	 */
	final Configurator getFieldProperties(Integer fieldTag) {
		if (!metaData_.hasField(fieldTag))
			throw new IllegalArgumentException("No such field in meta data: " + ELTUtilityFunctions.getMetaDataForField(fieldTag.intValue()).getName() + " (" + fieldTag + ")");
		return (Configurator)fieldProperties_.get(fieldTag);
	}
}
