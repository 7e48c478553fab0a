/*
 * Calculated-field contract. Metadata, tag, type and name describe the field. getStringValue and
 * getNumericValue compute its value from a record, using the helper that createCalculationHelper
 * supplies for that record. getDependencies lets the facility order the calculations. Both marker
 * constants are empty arrays, so only an identity check (==) tells them apart from each other and
 * from a real empty list.
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.recorddata.RDInternalRecord;

/**
 * A calculated field of the records of a record facility (class named in the fields metadata).
 * Its value is computed from the record, in an order given by the fields it depends on.
 */
public interface IRDField
{
	/**
	 * Shared marker returned by getDependencies for a field that depends on no field. Compared by
	 * identity.
	 */
	public static final Object[] NO_FIELD_DEPENDENCIES = new Object[0];

	/**
	 * Shared marker returned by getDependencies for a field that depends on all fields. Compared by
	 * identity.
	 */
	public static final Object[] ALL_FIELD_DEPENDENCIES = new Object[0];

	public RDFieldMetaData getFieldMetaData();

	/**
	 * The helper argument may be null, since createCalculationHelper may return null.
	 */
	public String getStringValue(RDInternalRecord record, IRDFieldCalculationHelper helper);

	public double getNumericValue(RDInternalRecord record, IRDFieldCalculationHelper helper);

	public int getTag();

	public int getType();

	public String getName();

	public boolean isNumeric();

	/**
	 * @return the per-record state the calculation keeps, or null
	 */
	public IRDFieldCalculationHelper createCalculationHelper();

	/**
	 * @return the names of the fields this field is calculated from, or one of the shared markers
	 */
	public Object[] getDependencies();
}
