/*
 * Chooses one of three format styles for a value by comparing it with either a fixed value or the
 * first value of a comparison column, and stores and restores that choice in properties or XML.
 * The styles sit in a three-slot array indexed LESS, EQUAL, GREATER. getFormatStyle clamps the
 * comparator's result onto those slots. RELATIONS_MAP turns each slot index into the relation name
 * that forms the property keys and the XML relation attribute, and turns it back on load. The
 * fixed value is read or written only when cmpColumns_ is null after the base class has loaded or
 * saved.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.IComparator;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.Vector;

/** Coloring rule which compares the actual value with a fixed value or with
 * the value of a comparable column.
 */
public class ColoringRuleCompareTo extends ColoringRule {
    /** Rule name. */
    public static String SPECIFICATION = "CompareTo";
    /** LESS, EQUAL and GREATER formats. */
    protected FormatStyle[] styles_ = new FormatStyle[3];
    /** Value to compare. */
    protected Object value_=null;
    
    /**
     * Name of the XML attribute on each ConditionalRule child that says which slot the child's
     * style belongs to.
     */
    protected static final String RELATION_TAG= "relation" ;
    /**
     * Two-way map between slot index and relation name. save uses getValue to build names, and the
     * XML load uses getKey to turn a name back into an index.
     */
    protected static final DualHashMap RELATIONS_MAP= new DualHashMap ();
    /**
     * Slot indices into styles_; a clamped comparator result of -1, 0 or 1 plus one lands on
     * exactly these values.
     */
    static final int LESS    = 0 ;
    static final int EQUAL   = 1 ;
    static final int GREATER = 2 ;
    static
    {
        RELATIONS_MAP.put(new Integer (LESS), "LESS") ;
        RELATIONS_MAP.put(new Integer (EQUAL), "EQUAL") ;
        RELATIONS_MAP.put(new Integer (GREATER), "GREATER") ;
    }

    /** Creates an empty rule. */
    protected ColoringRuleCompareTo(IRendererSchema schema)
    {
        super(schema);
        // do nothing empty
    }
    
    /** Constructor for normal coloring rule objects.
     * @param schema used to retrieve formats
     * @param value fixed value to compare with
     * @param styles LESS, EQUAL and GREATER formats
     */
    public ColoringRuleCompareTo(IRendererSchema schema,
                                 Object value,
                                 FormatStyle[] styles)
    {
        super(schema);
        value_=value;
        styles_=styles;
    }

    /** Create rule object fixed value. */
    public static ColoringRuleCompareTo createForValue (Object value,
                                                        FormatStyle[] styles,
                                                        IRendererSchema schema)
    {
        return new ColoringRuleCompareTo(schema, value, styles);
    }

