/*
 * Colors a cell by the numeric value it shows. The value is looked up in a set of gradient ranges,
 * and the interpolated color replaces one color of an otherwise fixed format style. The rule is
 * stored in two forms: flat Configurator properties and an XML "ConditionalRule" element. Each
 * form writes its ranges under indexed keys (firstColor0, lastColor0, minValue0, maxValue0, then
 * index 1, and so on), and the matching load method reads them back until the first missing
 * firstColor. Both load methods rebuild style_ and gradientRangeSet from scratch.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.chart.GradientRange;
import com.zalrizo.view.chart.GradientRangeSet;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ColoringRuleGradient extends ColoringRule
{
    /* Rule Names */
    public static String SPECIFICATION = "Gradient";


    // Tags for XML data
    protected static final String RELATION_TAG = "relation";
    /**
     * Relation name that is part of every property key prefix and is written as the relation
     * attribute in XML; the gradient applies to any value, with no condition.
     */
    private static final String ANY_VALUES_RELATION = "ANY_VALUES";
    private static final String FIRST_COLOR_TAG = "firstColor";
    private static final String LAST_COLOR_TAG = "lastColor";
    private static final String MIN_VALUE_TAG = "minValue";
    private static final String MAX_VALUE_TAG = "maxValue";

    /**
     * Base style; each style this rule returns is either this object or a copy that differs in one
     * color.
     */
    protected FormatStyle style_;
    /**
     * Ordered ranges plus the overall min and max; the clone methods share this reference rather
     * than copying it.
     */
    private GradientRangeSet<Color> gradientRangeSet;

    /**
     * Leaves style_ and gradientRangeSet null; one of the load methods must run before
     * getFormatStyle or save is called.
     */
    protected ColoringRuleGradient(IRendererSchema schema)
    {
        super(schema);
    }

    public ColoringRuleGradient(IRendererSchema schema,
                                FormatStyle style,
                                GradientRangeSet<Color> gradientRangeSet)
    {
        super(schema);
        style_ = style;
        this.gradientRangeSet = gradientRangeSet;
    }

    public String getName()
    {
        return SPECIFICATION;
    }

    public FormatStyle getFormatStyle(Value value,
                                      Value[] comparableValue,
                                      IRendererInfoProvider provider)
    {
        Color newForegroundColor = null;
        // A null value, a non-numeric value, or a value for which the range set returns null falls
        // through to the unchanged base style.
        if (value != null && Value.canHaveNumericRepresentation(value.type()))
            newForegroundColor = gradientRangeSet.getInterpolatedValue(value.doubleValue());

        if (null == newForegroundColor) {
            return style_;
        } else {
            // The interpolated color is passed as the second constructor argument, after the
            // unchanged foreground color; all the other listed attributes are copied from style_.
            return new FormatStyle(
                style_.getForegroundColor(),
                newForegroundColor,
                style_.getBlinkingForegroundColor(),
                style_.getBlinkingBackgroundColor(),
                style_.getBlinkingInterval(),
                style_.getBlinkingTimeout(),
                style_.getOverrideZebraWithBlinking(),
                style_.getFont(),
                style_.getAlignment(),
                style_.getRowRuleSettings(),
                style_.getSelectionRowRuleSettings());
        }
    }

    public FormatStyle[] getFormatStyles(IRendererInfoProvider provider)
    {
        // Only the base style is reported, because interpolated variants are built per value
        // inside getFormatStyle.
        return new FormatStyle[] { style_ };
    }

    public GradientRangeSet getGradientRangeSet()
    {
        return gradientRangeSet;
    }

    public boolean equals(Object o)
    {
        if (o instanceof ColoringRuleGradient)
        {
            ColoringRuleGradient cr = (ColoringRuleGradient)o;
            // Two rules are equal only when their styles, their range sets and the inherited state
            // all match.
            if (!style_.equals(cr.style_))
                return false;
            if (!gradientRangeSet.equals(cr.gradientRangeSet))
                return false;

            return super.equals(o);
        }
        else
            return false;
    }

    public ColoringRuleGradient cloneForScale(double scale)
    {
        FormatStyle res_style = style_.cloneForScale(scale);
        // Only the style is rescaled; the copy shares gradientRangeSet and cmpColumns_ with this
        // rule.
        ColoringRuleGradient result = new ColoringRuleGradient(schema_, res_style, gradientRangeSet);
        result.cmpColumns_ = cmpColumns_;
        return result;
    }

    public ColoringRuleGradient cloneWithChanges(IFormatStyleChanges changes)
    {
        FormatStyle res_style = style_.cloneWithChanges(changes);
        ColoringRuleGradient result = new ColoringRuleGradient(schema_, res_style, gradientRangeSet);
        result.cmpColumns_ = cmpColumns_;
        return result;
    }

    void load(Configurator config, RendererSchema schema, String settingsPrefix, String layoutName)
    {
        super.load(config, schema, settingsPrefix, layoutName);

        // Example: settingsPrefix "grid" gives "grid_ruleType_ANY_VALUES_", so the first range's
        // start color is read from "grid_ruleType_ANY_VALUES_firstColor0"; save builds the same
        // prefix after appending "_".
        String rulePrefix = settingsPrefix + "_" + "ruleType" + "_" + ANY_VALUES_RELATION + "_";

        style_ = FormatStyle.load(config, schema, rulePrefix, layoutName);

        List gradientRanges = new ArrayList();
        int index = 0;
        // Reads ranges 0, 1, 2 and so on, and stops at the first index with no firstColor, so
        // stored indices must be contiguous; the other three keys of an index are read with no
        // default.
        while (true)
        {
            String firstColor = config.getPropertyStringValue(rulePrefix + FIRST_COLOR_TAG + index, null);
            if(firstColor == null)
            {
                break;
            }
            else
            {
                Color fromColor = VColorUtilities.stringToColor(firstColor);
                Color toColor = VColorUtilities.stringToColor(config.getPropertyStringValue(rulePrefix + LAST_COLOR_TAG + index));
                double minValue = config.getPropertyDoubleValue(rulePrefix + MIN_VALUE_TAG + index);
                double maxValue = config.getPropertyDoubleValue(rulePrefix + MAX_VALUE_TAG + index);
                gradientRanges.add(new GradientRange(new ColorGradient(fromColor, toColor),
                                                     minValue,
                                                     maxValue));
                ++index;
            }
        }
        GradientRange[] gradientRangesArray = (GradientRange[])gradientRanges.toArray(new GradientRange[gradientRanges.size()]);
        // Needs at least one range, otherwise index 0 throws ArrayIndexOutOfBoundsException. The
        // set's bounds come from the first range's min and the last range's max, so they span
        // every range only when the ranges are stored in ascending order.
        this.gradientRangeSet = new GradientRangeSet(gradientRangesArray, gradientRangesArray[0].getMin(), gradientRangesArray[gradientRangesArray.length-1].getMax(), false);
    }

    void save(Configurator config, Vector<String> keys, RendererSchema schema, String settingsPrefix, String layoutName)
    {
        super.save(config, keys, schema, settingsPrefix, layoutName);

        // now save current settings
        settingsPrefix += "_";
        // Every key written is also appended to keys, starting with the ruleType entry that names
        // this rule "Gradient".
        String key = settingsPrefix + "ruleType";
        keys.addElement(key);
        config.setPropertyValue(key, SPECIFICATION);

        String rulePrefix = settingsPrefix + "ruleType" + "_" + ANY_VALUES_RELATION + "_";
        FormatStyle.save(config, keys, schema, rulePrefix, style_, layoutName);
        // Writes indices 0 to count-1 with no gaps, which matches the load loop that stops at the
        // first missing index.
        for (int i = 0; i < gradientRangeSet.getGradientRangeCount(); ++i)
        {
            GradientRange gradientRange = gradientRangeSet.getGradientRangeAt(i);
            keys.addElement(rulePrefix + FIRST_COLOR_TAG + i);
            keys.addElement(rulePrefix + LAST_COLOR_TAG + i);
            keys.addElement(rulePrefix + MIN_VALUE_TAG + i);
            keys.addElement(rulePrefix + MAX_VALUE_TAG + i);
            config.setPropertyValue(rulePrefix + FIRST_COLOR_TAG + i, VColorUtilities.colorToString((Color)gradientRange.getGradient().getFromValue()));
            config.setPropertyValue(rulePrefix + LAST_COLOR_TAG + i, VColorUtilities.colorToString((Color)gradientRange.getGradient().getToValue()));
            config.setPropertyValue(rulePrefix + MIN_VALUE_TAG + i, gradientRange.getMin());
            config.setPropertyValue(rulePrefix + MAX_VALUE_TAG + i, gradientRange.getMax());
        }
     }

    void load(XMLData data, RendererSchema schema, String settingsPrefix)
    {
        super.load(data, schema, settingsPrefix);

        // In the XML form the range attributes carry no prefix and sit on the nested
        // ConditionalRule element; that element's relation attribute is not read back.
        XMLData ruleData = data.getDocumentPart("ConditionalRule");
        style_ = FormatStyle.load(ruleData, schema, settingsPrefix);

        List gradientRanges = new ArrayList();
        int index = 0;
        while (true)
        {
            String firstColor = ruleData.getAttributeStringValue(FIRST_COLOR_TAG + index, null);
            if(firstColor == null)
            {
                break;
            }
            else
            {
                Color fromColor = VColorUtilities.stringToColor(firstColor);
                Color toColor = VColorUtilities.stringToColor(ruleData.getAttributeStringValue(LAST_COLOR_TAG + index));
                double minValue = ruleData.getAttributeDoubleValue(MIN_VALUE_TAG + index);
                double maxValue = ruleData.getAttributeDoubleValue(MAX_VALUE_TAG + index);
                gradientRanges.add(new GradientRange(new ColorGradient(fromColor, toColor),
                                                     minValue,
                                                     maxValue));
                ++index;
            }
        }
        GradientRange[] gradientRangesArray = (GradientRange[])gradientRanges.toArray(new GradientRange[gradientRanges.size()]);
        // Same requirement of at least one range, and the same first-min and last-max bounds, as
        // the property load.
        this.gradientRangeSet = new GradientRangeSet(gradientRangesArray, gradientRangesArray[0].getMin(), gradientRangesArray[gradientRangesArray.length -1].getMax(), false);
    }

    public void save(XMLData data, IRendererSchema schema, String settingsPrefix)
    {
        super.save(data, schema, settingsPrefix);

        // The inherited ruleXmlData_ receives the type attribute and then the nested rule element,
        // and it is attached to data only after both are in place.
        ruleXmlData_.setAttributeValue("ruleType", SPECIFICATION);

        XMLData ruleData = new XMLData();
        ruleData.setDocumentRoot(ruleData.createNewElement("ConditionalRule"));
        FormatStyle.save(ruleData, schema, style_, settingsPrefix);
        ruleData.setAttributeValue(RELATION_TAG, ANY_VALUES_RELATION);

        for (int i = 0; i < gradientRangeSet.getGradientRangeCount(); ++i)
        {
            GradientRange gradientRange = gradientRangeSet.getGradientRangeAt(i);
            ruleData.setAttributeValue(FIRST_COLOR_TAG + i, VColorUtilities.colorToString((Color)gradientRange.getGradient().getFromValue()));
            ruleData.setAttributeValue(LAST_COLOR_TAG + i, VColorUtilities.colorToString((Color)gradientRange.getGradient().getToValue()));
            ruleData.setAttributeValue(MIN_VALUE_TAG + i, gradientRange.getMin());
            ruleData.setAttributeValue(MAX_VALUE_TAG + i, gradientRange.getMax());
        }

        ruleXmlData_.addData(ruleData);
        data.addData(ruleXmlData_);
    }
}
