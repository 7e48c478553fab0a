/*
 * Formats a field the same way as another field by following a reference to that field's coloring
 * rule. Each query method calls findRule, which walks the chain of referenced fields through the
 * provider and returns the rule it reaches, or null. When findRule returns null, getFormatStyle
 * falls back to a default style, while getFormatStyles and getComparableColumns return null. The
 * rule holds only the referenced field name, which is all its load and save methods persist.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * A coloring rule that delegates its queries to the coloring rule
 * of another field.
 */
public class ColoringRuleLike extends ColoringRule
{
    static String OLD_SPECIFICATION = "Like";

    /* Rule Names */
    public static String SPECIFICATION = "SameRuleAs";


    // Tags for XML data
    protected static final String FIELD_NAME_TAG = "fieldName";

    /**
     * Name of the field whose rule is followed; it is null after a load that finds no stored name,
     * and findRule then returns null.
     */
    protected String fieldName_;

    protected ColoringRuleLike(IRendererSchema schema)
    {
        this(schema, null);
    }


    /**
     * @param fieldName Name of the field whose coloring rule has to be used
     */
    public ColoringRuleLike(IRendererSchema schema, String fieldName)
    {
        super(schema);
        fieldName_ = fieldName;
    }

    public String getName()
    {
        return SPECIFICATION;
    }

    public FormatStyle getFormatStyle(Value value,
                                      Value[] comparableValue,
                                      IRendererInfoProvider provider)
    {
        // When no rule resolves, a default style built from the provider's settings key and the
        // schema is returned instead of null.
        ColoringRule rule = findRule(provider);
        return rule != null ?
                rule.getFormatStyle(value, comparableValue, provider) :
                RendererFieldsMetaDataUtil.createDefaultFormatStyle(provider.getRendererSettingsKey(),
                                                                    schema_);
    }

    public FormatStyle[] getFormatStyles(IRendererInfoProvider provider)
    {
        // A null provider yields null here, whereas getFormatStyle and getComparableColumns pass
        // the provider straight to findRule.
        ColoringRule rule = provider != null ?
                            findRule(provider) :
                            null;
        if (rule != null)
            return rule.getFormatStyles(provider);
        else
            return null;
    }

    public String[] getComparableColumns(IRendererInfoProvider provider)
    {
        ColoringRule rule = findRule(provider);
        return rule != null ?
                rule.getComparableColumns(provider) :
                null;
    }

    /**
     * Gets the name of the field which rule and cell style this ColoringRuleLike follows
     */
    public String getFieldName()
    {
        return fieldName_;
    }

    public boolean equals(Object o)
    {
        if (o instanceof ColoringRuleLike)
        {
            ColoringRuleLike crl = (ColoringRuleLike) o;
            if (!fieldName_.equals(crl.fieldName_))
                return false;
            return super.equals(o);
        }
        else
            return false;
    }

    public ColoringRule cloneForScale(double scale)
    {
        // There is no style of its own to scale; the copy carries the same field name and shares
        // cmpColumns_.
        ColoringRuleLike result = new ColoringRuleLike(schema_, fieldName_);
        result.cmpColumns_ = cmpColumns_;
        return result;
    }

    public ColoringRule cloneWithChanges(IFormatStyleChanges changes)
    {
        // The changes are ignored because this rule has no style of its own; NaN is passed only
        // because cloneForScale never reads its scale.
        return cloneForScale(Double.NaN);
    }

    /**
     * Follows SameRuleAs references from field to field until a rule of another kind is reached.
     * Returns null for a null field name, or when the chain contains a cycle.
     */
    ColoringRule findRule(IRendererInfoProvider provider)
    {
        ColoringRule result = null;

        // follow the chain of referenced fields until a non-ColoringRuleLike rule is found
        String fieldName = fieldName_;
        // Names reached by following references. The starting fieldName_ is never added here and
        // is checked separately by equality.
        Set<String> visited = new HashSet<String>();
        while (true)
        {        
            if (fieldName == null)
            {
                result = null;
                break;
            }

            IValueRendererInfo IV = provider.getValueRendererInfo(fieldName);
            ColoringRule cr = null;
            // A field with no renderer info, or with no rule, gets a default rule built for it
            // from the settings key, schema and field name.
            if (IV == null ||
                IV.getRule() == null)
            {
                cr = RendererFieldsMetaDataUtil.createDefaultRule(provider.getRendererSettingsKey(),
                                                                  schema_,
                                                                  fieldName);
            }

            if (IV != null ||
                cr != null)
            {

                result = cr != null ? cr : (ColoringRule)IV.getRule();
                // if coloring rule is instance of ColoringRuleLike,
                // we need to avoid cycles and to finally get true non-ColoringRuleLike rule
                if (result instanceof ColoringRuleLike)
                {
                    // Cycle example: this rule points to "B", B's rule points to "C", and C's rule
                    // points back to "B"; the next name equals fieldName_ and the walk stops. If
                    // C's rule points to "C" itself, the cycle is caught one step later, when
                    // visited.add("C") returns false.
                    fieldName = ((ColoringRuleLike)result).getFieldName();
                    // cyclic dependency found
                    if (fieldName_.equals(fieldName) || !visited.add(fieldName))
                    {
                        // On a cycle null is returned, so callers fall back exactly as they do for
                        // an unresolved field; the logged error names this rule's target field.
                        result = null;
                        GlobalSystem.getLogFacility().error().write("Format of '" + fieldName_ + "'" +
                            " has cyclic dependency by " + getName() + " coloring rule.");
                        break;
                    }
                }
                else break;
            }
            else break;                
        }
        return result;
    }

    void load(Configurator config, RendererSchema schema, String settingsPrefix, String layoutName)
    {
        super.load(config, schema, settingsPrefix, layoutName);

        // Example: settingsPrefix "grid" reads "grid_fieldName"; save writes that same key next to
        // "grid_ruleType".
        String key = settingsPrefix + "_" + FIELD_NAME_TAG;
        fieldName_ = config.getPropertyStringValue(key, null);
    }

    void save(Configurator config, Vector<String> keys, RendererSchema schema, String settingsPrefix, String layoutName)
    {
        super.save(config, keys, schema, settingsPrefix, layoutName);
        
        // now save current settings
        String key = settingsPrefix + "_" + "ruleType";
        keys.addElement(key);
        config.setPropertyValue(key, SPECIFICATION);

        key = settingsPrefix + "_" + FIELD_NAME_TAG;
        keys.addElement(key);
        config.setPropertyValue(key, fieldName_);
        
    }

    void load(XMLData data, RendererSchema schema, String settingsPrefix)
    {
        super.load(data, schema, settingsPrefix);
        // The field name is read straight from data's attributes, not from a nested
        // ConditionalRule element as the styled rules do.
        fieldName_ = data.getAttributeStringValue(FIELD_NAME_TAG, null);        
    }

    public void save(XMLData data, IRendererSchema schema, String settingsPrefix)
    {
        super.save(data, schema, settingsPrefix);
        ruleXmlData_.setAttributeValue(FIELD_NAME_TAG, fieldName_);
        ruleXmlData_.setAttributeValue("ruleType", SPECIFICATION);
        data.addData(ruleXmlData_);
    }
}
