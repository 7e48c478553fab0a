/*
 * Flattens a record context's field types and field identifiers into arrays, so a native caller
 * gets every field in one call instead of one call per index. An RPTRecordContext hands over its
 * own arrays; any other context is walked index by index through the per-field accessors. The
 * event overloads use the context of the event's new record.
 */
package com.zalrizo.report.cppgate;

import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;

// Helper for C++ callers: returns the types and identifiers of all fields
// of a record context in a single call

public class RPTCppConverterHelper {
	public static int[] getFieldTypes( IRPTRecordContext context ) {
		int[] types = null;
		if ( context instanceof RPTRecordContext ) {
			types = ( ( RPTRecordContext )context ).getFieldTypes();
		} else {
			// The array holds numeric plus string fields. For example, 3 numeric and 2 string
			// fields give 5 slots, filled from indices 0 to 4.
			types = new int[ context.getNumericFieldCount() + context.getStringFieldCount() ];
			for ( int j = 0; j < types.length; j++ ) {
				types[j] = context.getFieldTypeAt( j );
			}
		}
		return types;
	}

	public static int[] getFieldTypes( RPTRecordEvent ev ) {
		return getFieldTypes( ev.getNewRecord().getRecordContext() );
	}

	public static Object[] getFieldIds( IRPTRecordContext context ) {
		Object[] ids = null;
		if ( context instanceof RPTRecordContext ) {
			ids = ( ( RPTRecordContext )context ).getFieldIds();
		} else {
			int size = context.getNumericFieldCount() + context.getStringFieldCount();
			ids = new Object[size];
			for ( int j = 0; j < size; j++ ) {
				ids[j] = context.getFieldIdentifierAt( j );
			}
		}
		return ids;
	}

	public static Object[] getFieldIds( RPTRecordEvent ev ) {
		return getFieldIds( ev.getNewRecord().getRecordContext() );
	}

	public static double getNan() {
		return Double.NaN;
	}
}
