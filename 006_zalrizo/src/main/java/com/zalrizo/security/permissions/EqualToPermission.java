/*
 * A permission whose parameter holds a boolean expression. Merging joins the two expressions with
 * OR.
 */
package com.zalrizo.security.permissions;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

public class EqualToPermission extends DefaultPermission {
	public static final String EQUAL_TO_PARAM_ID = "equalToValue";

	public EqualToPermission(final String appName, final String id, final IParameterContainer parameters) {
		super(appName, id, parameters);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.security.permissions.BasePermission#merging(com.zalrizo.security.permissions.BasePermission)
	 */
	public void merging(final BasePermission permission) {
		if (equalsByName(permission)) {
			try {
				final BoolExpr expr1 = (BoolExpr)getParameters().getParameterValue(EQUAL_TO_PARAM_ID);
				final BoolExpr expr2 = (BoolExpr)permission.getParameters().getParameterValue(EQUAL_TO_PARAM_ID);
				// Both expressions must be present; otherwise this permission keeps its own. For
				// example, expressions X and Y become "(X) OR (Y)".
				if (expr1 != null && expr2 != null) {
					final BoolExpr newExpr = new BoolExpr("(" + expr1.toString() + ") OR (" + expr2.toString() + ")");
					parameters_.setParameterValue(EQUAL_TO_PARAM_ID, newExpr);
				}
			}
			catch (final ExprException ex) {
				// An ExprException, such as one from building the combined expression, is logged
				// and leaves the parameter unchanged.
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
	}
}
