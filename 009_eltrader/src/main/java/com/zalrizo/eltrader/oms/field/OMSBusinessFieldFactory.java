package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMSTradeReport;
import com.zalrizo.eltrader.oms.OMSystem;

import java.util.HashMap;

/**
 * OMS business fields factory, implemented as a singleton class.
 * Uses OMSBusinessFieldsMetaData to access field tags and other information.
 */
public class OMSBusinessFieldFactory
{
    /**
     * Returns instance of BusinessField corresponding to specified fieldTag.
     * @param fieldTag field tag
     * @return instance of BusinessField
     */
    public static BusinessField getFieldInstance(int fieldTag)
    {
        return getInstance().getFieldInstance_(fieldTag);
    }
    
    /**
     * Returns instances of BusinessFields corresponding to specified fieldTags.
     * @param fieldTags field tags
     * @return array of instances of BusinessFields
     */
    public static BusinessField[] getFieldInstances(int[] fieldTags)
    {
        return getFieldInstances(fieldTags, 0, fieldTags.length);
    }
    
    /**
     * Returns instances of BusinessFields corresponding to specified fieldTags.
     * @param fieldTags field tags
     * @param startFrom start from this position in fieldTags array
     * @return array of instances of BusinessFields
     */
    public static BusinessField[] getFieldInstances(int[] fieldTags, int startFrom)
    {
        return getFieldInstances(fieldTags, startFrom, fieldTags.length);
    }
    
    /**
     * Returns instances of BusinessFields corresponding to specified fieldTags.
     * @param fieldTags field tags
     * @param startFrom start from this position in fieldTags array
     * @param through go through this position in fieldTags array
     * @return array of instances of BusinessFields
     */
    public static BusinessField[] getFieldInstances(int[] fieldTags, int startFrom, int through)
    {
        return getInstance().getFieldInstances_(fieldTags, startFrom, through);
    }
    
    /**
     * Returns new instance of BusinessField corresponding to specified fieldTag.
     * The state of returned instance is "empty" one.
     * @param fieldTag field tag
     * @return new instance of BusinessField
     */
    public static BusinessField create(int fieldTag)
    {
        return getInstance().create_(fieldTag);
    }
    
    /**
     * Returns new instance of BusinessField corresponding to specified fieldTag.
     * The state of returned instance is "empty" one.
     * @param fieldTag field tag
     * @param report instance of TradeReport associated with field being created
     * @return new instance of BusinessField
     */
    public static BusinessField create(int fieldTag, OMSTradeReport report)
    {
        return getInstance().create_(fieldTag, report);
    }

    /**
     * Create and initialize array of field values with specified field tags 
     * @param fieldTags array of field tags     
     * @return array of newly created field values 
     */
    public static ELTValue[] createFieldValues(int[] fieldTags)
    {
        return getInstance().createFieldValues_(fieldTags, 0);        
    }
    
    /**
     * Create and initialize array of field values with specified field tags 
     * @param fieldTags array of field tags 
     * @param startFrom index in <code>fieldTags</code> array 
     *   from where field values are to be created    
     * @return array of newly created field values 
     */
    public static ELTValue[] createFieldValues(int[] fieldTags, int startFrom)
    {
        return getInstance().createFieldValues_(fieldTags, startFrom);        
    }
    
    /** 
     * Register specified field instance in the instance table.
     * Replaces previously registered instance if any.
     */
    public static void registerFieldInstance(BusinessField fieldInstance)
    {
        getInstance().registerFieldInstance_(fieldInstance);
    }
    
    // singleton-specific stuff
    
    public static final void initialize()
    {
        // Forces the table to be built now. OMSBusinessFieldsMetaData must already be initialized,
        // because building the table reads it and its getInstance throws IllegalStateException
        // otherwise.
        getInstance(); // assure instantiation of instance
    }
  
