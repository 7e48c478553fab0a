/*
 * Formats every value of a field with one fixed style, whatever the value. The style is kept as
 * the single element of styles_, so getFormatStyles can return that array directly. The style is
 * stored under an ANY_VALUES key prefix in properties and inside a nested ConditionalRule element
 * in XML.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.Vector;

public class ColoringRuleNone extends ColoringRule
{
    /* Rule Names */
    public static String SPECIFICATION = "None";

    // Tags for XML data
    protected static final String RELATION_TAG = "relation";
    protected static final String RELATION = "ANY_VALUES";

    /**
     * Length one; slot 0 holds the style, which is null until the constructor or a load sets it.
     */
    protected FormatStyle[] styles_ = new FormatStyle[1];


    protected ColoringRuleNone(IRendererSchema schema)
    {
        this(schema, null);
    }

    public ColoringRuleNone(IRendererSchema schema, FormatStyle style)
    {
        super(schema);
        styles_[0] = style;
    }

    public String getName()
    {
        return SPECIFICATION;
    }

    public FormatStyle getFormatStyle(Value value,
                                      Value[] comparableValue,
                                      IRendererInfoProvider provider)
    {
        // The value and the comparable values are ignored, so every cell gets this same style.
        return styles_[0];
    }

    public FormatStyle[] getFormatStyles(IRendererInfoProvider provider)
    {
        // Returns the internal array itself, so a caller writing into it changes this rule's
        // style.
        return styles_;
    }

    public boolean equals(Object o)
    {
        if (o instanceof ColoringRuleNone)
        {
            ColoringRuleNone cr = (ColoringRuleNone)o;
            // Compares slot 0 only, which is this class's whole state apart from what the
            // superclass checks.
            if (!styles_[0].equals(cr.styles_[0]))
                return false;
            return super.equals(o);
        }
        else
            return false;
    }

    public ColoringRule cloneForScale(double scale)
    {
        FormatStyle res_style = styles_[0].cloneForScale(scale);
        ColoringRuleNone result = new ColoringRuleNone(schema_, res_style);
        result.cmpColumns_ = cmpColumns_;
        return result;
    }

    public ColoringRule cloneWithChanges(IFormatStyleChanges changes)
    {
        FormatStyle res_style = styles_[0].cloneWithChanges(changes);
        ColoringRuleNone result = new ColoringRuleNone(schema_, res_style);
        result.cmpColumns_ = cmpColumns_;
        return result;
    }

    void load(Configurator config, RendererSchema schema, String settingsPrefix, String layoutName)
    {
        super.load(config, schema, settingsPrefix, layoutName);

        // Example: settingsPrefix "grid" gives "grid_ruleType_ANY_VALUES_", the same prefix save
        // builds after appending "_".
        String rulePrefix = settingsPrefix + "_" + "ruleType" + "_" + RELATION + "_";

        styles_[0] = FormatStyle.load(config, schema, rulePrefix, layoutName);
     }

    void save(Configurator config, Vector<String> keys, RendererSchema schema, String settingsPrefix, String layoutName)
    {
        super.save(config, keys, schema, settingsPrefix, layoutName);

        // now save current settings
        settingsPrefix += "_";
        String key = settingsPrefix + "ruleType";
        keys.addElement(key);
        config.setPropertyValue(key, SPECIFICATION);

        String rulePrefix = settingsPrefix + "ruleType"  + "_" + RELATION + "_";

        FormatStyle.save(config, keys, schema, rulePrefix, styles_[0], layoutName);
    }

    void load(XMLData data, RendererSchema schema, String settingsPrefix)
    {
        super.load(data, schema, settingsPrefix);

        // The style is read from the nested ConditionalRule element that save creates; its
        // relation attribute is not read back.
        XMLData ruleData = data.getDocumentPart("ConditionalRule");
        styles_[0] = FormatStyle.load(ruleData, schema, settingsPrefix);
    }

    public void save(XMLData data, IRendererSchema schema, String settingsPrefix)
    {
        super.save(data, schema, settingsPrefix);

        ruleXmlData_.setAttributeValue("ruleType", SPECIFICATION);

        XMLData ruleData = new XMLData();
        ruleData.setDocumentRoot(ruleData.createNewElement("ConditionalRule"));
        FormatStyle.save(ruleData, schema, styles_[0], settingsPrefix);
        ruleData.setAttributeValue(RELATION_TAG, RELATION);

        // The nested element is attached to ruleXmlData_ before ruleXmlData_ itself is added to
        // data.
        ruleXmlData_.addData(ruleData);

        data.addData(ruleXmlData_);
    }
}
