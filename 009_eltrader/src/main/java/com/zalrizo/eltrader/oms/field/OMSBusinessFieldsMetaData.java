package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.IOMSListener;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSPortfolioInfo;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.eltrader.oms.field.xml.OMSBusinessFieldsXMLData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.fields.XMLFieldsMetaData;
import com.objectspace.jgl.BinaryFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Metadata about set of fields used on OMS.
 * Singleton class - must be initialized before use.
 */
public class OMSBusinessFieldsMetaData implements IOMSListener
{
    /**
     * Returns metadata for specified fieldtag.
     * @param tag field tag which metadata should be returned for
     * @return metadata for specified field tag.
     */
    public static OMSFieldMetaData getFieldMetaData(int tag)
    {
        return getInstance().getFieldMetaData_(tag);
    }
    
    /**
     * Returns metadata for specified field name
     * @param name field name which metadata should be returned for
     * @return metadata for specified field name
     */
    public static OMSFieldMetaData getFieldMetaData(String name)
    {
        return getInstance().getFieldMetaData_(name);
    }
    
    /**
     * Returns set of OMSFieldMetaData objects for specified field tags.
     * @param fieldTags field tags to obtain metadata objects for
     * @return set of OMSFieldMetaData objects for specified field tags
     */
    public static OMSFieldMetaData[] getFieldsMetaData(int[] fieldTags)
    {
        return getInstance().getFieldsMetaData_(fieldTags);
    }
    
    /**
     * Sets metadata into internal storage.
     * Note that if metadata already exists, it will be replaced with
     * supplied one.
     */
    public static void setFieldMetaData(OMSFieldMetaData fieldMetaData)
    {
        getInstance().setFieldMetaData_(fieldMetaData);
    }
    
    /**
     * Returns iterator on the set of fields metadata registered
     * @return iterator on the set of fields metadata registered
     */
    public static Iterator iterator()
    {
        return getInstance().iterator_();
    }
    
    /**
     * Tells if specified fieldtag requires parameters in report as provider for its value.
     * Currently always false.
     * @param fieldTag field tag
     */
    public static boolean isParameterized(int fieldTag)
    {
        // Ignores its argument. Callers always get false.
        return false;
    }
    
    // Singleton-specific stuff

    public static final OMSBusinessFieldsMetaData getInstance()
    {
        // Every static accessor goes through here, so all of them throw until initialize(xmlData)
        // has completed.
        if (!isInitialized())
        {
            throw new IllegalStateException("Should be initialized first - use initialize(OMSBusinessFieldsXMLData) method");
        }
        return instance_;
    }

    /**
     * Returns true if singleton instance is initialized and ready to use.
     * @return true if singleton instance is initialized and ready to use
     */
    public static final boolean isInitialized()
    {
        return (null != instance_);
    }
    
    /**
     * Not supported; always throws.
     * @see #initialize(OMSBusinessFieldsXMLData)
     */
    public static void initialize()
    {
        // The no-argument form exists only to reject callers. Use
        // initialize(OMSBusinessFieldsXMLData).
        throw new UnsupportedOperationException("This is NEW-XML version of OMSBusinessFieldsMetaData - initialize(OMSBusinessFieldsXMLData) should be used.");
    }
    
    /**
     * Constructs and initialized singleton instance 
     * from specified OMSBusinessFieldsXMLData object.
     * @throws XMLBadDataException
     */
    public static void initialize(OMSBusinessFieldsXMLData xmlData) throws XMLBadDataException
    {
        // The singleton is published only after initialize_ succeeds, so bad XML leaves
        // isInitialized() false. Calling this again replaces the current instance with a freshly
        // built one.
        OMSBusinessFieldsMetaData metaData = new OMSBusinessFieldsMetaData();
        metaData.initialize_(xmlData);
        instance_ = metaData;
    }

