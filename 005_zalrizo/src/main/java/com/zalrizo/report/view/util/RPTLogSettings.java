/*
 * Holds logging settings: a log file resource, a column order for log fields and a boolean filter
 * expression. It compares them by value and prints them in readable form.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.view.util.table.IRPTColumnOrderInfo;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.Arrays;

public
class RPTLogSettings
{
	protected String				logFileResource_;
	protected IRPTColumnOrderInfo	logFieldOrder_;
	protected BoolExpr				logFilter_;

	public
	RPTLogSettings(
		String						logFileResource,
		IRPTColumnOrderInfo			logFieldOrder,
		BoolExpr					logFilter
	)
	{
		logFileResource_			= logFileResource;
		logFieldOrder_				= logFieldOrder;
		logFilter_					= logFilter;
	}

	public String
	getLogFileResource(
	)
	{
		return logFileResource_;
	}

	public IRPTColumnOrderInfo
	getLogFieldOrder(
	)
	{
		return logFieldOrder_;
	}

	public BoolExpr
	getLogFilter(
	)
	{
		return logFilter_;
	}

	public boolean
	equals(
		Object	compareWithObj
	)
	{
		if(this == compareWithObj)
			return true;

		if(compareWithObj instanceof RPTLogSettings)
		{
			RPTLogSettings	otherLogSettings	= (RPTLogSettings)compareWithObj;

			// Equality needs a non-null, equal resource and equal column-order arrays; the filter
			// is not compared. Two settings with null resources are unequal unless they are the
			// same object, and both field orders must be non-null.
			return otherLogSettings.getLogFileResource() != null &&
						otherLogSettings.getLogFileResource().equals(logFileResource_) &&
						Arrays.equals(getLogFieldOrder().getColumnOrder(), otherLogSettings.getLogFieldOrder().getColumnOrder());
		}

		return false;
	}

	public String
	toString(
	)
	{
		// Needs a non-null field order and filter, since both are dereferenced.
		return "RPT Logging Settings: [\n" +
					" log file resource: " + getLogFileResource() + "\n" +
					" log field order: " + Arrays.asList(getLogFieldOrder().getColumnOrder()) + "\n" +
					" log filter: " + getLogFilter().toSQLString() + "\n" + " ]";
	}
}