    /**
     * Returns singleton class instance
     * @return singleton class instance
     */
    public static final OMSBusinessFieldFactory getInstance()
    {
        // The first call builds the table of field instances from the metadata. Later calls return
        // that same object.
        if (null == Instance_)
        {
            Instance_ = new OMSBusinessFieldFactory();
        }
        return Instance_;
    }
    
    /**
     * Private constructor, as required by singleton pattern
     */
    private OMSBusinessFieldFactory()
    {
        initialize_();
    }
    
    private BusinessField getFieldInstance_(int fieldTag)
    {
        // Returns null when no instance is registered under this tag's key.
        return(BusinessField)fieldInstanceTable_.get(ELT.getFieldTagKey(fieldTag));
    }
    
    private BusinessField[] getFieldInstances_(int[] fieldTags, int startFrom, int through)
    {
        // The upper bounds are clamped so an out-of-range window yields a shorter or empty array
        // instead of failing. startFrom must still be non-negative. Example: length 5, startFrom
        // 7, through 2 gives 5 and 5, an empty array. startFrom 1, through 10 gives 1 and 5, four
        // fields.
        if (startFrom > fieldTags.length)
        {
            startFrom = fieldTags.length;
        }
        if (through < startFrom)
        {
            through = startFrom;
        }
        if (through > fieldTags.length)
        {
            through = fieldTags.length;
        }
        
        // through is exclusive, so the result holds through - startFrom entries in the same order
        // as the tags.
        BusinessField[] fields = new BusinessField[through - startFrom];
        for (int i = through - 1; i >= startFrom; --i)
        {
            fields[i - startFrom] = getFieldInstance_(fieldTags[i]);
            // A tag with no registered instance fails the whole call instead of leaving a null
            // entry.
            if (null == fields[i - startFrom])
            {
                throw new NullPointerException("OMSBusinessFieldFactory does not contain an instance of field " + fieldTags[i]);
            }
        }
        
        return fields;
    }
    
    private BusinessField create_(int fieldTag)
    {
        OMSFieldMetaData metadata = OMSBusinessFieldsMetaData.getFieldMetaData(fieldTag);
        BusinessField newField = null;
        try
        {
            // Tags without metadata skip straight to the registered-instance path below.
            if(metadata != null)
            {
                newField = (BusinessField)metadata.createField();       
            }
        }
        catch(Throwable ex)
        {
            // Any failure from createField, including Errors, is only logged. Creation then falls
            // back to the registered instance's class.
            OMSystem.getLogFacility().error().write(new Object[] {"cannot create field with tag = ", new Integer(fieldTag), " metadata for this field is = ", metadata, " exception is = ", ex});
        }
        if(newField == null)
        {
            // check if such field instance is registered
            BusinessField registeredField = getFieldInstance_(fieldTag);
            // Generic and PortfolioInfo fields need their tag passed to the constructor
            try
            {
                // The class is loaded by name once and cached in the static field. The comparison
                // is exact, so subclasses take the no-argument path.
                boolean gen = registeredField.getClass() == (genericFieldClass == null ? (genericFieldClass = classForName("com.zalrizo.eltrader.oms.field.GenericField")) : genericFieldClass);
                boolean pf = registeredField.getClass() == (portfolioInfoClass == null ? (portfolioInfoClass = classForName("com.zalrizo.eltrader.oms.field.PortfolioInfo")) : portfolioInfoClass);
                if(gen || pf)
                {
                   // These classes are registered for many tags, so the new field needs the tag
                   // passed in to know which one it is. The class must have a public constructor
                   // taking int.
                   newField = (BusinessField)(registeredField.getClass().getConstructor(new Class[] {int.class}).newInstance(new Object[] { new Integer(fieldTag) }));
                }
                else
                {
                    // get class for registered instance and use it to create
                    // empty instance of its type
                    newField = (BusinessField)registeredField.getClass().newInstance();
                }
            }
            catch (Exception ex2)
            {
                // If no instance is registered, getClass throws NullPointerException, which is
                // caught here. The method then returns null, and the warning is written only at
                // output level 2.
                if(OMSystem.getLogFacility().warning().getOutputLevel() == 2)
                {
                    OMSystem.getLogFacility().warning().write(new Object[] {"*** warning: cannot create a field[tag: ", new Integer(fieldTag), "]; reusing registered instance"});
                }
            }
        }
        return newField;
    }
    
