package com.zalrizo.util.defaulting.providers;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class provides functionality of conversion of some source data field value to target field value.
 * <p>
 * <h1>Configuration</h1>
 * <p>
 * It is possible to configure field's value conversion logic in Advanced Parameters of field's defaulting rule
 * using <code>Replace</code> elements with <code>from</code>, <code>to</code> and optional
 * <code>substringReplace</code> attributes.
 * <p>
 */
public class ConvertingFieldValueProvider implements IFieldValueConfigurableProvider
{
    private static final String REPLACE_ELEMENT = "Replace";
    private static final String REPLACE_FROM_ATTR = "from";
    private static final String REPLACE_TO_ATTR = "to";
    private static final String SUBSTRING_REPLACE_ATTR = "substringReplace";

    /**
     * Exact matches are looked up first. A hit skips all substring rules.
     */
    private HashMap<String, String> fullStringReplacements_;
    /**
     * Rules are applied in document order, each one on the output of the previous one.
     */
    private List<Pair<String, String>> substringReplacements_;
    private Object sourceFieldName_;

    /* (non-Javadoc)
     * @see com.zalrizo.util.defaulting.IFieldValueConfigurableProvider#initialize(java.lang.Object, com.zalrizo.util.xml.XMLData)
     */
    @Override
    public void initialize(Object param, XMLData advancedParams)
    {
        // Creating collections to store replacements rules.
        fullStringReplacements_ = new HashMap<String, String>();
        // Both collections are recreated on each initialize, so calling it again drops the earlier
        // rules.
        substringReplacements_ = new ArrayList<Pair<String, String>>();

        // Reading replacements configuration.
        if (advancedParams != null)
        {
            ISizedIterator replacements = advancedParams.getDocumentPartsByTagName(REPLACE_ELEMENT);
            while (replacements.hasNext())
            {
                XMLData replacement = (XMLData) replacements.next();
                String from = replacement.getAttributeStringValue(REPLACE_FROM_ATTR, null);
                String to = replacement.getAttributeStringValue(REPLACE_TO_ATTR, null);
                boolean substring = replacement.getAttributeBooleanValue(SUBSTRING_REPLACE_ATTR, false);
                if (substring)
                {
                    substringReplacements_.add(new Pair<String, String>(from, to));
                }
                else
                {
                    // If several elements share the same "from", the last one wins.
                    fullStringReplacements_.put(from, to);
                }
            }
        }

        // A blank parameter leaves sourceFieldName_ unset, so getValue converts the target field's
        // own value.
        if (param != null && param.toString().trim().length() > 0)
        {
            sourceFieldName_ = param;
        }
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.defaulting.IFieldValueProvider#getValue(java.lang.Object, com.zalrizo.util.defaulting.IDefaulterDataProvider)
     */
    @Override
    public Object getValue(Object fieldId, IDefaulterDataProvider provider)
    {
        // Getting source field name.
        Object sourceField = (sourceFieldName_ != null) ? sourceFieldName_ : fieldId;
        Object result = null;

        // Replacing value.
        Object value = provider.getValue(sourceField);
        // A null source value returns null, and no rules are applied.
        if (value != null)
        {
            String stringValue = value.toString();
            result = fullStringReplacements_.get(stringValue);
            // A rule without "to" maps to null, so its match falls through to the substring rules
            // as if nothing matched.
            if (result == null)
            {
                for (Pair<String, String> substringReplacement : substringReplacements_)
                {
                    stringValue = UtilityFunctions.replace(stringValue, substringReplacement.getFirst(),
                        substringReplacement.getSecond());
                }

                result = stringValue;
            }
        }

        // Returning computed value.
        return result;
    }

}
