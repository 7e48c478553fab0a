/*
 * Picks one of two format styles, EQUAL or NOT_EQUAL, depending on whether a value matches a fixed
 * value, a "~" pattern, or the first value of a comparison column. It can save and restore itself
 * as properties or as XML. A fixed String, or a string-represented Value, that starts with "~" is
 * treated as a pattern. postprocess strips the "~" and caches the rest in pattern. Every path that
 * sets value_ (the public constructor, both load methods, and the clones through that constructor)
 * ends with postprocess, so the cache matches the value. getFormatStyle uses the cached pattern in
 * place of a plain equals test.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.Vector;

/** Rule which gives one format when the actual value is equal to a fixed value
 * and another when not equal.
 */
public class ColoringRuleEqualTo extends ColoringRule {
    /** This rules name. */
    public static String SPECIFICATION = "EqualTo";
    /**
     * Two slots indexed by EQUAL and NOT_EQUAL; the property keys and XML relation names come from
     * RELATIONS_MAP.
     */
    protected FormatStyle[] styles_=new FormatStyle[2];
    
    protected static final String RELATION_TAG= "relation" ;
    /**
     * Two-way map between slot index and relation name; getKey turns an XML relation attribute
     * back into a slot.
     */
    protected static final DualHashMap RELATIONS_MAP= new DualHashMap () ;
    protected Object value_=null;
    /**
     * Cached pattern derived from value_; null when value_ is not a "~" string. Because it is
     * derived, equals does not compare it.
     */
    private String pattern;
    
    static final int EQUAL          = 0 ;
    static final int NOT_EQUAL      = 1 ;
    
    static
    {
        RELATIONS_MAP.put(new Integer (EQUAL), "EQUAL") ;
        RELATIONS_MAP.put(new Integer (NOT_EQUAL), "NOT_EQUAL") ;
    }
    
    /** Creates an empty rule. */
    protected ColoringRuleEqualTo(IRendererSchema schema)
    {
        super(schema);
        // do nothing empty
    }
    
    /** Constructor for normal coloring rule objects.
     * @param schema used to retrieve formats
     * @param value fixed value to compare with
     * @param styles EQUAL and NOT_EQUAL formats
     */
    public ColoringRuleEqualTo(IRendererSchema schema,
                               Object value,
                               FormatStyle[] styles)
    {
        super(schema);
        value_=value;
        styles_=styles;
        // Computes the pattern cache right away so that getFormatStyle sees it from the first
        // call.
        postprocess();
    }
    
    /**
     * Has to be called again whenever value_ changes, or getFormatStyle would keep using a pattern
     * from the old value.
     */
    protected void postprocess()
    {
        pattern = getPattern(value_);
    }

    /** Returns the pattern of a value starting with "~", without that prefix,
     * or null when the value is no pattern.
     */
    static String getPattern(Object value)
    {
        String pattern = null;
        // The && binds tighter than ||, so the value qualifies if it is a String, or a Value whose
        // type is represented as a string; either way its text must then start with "~". Example:
        // the String "~ab*" gives the pattern "ab*", while "ab*" gives null.
        if((value instanceof String ||
                 value instanceof Value &&
                 Value.isTypeRepresentedAsString(((Value)value).type())) &&
                 value.toString().startsWith("~"))
        {
            // Strips only the leading "~"; the rest goes as it is to UtilityFunctions.isStringLike
            // in getFormatStyle.
            pattern = value.toString().substring(1);
        }
        return pattern;
    }

    /** Create rule object fixed value. */
    public static ColoringRuleEqualTo createForValue (Object value,
                                                      FormatStyle[] styles,
                                                      IRendererSchema schema)
    {
        return new ColoringRuleEqualTo (schema, value, styles);
    }

    /** Create rule with comparable columns according to "column". */
    public static ColoringRuleEqualTo createForColumn (String column,
                                                       FormatStyle[] styles,
                                                       IRendererSchema schema)
    {
        // A column rule passes a null value, so postprocess leaves the pattern null, and the
        // comparison partner comes from cmpToValues.
        ColoringRuleEqualTo rule=new ColoringRuleEqualTo(schema, null, styles);
        rule.cmpColumns_=new String[] {column};
        return rule;
    }

