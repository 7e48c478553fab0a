package com.zalrizo.report.view.util;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.IUsedFieldsProvider;

import java.beans.PropertyChangeListener;

/**
 * Provides exposed records including fetched records.
 */
public interface IRPTExposedRecordProvider extends IRPTViewAccessor, IUsedFieldsProvider {
	/**
	 * Records currently exposed by the view, including ones fetched from the server.
	 */
	public IRPTRecord[] getExposedRecords();
	/**
	 * If new records are fetched from server, this listener will receive property changes.
	 */
	public void addExpositionListener(PropertyChangeListener listener);
	/**
	 * Detaches a listener added through addExpositionListener so it gets no further fetch
	 * notifications.
	 */
	public void removeExpositionListener(PropertyChangeListener listener);
	
}
