package com.zalrizo.view.chart.format.rules.compareto;

import com.zalrizo.util.DefaultComparator;
import com.zalrizo.util.IComparator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpec;

import java.awt.Color;

/**
 * specification for compare to rule
 */
public class CompareToChartFormatRuleSpec extends AbstractChartFormatRuleSpec {
    /**
     * field identifier for which rule should be calculated
     */
    private Object fieldIdentifier;

    /**
     * referenced field value
     */
    private Object value;

	/**
	 * chart point color when input value  "greater then" referenced value
	 */
	private Color greaterColor;

	/**
     * chart point color when input value  "less then" referenced value
	 */
    private Color lessColor;

	/**
     * chart point color when input value  "equal to" referenced value
	 */
	private Color equalColor;

    /**
     * is it spec used as default
     */
    private boolean defaultSpec;

    /**
     * comparator used to compare input value with referenced value
     */
    private IComparator comparator = new DefaultComparator();


    /**
     * constructor
     * @param fieldIdentifier   field identifier
     * @param value             referenced field value
     * @param greaterColor      color to be used when field value greater then referenced value
     * @param lessColor         color to be used when field value less then referenced value
     * @param equalColor        color to be used in equal case
     */
    public CompareToChartFormatRuleSpec(Object fieldIdentifier, Object value, Color greaterColor, Color lessColor, Color equalColor) {
        this.fieldIdentifier = fieldIdentifier;
        this.value = value;
        this.greaterColor = greaterColor;
        this.lessColor = lessColor;
        this.equalColor = equalColor;
    }

    /**
     * constructor
     * @param fieldIdentifier  field identifier
     * @param value            referenced field value
     * @param greaterColor     color to be used when field value greater then referenced value
     * @param lessColor        color to be used when field value less then referenced value
     * @param equalColor       color to be used in equal case
     * @param defaultSpec      flag specifies is it default spec
     */
    public CompareToChartFormatRuleSpec(Object fieldIdentifier, Object value, Color greaterColor, Color lessColor, Color equalColor, boolean defaultSpec) {
        this(fieldIdentifier, value, greaterColor, lessColor, equalColor);
        this.defaultSpec = defaultSpec;
    }

    /**
     * constructor
     * @param fieldIdentifier   field identifier
     */
    public CompareToChartFormatRuleSpec(Object fieldIdentifier) {
        // This constructor leaves value and all three colors null and marks the spec as default.
        this.fieldIdentifier = fieldIdentifier;
        defaultSpec = true;
    }

    // @see IChartFormatRuleSpec.getIdentifier()
    public Object getIdentifier() {
		// Matches the identifier returned by CompareToChartFormatRuleSpecEditor.
		return "Compare To";
	}

    /**
     * field identifier
     */
    public Object getFieldIdentifier() {
        return fieldIdentifier;
    }

    /**
     * referenced field value
     */
    public Object getValue() {
        return value;
    }

    /**
     * "greater then" color
     */
    public Color getGreaterColor() {
        return greaterColor;
    }

    /**
     * "less then" color
     */
    public Color getLessColor() {
        return lessColor;
    }

    /**
     * "equal to" color
     */
    public Color getEqualColor() {
        return equalColor;
    }

    /**
     * calculates color to be used for given value on the base of activation conditions
     * @param inputValue value to be tested
     * @return chart point color based on specified value
     */
    protected Color getColorForValue(Object inputValue) {
        Color color = null;
        // The input value is the left operand. The sign picks the color: if compare returns 1,
        // greaterColor is used; -1 gives lessColor; 0 gives equalColor.
        int result = comparator.compare(inputValue, value);
        return (result > 0) ? greaterColor : ((result < 0) ? lessColor : equalColor);
    }

    // @see AbstractChartFormatRuleSpec.getFieldIdentifiers()
    public Object[] getFieldIdentifiers() {
        return new Object[] {fieldIdentifier};
    }

    // @see IChartFormatRuleSpec.isNewSpec()
    public boolean isNewSpec() {
        // A spec counts as new only when all three colors are black and the reference value is
        // null, numeric zero or a calendar type. value must be a Value here, and the colors must
        // be set.
        Value stringValue = (Value) value;
        return lessColor.equals(Color.black) &&
               equalColor.equals(Color.black) &&
               greaterColor.equals(Color.black) &&
               (stringValue.isNull() || (Value.isTypeNumeric(stringValue.type()) && stringValue.doubleValue() == 0) || Value.isCalendarRepresentation(stringValue.type()));
    }


    // @see AbstractChartFormatRuleSpec.isDefaultSpec()
    public boolean isDefaultSpec() {
        return defaultSpec;
    }

    // @see AbstractChartFormatRuleSpec.clone()
    public Object clone() {
        CompareToChartFormatRuleSpec copy = (CompareToChartFormatRuleSpec) super.clone();
        // Each color is rebuilt from its RGB value. The field identifier, the reference value and
        // the comparator stay shared with the original.
        copy.lessColor = lessColor != null ? new Color(lessColor.getRGB()) : null;
        copy.equalColor = equalColor != null ? new Color(equalColor.getRGB()) : null;
        copy.greaterColor = greaterColor != null ? new Color(greaterColor.getRGB()) : null;
        return copy;
    }

    /**
     * Equality compares the field, the three colors and the value; defaultSpec and the comparator
     * are ignored.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof CompareToChartFormatRuleSpec))
            return false;

        CompareToChartFormatRuleSpec other = (CompareToChartFormatRuleSpec) obj;
        return UtilityFunctions.propertiesEqual(fieldIdentifier, other.fieldIdentifier) &&
               UtilityFunctions.propertiesEqual(greaterColor, other.greaterColor) &&
               UtilityFunctions.propertiesEqual(lessColor, other.lessColor) &&
               UtilityFunctions.propertiesEqual(equalColor, other.equalColor) &&
               UtilityFunctions.propertiesEqual(value, other.value);

    }
}