    /** The name of the rule.
     * @return rule name
     */
    @Override
    public String getName()
    {
        return SPECIFICATION;
    }
    
    /** Get the format for a particular value.
     * @param value to check
     * @return EQUAL or NOT_EQUAL FormatStyle
     */
    @Override
    public FormatStyle getFormatStyle(Value value,
                                      Value[] cmpToValues,
                                      IRendererInfoProvider rendererInfoProvider)
    {
        // A null value stays false and so always gets the NOT_EQUAL style, in every mode.
        boolean result=false;

        if(value!=null)
        {
            // Column mode ignores both the fixed value and the pattern, and compares with
            // cmpToValues[0] using equals, so the array needs at least one element.
            if(getComparableColumns(rendererInfoProvider)!=null)
            {
                result=value.equals(cmpToValues[0]);
            }
            else
            {
                // The pattern is tested against value.toString(), so a non-string value can still
                // match by its text.
                if (pattern != null)
                {
                    //compare using patterns
                    result=UtilityFunctions.isStringLike(value.toString(), pattern);
                }
                else
                {
                    // With no pattern this is a plain equals test; when value_ is null every
                    // non-null value falls through to NOT_EQUAL.
                    result=value.equals(value_);
                }
            }
        }
        // Turns the boolean into a slot: true gives styles_[0], false gives styles_[1].
        return styles_[result ? EQUAL : NOT_EQUAL];
    }

    /** Get the formats for the rule.
     * @return formats in the rule
     */
    @Override
    public FormatStyle[] getFormatStyles(
            IRendererInfoProvider rendererInfoProvider)
    {
        return styles_;
    }
    
    /** Get fixed value.
     * @return fixed value
     */
    public Object getValue()
    {
        return value_;
    }
    
    /** Equal when base class is equal, value is the same and formats are equal.
     * @param obj other object
     * @return true when equal
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ColoringRuleEqualTo)
        {
            ColoringRuleEqualTo rule= (ColoringRuleEqualTo) obj;
            if ((value_==null && rule.value_!=null)
                    || (value_!=null && rule.value_==null))
            {
                return false;
            }
            // Reached only when both values are non-null or both null; equals is called only in
            // the non-null case.
            if (value_!=null && !value_.equals(rule.value_))
            {
                return false;
            }
            if (!Arrays.equals(styles_, rule.styles_))
            {
                return false;
            }
            return super.equals(obj);
        }
        return false;
    }
    
    /** {@inheritDoc}
     */
    @Override
    public ColoringRule cloneForScale(double scale)
    {
        FormatStyle[] formats=cloneFormatsForScale(styles_, scale);
        // Uses the public constructor, so the copy recomputes its own pattern from value_. It
        // shares the cmpColumns_ array with this rule.
        ColoringRuleEqualTo result=new ColoringRuleEqualTo(schema_, value_,
                formats);
        result.cmpColumns_=cmpColumns_;
        return result;
    }
    
    /** {@inheritDoc}
     */
    @Override
    public ColoringRule cloneWithChanges(IFormatStyleChanges changes)
    {
        FormatStyle[] formats=cloneFormatsWithChanges(styles_, changes);
        ColoringRuleEqualTo result=new ColoringRuleEqualTo(schema_, value_,
                formats);
        result.cmpColumns_=cmpColumns_;
        return result;
    }
    
    @Override
    void load(Configurator configurator,
              RendererSchema schema,
              String namePrefix,
              String fieldsAbsoluteSetting)
    {
        super.load(configurator, schema, namePrefix, fieldsAbsoluteSetting);

        // Read after super.load, so a rule that loaded comparison columns never reads a fixed
        // value.
        if(cmpColumns_==null)
        {
            String value=configurator.getPropertyStringValue(namePrefix+"_"+
                    "value");

            Object v = RendererSystem.getInstance().
                    getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                    getValueConverter().stringToValue(value);
            
            value_= v;
        }
        
        // Property keys per slot: for namePrefix "c" the NOT_EQUAL style is read under
        // "c_ruleType_NOT_EQUAL_".
        for (int i=0 ; i<styles_.length ; i++)
        {
            // what kind of comparison
            String rel = RELATIONS_MAP.getValue(new Integer(i)).toString() ;
            String ruleType=namePrefix + "_" + "ruleType" + "_" + rel + "_" ;
            FormatStyle style=FormatStyle.load(configurator, schema, ruleType, 
                    fieldsAbsoluteSetting);
            styles_[i]=style;
        }
        
        // value_ may have changed above, so the pattern cache is rebuilt.
        postprocess();
    }

