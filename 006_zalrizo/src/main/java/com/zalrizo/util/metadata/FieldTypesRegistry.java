/*
 * Maps each metadata class to the set of field classes that extend it. Registration creates a
 * per-metadata-class item or adds to an existing one. Lookups then run three ways: metadata
 * classes by base type, field classes by metadata class, and the metadata class of a field class
 * through a linear scan.
 */
package com.zalrizo.util.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Supports relation between meta data class and its field extension implemented by the specified field class.
 */
public class FieldTypesRegistry
{
	/**
	 * Created eagerly, but the public constructor still allows separate registries.
	 */
	private static FieldTypesRegistry Instance_ = new FieldTypesRegistry();

	public static FieldTypesRegistry getInstance()
	{
		return Instance_;
	}

	public FieldTypesRegistry()
	{
		fieldMetaDatas_ = new HashMap();
	}

	public void registerFieldAndMetaData(Class fieldClass, Class metaDataClass)
	{
		FieldMetaDataItem fldmdi = (FieldMetaDataItem)fieldMetaDatas_.get(metaDataClass);
		// A duplicate field class is absorbed by the set. A null field class still creates an
		// entry for the metadata class with no field classes.
		if (fldmdi != null) {
			// add field class to existing field meta data item
			fldmdi.registerFieldClass(fieldClass);
		} else {
			// create new field meta data item
			fldmdi = new FieldMetaDataItem(fieldClass, metaDataClass);
			fieldMetaDatas_.put(metaDataClass, fldmdi);
		}
	}

	public Class[] getFieldMetaDataClasses(Class baseClass)
	{
		List classes = new ArrayList();
		Iterator iter = fieldMetaDatas_.keySet().iterator();
		while (iter.hasNext()) {
			Class cl = (Class)iter.next();
			// This accepts the base class itself as well as its subclasses and implementors.
			if (baseClass.isAssignableFrom(cl))
				classes.add(cl);
		}
		return (Class[])classes.toArray(new Class[classes.size()]);
	}

	public Class[] getFieldClasses(Class fieldMetaDataClass)
	{
		FieldMetaDataItem fmdi = (FieldMetaDataItem)fieldMetaDatas_.get(fieldMetaDataClass);
		// An unknown metadata class yields an empty array, not null.
		return (fmdi != null) ? fmdi.getFieldClasses() : new Class[0];
	}

	public Class getFieldMetaDataClassForField(Class fieldClass)
	{
		Iterator it = fieldMetaDatas_.keySet().iterator();
		while (it.hasNext()) {
			Class metaDataClass = (Class)it.next();
			FieldMetaDataItem fmdi = (FieldMetaDataItem)fieldMetaDatas_.get(metaDataClass);
			// HashMap order is unspecified, so if a field class sits under several metadata
			// classes, which one is returned is not fixed. The method returns null when there is
			// no match.
			if (fmdi.containsFieldClass(fieldClass))
				return metaDataClass;
		}
		return null;
	}

	private class FieldMetaDataItem
	{
		public FieldMetaDataItem(Class fieldClass, Class metadataClass)
		{
			metadataClass_ = metadataClass;
			fieldClasses_ = new HashSet();
			registerFieldClass(fieldClass);
		}

		public void registerFieldClass(Class fieldClass)
		{
			if (fieldClass != null)
				fieldClasses_.add(fieldClass);
		}

		public boolean containsFieldClass(Class fieldClass)
		{
			return fieldClasses_.contains(fieldClass);
		}

		public Class[] getFieldClasses()
		{
			// The array order follows the HashSet and is unspecified.
			return (Class[])fieldClasses_.toArray(new Class[fieldClasses_.size()]);
		}

		private Class metadataClass_;
		private Collection fieldClasses_;
	}

	private Map fieldMetaDatas_;
}