    /**
     * Initializes instance using data obtained from specified
     * OMSBusinessFieldsXMLData object.
     */
    protected void initialize_(OMSBusinessFieldsXMLData xmlData) throws XMLBadDataException
    {
        // A newly constructed instance always has null metadata, so this early return only matters
        // when initialize_ is called again on the same object.
        if (null != fieldsMetaData_)
        {
            return; // already initialized
        }
        
        if (xmlData == null)
        {
            throw new IllegalArgumentException("Invalid xmlData parameter - should not be null");
        }
        
        // xmlData must also implement XMLFieldsMetaData, or this cast throws ClassCastException.
        this.fieldsMetaData_ = ((XMLFieldsMetaData)xmlData).getFieldsMetaData();
        // The snapshot is taken before portfolio fields are added, so rollBackToXMLDataOnly
        // restores the XML-only set.
        this.fieldsMetaDataFromXMLFile_ = (FieldsMetaData)fieldsMetaData_.clone();
        
        initializePortfolioInfoFields();
        
        // Without a portfolio hierarchy there are no portfolio grouping fields, only the named
        // ones.
        int numberOfCategories = OMSystem.portfolioHierarchy() == null ? 0
                : OMSystem.portfolioHierarchy().size();
        
        String[] groupingFieldsNames = xmlData.getGroupingFieldsNames();
        this.groupingFieldsNames_ = groupingFieldsNames;
        // Layout is portfolio tags first, then the named grouping fields in XML order. Example:
        // two categories and names A and B give 301, 302, tag(A), tag(B).
        this.groupingFields_ = new int[numberOfCategories
                + groupingFieldsNames.length];
        
        // Go through all portfolio hierarchy fields (tags following 300) and cache grouping fields as well.
        
        for (int i = 0; i < numberOfCategories; ++i)
        {
            this.groupingFields_[i] = 300 + i + 1;
            // Metadata for these tags was just added by initializePortfolioInfoFields, so it is
            // normally present. It is still checked before being flagged as grouping.
            OMSFieldMetaData field = (OMSFieldMetaData)this.fieldsMetaData_.getFieldMetaData(300 + i + 1);
            if (field != null)
            {
                field.setIsGrouping(true);
            }
        }
        
        for (int i = numberOfCategories; i < this.groupingFields_.length; ++i)
        {
            this.groupingFields_[i] = this.fieldsMetaData_.getFieldTag(groupingFieldsNames[i - numberOfCategories]);
        }
    }
   
    public String toString()
    {
        // One field can be listed under several of the headings below, since the three flags are
        // tested independently.
        StringBuffer result = new StringBuffer(getFieldsMetaData().toString());
        Iterator fields = iterator();
        List grouping = new ArrayList();
        List constant = new ArrayList();
        List non_influential = new ArrayList();
        while(fields.hasNext())
        {
            OMSFieldMetaData field = (OMSFieldMetaData)fields.next();
            Integer tag = new Integer(((AbstractFieldMetaData)field).getTag());
            if(field.isConstant())
            {
                constant.add(tag);
            }
            if(field.isGrouping())
            {
                grouping.add(tag);
            }
            if(field.isNonInfluential())
            {
                non_influential.add(tag);
            }
        }
        result.append("\nGROUPING FIELDS : [");
        for(int i = 0; i < grouping.size(); ++i)
        {
            if(i > 0)
            {
                result.append(",");
            }
            result.append(grouping.get(i));
        }
        result.append("]");
        result.append("\nCONSTANT FIELDS : [");
        for(int i = 0; i < constant.size(); ++i)
        {
            if(i > 0)
            {
                result.append(",");
            }
            result.append(constant.get(i));
        }
        result.append("]");
        result.append("\nNON INFLUENTIAL FIELDS : [");
        for(int i = 0; i < non_influential.size(); ++i)
        {
            if(i > 0)
            {
                result.append(",");
            }
            result.append(non_influential.get(i));
        }
        result.append("]");
        
        
        
        return result.toString();
    }
    
    /**
     * Returns field metadata.
     * @return field metadata
     */
    public static final FieldsMetaData getFieldsMetaData()
    {
        return getInstance().fieldsMetaData_;
    }
    
    public static int[] getGroupingFields()
    {
        // Returns the stored array itself, not a copy. It is computed in initialize_ and again in onOMSChanged.
        return getInstance().groupingFields_;
    }
    
    private OMSBusinessFieldsMetaData()
    {
        /* nothing here */
    }
    
    /**
     * Returns metadata for specified fieldtag.
     * @param tag field tag which metadata should be returned for
     * @return metadata for specified field tag.
     */
    private OMSFieldMetaData getFieldMetaData_(int tag)
    {
        return (OMSFieldMetaData)fieldsMetaData_.getFieldMetaData(tag);
    }
    
    /**
     * Returns metadata for specified field name
     * @param name field name which metadata should be returned for
     * @return metadata for specified field name
     */
    private OMSFieldMetaData getFieldMetaData_(String name)
    {
        return (OMSFieldMetaData)fieldsMetaData_.getFieldMetaData(name);
    }

