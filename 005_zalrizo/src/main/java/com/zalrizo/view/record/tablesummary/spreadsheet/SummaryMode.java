/*
 * Combines two flags, total summary and selection summary, into four modes. The declaration order
 * makes the ordinals act as bit sets: bit 1 stands for total and bit 2 for selection.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

public enum SummaryMode {
	NONE, TOTAL_ONLY, SELECTION_BASED_ONLY, SELECTION_BASED_AND_TOTAL;

	public static SummaryMode valueOf(boolean totalSummaryEnabled, boolean subSummaryEnabled) {
		if (totalSummaryEnabled && subSummaryEnabled) {
			return SELECTION_BASED_AND_TOTAL;
		} else if (totalSummaryEnabled) {
			return TOTAL_ONLY;
		} else if (subSummaryEnabled) {
			return SELECTION_BASED_ONLY;
		}
		return NONE;
	}

	public boolean isSummaryEnabled() {
		return this != NONE;
	}

	public boolean isDoubleSummary() {
		return this == SELECTION_BASED_AND_TOTAL;
	}

	public boolean isTotalSummaryEnabled() {
		return this == SELECTION_BASED_AND_TOTAL || this == TOTAL_ONLY;
	}

	public boolean isSelectionSummaryEnabled() {
		return this == SELECTION_BASED_AND_TOTAL || this == SELECTION_BASED_ONLY;
	}

	public SummaryMode subtract(SummaryMode summaryModeToSubtract) {
		// The shared bits are removed from this ordinal. For example, SELECTION_BASED_AND_TOTAL
		// minus TOTAL_ONLY is 3-(3&1)=2, which gives SELECTION_BASED_ONLY. TOTAL_ONLY minus
		// SELECTION_BASED_ONLY is 1-(1&2)=1, which leaves TOTAL_ONLY unchanged.
		return values()[ordinal() - (this.ordinal() & summaryModeToSubtract.ordinal())];
	}

}
