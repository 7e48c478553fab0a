/*
 * Context with no fields: the counts are zero, lookups return null or -1, and the type queries
 * throw UnsupportedOperationException.
 */
package com.zalrizo.report.record;

public class RPTEmptyRecordContext extends RPTRecordContext
{

	public int getNumericFieldCount() {
		return 0;
	}

	public int getStringFieldCount() {
		return 0;
	}

	public Object getFieldIdentifierAt(int index) {
		return null;
	}

	public int getFieldIndex(Object fieldId)
	{
		return -1;
	}

	public boolean isFieldNumericAt(int index) {
		throw new UnsupportedOperationException();
	}
	
	public int getFieldTypeAt(int index)
	{
		throw new UnsupportedOperationException();
	}
}