    /**
     * Returns iterator on the set of fields metadata registered
     * @return iterator on the set of fields metadata registered
     */
    private Iterator iterator_()
    {
        // fieldsMetaData_ must be a BaseFieldsMetaData for this cast to succeed.
        return ((BaseFieldsMetaData)fieldsMetaData_).iterator();
    }

    /**
     * Returns set of OMSFieldMetaData objects for specified field tags.
     * @param fieldTags field tags to obtain metadata objects for
     * @return set of OMSFieldMetaData objects for specified field tags
     */
    private OMSFieldMetaData[] getFieldsMetaData_(int[] fieldTags)
    {
        OMSFieldMetaData[] metadata = new OMSFieldMetaData[fieldTags.length];
        for (int i = fieldTags.length - 1; i >= 0; --i)
        {
            metadata[i] = getFieldMetaData_(fieldTags[i]);
        }
        return metadata;
    }
    
    /**
     * Sets metadata into internal storage.
     * Note that if metadata already exists, it will be replaced with
     * supplied one.
     */
    private synchronized void setFieldMetaData_(OMSFieldMetaData fieldMetaData)
    {
        // Adds the entry to the live metadata only. The XML snapshot is left as it is, so a
        // rollback drops it.
        fieldsMetaData_.addFieldMetaData(fieldMetaData);
    }

    /**
     * Initialize fields used to represent portfolio levels hierarchy.
     * This method is called when OMS reports it has been reconfigured.
     */
    private void initializePortfolioInfoFields()
    {
        // If there's no portfolio hierarchy defined, there's nothing to initialize
        if (null == OMSystem.portfolioHierarchy())
        {
            return;
        }
         
        // One entry per hierarchy level. Example: three levels add tags 301, 302 and 303, each
        // named by OMS.getLevelName for its tag.
        int numberOfCategories = OMSystem.portfolioHierarchy().size();
        int id;
        
        for (int i = 1; i <= numberOfCategories; ++i)
        {
            id = 300 + i;

            // Adding metadata for a tag that already exists replaces it, so calling this again
            // after a rollback does not duplicate entries.
            fieldsMetaData_.addFieldMetaData(new OMSFieldMetaData(
                    id,
                    3,
                    true,
                    false,
                    false,
                    false,
                    false,
                    OMS.getLevelName(id)));
        }
    }

    /**
     * Updates metadata of Portfolio field with information from specified
     * portfolio tree. After this method is called, set of allowed
     * values for portfolio is equal to set of all paths in the tree.
     */
    public static void initializeValidPortfolioValues(Tree pfTree)
    {
        // The flag is static and set only after a non-null tree arrives. After the first
        // successful call, later calls return without changes until onOMSChanged clears the
        // flag.
        if(!portfolioInitialized_)
        {
            // Make sure to run this only ONCE per metadata state.
            if (null == pfTree)
            {
                // We can initialize only if tree is not null
                return;
            }
            // Set before the traversal, so a failure during the traversal still prevents later
            // attempts until onOMSChanged clears the flag.
            portfolioInitialized_ = true;

            // 5678 is the portfolio field tag
           final OMSFieldMetaData portfolioFieldMetaData = OMSBusinessFieldsMetaData.getFieldMetaData(OMS.BF_PORTFOLIO_ID);
 
            // add the path of every non-root node as a valid value
            pfTree.preorderTraversal(pfTree.root(), new BinaryFunction()
            {
                // Receives every node of the tree. Nodes that are not OMSPortfolioInfo are
                // skipped. The root is excluded because it has no path of its own to offer as a
                // value.
                public Object execute(Object n, Object empty)
                {
                    if(n instanceof OMSPortfolioInfo)
                    {
                        OMSPortfolioInfo node = (OMSPortfolioInfo)n;
                        if(!node.isRoot())
                        {
                            portfolioFieldMetaData.addValueInfo(node.id(), node.getPath());
                        }
                    }
                    return n;
                }
                },
                null
            );
            // also, add all values to PROTOCOL
            AbstractFieldMetaData pmd =  ELTSystem.protocol()
            .getFieldsMetaData().getFieldMetaData(OMS.TAG_PORTFOLIO_ID);
            // The protocol may not define this tag. The values are copied only when it does.
            if (null != pmd)
            {
                pmd.copyValues(portfolioFieldMetaData);
            }
        }
    }
    
    // IOMSListener implementation
    
