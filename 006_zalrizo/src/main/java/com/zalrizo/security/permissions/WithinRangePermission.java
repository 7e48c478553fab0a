/*
 * Grants a checked value only when it lies between this permission's lower and upper bounds,
 * inclusive, and the DefaultPermission check passes. The granting side holds upperValue and
 * lowerValue, and the requested permission holds checkValue. merging joins the bounds of two
 * permissions of the same name as boolean expressions.
 */
package com.zalrizo.security.permissions;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.security.Permission;

public class WithinRangePermission extends DefaultPermission
{
    public static final String UPPER_VALUE_PARAM_ID = "upperValue";
    public static final String LOWER_VALUE_PARAM_ID = "lowerValue";
    public static final String CHECK_VALUE_PARAM_ID = "checkValue";

    public WithinRangePermission(String appName, String id, IParameterContainer parameters)
    {
        super(appName, id, parameters);
    }

    public boolean implies(Permission p)
    {
        if(!super.implies(p)) return false;

	    // Only another WithinRangePermission carries a checkValue to compare.
	    if(!(p instanceof WithinRangePermission)) return false;
        WithinRangePermission that = (WithinRangePermission)p;

        Object upperValue = getParameters().getParameterValue(UPPER_VALUE_PARAM_ID);
        Object lowerValue = getParameters().getParameterValue(LOWER_VALUE_PARAM_ID);
        Object checkValue = that.getParameters().getParameterValue(CHECK_VALUE_PARAM_ID);

        // A bound that is null or not Comparable is skipped, so a permission with no bounds grants
        // every value. With lower 10 and upper 20, a check value of 20 passes because compareTo
        // returns 0, while 21 fails here because 20 compared to 21 is negative.
        if((upperValue instanceof Comparable) && (((Comparable)upperValue).compareTo(checkValue) < 0)) return false;

        // For the lower bound, 9 fails because 10 compared to 9 is positive.
        if((lowerValue instanceof Comparable) && (((Comparable)lowerValue).compareTo(checkValue) > 0)) return false;

        return true;
    }

    /**
     * Each bound held as BoolExpr by both permissions is joined as "(e1) OR (e2)"; a bound missing
     * on either side stays as it is. A cast failure escapes, because only ExprException is caught.
     */
    public void merging(BasePermission permission)
    {
        if(equalsByName(permission))
        {
            try
            {
                BoolExpr expr1 = (BoolExpr)getParameters().getParameterValue(UPPER_VALUE_PARAM_ID);
                BoolExpr expr2 = (BoolExpr)permission.getParameters().getParameterValue(UPPER_VALUE_PARAM_ID);
                if(expr1 != null && expr2 != null)
                    parameters_.setParameterValue(UPPER_VALUE_PARAM_ID, new BoolExpr("("+expr1.toString() + ") OR ("+expr2.toString()+")"));

                // If building the lower expression throws, the upper bound has already been
                // replaced, so the merge is only partly applied.
                expr1 = (BoolExpr)getParameters().getParameterValue(LOWER_VALUE_PARAM_ID);
                expr2 = (BoolExpr)permission.getParameters().getParameterValue(LOWER_VALUE_PARAM_ID);
                if(expr1 != null && expr2 != null)
                    parameters_.setParameterValue(LOWER_VALUE_PARAM_ID, new BoolExpr("("+expr1.toString() + ") OR ("+expr2.toString()+")"));
            }
            catch(ExprException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }
}