    /** Create rule with comparable columns according to "column". */
    public static ColoringRuleCompareTo createForColumn (String column,
                                                         FormatStyle[] styles,
                                                         IRendererSchema schema)
    {
        ColoringRuleCompareTo rule=
                new ColoringRuleCompareTo(schema, null, styles);
        // A column rule keeps value_ null; getFormatStyle then takes the comparison partner from
        // cmpToValues instead.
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
     * @return FormatStyle for the comparison result
     */
    @Override
    public FormatStyle getFormatStyle(Value value,
                                      Value[] cmpToValues,
                                      IRendererInfoProvider rendererInfoProvider)
    {
        int result;

        // The comparator is looked up on every call from the renderer settings selected by the
        // provider's settings key, so a change in those settings applies without rebuilding the
        // rule.
        IComparator comparator=RendererSystem.getInstance()
                .getFieldsMetaDataRendererSettings(rendererInfoProvider.
                        getRendererSettingsKey()).getComparator();
        // With comparison columns only cmpToValues[0] is used, so the caller must pass an array
        // with at least one element.
        if(getComparableColumns(rendererInfoProvider)!=null)
        {
            result=comparator.compare(value,cmpToValues[0]);
        }
        else
        {
            result=comparator.compare(value, value_);
        }
        // Clamping lets comparators that return any magnitude work: a result of 7 becomes 1 and
        // picks styles_[2] (GREATER), and -4 becomes -1 and picks styles_[0] (LESS).
        if(result<-1) result=-1;
        if(result>1) result=1;
        return styles_[result+1];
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
        if (obj instanceof ColoringRuleCompareTo)
        {
            ColoringRuleCompareTo rule= (ColoringRuleCompareTo) obj;
            // Both values must be null or both non-null before equals is called, which keeps the
            // next check from calling equals on null.
            if ((value_==null && rule.value_!=null)
                    || (value_!=null && rule.value_==null))
            {
                return false;
            }
            if (value_!=null && !value_.equals(rule.value_))
            {
                return false;
            }
            // Arrays.equals compares the styles slot by slot, in LESS, EQUAL, GREATER order.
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
        // The copy gets scaled styles but keeps the same fixed value and points at the same
        // cmpColumns_ array as this rule.
        FormatStyle[] formats=cloneFormatsForScale(styles_, scale);
        ColoringRuleCompareTo result=new ColoringRuleCompareTo(schema_,
                value_, formats);
        result.cmpColumns_=cmpColumns_;
        return result;
    }
    
    @Override
    public ColoringRule cloneWithChanges(IFormatStyleChanges changes)
    {
        FormatStyle[] formats=cloneFormatsWithChanges(styles_, changes);
        ColoringRuleCompareTo result=new ColoringRuleCompareTo(schema_,
                value_, formats);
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

        // Runs after super.load, so a rule that loaded comparison columns skips the fixed value
        // entirely.
        if(cmpColumns_==null)
        {
            String value=configurator.getPropertyStringValue(namePrefix+"_"+
                    "value");

            Object v = RendererSystem.getInstance().
                    getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                    getValueConverter().stringToValue(value);
            
            value_= v;
        }
        
        // Each slot is read under its own prefix: for namePrefix "r1" the GREATER style comes from
        // keys starting with "r1_ruleType_GREATER_".
        for (int i=0 ; i<styles_.length ; i++)
        {
            // what kind of comparison
            String rel = RELATIONS_MAP.getValue (new Integer(i)).toString() ;
            String ruleType=namePrefix + "_" + "ruleType" + "_" + rel + "_" ;
            FormatStyle style=FormatStyle.load(configurator, schema, ruleType,
                    fieldsAbsoluteSetting);
            styles_[i]=style;
        }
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
        // The value key is written and recorded in saveVector only for a fixed-value rule with a
        // non-null value.
        if(cmpColumns_==null && value_!=null)
        {
            saveVector.addElement(namePrefix + "_" + "value") ;

            String value= RendererSystem.getInstance().
                    getFieldsMetaDataRendererSettings(fieldsAbsoluteSetting).
                    getValueConverter().valueToString(value_);

            configurator.setPropertyValue(namePrefix + "_" + "value", value) ;
        }

        // Uses the same per-relation prefixes as the property load, so each saved style reloads
        // into the same slot.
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

        // A missing value attribute clears value_ to null, so a value left over from before the
        // load does not survive.
        if(cmpColumns_==null)
        {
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

        // Children can come in any order, because the relation attribute, not the position, picks
        // the slot. If two children name the same relation, the later one wins.
        while (elements.hasNext())
        {
            XMLData ruleData=(XMLData)elements.next();
            String relation = ruleData.getAttributeStringValue(RELATION_TAG,"") ;
            Integer r=(Integer)RELATIONS_MAP.getKey(relation) ;
            // A child whose relation gives no key from getKey is skipped, and that slot keeps its
            // previous style.
            if (r!=null)
            {
                styles_[r.intValue()] = FormatStyle.load(ruleData, schema, fieldsAbsoluteSetting) ;
            }
        }
    }

    @Override
    public void save(XMLData xmlData,
                     IRendererSchema schema,
                     String fieldsAbsoluteSetting)
    {
        // Attributes and ConditionalRule children are added to ruleXmlData_ after super.save, and
        // only at the end is ruleXmlData_ appended to xmlData.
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
        
        // Writes one ConditionalRule child per slot, tagged with its relation name, so the XML
        // load can place each style by name.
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
