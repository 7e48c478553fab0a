package com.zalrizo.recorddata.report;

import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.RPTAbstractStateQuery;
import com.zalrizo.report.RPTDefaultQueryMetaData;

import java.util.Arrays;

/**
 * Basic filter query implementation which works with record providers based on report data sources.
 * 
 * This filter uses a list of strings as the criteria for the filter. The provider that uses the filter returns only 
 * instruments which correspond by identifier to one of the strings in the list.
 */
public class RDSimpleRecordNameListQuery extends RPTAbstractStateQuery implements IRDQuery {

	private static final String QUERY_TYPE = "Instrument list filter";
	/**
	 * The array is held by reference, not copied, by both the constructor and the getter. Later
	 * changes to it alter equals and hashCode.
	 */
	private String[] recordNameList_;

	/**
	 * Constructs a new record name filter using a list of strings as criteria.
	 * 
	 * @param recordNameList List of strings that will be used as key for the filter. Make sure it doesn't contain nulls.
	 */
	public RDSimpleRecordNameListQuery(String[] recordNameList) {
		super(false);
		recordNameList_ = recordNameList;
	}

	/**
	 * Constructs meta data definition for this filter query.
	 * 
	 * @return Query meta data information.
	 * 
	 * @see com.zalrizo.report.RPTDefaultQueryMetaData
	 */
	static public IRPTQueryMetaData getMetaData() {
		return new RPTDefaultQueryMetaData(RDSimpleRecordNameListQuery.class, QUERY_TYPE, null);
	}

	/**
	 * Creates a copy of this query with its own copy of the record name list.
	 */
	@Override
	public Object clone() {
		// The copy is shallow: the array is new, but the String elements are shared. The name list
		// must be non-null.
		String[] newNameList = new String[recordNameList_.length];
		System.arraycopy(recordNameList_, 0, newNameList, 0, recordNameList_.length);
		return new RDSimpleRecordNameListQuery(newNameList);
	}

	/**
	 * Provides access to the criteria for this filter query.
	 * 
	 * @return A list of strings which serves as criteria for filtering records.
	 */
	public String[] getRecordNameList() {
		return recordNameList_;
	}

	/**
	 * Returns true if the given object is equal to this filter. We cannot deem the given object
	 * to be equal to this filter if it's not of type RDSimpleRecordNameListQuery or if the sorting
	 * of both lists of strings isn't the same. 
	 * 
	 * @param obj Object to compare.
	 * @return True if the given object is equal to this filter.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RDSimpleRecordNameListQuery) {
			// The comparison is order-sensitive, so {"A","B"} does not equal {"B","A"}. Equal
			// arrays still give equal hash codes.
			return Arrays.equals(recordNameList_, ((RDSimpleRecordNameListQuery)obj).getRecordNameList());
		}
		return false;
	}

	/**
	 * Overriding hashCode is necessary to correctly implement the equals method. This implementation
	 * is not particularly bulletproof, since sums are used to get a hash code, but it should work
	 * under normal conditions.
	 * 
	 * @return An int value that serves as a hash code of this object instance's class and the value 
	 *         contained in the list of strings used as criteria by the filter.
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int listHashCode = 0;
		for (int i = 0; i<recordNameList_.length; i++) {
			// Every element must be non-null. The sum wraps silently on int overflow, which does
			// not affect correctness because equal lists give equal sums.
			listHashCode += recordNameList_[i].hashCode();
		}
		// getClass() makes the class part of the hash, so a subclass instance hashes differently
		// from a base instance with the same list.
		return getClass().hashCode()^listHashCode;
	}
}