    static Class genericFieldClass;
    static Class portfolioInfoClass;
    
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // This is rethrown as an Error, so it is not caught by the catch (Exception) in
            // create_ and propagates to the caller.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    private BusinessField create_(int fieldTag, OMSTradeReport report)
    {
        BusinessField cf = null;
        switch(fieldTag)
        {
            default:
                // nothing here;
        }
        // The report is read only when a field was produced. When cf is null, report is never
        // dereferenced.
        if(null != cf)
        {
            cf.setReportId(report.reportId());
            cf.setParameters(report.parameters());
        }
        return cf;
    }

    private ELTValue[] createFieldValues_(int[] fieldTags, int startFrom)
    {
        // Unlike getFieldInstances, startFrom is not clamped. It must lie between 0 and
        // fieldTags.length, or the array allocation or indexing throws. Tags without metadata
        // leave null entries.
        ELTValue[] values = new ELTValue[fieldTags.length - startFrom];
        for (int i = fieldTags.length - 1; i >= startFrom; --i)
        {
            OMSFieldMetaData metadata = OMSBusinessFieldsMetaData.getFieldMetaData(fieldTags[i]);
            if (null != metadata)
            {
                values[i - startFrom] = new ELTValue(metadata.getType());
            }
        }
        return values;
    }
    
    private synchronized void registerFieldInstance_(BusinessField fieldInstance)
    {
        // The key comes from the instance's own tag(), so registering a second instance for a tag
        // replaces the first.
        fieldInstanceTable_.put(ELT.getFieldTagKey(fieldInstance.tag()), fieldInstance);
    }
    
    private synchronized void initialize_()
    {
        // Guards against rebuilding, which would discard instances registered since construction.
        if (null != fieldInstanceTable_)
        {
            return; // already initialized
        }

        int[] fieldTags = OMSBusinessFieldsMetaData.getFieldsMetaData().getFieldsTags();
        final int count = fieldTags.length;
        // A load factor of 1 lets the map fill its whole capacity before resizing. Example: 40
        // tags gives a capacity of 64, resized only past 64 entries. Portfolio entries added later
        // count toward that.
        fieldInstanceTable_ = new HashMap(count, 1);
        
        // request instances of fields for every field registered in metadata
        for (int i = 0; i < count; ++i)
        {
            int fieldTag = fieldTags[i];
            // The tags come from the metadata's own tag list, so a metadata entry is expected for
            // each one.
            BusinessField fieldInstance = OMSBusinessFieldsMetaData.getFieldMetaData(fieldTag).createFieldInstance();
            if (fieldInstance != null) // some fields provide no instance
            {
                fieldInstanceTable_.put(ELT.getFieldTagKey(fieldTag), fieldInstance);
            }
          }
        
        // Runs after the metadata loop, so PortfolioInfo instances replace any entry already
        // stored for tags 301 upward.
        initializePortfolioInfoFields();
    }//initialize_
    
   private void initializePortfolioInfoFields()
   {
        if (OMSystem.portfolioHierarchy() == null)
        {
            return;
        }
        
        int numberOfCategories = OMSystem.portfolioHierarchy().size();
        int i = 1;
        int id;
        // portfolio category fields use tags following 300
        for (; i <= numberOfCategories; ++i)
        {
            // Example: three categories produce tags 301, 302 and 303, holding PortfolioInfo(1),
            // PortfolioInfo(2) and PortfolioInfo(3).
            id = 300 + i;
            fieldInstanceTable_.put(ELT.getFieldTagKey(id), new PortfolioInfo(i));
        }
    }
   // singleton-specific stuff
    private static OMSBusinessFieldFactory Instance_ = null;
    
    // Implementation
    
    private HashMap fieldInstanceTable_;
    
}
