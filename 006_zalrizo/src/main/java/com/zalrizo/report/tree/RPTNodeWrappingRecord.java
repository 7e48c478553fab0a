/*
 * Exposes a tree node as a record, so that record-based code can read node values through a
 * context that may carry the node's group value as one extra string field. createContext builds
 * that context from a level's context and a grouper field id. getStringFieldValueAt answers reads
 * at the group value position from the node's group value instead of its fields. The identifier
 * and all other reads come straight from the node.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

public class RPTNodeWrappingRecord implements IRPTRecord, IDebugStringProvider
  {
    /**
     * Both fields are transient, so Java serialization skips them.
     */
    private transient WrappingRecordContext context_;
    private transient RPTNode node_;

    public RPTNodeWrappingRecord(RPTNode node, WrappingRecordContext context)
    {
      node_ = node;
      context_ = context;
    }
    
    /**
    * @see IRPTRecord#getIdentifier()
    */
    public Object getIdentifier()
    {
      return(node_.getIdentifier());
    }
    
    /**
    * @see IRPTRecord#getNumericFieldValueAt(int)
    */
    public double getNumericFieldValueAt(int index)
    {
      return(node_.getNumericFieldValueAt(index));
    }
    
    /**
    * @see IRPTRecord#getStringFieldValueAt(int)
    */
    public String getStringFieldValueAt(int index)
    {
      // At the group value position, the node's group value is returned as text through toString;
      // any other index reads the node's string field.
      return(!context_.isGroupValue(index) ? 
               node_.getStringFieldValueAt(index) : node_.getGroupValue().toString());
    }
    
    public RPTNode getNode()
    {
      return(node_);
    }
    
    /**
    * @see IRPTRecord#getRecordContext()
    */
    public IRPTRecordContext getRecordContext()
    {
      return(context_);
    }
    
    /**
    * @see IRPTRecord#clone()
    */
    public Object clone()
    {
      try
      {
        // Makes a shallow copy that shares the same node and context; the checked exception is
        // turned into an InternalError.
        return(super.clone());
      }
      catch(CloneNotSupportedException ex)
      {
        throw(new InternalError(ex.getMessage()));
      }
    }
    
    public String toString()
    {
      return(toString(MEDIUM_DETAILS_LEVEL));
    }
    
    public String toString(int requestedDetailsLevel)
    {
      StringBuilder buf = new StringBuilder();
      
      buf.append(UtilityFunctions.getObjectClassName(this));
      
      // MIN_DETAILS_LEVEL gives only the class name. MAX_DETAILS_LEVEL asks for the detailed
      // record text.
      if(requestedDetailsLevel != MIN_DETAILS_LEVEL)
      {
        buf.append("[");
        buf.append(RPTUtilityFunctions.generateRecordTextRepresentation
                     (this, requestedDetailsLevel == MAX_DETAILS_LEVEL));
        buf.append("]");
      }
      
      return(buf.toString());
    }
    
    public static WrappingRecordContext createContext(IRPTRecordContext levelContext,
                                               Object grouperIdentifier)
    {
      // When the group field is missing from the level context, the context is rebuilt with the
      // grouper id appended as one alphanumeric field.
      if(levelContext.getFieldIndex(grouperIdentifier) < 0)     // group field absent - adding to context
      {
        int fieldCount = levelContext.getNumericFieldCount() + levelContext.getStringFieldCount();
        
        // Holds one slot more than the level fields. For example, level fields a, b, c with
        // grouper g give ids [a, b, c, g], and g's position 3 becomes the group value index.
        Object[] fieldIds = new Object[fieldCount + 1];
        int[] fieldTypes = new int[fieldCount + 1];
        
        for(int i = 0; i < fieldCount; i++)
        {
          fieldIds[i] = levelContext.getFieldIdentifierAt(i);
          fieldTypes[i] = levelContext.getFieldTypeAt(i);
        }
        
        fieldIds[fieldCount] = grouperIdentifier;
        fieldTypes[fieldCount] = Value.typeAlphaNumeric;
        
        return(new RPTNodeWrappingRecord.WrappingRecordContext(fieldIds, fieldTypes, fieldCount));
      }
      else
      {
        // The grouper is already a level field, so the copied context keeps group value index -1,
        // and isGroupValue is false for every index.
        return(new RPTNodeWrappingRecord.WrappingRecordContext(levelContext));
      }
    }
    
    public static class WrappingRecordContext extends RPTRecordContext
    {
      /**
       * Position of the appended group value field, or -1 when nothing was appended.
       */
      private int groupValueIndex_ = -1;
      
      private WrappingRecordContext(Object[] fieldIds, int[] fieldTypes, int groupValueIndex)
      {
        super(fieldIds, fieldTypes);
        
        groupValueIndex_ = groupValueIndex;
      }
      
      private WrappingRecordContext(IRPTRecordContext context)
      {
        super(context);
      }
      
      public boolean isGroupValue(int index)
      {
        return(index == groupValueIndex_);
      }
    }
  }
