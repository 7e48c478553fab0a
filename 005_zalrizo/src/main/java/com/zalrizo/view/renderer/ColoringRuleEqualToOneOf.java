/*
 * Maps a value to the format style of the first listed value it equals or matches as a "~"
 * pattern, and falls back to a default style when none matches. styles_ holds one style per entry
 * of values_ in the same order, plus an optional last default. When no explicit default is
 * present, getFormatStyle builds one from the renderer settings. Both load methods rebuild values_
 * and styles_ together and then call postprocess, which caches patterns by index. equals needs the
 * same set of values, each paired with an equal style, plus an explicit and equal default in both
 * rules. equalsToDefault compares only the values the two rules share.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.util.ArrayList;
import java.util.Vector;

/** Coloring rule giving one format when the actual value is equals to one of
 * a set of values. When no value matches the default format style is used.
 */
public class ColoringRuleEqualToOneOf extends ColoringRule {
    /** Rule name. */
    public static String SPECIFICATION = "EqualToOneOf";
    /**
     * Invariant: styles_.length is values_.length or values_.length + 1, and only the second form
     * has an explicit default.
     */
    protected FormatStyle[] styles_; // first items -> explicit values_
    // last item -> default
    /** Values to compare. */
    protected Object[] values_=null;
    
    /**
     * Built lazily, and only when at least one value is a pattern. It is then parallel to values_,
     * with null for each plain value.
     */
    private String[] patterns;
    
    /** Creates an empty rule. */
    protected ColoringRuleEqualToOneOf(IRendererSchema schema)
    {
        super(schema);
        // do nothing empty
    }
    
    /** Constructor for normal coloring rule objects.
     * @param schema used to retrieve formats
     * @param values values to compare with
     * @param styles formats for the values, optionally followed by the default
     */
    public ColoringRuleEqualToOneOf(IRendererSchema schema,
                                    Object[] values,
                                    FormatStyle[] styles)
    {
        super(schema);
        values_=values;
        styles_=styles;
        postprocess();
    }
    
