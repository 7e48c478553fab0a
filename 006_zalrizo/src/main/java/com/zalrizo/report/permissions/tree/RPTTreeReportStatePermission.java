package com.zalrizo.report.permissions.tree;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.security.Permission;

/**
 * Permission to show Tree report copy. It controls the report restrictions.
 * 
 */
public class RPTTreeReportStatePermission extends BasePermission {

    /**
     * {@link #FILTERING_INFO_PARAM_ID} - parameter name for the {@link RPTTreeStateFilteringInfo} parameter object.
     */
    public static final String FILTERING_INFO_PARAM_ID = "filteringInfo";

    /**
     * Creates a new permission.
     * 
     * @param application - permission's application identifier;
     * @param permissionName - permission's name;
     * @param parameters - permission's parameters.
     */
    public RPTTreeReportStatePermission(String application,
            String permissionName, IParameterContainer parameters) {
        super(application, permissionName, parameters);
    }

    /**
     * Does not implements. We can handle only information about the restrictions.
     * 
     * @param p - permission that must be checked;
     * @return allways throws an exception.
     */
    public boolean implies(Permission p) {
        // This permission only carries restriction data, so any Permission check through implies
        // always fails with an exception. Callers read the restrictions with getExpressionForLevel
        // instead.
        throw new UnsupportedOperationException(
                "This permission provides only information about restrictions.");
    }

    /**
     * Extracts a filter expression for the specified level id for the specified meta data id
     * from the permission's parameters.
     * 
     * @param reportMetaDataId - report meta data id for that the expression is required;
     * @param levelId - a level id for which the filter expression is required;
     * @return extracted filter expression or <code>null</code> if no expression can be extracted
     * from the object obtained as a permission's parameter or if it is impossible to create a
     * final expression.
     */
    public String getExpressionForLevel(Object reportMetaDataId, String levelId) {
        Object paramValue = getParameters().getParameterValue(FILTERING_INFO_PARAM_ID);
        String result = null;
        // A missing parameter, or one of another type, yields null, which means no filter.
        if (paramValue instanceof RPTTreeStateFilteringInfo) {
            BoolExpr value = ((RPTTreeStateFilteringInfo)paramValue).getExpression(
                    reportMetaDataId, levelId);
            // A restriction that cannot be parsed lets no node through, as a denied one does.
            boolean unparsable = ((RPTTreeStateFilteringInfo)paramValue).isExpressionUnparsable(
                    reportMetaDataId, levelId);
            // A level with no expression, or an empty one, falls back to the ANY_LEVEL ("*") entry
            // of the same metadata id.
            if (!unparsable && (value == null || value.isEmpty())) {
                value = ((RPTTreeStateFilteringInfo)paramValue).getDefaultLevelExpression(
                        reportMetaDataId);
                unparsable = ((RPTTreeStateFilteringInfo)paramValue).isExpressionUnparsable(
                        reportMetaDataId, RPTTreeStateFilteringInfo.ANY_LEVEL);
            }
            // This is null only when neither the level entry nor the default entry gives an
            // expression.
            result = unparsable ? "1>2" : value != null ? value.toSQLString() : null;
        }
        return result;
    }

    /**
     * Merges the filtering info of the specified permission into the filtering info
     * of this permission if both permissions have the same name and both carry
     * a {@link RPTTreeStateFilteringInfo} parameter.
     * 
     * @param permission - permission that may be merged with this permission.
     */
    public void merging(BasePermission permission) {
        // Permissions with different names are left unchanged.
        if (equalsByName(permission)) {
            RPTTreeStateFilteringInfo thatInfo = null;
            Object thatValue = permission.getParameters().getParameterValue(FILTERING_INFO_PARAM_ID);
            if (thatValue instanceof RPTTreeStateFilteringInfo) {
                thatInfo = (RPTTreeStateFilteringInfo)thatValue;
            }
            RPTTreeStateFilteringInfo thisInfo = null;
            Object thisValue = parameters_.getParameterValue(FILTERING_INFO_PARAM_ID);
            if (thisValue instanceof RPTTreeStateFilteringInfo) {
                thisInfo = (RPTTreeStateFilteringInfo)thisValue;
            }
            // Nothing is merged unless both permissions carry a filtering info.
            if (thisInfo != null && thatInfo != null) {
                thisInfo.merge(thatInfo);
            }
        }
    }
}
