package com.zalrizo.report.table;

/**
 * Predefined (supported) reasons of calculating table field.
 * <p>
 * At this moment, table field value can be calculated because of:
 * <ul>
 * 	<li>processing regular record events</li>
 * 	<li>appearance of summary updated event</li>
 *  <li>add targeted field to report</li>
 * </ul>
 */
public enum RPTCalculationReason {

	/** indicates regular processing of record event */
	REGULAR,
	/** indicates that calculation is effected by appearance of summary updated event */
	SUMMARY_UPDATED,
	
	/** indicates that calculation is effected by appearance of targeted field update event */
	TARGETED_FIELDS_UPDATED;
}
