/*
 * Turns a raw field value into its display description, using field metadata found by this
 * format's name in renderer settings from the RendererSystem singleton. format resolves the
 * metadata and appends each value's description to the buffer; it appends the value's own text
 * when no metadata is found. getActualValue swaps in the metadata's default value for values the
 * settings treat as null. Parsing hands back the input string unchanged.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * This class provides localization of field descriptions
 * 
 */
public class FieldDescriptionsFormat extends Format {
    
    private static final long serialVersionUID = 1;
    /**
     * Flag value used by the one-argument constructor, so default substitution is on unless
     * disabled.
     */
    public static final boolean DEFAULT_USE_DEFAULT_VALUE = true;

    /**
     * Key used to find this field's metadata in the renderer settings; equals also compares it.
     */
    private String name;
    private boolean useDefaultValue;

    /**
     * Constructor FieldDescriptionsFormat.
     * @param name
     */
    public FieldDescriptionsFormat(String name) {
        this(name, DEFAULT_USE_DEFAULT_VALUE);
    }

    /**
     * Constructor FieldDescriptionsFormat.
     * @param name
     */
    public FieldDescriptionsFormat(String name, boolean useDefaultValue) {
        this.name = name;
        this.useDefaultValue = useDefaultValue;
    }

    /**
     * @see java.text.Format#clone()
     */
    @Override
    public Object clone() {
        // The only fields are a String and a boolean, so the copy from Format's clone holds the
        // same values.
        return (FieldDescriptionsFormat)super.clone();
    }

    /**
     * @return field's metaData name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return use default value if original value is null
     */
    public boolean getUseDefaultValue() {
        return this.useDefaultValue;
    }

    /**
     * @see java.text.Format#parseObject(String, ParsePosition)
     */
    @Override
    public Object parseObject(String s, ParsePosition pos) {
        // The input string itself is the parsed value; pos is not changed.
        return s;
    }

    /**
     * 
     * @see java.text.Format#format(Object, StringBuffer, FieldPosition)
     */
    public StringBuffer format(
        Object obj,
        StringBuffer sb,
        FieldPosition pos,
        String compName) {
        // Settings are looked up per component name; the standard three-argument format passes
        // null here.
        IFieldsMetaDataRendererSettings settings =
            RendererSystem
                .getInstance()
                .getFieldsMetaDataRendererSettings(
                compName);
        IFieldMetaData f = this.getMetaData(settings);
        if (f != null) {
            // for multiple value string fields each space-separated token is described separately
            if (f.getType() == Value.typeMultipleValueString) {
                String value = obj.toString();
                // A value "A B" becomes the description of A, then "; ", then the description of
                // B; a value with no space is described whole.
                if (value.indexOf(" ") >= 0) { //$NON-NLS-1$
                    String[] tokens = UtilityFunctions.getTokens(value, " "); //$NON-NLS-1$
                    for (int i=0; i<tokens.length; i++) {
                        this.appendValueDescription(f, tokens[i], sb);
                        if (i!= (tokens.length-1)) {
                            sb.append("; "); //$NON-NLS-1$
                        }
                    }
                } else {
                    this.appendValueDescription(f, obj, sb);
                }
            } else {
                this.appendValueDescription(f, obj, sb);
            }
        } else {
            // Without metadata the value is shown as is; obj must be non-null here too.
            sb.append(obj.toString());
        }
        return sb;
    }

    /**
     * @see java.text.Format#format(Object, StringBuffer, FieldPosition)
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer sb, FieldPosition pos) {
        return this.format(obj, sb, pos, null);
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Two formats are equal only when both the name and the default-value flag match.
        return obj instanceof FieldDescriptionsFormat && this.name.equals(((FieldDescriptionsFormat)obj).getName()) && this.useDefaultValue == ((FieldDescriptionsFormat)obj).useDefaultValue;
    }

    protected IFieldMetaData getMetaData(
        IFieldsMetaDataRendererSettings settings) {
        return RendererFieldsMetaDataUtil
            .getFieldMetaDataByName(settings, this.name);
    }
    
    /**
     * The name argument picks the settings; the metadata is still found by this format's own name.
     */
    public Object getActualValue(Object originalValue, String name) {
        return this.getActualValue(originalValue, RendererSystem.getInstance().getFieldsMetaDataRendererSettings(name));
    }

    /**
     * Get actual value of the field
     * @param originalValue
     */
    public Object getActualValue(Object originalValue, IFieldsMetaDataRendererSettings settings) {
        Object finalValue = originalValue;
        if (this.useDefaultValue) {
            IFieldMetaData f = this.getMetaData(settings);
            // Only values the settings count as null are replaced, and only when the metadata has
            // a default; otherwise the original value is returned.
            if (f != null && settings.isNullValue(originalValue)) {
                if (f.getDefaultValue() != null) {
                    finalValue = f.getDefaultValue();
                }
            }
        }
        return finalValue;
    }

    private void appendValueDescription(IFieldMetaData f, Object obj, StringBuffer sb) {
        // The description is looked up first by the value's text and then by the value itself; a
        // missing or empty result falls back to the text.
        Object valueDescription = f.getValueDescription(obj.toString());
        if (valueDescription == null) {
            valueDescription = f.getValueDescription(obj);
        }
        if (valueDescription == null || valueDescription.toString().length() < 1) {
            valueDescription = obj.toString();
        }
        sb.append(valueDescription);
    }
}
