/*
 * Describes the "Filter Expression" designer property, whose values are BoolExpr objects.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class FilterExpressionPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Filter Expression";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return BoolExpr.class;
    }

    /**
     * Created once when the class loads; getDefaultValue hands back this same instance on every
     * call.
     */
    private static final BoolExpr defaultExpr = new BoolExpr();

    public Object getDefaultValue() {
        return defaultExpr;
    }

}