    protected void postprocess()
    {
        // Example: for values {"x", "~a*"} the array becomes {null, "a*"}; with no "~" values
        // patterns stays null and getFormatStyle skips all pattern tests.
        for (int i = 0; i < values_.length; i++)
        {
            String pattern = ColoringRuleEqualTo.getPattern(values_[i]);
            if(pattern!=null)
            {
               if(patterns==null)
               {
                   patterns=new String[values_.length];
               }
               patterns[i]=pattern;
            }
        }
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
     * @return FormatStyle which matches, or the default one
     */
    @Override
    public FormatStyle getFormatStyle(Value value,
                                      Value[] cmpToValues,
                                      IRendererInfoProvider rendererInfoProvider)
    {
        // A null value skips the loop and gets the default. Otherwise values are tried in order
        // and the first match wins, so an earlier pattern hides a later exact value it also
        // matches.
        for (int i=0 ; value!=null && i<values_.length ; i++)
        {
           String pattern = patterns != null ? patterns[i] : null;
           if(pattern != null ?
                   UtilityFunctions.isStringLike(value.toString(), pattern) :
                   value.equals(values_[i]))
            {
                return styles_[i];
            }
        }
        // Example: with 2 values and 3 styles, styles_[2] is the default; with 2 values and 2
        // styles a fresh default is built for the provider's settings key on each call.
        if (styles_.length > values_.length)
        {
            // explicit default style
            return styles_[styles_.length-1];
        }
        else
        {
            // implicit default style
            return RendererFieldsMetaDataUtil.createDefaultFormatStyle(
                    rendererInfoProvider.getRendererSettingsKey(), schema_);
        }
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
    
    /** Get values to compare.
     * @return rule values
     */
    public Object[] getValues()
    {
        return values_;
    }
    
    /** Equal when base class is equal and values and their formats match.
     * @param obj other object
     * @return true when equal
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ColoringRuleEqualToOneOf)
        {
            ColoringRuleEqualToOneOf rule= (ColoringRuleEqualToOneOf) obj;
            // Order does not matter: matchesValuesAndStyles pairs values by lookup, not by
            // position.
            return super.equals(obj) &&
                    matchesValuesAndStyles(rule.values_, rule.styles_);
        }
        else
        {
            return false;
        }
    }
    
    /** {@inheritDoc}.
     */
    @Override
    public boolean equalsToDefault(IColoringRule obj)
    {
        // Looser than equals: values missing from either rule are ignored, and the default style
        // is never compared.
        if (obj instanceof ColoringRuleEqualToOneOf)
        {
            if(!super.equals(obj))
            {
                return false;
            }
            ColoringRuleEqualToOneOf rule= (ColoringRuleEqualToOneOf) obj;
            int valindex;
            for (int i=0 ; i<values_.length ; i++)
            {
                // A negative index means the other rule lacks this value, so no style is compared
                // for it.
                valindex=UtilityFunctions.indexOfInArray(values_[i],rule.values_);
                if(valindex>=0)
                {
                    if(!styles_[i].equals(rule.styles_[valindex]))
                    {
                        return false;
                    }
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /** {@inheritDoc}
     */
    @Override
    public ColoringRule cloneForScale(double scale)
    {
        FormatStyle[] formats=cloneFormatsForScale(styles_, scale);
        // The constructor runs postprocess again on the shared values_ array. cmpColumns_ is
        // shared with this rule, not copied.
        ColoringRuleEqualToOneOf result=new ColoringRuleEqualToOneOf(schema_,
                values_, formats);
        result.cmpColumns_=cmpColumns_;
        return result;
    }
    
    /** {@inheritDoc}
     */
    @Override
    public ColoringRule cloneWithChanges(IFormatStyleChanges changes)
    {
        FormatStyle[] formats=cloneFormatsWithChanges(styles_, changes);
        ColoringRuleEqualToOneOf result=new ColoringRuleEqualToOneOf(schema_,
                values_, formats);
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

        ArrayList list=new ArrayList();
        String value;
        Object v;
        int index=0;
        // Reads value0, value1, ... and stops at the first index whose string the converter turns
        // into null, so the values must be numbered without gaps.
        for(;;)
        {
            value=configurator.getPropertyStringValue(namePrefix+"_"+
                    "value"+(index++),"");

            v = RendererSystem.getInstance().
                    getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                    getValueConverter().stringToValue(value);

            if (v==null)
            {
                break;
            }
            list.add(v);
        }
        values_=new Object[list.size()];
        list.toArray(values_);
        
        FormatStyle style;
        // Always one more style than values: for 2 values the keys are namePrefix_ruleType_0_,
        // _1_, and _2_, where _2_ is the default.
        styles_=new FormatStyle[values_.length+1];
        for (int i=0 ; i<styles_.length ; i++)
        {
            String ruleType=namePrefix + "_" + "ruleType" + "_" +
                    String.valueOf(i) + "_" ;
            style=FormatStyle.load(configurator, schema, ruleType,
                    fieldsAbsoluteSetting);
            styles_[i]=style;
        }
        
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
        String value;
        // Value keys are numbered from 0 in array order, the form the property load expects.
        for (int i=0 ; values_!=null && i<values_.length ; i++)
        {
            saveVector.addElement(namePrefix+"_"+"value"+i) ;

            value= RendererSystem.getInstance().
                    getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                    getValueConverter().valueToString(values_[i]);

            configurator.setPropertyValue(namePrefix+"_"+"value"+i,
                    value) ;
        }

        // Saves every style, the default included when present, under the same numbered prefixes
        // the load reads.
        for (int i=0 ; i<styles_.length ; i++)
        {
            FormatStyle.save(configurator, saveVector, schema,
                    namePrefix + "_" + "ruleType" + "_" + String.valueOf(i) +
                    "_", styles_[i], fieldsAbsoluteSetting);
        }
    }

    @Override
    void load(XMLData xmlData,
              RendererSchema schema,
              String fieldsAbsoluteSetting)
    {
        super.load(xmlData,schema, fieldsAbsoluteSetting);

        ISizedIterator elements= // iterate through each <ConditionalRule>
                                 // element
                xmlData.getDocumentPartsByTagName(
                "ConditionalRule");

        ArrayList valList=new ArrayList();
        ArrayList formatList=new ArrayList();
        FormatStyle format;
        FormatStyle defaultFormat=null;
        String value;
        Object v;
        while (elements.hasNext())
        {
            XMLData ruleData=(XMLData)elements.next();
            // this current rule
            value=ruleData.getAttributeStringValue("value",
                    "");

            v = RendererSystem.getInstance().
                    getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                    getValueConverter().stringToValue(value);

            format=FormatStyle.load(ruleData, schema, fieldsAbsoluteSetting);
            // A child whose value converts to null supplies the default. If several do, the last
            // one wins.
            if (v!=null)
            {
                valList.add(v);
                formatList.add(format);
            }
            else
            {
                defaultFormat=format;
            }
        }

        int size=valList.size();
        values_=new Object[size];
        valList.toArray(values_);

        // Unlike the property load, the XML load always ends with an explicit default, built from
        // the settings when the XML gives none.
        styles_=new FormatStyle[size+1];
        // The array is larger than the list, so toArray fills the leading slots. The slot at size
        // is set next.
        formatList.toArray(styles_);
        styles_[size]=defaultFormat!=null ? defaultFormat :
            RendererFieldsMetaDataUtil.createDefaultFormatStyle(
                    fieldsAbsoluteSetting, schema);
        
        postprocess();
    }

    @Override
    public void save(XMLData xmlData,
                     IRendererSchema schema,
                     String fieldsAbsoluteSetting)
    {
        super.save(xmlData, schema, fieldsAbsoluteSetting);
        ruleXmlData_.setAttributeValue("ruleType",
                SPECIFICATION);
        
        String valueString;
        for (int i=0 ; i<styles_.length ; i++)
        {
            XMLData formatData=new XMLData();
            formatData.setDocumentRoot(formatData.createNewElement(
                    "ConditionalRule"));
            FormatStyle.save(formatData, schema, styles_[i],
                    fieldsAbsoluteSetting);
            // Children for listed values get a value attribute. The default child has none, and
            // the XML load recognises it by that.
            if(i<values_.length)
            {
                valueString = RendererSystem.getInstance().
                        getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                        getValueConverter().valueToString(values_[i]);

                formatData.setAttributeValue("value",
                        valueString) ;
            }
            else if(0==formatData.getAttributeList().size())
            {
                continue; // skip default format
            }
            ruleXmlData_.addData(formatData) ;
        }
        xmlData.addData(ruleXmlData_);
    }

    private boolean matchesValuesAndStyles(Object[] values,
                                           FormatStyle[] styles)
    {
        // If either side has a null array, the rules are unequal, even when both are null.
        if(values_==null || values==null || styles_==null || styles==null)
        {
            return false;
        }
        int cnt=values_.length;
        // Both styles arrays need an explicit default, so a rule built without one never equals
        // any rule.
        if(values.length!=cnt || styles_.length!=cnt+1 || styles.length!=cnt+1)
        {
            return false;
        }
        int valindex;
        for(int i=0; i<cnt; ++i)
        {
            // The pairing is by value, so {a, b} with styles {S, T} equals {b, a} with styles {T,
            // S}.
            valindex=UtilityFunctions.indexOfInArray(values_[i], values);
            if(valindex<0)
            {
                return false;
            }
            if(!styles_[i].equals(styles[valindex]))
            {
                return false;
            }
        }
        // The defaults sit at index cnt in both arrays and are compared directly.
        if(!styles_[cnt].equals(styles[cnt]))
        {
            return false;
        }
        return true;
    }
}