    @Override
    void save(Configurator configurator,
              Vector<String> saveVector,
              RendererSchema schema,
              String namePrefix,
              String fieldsAbsoluteSetting)
    {
        super.save(configurator, saveVector, schema, namePrefix,
                fieldsAbsoluteSetting);
        saveVector.addElement(namePrefix + "_" + "ruleType");
        configurator.setPropertyValue(namePrefix + "_" + "ruleType", 
                SPECIFICATION);
        // A fixed value is written only for a rule without comparison columns and with a non-null
        // value.
        if(cmpColumns_==null && value_!=null)
        {
            saveVector.addElement(namePrefix + "_" + "value") ;

            String value= RendererSystem.getInstance().
                    getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                    getValueConverter().valueToString(value_);

            configurator.setPropertyValue(namePrefix + "_" + "value", value) ;
        }

        for (int i=0 ; i<styles_.length ; i++)
        {
            String rel = RELATIONS_MAP.getValue(new Integer(i)).toString() ;
            FormatStyle.save(configurator, saveVector, schema,
                    namePrefix + "_" + "ruleType" + "_" + rel + "_",
                    styles_[i], fieldsAbsoluteSetting);
        }
    }

    @Override
    void load(XMLData xmlData,
              RendererSchema schema,
              String fieldsAbsoluteSetting)
    {
        super.load(xmlData, schema, fieldsAbsoluteSetting);

        if(cmpColumns_==null)
        {
            // A missing attribute sets value_ to null, so no old value or pattern survives the
            // load.
            String value=xmlData.getAttributeStringValue("value",null);
            if(value!=null)
            {
                Object v = RendererSystem.getInstance().
                        getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                        getValueConverter().stringToValue(value);
                value_= v;
            }
            else
            {
                value_=null;
            }
        }

        ISizedIterator elements= // iterate through each <ConditionalRule> element
                xmlData.getDocumentPartsByTagName(
                "ConditionalRule") ;

        while (elements.hasNext())
        {
            XMLData ruleData=(XMLData)elements.next();
            String relation = ruleData.getAttributeStringValue(RELATION_TAG,"") ;
            Integer r=(Integer)RELATIONS_MAP.getKey(relation) ;
            // A child whose relation gives no key is ignored, and that slot keeps its earlier
            // style.
            if (r!=null)
            {
                styles_[r.intValue()] = FormatStyle.load(ruleData, schema, fieldsAbsoluteSetting) ;
            }
        }
        // Must come after value_ is set, or the pattern cache would be stale.
        postprocess();
    }

    @Override
    public void save(XMLData xmlData,
                     IRendererSchema schema,
                     String fieldsAbsoluteSetting)
    {
        super.save(xmlData, schema, fieldsAbsoluteSetting) ;
        ruleXmlData_.setAttributeValue("ruleType",
                SPECIFICATION);

        if (cmpColumns_==null && value_!=null)
        {
            String valueString= RendererSystem.getInstance().
                    getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                    getValueConverter().valueToString(value_);

            ruleXmlData_.setAttributeValue("value",
                    valueString) ;
        }
        
        // One ConditionalRule child per slot, each tagged with its relation name, which is the
        // form the XML load reads back.
        for (int i=0 ; i<styles_.length ; i++)
        {
            XMLData formatData=new XMLData();
            formatData.setDocumentRoot(formatData.createNewElement(
                    "ConditionalRule")) ;
            FormatStyle.save(formatData, schema, styles_[i],
                    fieldsAbsoluteSetting) ;
            formatData.setAttributeValue(RELATION_TAG,
                    RELATIONS_MAP.getValue(new Integer(i)).toString()) ;
            ruleXmlData_.addData(formatData) ;
        }
        xmlData.addData(ruleXmlData_);
    }

}
