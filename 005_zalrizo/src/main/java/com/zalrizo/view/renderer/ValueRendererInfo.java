package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.Fraction;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>ValueRendererInfo</code> class represents the
 * parameters of how a value is to be rendered in a <code>ValueTableCellRenderer</code>
 * including how the <code>IValueTableCellRenderer</code> itself is to be rendered.
 * <p>
 *
 * @see     IValueRendererSettings
 * @see     RendererSchema
 */
public class ValueRendererInfo implements IValueRendererInfo, Cloneable
    {
    // Configuration key suffix specifying the Format type
    protected static final String FORMAT_TYPE = "_fmt_type";
    /**
     * This is the configuration key suffix for the format pattern. It is appended directly to the
     * base key, as FORMAT_TYPE is.
     */
    protected static final String FORMAT = "_fmt";
    protected static final String ELEMENT_FORMAT_TAG = "Format";
    protected static final String FORMAT_TAG = "format";
    protected static final String FORMAT_TYPE_TAG = "formatType";
    protected static final String TIME_ZONE_FIELD_ID_TAG = "timeZoneFieldId";
    /**
     * These type names are stored in saved configurations. Changing one stops existing settings
     * from loading into that format type.
     */
    protected static final String CONDITIONAL_FORMAT_TYPE = "Conditional Format";
    protected static final String DESCRIPTION_FORMAT_TYPE = "Description Format";
    protected static final String PROGRESS_FORMAT_TYPE = "Progress Format";
    protected static final String DECIMAL_FORMAT_TYPE = "Decimal Format";
    protected static final String TIME_LEFT_FORMAT_TYPE = "Time Left Format";
    protected static final String TEXT_FORMAT_TYPE = "Text Format";
    protected static final String DATE_FORMAT_TYPE = "Simple Date Format";
    protected static final String EMPTY_FORMAT_TYPE = "Empty Value Format";
    protected static final String FRACTION_FORMAT_TYPE = "Fraction Value Format";
    protected static final String LIKE_FORMAT_TYPE = "Like Value Format";
    /**
     * This divider separates a date pattern from a time zone ID in a saved date format value.
     */
    protected static final String TIME_ZONE_DIVIDER = "|";
    protected static final String USE_DEFAULT_VALUE = "useDefaultValue";
    protected static final String DEFAULT_STATE_TAG = "defaultState";

    /**
     * The current <code>ColoringRule</code> for this range of values.
     * @see  ColoringRule
     */
    protected ColoringRule rule_ = null;

    /**
     * The current <code>Format</code> for this range of values.
     * @see  Format
     */

    protected Format format_ = null;

    /**
     * The current <code>ReplacementMap</code> for this range of values.
     * @see  ReplacementMap
     */

    protected ReplacementMap replacementMap_ = null;
    /**
     * The <code>IValueTableCellRenderer< code> to be used for rendering the value.
     * This reference can be made freely by other objects as long as the IValueTableCellRenderer
     * instance itself is not changed.
     * @see  IValueTableCellRenderer
     */

    protected IValueTableCellRenderer renderer_ = ValueFormatRenderer.getInstance();

    /**
     * Defines will a value is rendered in default mode (without using
     * <code>ColoringRule</code>, <code>Format</code> or <code>IValueTableCellRenderer< code>)
     */
    protected boolean defaultState_;

    /**
     * false for settings with custom {@link #rule_}, {@link #format_} and {@link #renderer_},
     * {@code true} for settings that are equals to default ones (created with no parameters)
     * or loaded without explicit {@link #rule_}, {@link #format_}
     * and {@link #renderer_} definition from XML configuration.
     * Such value means that even if user changed something in renderer - rules, formats,
     * renderer itself - but the result is equals to default settings, such component
     * (whose type HTML, for example) must be ignored and such <code>ValueRendererInfo</code>
     * must be skipped from saving
     */
    private boolean configurationDefaultState;

    /**
     * This event is created on the first notification that has listeners, and it is never copied
     * into clones.
     */
    private ChangeEvent changeEvent;
    private ArrayList<ChangeListener> changeListeners;

    /**
     * Constructs a new <code>ValueRendererInfo</code> instance.
     */
    public ValueRendererInfo()
        {
        // do nothing
        }

    /**
     * Constructs a new <code>ValueRendererInfo</code> instance.
     * @param rule the initial coloring rule for this range of values
     * @param format the initial format for this range of values
     */
    public ValueRendererInfo(ColoringRule rule, Format format)
        {
        this();
        // Setters called from a constructor notify no one, because no listener can be registered
        // yet.
        setRule(rule);
        setFormat(format);
        }

    /**
     * Constructs a new <code>ValueRendererInfo</code> instance.
     * @param rule the initial coloring rule for this range of values
     * @param format the initial format for this range of values
     * @param replacementMap the inital <code>ReplacementMap</code> for this range of values
     * @see ReplacementMap
     */
    public ValueRendererInfo(ColoringRule rule, Format format, ReplacementMap replacementMap)
        {
        this(rule, format);
        setReplacementMap(replacementMap);
        }

    /**
     * Gets the current <code>ColoringRule</code> for this range of values.
     * @return  <code>ColoringRule</code> for this range of values
     * @see     ColoringRule
     */
    @Override
    public ColoringRule getRule()
        {
        return rule_;
        }

    /**
     * Gets the current <code>Format</code> for this range of values.
     * @return  <code>Format</code> for this range of values
     */
    @Override
    public Format getFormat()
        {
        return format_;
        }

    /**
     * Gets the current <code>IValueTableCellRenderer</code> for this range of values.
     * @return  <code>IValueTableCellRenderer</code> for this range of values
     */
    public IValueTableCellRenderer getRenderer()
        {
        return renderer_;
        }

    /**
     * Gets the current <code>ReplacementMap</code> for this range of values.
     * @return  <code>ReplacementMap</code> for this range of values
     */
    @Override
    public ReplacementMap getReplacementMap()
        {
        return replacementMap_;
        }

    /**
     * Sets the current <code>Format</code> for this range of values.
     * @param   format the new <code>Format</code> for this range of values
     */
    public void setFormat(Format format)
        {
        applyFormat(format);
        fireStateChanged();
        }

    /**
     * Sets the current <code>IValueTableCellRenderer</code> for this range of values.
     * @param   renderer the new <code>IValueTableCellRenderer</code> for this range of values
     */
    public void setRenderer(IValueTableCellRenderer renderer)
        {
        renderer_ = renderer;
        fireStateChanged();
        }

    /**
     * Sets the current <code>ColoringRule</code> for this range of values.
     * @param   rule the new <code>ColoringRule</code> for this range of values
     */
    public void setRule(ColoringRule rule)
        {
        rule_ = rule;
        fireStateChanged();
        }

    /**
     * Sets the current <code>ReplacementMap</code> for this range of values.
     * @param   replacementMap the new <code>ReplacementMap</code> for this range of values
     * @see     ReplacementMap
     */

    public void setReplacementMap(ReplacementMap replacementMap)
        {
        replacementMap_ = replacementMap;
        fireStateChanged();
        }

    /**Defines will a value be rendered in default mode (without using <code>ColoringRule</code>,
     * <code>Format<code>, and <code>Replacement<code> Map ).
     *
     * @return whether the renderer is in the default mode
     */

    @Override
    public boolean isDefaultState()
        {
        return defaultState_;
        }

    public void setDefaultState(boolean defaultState)
        {
        // The flag is set before the clears so that listeners notified by them already see the
        // default state.
        defaultState_ = defaultState;

        // Turning the default state on clears the rule, format and replacement map, and
        // setFormat(null) also resets the renderer; each clear notifies listeners. Turning it off
        // changes nothing and sends no notification.
        if (defaultState_)
            {
            setRule(null);
            setFormat(null);
            setReplacementMap(null);
            }
        }

    /**
     * false for settings with custom {@link #rule_}, {@link #format_} and {@link #renderer_},
     * {@code true} for settings that are equals to default ones (created with no parameters)
     * or loaded without explicit {@link #rule_}, {@link #format_}
     * and {@link #renderer_} definition from XML configuration.
     * Such value means that even if user changed something in renderer - rules, formats,
     * renderer itself - but the result is equals to default settings, such component
     * (whose type HTML, for example) must be ignored and such <code>ValueRendererInfo</code>
     * must be skipped from saving
     */
    public boolean isConfigurationDefaultState()
        {
        return configurationDefaultState;
        }

    /**
     * false for settings with custom {@link #rule_}, {@link #format_} and {@link #renderer_},
     * {@code true} for settings that are equals to default ones (created with no parameters)
     * or loaded without explicit {@link #rule_}, {@link #format_}
     * and {@link #renderer_} definition from XML configuration.
     * Such value means that even if user changed something in renderer - rules, formats,
     * renderer itself - but the result is equals to default settings, such component
     * (whose type HTML, for example) must be ignored and such <code>ValueRendererInfo</code>
     * must be skipped from saving
     */
    public void setConfigurationDefaultState(boolean configurationDefaultState)
        {
        this.configurationDefaultState = configurationDefaultState;
        }


    /**
     * Loads a particular set of <code>ValueRendererInfo</code> from the
     * <code>RenderSchema</code>'s custom configuration file into this instance.
     * @param   cfg <code>Configurator</code> to load from
     * @param   schema <code>RendererSchema</code>.
     * @param   baseKey base key string from which the schema table custom configuration
     * file load will begin
     * @param   schemaName schema Name for defining default time zone
     * @return  <code>true</code> if anything was loaded or the default state is set
     */
    protected boolean load(Configurator cfg, RendererSchema schema, String baseKey, String schemaName)
        {
        // When the stored default-state flag is true, nothing else is read and rule_, format_ and
        // replacementMap_ keep whatever values they already had; the method then returns true
        // through isDefaultState().
        defaultState_ = cfg.getPropertyBooleanValue(baseKey + "_" + DEFAULT_STATE_TAG, false);
        boolean isNotDefaultState = !defaultState_;

        if (isNotDefaultState)
            {
            //
            //
            // load ReplacementMap
            //
            replacementMap_ = null;
            String replacementMapType = cfg.getPropertyStringValue(baseKey + "_" + "replacementType", "");
            if (replacementMapType.equals(BaseReplacementMap.SPECIFICATION))
                {
                replacementMap_ = new BaseReplacementMap();
                ((BaseReplacementMap) replacementMap_).load(cfg, baseKey, schemaName);
                }
            else if (replacementMapType.equals(LikeReplacementMap.SPECIFICATION))
                {
                replacementMap_ = new LikeReplacementMap();
                ((LikeReplacementMap) replacementMap_).load(cfg, baseKey);
                }

            //
            // load ColoringRule
            //
            rule_ = null;
            String ruleType = cfg.getPropertyStringValue(baseKey + "_" + "ruleType", "");
            if (ruleType.equals(ColoringRuleNone.SPECIFICATION))
                {
                rule_ = new ColoringRuleNone(schema);
                }
            else if (ruleType.equals(ColoringRuleEqualTo.SPECIFICATION))
                {
                rule_ = new ColoringRuleEqualTo(schema);
                }
            else if (ruleType.equals(ColoringRuleCompareTo.SPECIFICATION))
                {
                rule_ = new ColoringRuleCompareTo(schema);
                }
            else if (ruleType.equals(ColoringRuleEqualToOneOf.SPECIFICATION))
                {
                rule_ = new ColoringRuleEqualToOneOf(schema);
                }
            else if (ruleType.equals(ColoringRuleWithinRange.SPECIFICATION))
                {
                rule_ = new ColoringRuleWithinRange(schema);
                }
            else if (ruleType.equals(ColoringRuleLike.SPECIFICATION)
                    || ruleType.equals(ColoringRuleLike.OLD_SPECIFICATION))
                {
                rule_ = new ColoringRuleLike(schema);
                }
            else if (ruleType.equals(ColoringRuleSameAs.SPECIFICATION)
                    || ruleType.equals(ColoringRuleSameAs.OLD_SPECIFICATION))
                {
                rule_ = new ColoringRuleSameAs(schema);
                }
            else if (ruleType.equals(ColoringRuleGradient.SPECIFICATION))
                {
                rule_ = new ColoringRuleGradient(schema);
                }
            if (rule_ != null)
                {
                rule_.load(cfg, schema, baseKey, schemaName);
                }

            //
            // load Format
            //
            Format format = null;
            // The format keys are built without an extra underscore, unlike the other keys. For
            // example, baseKey "col" reads "col_fmt_type" and "col_fmt", but "col_ruleType".
            String formatType = cfg.getPropertyStringValue(baseKey + FORMAT_TYPE, null);
            // With no format type key, format_ and renderer_ are left unchanged. The replacement
            // map and rule, by contrast, are always reset to null first.
            if (formatType != null)
                {
                String fmt = cfg.getPropertyStringValue(baseKey + FORMAT, null);
                // A type key with no pattern key yields EmptyValueFormat. This matches save(),
                // which writes only the type key for EmptyValueFormat.
                if (fmt != null)
                    {
                    // Only these types are known on the Configurator path. Any other type, such as
                    // Time Left, Text, Description or Conditional, leaves format null, so
                    // setFormat(null) clears the format and restores the default renderer.
                    switch (formatType)
                        {
                        case PROGRESS_FORMAT_TYPE:
                            format = new ProgressFormat(fmt);
                            break;
                        case DECIMAL_FORMAT_TYPE:
                            format = new com.zalrizo.util.DecimalFormat(fmt);
                            break;
                        case DATE_FORMAT_TYPE:
                            final String TIME_ZONE_DIVIDER = "|";
                            TimeZone timeZone = null;
                            String pattern = "";
                            // A stored value is the pattern, optionally followed by the divider
                            // and a time zone ID. For example, "HH:mm|UTC" gives pattern "HH:mm"
                            // and the text "UTC" for the zone lookup.
                            int dividerIndex = fmt.indexOf(TIME_ZONE_DIVIDER);
                            if (dividerIndex == -1)
                                {
                                pattern = fmt;
                                }
                            else
                                {
                                try
                                    {
                                    pattern = fmt.substring(0, dividerIndex);
                                    timeZone = UtilityFunctions.getTimeZone(fmt.substring(dividerIndex + 1));
                                    }
                                catch (StringIndexOutOfBoundsException ex)
                                    {
                                    GlobalSystem.getLogFacility().error().write(ex);
                                    }
                                }
                            format = new SimpleDateFormat(pattern);
                            // The schema's default time zone applies when no divider was present
                            // or the lookup produced null. save() omits the zone in exactly that
                            // case, so the default round-trips.
                            if (timeZone == null)
                                {
                                timeZone = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(schemaName).getDefaultTimeZone();
                                }
                            ((SimpleDateFormat) format).setTimeZone(timeZone);
                            break;
                        case EMPTY_FORMAT_TYPE:
                            format = new EmptyValueFormat();
                            break;
                        case FRACTION_FORMAT_TYPE:
                            format = new FractionFormat(fmt);
                            break;
                        case LIKE_FORMAT_TYPE:
                            format = new LikeFormat(fmt);
                            break;
                        }
                    }
                else
                    {
                    format = new EmptyValueFormat();
                    }
                // setFormat also replaces renderer_ to match the format type and notifies
                // listeners. A renderer set earlier through setRenderer is therefore overwritten.
                setFormat(format);
                }
            }

        // Listeners are also notified once per load, in addition to any notification from
        // setFormat.
        fireStateChanged();
        // The result is true if at least one part was loaded or the default state is on. An
        // all-unknown configuration returns false.
        return rule_ != null || format_ != null || replacementMap_ != null || isDefaultState();
        }

    /**
     * Saves a particular set of <code>ValueRendererInfo</code> from this instance to
     * the <code>Configurator</code> and the list of keys.
     *
     * @param   cfg <code>Configurator</code> to save to
     * @param   keys list that receives every key written to the configurator
     * @param   baseKey base key string from which the schema table custom configuration
     * file load will begin
     * @param   schemaName schema Name for defining default time zone
     */
    protected void save(Configurator cfg, Vector<String> keys, RendererSchema scheme, String baseKey, String schemaName)
        {
        // In the default state only the flag is written. Rule, format and replacement map are not
        // saved, and load() ignores them when the flag is set.
        if (isDefaultState())
            {
            String key = baseKey + "_" + DEFAULT_STATE_TAG;
            keys.addElement(key);
            cfg.setPropertyValue(key, true);
            return;
            }


        //
        // save ReplacementMap
        //
        if (replacementMap_ != null)
            {
            replacementMap_.save(cfg, keys, baseKey, schemaName);
            }

        //
        // save ColoringRule
        //
        if (rule_ != null)
            {
            rule_.save(cfg, keys, scheme, baseKey, schemaName);
            }

        //
        // save Format
        //
        if (format_ != null)
            {
            String fmtKey = baseKey + FORMAT;
            String fmtTypeKey = baseKey + FORMAT_TYPE;

            // Only the format classes tested here are written. Any other Format, for example
            // ConditionalFormat, leaves no format keys, so a later load keeps the previous format.
            if (format_ instanceof ProgressFormat)
                {
                keys.addElement(fmtKey);
                cfg.setPropertyValue(fmtKey, ((ProgressFormat) format_).toPattern());
                keys.addElement(fmtTypeKey);
                cfg.setPropertyValue(fmtTypeKey, "Progress Format");
                }
            else if (format_ instanceof DecimalFormat)
                {
                keys.addElement(fmtKey);
                cfg.setPropertyValue(fmtKey, ((DecimalFormat) format_).toPattern());
                keys.addElement(fmtTypeKey);
                cfg.setPropertyValue(fmtTypeKey, DECIMAL_FORMAT_TYPE);
                }
            else if (format_ instanceof SimpleDateFormat)
                {
                keys.addElement(fmtKey);
                SimpleDateFormat dateFormat = (SimpleDateFormat) format_;
                TimeZone timeZone = dateFormat.getTimeZone();
                TimeZone defaultTimeZone = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(schemaName).getDefaultTimeZone();
                // The zone ID is appended only when it differs from the schema default. For
                // example, pattern "HH:mm" in zone "UTC" with a default of "Europe/Berlin" is
                // stored as "HH:mm|UTC", while a zone equal to the default is stored as plain
                // "HH:mm".
                cfg.setPropertyValue(fmtKey,
                        dateFormat.toPattern()
                                + ((!timeZone.getID().equals(defaultTimeZone.getID())) ? (TIME_ZONE_DIVIDER + timeZone.getID()) : ""));
                keys.addElement(fmtTypeKey);
                cfg.setPropertyValue(fmtTypeKey, DATE_FORMAT_TYPE);
                }
            else if (format_ instanceof EmptyValueFormat)
                {
                // Only the type is written for an empty format. load() maps a type key without a
                // pattern key back to EmptyValueFormat.
                keys.addElement(fmtTypeKey);
                cfg.setPropertyValue(fmtTypeKey, EMPTY_FORMAT_TYPE);
                }
            else if (format_ instanceof FractionFormat)
                {
                keys.addElement(fmtKey);
                cfg.setPropertyValue(fmtKey, ((FractionFormat) format_).toPattern());
                keys.addElement(fmtTypeKey);
                cfg.setPropertyValue(fmtTypeKey, FRACTION_FORMAT_TYPE);
                }
            else if (format_ instanceof LikeFormat)
                {
                keys.addElement(fmtKey);
                cfg.setPropertyValue(fmtKey, ((LikeFormat) format_).getFieldName() + "");
                keys.addElement(fmtTypeKey);
                cfg.setPropertyValue(fmtTypeKey, LIKE_FORMAT_TYPE);
                }
            }
        }

    /**
     * Loads a particular set of <code>ValueRendererInfo</code> from the
     * given XML configuration into this instance.
     * @param   xml <code>XMLData</code> to load from
     * @param   scheme <code>RendererSchema</code>.
     * @param   schemaName schema Name for defining default time zone
     * @return  <code>true</code> if anything was loaded or the default state is set
     */
    protected boolean load(XMLData xml, RendererSchema scheme, String schemaName)
        {
        defaultState_ = xml.getAttributeBooleanValue(DEFAULT_STATE_TAG, false);
        boolean isNotDefaultState = !defaultState_;

        if (isNotDefaultState)
            {
            //
            //
            // load ReplacementMap
            //
            XMLData replacement = xml.getDocumentPart("Replacement");

            replacementMap_ = null;
            if (replacement != null)
                {
                String replacementMapType = replacement.getAttributeStringValue("replacementType", "");
                if (replacementMapType.equals(BaseReplacementMap.SPECIFICATION))
                    {
                    replacementMap_ = new BaseReplacementMap();
                    ((BaseReplacementMap) replacementMap_).load(replacement, schemaName);
                    }
                else if (replacementMapType.equals(LikeReplacementMap.SPECIFICATION))
                    {
                    replacementMap_ = new LikeReplacementMap();
                    ((LikeReplacementMap) replacementMap_).load(replacement);
                    }
                }

            //
            // load ColoringRule
            //
            XMLData coloringRuleData = xml.getDocumentPart("ColoringRule");

            rule_ = null;
            if (coloringRuleData != null)
                {
                String ruleType = coloringRuleData.getAttributeStringValue("ruleType", "");

                if (ruleType.equals(ColoringRuleNone.SPECIFICATION))
                    {
                    rule_ = new ColoringRuleNone(scheme);
                    }
                else if (ruleType.equals(ColoringRuleCompareTo.SPECIFICATION))
                    {
                    rule_ = new ColoringRuleCompareTo(scheme);
                    }
                else if (ruleType.equals(ColoringRuleEqualTo.SPECIFICATION))
                    {
                    rule_ = new ColoringRuleEqualTo(scheme);
                    }
                else if (ruleType.equals(ColoringRuleEqualToOneOf.SPECIFICATION))
                    {
                    rule_ = new ColoringRuleEqualToOneOf(scheme);
                    }
                else if (ruleType.equals(ColoringRuleWithinRange.SPECIFICATION))
                    {
                    rule_ = new ColoringRuleWithinRange(scheme);
                    }
                else if (ruleType.equals(ColoringRuleLike.SPECIFICATION)
                        || ruleType.equals(ColoringRuleLike.OLD_SPECIFICATION))
                    {
                    rule_ = new ColoringRuleLike(scheme);
                    }
                else if (ruleType.equals(ColoringRuleSameAs.SPECIFICATION)
                        || ruleType.equals(ColoringRuleSameAs.OLD_SPECIFICATION))
                    {
                    rule_ = new ColoringRuleSameAs(scheme);
                    }
                else if (ruleType.equals(ColoringRuleGradient.SPECIFICATION))
                    {
                    rule_ = new ColoringRuleGradient(scheme);
                    }

                if (rule_ != null)
                    {
                    rule_.load(coloringRuleData, scheme, schemaName);
                    }
                }

            //
            // load Format
            //
            XMLData formatContainer = xml.getDocumentPart(ELEMENT_FORMAT_TAG);
            // With no Format element, format_ and renderer_ keep their previous values, whereas
            // the replacement map and rule were reset above.
            if (formatContainer != null)
                {
                // loadFormat returns null only when the element has no formatType attribute, in
                // which case setFormat(null) clears the format.
                Format format = loadFormat(formatContainer, schemaName);
                setFormat(format);
                }
            }

        fireStateChanged();
        return rule_ != null || format_ != null || replacementMap_ != null || isDefaultState();
        }

    /**
     * Saves a particular set of <code>ValueRendererInfo</code> from this instance into
     * the given XML configuration.
     *
     * @param   xml <code>XMLData</code> to save to
     * @param   scheme <code>IRendererSchema</code> passed on to the coloring rule
     * @param   schemaName schema Name for defining default time zone
     */
    protected void save(XMLData xml, IRendererSchema scheme, String schemaName)
        {
        if (isDefaultState())
            {
            xml.setAttributeValue(DEFAULT_STATE_TAG, true);
            return;
            }

        //
        // save ReplacementMap
        //
        if (replacementMap_ != null)
            {
            replacementMap_.save(xml, schemaName);
            }

        //
        // save ColoringRule
        //
        if (rule_ != null)
            {
            rule_.save(xml, scheme, schemaName);
            }

        //
        // save Format
        //
        if (format_ != null)
            {
            // The format is saved as a child Format element, which load() looks up through
            // ELEMENT_FORMAT_TAG.
            saveFormat(format_, xml, true, schemaName);
            }
        }


    /**
     * Creates and returns a <code>ValueRendererInfo</code> instance with the same contents as
     * this <code>ValueRendererInfo</code>. Use the <code>equals()</code> method to test if
     * two <code>ValueRendererInfo</code>'s contain the same data.
     * @return  cloned <code>ValueRendererInfo</code> instance
     */
    @Override
    public ValueRendererInfo clone()
        {
        try
            {
            ValueRendererInfo result = (ValueRendererInfo) super.clone();

            // super.clone() copies the listener list reference. Clearing it stops listeners added
            // to the clone from being registered on, and notified by, this instance.
            result.changeListeners = null;
            result.changeEvent = null;

            // Leave the ColoringRule reference as-is.
            result.rule_ = this.rule_;

            // Leave the IValueTableCellRenderer reference as-is.
            result.renderer_ = this.renderer_;

            // Leave the ReplacementMap reference as-is.
            result.replacementMap_ = this.replacementMap_;

            // Clone the format.
            if (this.format_ != null)
                {
                // The format is the only member copied deeply. The rule, renderer and replacement
                // map stay shared between the clone and the original.
                result.format_ = (Format) (this.format_.clone());
                }

            // Clone the 'is-Default' state.
            result.defaultState_ = this.defaultState_;

            result.configurationDefaultState = configurationDefaultState;

            return result;
            }
        catch (CloneNotSupportedException e)
            {
            // This is not expected to happen, since the class implements Cloneable.
            throw new InternalError(e.toString());
            }
        }

    /**
     * Compares this <code>ValueRendererInfo</code> to the specified field.
     * The result is <code>true</code> if and only if all instance members
     * are identical to that of the argument.
     * @param   o The object to compare this instance against
     * @return  <code>true</code> if the given object equals this
     */
    @Override
    public boolean equals(Object o)
        {
        // Equality covers the default state, format, renderer, rule and replacement map. It
        // ignores configurationDefaultState and the listeners.
        if (o instanceof ValueRendererInfo)
            {
            ValueRendererInfo that = (ValueRendererInfo) o;

            // Compare the default state.
            if (this.defaultState_ != that.defaultState_)
                {
                return false;
                }

            // Establish a profile of the format if applicable.
            if (!Objects.equals(this.format_, that.format_))
                {
                return false;
                }

            // Establish a profile of the IValueTableCellRenderer.
            if (!Objects.equals(this.renderer_, that.renderer_))
                {
                return false;
                }

            // Establish a profile of the ColoringRule is applicable.
            if (!Objects.equals(this.rule_, that.rule_))
                {
                return false;
                }

            if (!Objects.equals(this.replacementMap_, that.replacementMap_))
                {
                return false;
                }
            return true;
            }
        else
            {
            return false;
            }
        }

    /**
     * Compares this renderer info to the default one.
     * This method is used to determine whether such <code>ValueRendererInfo</code>
     * must be skipped from saving because it's group of options equals to default ones.
     * The result is <code>true</code> if this renderer info loaded from default renderer info configuration
     * or when all instance members and all their subfields are identical to that of the argument
     *
     * @param other The object to compare this instance against
     * @return  <code>true</code> if the given object equals this
     */
    @Override
    public boolean equalsToDefault(IValueRendererInfo other)
        {
        // Settings marked as configuration-default always compare as default, whatever their
        // current rule or format. This lets them be skipped when saving.
        if (isConfigurationDefaultState())
            {
            return true;
            }

        if (other == null)
            {
            return false;
            }

        // Establish a profile of the format if applicable.
        if (!Objects.equals(getFormat(), other.getFormat()))
            {
            return false;
            }

        // A null rule matches only a null rule on the other side. A non-null rule decides through
        // its own equalsToDefault. Renderer and replacement map are not compared here.
        if (getRule() == null)
            {
            return other.getRule() == null;
            }
        else
            {
            if (!getRule().equalsToDefault(other.getRule()))
                {
                return false;
                }
            }
        return true;
        }

    public synchronized void addChangeListener(ChangeListener listener)
        {
        // A listener already present is not added twice.
        if (changeListeners == null)
            {
            changeListeners = new ArrayList<>();
            changeListeners.add(listener);
            }
        else if (!changeListeners.contains(listener))
            {
            changeListeners.add(listener);
            }
        }

    public synchronized void removeChangeListener(ChangeListener listener)
        {
        if (changeListeners != null)
            {
            changeListeners.remove(listener);
            }
        }

    private synchronized void fireStateChanged()
        {
        if (changeListeners != null)
            {
            // The listeners are copied before the loop. Listeners run while this instance's lock is
            // held.
            int listenerCount = changeListeners.size();

            // A single ChangeEvent with this instance as its source is created lazily and reused
            // for every notification.
            if (changeEvent == null && listenerCount > 0)
                {
                changeEvent = new ChangeEvent(this);
                }
            for (ChangeListener listener : new ArrayList<>(changeListeners))
                {
                listener.stateChanged(changeEvent);
                }
            }
        }

    /**
     * Sets the format and updates the <code>IValueTableCellRenderer</code> of this
     * <code>ValueRendererInfo</code> in sync with the given <code>Format</code>.
     *
     * @param   format the <code>Format</code> to be used as reference
     */
    private void applyFormat(Format format)
        {
        format_ = format;
        // The renderer follows the format type. Any other format, including null, gets the
        // overridable default renderer.
        if (format instanceof LikeFormat)
            {
            renderer_ = LikeFormatRenderer.getInstance();
            }
        else if (format instanceof ProgressFormat)
            {
            renderer_ = ValueProgressRenderer.getInstance();
            }
        else
            if (format instanceof ConditionalFormat)
                {
                renderer_ = ConditionalFormatRenderer.getInstance();
                }
            else
                {
                renderer_ = getDefaultValueFormatRenderer();
                }
        }

    /**
     * Gets default <code>IValueTableCellRenderer</code> to be set whenever new format is set.
     *
     * @return <code>IValueTableCellRenderer</code> constant
     */
    protected IValueTableCellRenderer getDefaultValueFormatRenderer()
        {
        // Subclasses may override this to choose the renderer used for formats with no dedicated
        // renderer.
        return ValueFormatRenderer.getInstance();
        }

    /**
     * Loads {@link Format} from passed {@link XMLData}.
     *
     * @param xml        <code>XMLData</code> to load from
     * @param schemaName schema Name for defining default time zone
     * @return loaded {@link Format}
     */
    static Format loadFormat(XMLData xml, String schemaName)
        {
        Format result = null;
        String formatType = xml.getAttributeStringValue(FORMAT_TYPE_TAG, null);

        if (formatType != null)
            {
            // A conditional format reads its whole element and needs no format attribute.
            if (formatType.equals(CONDITIONAL_FORMAT_TYPE))
                {
                result = new ConditionalFormat(xml, schemaName);
                }
            else
                {
                String fmt = xml.getAttributeStringValue(FORMAT_TAG, null);
                if (fmt != null)
                    {
                    switch (formatType)
                        {
                        case PROGRESS_FORMAT_TYPE:
                            result = new ProgressFormat(fmt);
                            break;
                        case DECIMAL_FORMAT_TYPE:
                            result = new com.zalrizo.util.DecimalFormat(fmt);
                            break;
                        case TIME_LEFT_FORMAT_TYPE:
                            result = new TimeLeftFormat(fmt);
                            break;
                        case TEXT_FORMAT_TYPE:
                            result = new TextFormat(fmt);
                            break;
                        case DATE_FORMAT_TYPE:
                            final String TIME_ZONE_DIVIDER = "|";
                            TimeZone timeZone = null;
                            String pattern = "";
                            int dividerIndex = fmt.indexOf(TIME_ZONE_DIVIDER);
                            if (dividerIndex == -1)
                                {
                                pattern = fmt;
                                }
                            else
                                {
                                try
                                    {
                                    pattern = fmt.substring(0, dividerIndex);
                                    timeZone = UtilityFunctions.getTimeZone(fmt.substring(dividerIndex + 1));
                                    }
                                catch (StringIndexOutOfBoundsException ex)
                                    {
                                    GlobalSystem.getLogFacility().error().write(ex);
                                    }
                                }
                            // Only the XML path creates CustomTimeZoneDateFormat with its optional
                            // field ID. The Configurator path builds a plain SimpleDateFormat and
                            // never stores a field ID.
                            String timeZoneFieldId = xml.getAttributeStringValue(TIME_ZONE_FIELD_ID_TAG, null);
                            result = new CustomTimeZoneDateFormat(pattern, timeZoneFieldId);
                            if (timeZone == null)
                                {
                                timeZone = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(schemaName).getDefaultTimeZone();
                                }
                            ((SimpleDateFormat) result).setTimeZone(timeZone);
                            break;
                        case EMPTY_FORMAT_TYPE:
                            result = new EmptyValueFormat();
                            break;
                        case FRACTION_FORMAT_TYPE:
                            result = new FractionFormat(fmt);
                            ((FractionFormat) result).setRemainderGranularity(Fraction.RemainderGranularity.AdvancedQuarters);
                            break;
                        case LIKE_FORMAT_TYPE:
                            result = new LikeFormat(fmt);
                            break;
                        case DESCRIPTION_FORMAT_TYPE:
                            // The useDefaultValue attribute defaults to true, which is why
                            // saveFormat writes it only when it is false.
                            result = new FieldDescriptionsFormat(fmt, xml.getAttributeBooleanValue(USE_DEFAULT_VALUE, true));
                            break;
                        default:
                            break;
                        }
                    }
                }
            // A present but unrecognised type, or a missing format attribute for a non-conditional
            // type, becomes EmptyValueFormat rather than null.
            if (result == null)
                {
                result = new EmptyValueFormat();
                }
            }
        return result;
        }

    /**
     * Saves passed <code>Format</code> to <code>XMLData</code>
     *
     * @param format <code>Format</code> to be saved
     * @param xml <code>XMLData</code> to which format is saved
     * @param wrapInsideElementFormat either format must be wrapped into
     * {@link ValueRendererInfo#ELEMENT_FORMAT_TAG} element or saved directly to passed <code>XMLData</code>
     * @param schemaName schema Name for defining default time zone
     */
    static void saveFormat(Format format, XMLData xml, boolean wrapInsideElementFormat, String schemaName)
        {
        // When wrapping, a new Format element is built. It is attached to xml only at the end, and
        // only if a type was recognised, so unknown formats leave xml untouched.
        XMLData formatContainer = wrapInsideElementFormat ? XMLData.newInstance(ELEMENT_FORMAT_TAG) : xml;
        String fmt = null;
        String formatType = null;
        String timeZoneFieldId = null;
        if (format instanceof ProgressFormat)
            {
            fmt = ((ProgressFormat) format).toPattern();
            formatType = PROGRESS_FORMAT_TYPE;
            }
        else if (format instanceof com.zalrizo.util.DecimalFormat)
            {
            fmt = ((com.zalrizo.util.DecimalFormat) format).toPattern();
            formatType = DECIMAL_FORMAT_TYPE;
            }
        else if (format instanceof TimeLeftFormat)
            {
            fmt = ((TimeLeftFormat) format).toPattern();
            formatType = TIME_LEFT_FORMAT_TYPE;
            }
        else if (format instanceof TextFormat)
            {
            fmt = ((TextFormat) format).toPattern();
            formatType = TEXT_FORMAT_TYPE;
            }
        else if (format instanceof SimpleDateFormat)
            {
            SimpleDateFormat dateFormat = (SimpleDateFormat) format;
            TimeZone timeZone = dateFormat.getTimeZone();
            TimeZone defaultTimeZone = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(schemaName).getDefaultTimeZone();
            // The same rule as the Configurator save applies: the "|zoneId" suffix is written only
            // for a non-default zone, and loadFormat falls back to the schema default when it is
            // absent.
            fmt = dateFormat.toPattern() + ((!timeZone.getID().equals(defaultTimeZone.getID())) ? (TIME_ZONE_DIVIDER + timeZone.getID()) : "");
            formatType = DATE_FORMAT_TYPE;
            if (dateFormat instanceof CustomTimeZoneDateFormat)
                {
                timeZoneFieldId = ((CustomTimeZoneDateFormat) dateFormat).getTimeZoneFieldId();
                }
            }
        else if (format instanceof EmptyValueFormat)
            {
            formatType = EMPTY_FORMAT_TYPE;
            }
        else if (format instanceof FractionFormat)
            {
            fmt = ((FractionFormat) format).toPattern();
            formatType = FRACTION_FORMAT_TYPE;
            }
        else if (format instanceof LikeFormat)
            {
            fmt = ((LikeFormat) format).getFieldName();
            formatType = LIKE_FORMAT_TYPE;
            }
        else if (format instanceof FieldDescriptionsFormat)
            {
            FieldDescriptionsFormat descriptionsFormat = (FieldDescriptionsFormat) format;
            String fieldId = descriptionsFormat.getName();
            IFieldMetaData fieldMetaData = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(schemaName).getFieldsMetaData().getFieldMetaDataById(fieldId);
            // The description type and field ID are written only when the field has no metadata or
            // its metadata does not already imply a descriptions format. Otherwise the format is
            // left to be implied from the metadata.
            if (fieldMetaData == null || !RendererFieldsMetaDataUtil.isDescriptionsFormatImplied(fieldMetaData))
                {
                formatType = DESCRIPTION_FORMAT_TYPE;
                fmt = fieldId;
                }
            // A non-default useDefaultValue forces the type to be written even when the format is
            // implied, because otherwise the false flag could not be stored.
            if (!descriptionsFormat.getUseDefaultValue())
                {
                formatType = DESCRIPTION_FORMAT_TYPE;
                fmt = fieldId;
                formatContainer.setAttributeValue(USE_DEFAULT_VALUE, false);
                }
            }
        else if (format instanceof ConditionalFormat)
            {
            formatType = CONDITIONAL_FORMAT_TYPE;
            ((ConditionalFormat) format).save(formatContainer, schemaName);
            }
        if (formatType != null)
            {
            formatContainer.setAttributeValue(FORMAT_TYPE_TAG, formatType);
            if (fmt != null)
                {
                formatContainer.setAttributeValue(FORMAT_TAG, fmt);
                }
            if (timeZoneFieldId != null)
                {
                formatContainer.setAttributeValue(TIME_ZONE_FIELD_ID_TAG, timeZoneFieldId);
                }
            // Without wrapping, the attributes have already been written straight onto xml, so
            // there is nothing to attach.
            if (xml != formatContainer)
                {
                xml.addData(formatContainer);
                }
            }
        }
    }
