/*
 * Holds an ordered list of boolean expression strings, a color for each, and a fallback color, and
 * picks a color for a chart point from them. On first use the strings are parsed into BoolExpr
 * objects against the chart point metadata and cached. The two getColorForValues overloads then
 * evaluate them in order, one against a value filler and one against a value provider. The same
 * cache supplies the field identifiers, while checkStructure, equals and clone work on the raw
 * strings and colors.
 */
package com.zalrizo.view.chart.format.rules.expression;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.view.chart.format.ChartFormatRuleStructureException;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpec;

import java.awt.Color;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ExpressionChartFormatRuleSpec extends AbstractChartFormatRuleSpec {

    private String[] expressions;

    /**
     * Transient, so it is not serialized. It stays null until getBoolExpression parses every
     * expression at once.
     */
    private transient BoolExpr[] boolExpressions;

    private Color[] colors;

    private Color defaultColor = Color.black;

    public ExpressionChartFormatRuleSpec(String[] expressions, Color[] colors, Color defaultColor) {
        this.expressions = expressions;
        this.colors = colors;
        this.defaultColor = defaultColor;
    }

    public Object getIdentifier() {
        return "Expression";
    }
    
    public String[] getExpressions() {
        return expressions;
    }

    public Color[] getColors() {
        return colors;
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    /**
     * The first expression that evaluates true decides, so if entries 0 and 2 both hold, colors[0]
     * is returned. Entries that failed to parse are null and skipped, and when none match the
     * default color is used.
     */
    protected Color getColorForValues(IValueFiller values) {
        for (int i = 0; i != expressions.length; i++) {
            BoolExpr expr = getBoolExpression(i);
            if (expr != null && expr.evaluateWithErrorReporting(values)) {
                return colors[i];
            }
        }
        return defaultColor;
    }

    protected Color getColorForValues(IValueProvider<?, ?> dataProvider) {
        for (int i = 0; i != expressions.length; i++) {
            BoolExpr expr = getBoolExpression(i);
            if (expr != null && expr.evaluateWithErrorReporting(dataProvider)) {
                return colors[i];
            }
        }
        return defaultColor;
    }

    

    public String toString() {
        StringBuffer text = new StringBuffer(getClass().getName());
        text.append("\n");
        for (int i = 0; i != expressions.length; i++) {
            text.append("(");
            text.append(expressions[i]);
            text.append(", ");
            text.append(colors[i]);
            text.append(")\n");
        }
        return text.toString();
    }

    /**
     * Collects field names from every parsed expression into a set, so a field used by several
     * expressions appears once. Unparsed entries add nothing.
     */
    public Object[] getFieldIdentifiers() {
        Set identifiers = new HashSet(3);
        for (int i = 0; i < expressions.length; i++) {
            BoolExpr expr = getBoolExpression(i);
            if (expr != null) {
                Collections.addAll(identifiers, expr.getFieldNames());
            }
        }
        return identifiers.toArray();
    }

    public void checkStructure() throws ChartFormatRuleStructureException {
        if (expressions.length != colors.length) {
            throw new ChartFormatRuleStructureException("Length of colors and expressions arrays should be the same");
        }
        super.checkStructure();
    }
    
    /**
     * Exactly one entry colored black together with a black default counts as new. Two entries, or
     * any other color, makes this false.
     */
    public boolean isNewSpec() {
    	return colors.length == 1 && Color.black.equals(colors[0]) && Color.black.equals(defaultColor);
    }
    
    public Object clone() {
        ExpressionChartFormatRuleSpec clone = (ExpressionChartFormatRuleSpec) super.clone();
        defaultColor = new Color(defaultColor.getRGB());
        // The arrays are copied so that replacing elements in the clone's arrays leaves this
        // spec's arrays untouched.
        clone.colors = colors.clone();
        clone.expressions = expressions.clone();
        return clone;
    }
    
    /**
     * The parsed expression cache plays no part in equality. Two specs with the same strings and
     * colors are equal whether or not either has parsed them.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ExpressionChartFormatRuleSpec)) {
            return false;
        }
        ExpressionChartFormatRuleSpec other = (ExpressionChartFormatRuleSpec) obj;
        return UtilityFunctions.propertiesEqual(expressions, other.expressions)
                && UtilityFunctions.propertiesEqual(colors, other.colors)
                && UtilityFunctions.propertiesEqual(defaultColor, other.defaultColor);
    }
    

    /**
     * Missing metadata is logged, but parsing still goes ahead with null field metadata. A parse
     * error is logged and gives null instead of throwing.
     */
    private BoolExpr parseExpression(String expression) {
        IChartPointMetaData pointMetaData = getChartPointMetaData();
        if (pointMetaData == null) {
            GlobalSystem.getLogFacility().error().write("Chart format rule expression \"" + expression + "\" has no metadata.");
        }
        try {
            return new ValueBoolExpr(pointMetaData == null ? null : pointMetaData.getFieldsMetaData(), expression);
        }
        catch (ExprException e) {
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }
    }

    /**
     * The metadata seen on the first call is used for every expression, and the cache is not
     * rebuilt afterwards.
     */
    private BoolExpr getBoolExpression(int index) {
        if (boolExpressions == null) {
            boolExpressions = new BoolExpr[expressions.length];
            for (int i = 0; i < expressions.length; i++) {
                boolExpressions[i] = parseExpression(expressions[i]);
            }
        }
        return boolExpressions[index];
    }

    

    

}