    /**
     * Callback for updating meta data such as Portfolio information if
     * OMS has changed
     */
    public void onOMSChanged()
    {
        // trash current metadata
        rollBackToXMLDataOnly();
        
        // add hierarchy info data into Portfolio
        initializePortfolioInfoFields();

        // recompute grouping fields for the current hierarchy
        refreshGroupingFields();

        // apply valid portfolio values from the current portfolio tree
        portfolioInitialized_ = false;
        initializeValidPortfolioValues(OMSystem.portfolioSetup());
    }
    
    private void refreshGroupingFields()
    {
        int numberOfCategories = OMSystem.portfolioHierarchy() == null ? 0
                : OMSystem.portfolioHierarchy().size();
        int[] fields = new int[numberOfCategories + groupingFieldsNames_.length];
        for (int i = 0; i < numberOfCategories; ++i)
        {
            fields[i] = 300 + i + 1;
            OMSFieldMetaData field = (OMSFieldMetaData)this.fieldsMetaData_.getFieldMetaData(300 + i + 1);
            if (field != null)
            {
                field.setIsGrouping(true);
            }
        }
        for (int i = numberOfCategories; i < fields.length; ++i)
        {
            fields[i] = this.fieldsMetaData_.getFieldTag(groupingFieldsNames_[i - numberOfCategories]);
        }
        this.groupingFields_ = fields;
    }
    
    /**
     * Restore field meta data as it was
     * in the original XML file
     */
    protected void rollBackToXMLDataOnly()
    {
        // Replaces the live metadata with a fresh clone and leaves the snapshot untouched, so
        // rollbacks can be repeated. groupingFields_ is not recomputed here.
        this.fieldsMetaData_ = (FieldsMetaData)fieldsMetaDataFromXMLFile_.clone();
    }
    
    
    // ACTUAL IMPLEMENTATION
    
    // the actual metadata instance
    private FieldsMetaData fieldsMetaData_ = null;
    
    // copy of the metadata as loaded from the XML data
    private FieldsMetaData fieldsMetaDataFromXMLFile_ = null;
    
    // singleton instance
    private static OMSBusinessFieldsMetaData instance_ = null;
    
    // flag indicating that portfolio instance is loaded 
    private static boolean portfolioInitialized_ = false;

    /**
     * Holds portfolio tags first, then the named grouping fields. See initialize_.
     */
    private int[] groupingFields_;
    
    // names of the grouping fields as given by the XML data
    private String[] groupingFieldsNames_;
    
    public static final int[] narrowFieldSetToMarketDataDependent(int[] fieldTags)
    {
        return OMSBusinessFieldsMetaDataUtil.narrowFieldSetToMarketDataDependent(fieldTags);
    }
    
    public static final boolean isFieldSetMarketDataDependent(int[] fieldTags)
    {
        return OMSBusinessFieldsMetaDataUtil.isFieldSetMarketDataDependent(fieldTags);
    }

    public static final boolean isFieldSetMarketDataInfluential(int[] fieldTags)
    {
        return OMSBusinessFieldsMetaDataUtil.isFieldSetMarketDataInfluential(fieldTags);
    }
    
    public static final boolean isFieldSetStable(int[] fieldTags)
    {
        return OMSBusinessFieldsMetaDataUtil.isFieldSetStable(fieldTags);
    }
    
    public static final int[] copyToIntArray(Vector fields)
    {
        return OMSBusinessFieldsMetaDataUtil.copyToIntArray(fields);
    }
    
    public static final void sortFields(Vector fields)
    {
        OMSBusinessFieldsMetaDataUtil.sortFields(fields);
    }

    public static void copyExtended(Vector fields, int[] interestFields)
    {
        OMSBusinessFieldsMetaDataUtil.copyExtended(fields, interestFields);
    }
    
    public static void copyExtendedOld(Vector fields, int[] interestFields)
    {
        OMSBusinessFieldsMetaDataUtil.copyExtendedOld(fields, interestFields);
    }
    
    public static final int compare(int tag1, int tag2)
    {
        return OMSBusinessFieldsMetaDataUtil.compare(tag1, tag2);
    }
    
    public static final void sortTagsInOrderOfDependencies(int[] fieldTags)
    {
        OMSBusinessFieldsMetaDataUtil.sortTagsInOrderOfDependencies(fieldTags);
    }

    public static final void sortTagsInReverseOrderOfDependencies(int[] fieldTags)
    {
        OMSBusinessFieldsMetaDataUtil.sortTagsInReverseOrderOfDependencies(fieldTags);
    }
}//OMSBusinessFieldsMetaData
