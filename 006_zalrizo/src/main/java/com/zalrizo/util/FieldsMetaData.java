package com.zalrizo.util;

import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Field metadata storage accessible by field tag and by field name.
 * This class provides metadata access and metadata addition.
 */


 public class FieldsMetaData extends BaseFieldsMetaData {

	public FieldsMetaData() {
		super();
	}

	public FieldsMetaData(int initialCapacity, float loadFactor) {
		
		// The requested capacity is rounded up to a prime via PrimeNumbers before it reaches the
		// base maps.
		super(
			PrimeNumbers.getNearestGreaterPrime(initialCapacity),
			loadFactor); 
	}


	/**
	 * Copies the tag map, then rebuilds the id-to-metadata and id-to-tag maps from its values.
	 */
	public FieldsMetaData(IntToObjectHashMap tagMetaDataMap) {
		tagMetaDataMap_ = new IntToObjectHashMap(tagMetaDataMap);
	    idMetaDataMap_ = new HashMap(
	        PrimeNumbers.getNearestGreaterPrime(idMetaDataMap_.size()), 1.0f);
		
		// this fills name's field of message meta
		IFieldMetaData meta;
		Iterator i = tagMetaDataMap_.values().iterator();

		while(i.hasNext()) {
			// Every value must be an AbstractFieldMetaData, or the cast when reading the tag
			// throws ClassCastException.
			meta = (IFieldMetaData) i.next();

			idMetaDataMap_.put(meta.getIdentifier(), meta);

            idTagMap_.put(
                meta.getIdentifier(),
                ((AbstractFieldMetaData) meta).getTag());
		}

	}

	/**
	 * The result has the same length and order as the input, with null where a tag is not defined.
	 */
	/**
	 * @return the tags of the fields (the same as getFieldTags)
	 */
	public int[] getFieldsTags() {
		return getFieldTags();
	}

	public AbstractFieldMetaData[] getFieldsMetaData(int[] fieldTags) {
    	int count = fieldTags.length;
		AbstractFieldMetaData[] metaDatas = new AbstractFieldMetaData[count];
		int fieldTag;

		for (int i = 0; i < count; i++) {
			fieldTag = fieldTags[i];
			metaDatas[i] = getFieldMetaData(fieldTag);
		}

		return metaDatas;
    }

	public AbstractFieldMetaData[] getFieldsMetaData(String[] fieldTags) {
    	int count = fieldTags.length;
		AbstractFieldMetaData[] metaDatas = new AbstractFieldMetaData[count];
		String fieldTag;

		for (int i = 0; i < count; i++) {
			fieldTag = fieldTags[i];
			metaDatas[i] = getFieldMetaData(fieldTag);
		}

		return metaDatas;
    }

	public String getFieldName(int tag) {
		// Field ids are expected to be Strings here; any other id type throws ClassCastException.
		return (String) super.getFieldIdByTag(tag);
	}
	
	public int getFieldTag(String name) {
		return super.getFieldTagById(name);
	}

	/**
	 * Gives metadata for specified field id.
	 * @param tag field Id
	 * @return metadata object for specified field,
	 * or null if Id isn't defined
	 */
	public AbstractFieldMetaData getFieldMetaData(int tag) {
		return (AbstractFieldMetaData) super.getFieldMetaDataByTag(tag);
	}

	/**
	 * Gives metadata for specified field id.
	 * @param name field id
	 * @return metadata object for specified field,
	 * or null if ID isn't defined
	 */
	public AbstractFieldMetaData getFieldMetaData(String name) {
		return (AbstractFieldMetaData) super.getFieldMetaDataById(name);
	}
	
	/**
	 * Gives metadata for specified field id; same as getFieldMetaData().
	 * @param name field id
	 * @return metadata object for specified field,
	 * or null if ID isn't defined
	 */
	public AbstractFieldMetaData getFieldMetaDataByName(String name) {
		return getFieldMetaData(name);
	}

	public AbstractFieldMetaData removeFieldMetaData(int tag) {
		return (AbstractFieldMetaData) super.removeFieldMetaDataByTag(tag);
	}
	
	public IFieldMetaData removeFieldMetaDataByName(String fieldName) {
		return super.removeFieldMetaDataById(fieldName);
	}

	public void addFieldMetaData(IFieldMetaData meta) {
		// The tag is only available through AbstractFieldMetaData, so other implementations are
		// rejected.
		if (!(meta instanceof AbstractFieldMetaData)) {
			throw new IllegalArgumentException(
				"This class operates only with AbstractFieldMetaData");
		}

		AbstractFieldMetaData abstractMeta = (AbstractFieldMetaData) meta;
		int tag = abstractMeta.getTag();

		// All three maps are updated together so lookups by id, by tag and tag-for-id agree.
		idMetaDataMap_.put(abstractMeta.getIdentifier(), meta);
		tagMetaDataMap_.put(tag, meta);
		idTagMap_.put(meta.getIdentifier(), tag);
	}

    public String[] getFieldsNames() {
        return UtilityFunctions.toStringArray(getAllFieldIds());
    }

	public String toString() {
		// Ids are sorted so the output order is stable; Arrays.sort requires the ids to be
		// mutually Comparable.
		Object[] names = idMetaDataMap_.keySet().toArray();
		Arrays.sort(names);

		StringBuffer buffer = new StringBuffer();
		AbstractFieldMetaData meta;

		for (int i = 0; i < names.length; i++) {
			meta = (AbstractFieldMetaData) idMetaDataMap_.get(names[i]);
			buffer.append(meta.toString());
			buffer.append("\n");
		}

		return buffer.toString();
	}
}
