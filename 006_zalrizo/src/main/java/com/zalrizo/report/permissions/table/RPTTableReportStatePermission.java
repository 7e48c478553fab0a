package com.zalrizo.report.permissions.table;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.security.Permission;

/**
 * Carries filtering restrictions as a parameter; it is read for its data only and cannot be used
 * for access checks through implies.
 */
public class RPTTableReportStatePermission extends BasePermission {

	public static final String FILTERING_INFO_PARAM_ID = "filteringInfo";

	/**
	 * The constructor.
	 *
	 * @param appName application name.
	 * @param name permission id.
	 * @param parameters filter parameters.
	 */
	public RPTTableReportStatePermission(String appName, String name, IParameterContainer parameters) {
		super(appName, name, parameters);
	}

	/**
	 * Indicates whether the permission allows the specified permission.
	 *
	 * @param p The specified permission.
	 * @return It always throws the UnsupportedOperationException.
	 */
	public boolean implies(Permission p) {
		throw new UnsupportedOperationException("This permission provides only information about restrictions.");
	}

	/**
	 * Returns the SQL text of the restriction for the given metadata id, or null when the
	 * filteringInfo parameter is absent, is of another type, or has no expression for that id.
	 */
	public String getExpression(Object metaDataId) {

		Object paramValue = getParameters().getParameterValue(FILTERING_INFO_PARAM_ID);
		String result = null;

		if (paramValue instanceof RPTTableStateFilteringInfo) {
			BoolExpr value = ((RPTTableStateFilteringInfo) paramValue).getExpression(metaDataId); 
			// A restriction that cannot be parsed lets no record through, as a denied one does.
			result = value != null ? value.toSQLString()
					: ((RPTTableStateFilteringInfo) paramValue).isExpressionUnparsable(metaDataId) ? "1>2" : null;
		}

		return result;
	}

	/*
	 * Takes on the notion of linkage between the permissions.
	 * Each inherited class has to realize its own merging scheme.
	 * @see com.zalrizo.security.permissions.BasePermission#merging(com.zalrizo.security.permissions.BasePermission)
	 */
	public void merging(BasePermission permission) {

		// Only permissions for which equalsByName holds are combined; any other permission leaves
		// this one unchanged.
		if (equalsByName(permission)) {

			Object value = permission.getParameters().getParameterValue(FILTERING_INFO_PARAM_ID);
			RPTTableStateFilteringInfo thatInfo = value instanceof RPTTableStateFilteringInfo ?
					(RPTTableStateFilteringInfo)value : null;

			value = parameters_.getParameterValue(FILTERING_INFO_PARAM_ID);
			RPTTableStateFilteringInfo thisInfo = value instanceof RPTTableStateFilteringInfo ?
					(RPTTableStateFilteringInfo)value : null;

			// If either side lacks filtering info, nothing is merged. The merge changes this
			// permission's own info object in place, so the result is seen through getParameters.
			if (thisInfo != null && thatInfo != null) {
				thisInfo.merge(thatInfo);
			}
		}
	}
}
