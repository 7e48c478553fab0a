package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.tree.IRPTGrouper;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.metadata.FieldTypesRegistry;

import java.lang.reflect.Constructor;

/**
 * Base class for grouper meta-data
 */
public class RPTGrouperMetaData extends BaseFieldMetaData implements IRPTGrouperMetaData
{
    /**
     * Default constructor
     */
    public RPTGrouperMetaData()
    {
    }
    
    /**
     * Constructor
     * @param id grouper identifier
     */
    public RPTGrouperMetaData(Object id)
    {
        super(id);
    }

    /**
     * Creates grouper instance
     * Loads grouper class, searches for a constructor with argument 
     * that is assignable from this grouper meta-data class 
     * and invokes this constructor to create the new grouper instance
     * @throws Exception is thrown if the grouper instance could not be created
     */
    public void initialize() throws Exception
    {
        // Registers the grouper class with this meta data class. The grouper class is null when no
        // class name is configured.
        grouperInstance_ = createGrouperInstance();
        FieldTypesRegistry.getInstance().registerFieldAndMetaData(
            grouperInstance_ != null ? grouperInstance_.getClass() : null
            , getClass());
    }
    
    /**
     * Returns grouper instance
     * If grouper instance exists, then it was created during
     * meta data initialization. If grouper instance is null, then
     * the grouper meta data was not initialized
     * @return IRPTGrouper grouper instance or null
     */
    public IRPTGrouper getGrouperInstance()
    {
        return grouperInstance_;
    }

    public String getGroupFilterType()
    {
        return groupFilterType_;
    }

    public void setGroupFilterType(String groupFilterType)
    {
        groupFilterType_ = groupFilterType;
    }
    
    /**
     * Creates grouper instance
     * Loads grouper class, searches for a constructor with argument 
     * that is assignable from this grouper meta-data class 
     * and invokes this constructor to create the new grouper instance
     * @throws Exception is thrown if the grouper instance could not be created
     */
    protected IRPTGrouper createGrouperInstance() throws Exception
    {
        IRPTGrouper grouper = null;
        
        String className = getClassName();
        // A null or blank class name creates no grouper, and getGrouperInstance then returns null.
        if ((className != null) && (className.trim().length() > 0))
        {
            Class grouperClass = Class.forName(className);
            Class [] paramClasses = {IRPTGrouperMetaData.class};
            // getConstructor matches the declared parameter type exactly. The class needs a public
            // constructor taking IRPTGrouperMetaData itself. Lookup and invocation failures
            // propagate to the caller of initialize.
            Constructor constructor = grouperClass.getConstructor(paramClasses);
            grouper = (IRPTGrouper)constructor.newInstance(new Object[] {this});
        }
        
        return grouper;
    }
    
    /**
     * Grouper instance
     */
    private IRPTGrouper grouperInstance_ = null;

    /**
     * Type of the group filters of the grouper's levels, null for none
     */
    private String groupFilterType_;
}
