package com.zalrizo.report.table.fields;

/**
 * Metadata of a weighting field: the value of the contributed field is
 * weighted against the total field within the groups defined by the grouping
 * criteria. The total field defaults to the contributed field when it isn't
 * set, and a positive precision enables rounding of the value.
 */

public class RPTTableWeightFieldMetaData extends RPTTableFieldMetaData {

	// id of the field contributing to the weight
	protected String contributedFieldId_;

	// id of the field summing up the weights
	protected String totalFieldId_;

	// grouping criteria for the weighting
	protected String groupingCriteria_;

	// when > 0, rounding is used with that precision
	protected int precision_;

	public String getGroupingCriteria() {
		return groupingCriteria_;
	}

	public void setGroupingCriteria(String criteria) {
		groupingCriteria_ = criteria;
	}

	public String getContributedFieldId() {
		return contributedFieldId_;
	}

	public void setContributedFieldId(String contributedFieldId) {
		this.contributedFieldId_ = contributedFieldId;
	}

	public void setTotalFieldId(String totalFieldId) {
		totalFieldId_ = totalFieldId;
	}

	public String getTotalFieldId() {
		// Falls back to the contributed field while no total field is set, so a field weighted
		// against itself needs only the contributed id.
		return totalFieldId_ == null ? contributedFieldId_ : totalFieldId_;
	}

	public boolean shouldRoundValue() {
		return precision_ > 0;
	}

	// precision is an integer
	public void setPrecision(String precision) {
		// Integer.valueOf throws NumberFormatException on null or non-numeric text and leaves the
		// old precision; "0" or a negative value turns rounding off.
		precision_ = Integer.valueOf(precision).intValue();
	}

	public int getPrecision() {
		return precision_;
	}

}
