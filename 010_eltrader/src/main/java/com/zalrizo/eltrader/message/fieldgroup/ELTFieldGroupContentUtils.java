package com.zalrizo.eltrader.message.fieldgroup;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupWalkerAdapter;
import com.zalrizo.eltrader.message.ELTIllegalFieldException;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroupMetaData;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.IEqualComparator;
import com.zalrizo.util.value.Value;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Stack;

/**
 * A collection of operations on IELTFieldGroupContent objects.
 */
public final class ELTFieldGroupContentUtils {

  /**
   * Holds static helpers only, so it is never instantiated.
   */
  private ELTFieldGroupContentUtils() {}

  /**
   * Iterates through the source group and copies fields and subgroups to the
   * destination group.
   * 
   * <p>Subgroups will be cloned if the source content is an instance of the
   * same class as the destination content, otherwise they are added as is.
   * 
   * <p>If the destination content is indexed, only these subgroups will be
   * copied, which have found corresponding records in destination's metadata.
   * 
   * @param source
   * 
   * @param destination
   * 
   * @param isAddOnlyNonEmpty
   *    is used to reject 'empty' fields.
   */
  public static final void addFieldsFromGroup(
      IELTFieldGroupContent source,
      IELTFieldGroupContent destination,
      boolean isAddOnlyNonEmpty
  ) {
    // Subgroups are deep-cloned only when both contents have exactly the same runtime class; a
    // subclass counts as a different class, so its subgroups are shared.
    addFieldsFromGroup(source, destination, isAddOnlyNonEmpty,
        source.getClass().equals(destination.getClass()));
  }


  /**
   * Iterates through the source group and copies fields and subgroups to the
   * destination group.
   * 
   * <p>Subgroups can be cloned (if <code>deepClone</code> is set to true) or
   * appended as is (in that case both source and destination will have
   * references to the same subgroups).
   * 
   * <p>If the destination content is indexed, only these subgroups will be
   * copied, which have found corresponding records in destination's metadata;
   * the others are removed from the destination and a warning is logged.
   * 
   * @param source
   * 
   * @param destination
   * 
   * @param isAddOnlyNonEmpty
   *    is used to reject 'empty' fields.
   * 
   * @param deepClone
   *    makes subgroups to be cloned while copying to the destination.
   *  
   */
  public static final void addFieldsFromGroup(
      IELTFieldGroupContent source,
      IELTFieldGroupContent destination,
      boolean isAddOnlyNonEmpty,
      boolean deepClone
  ) {
    // Locks are taken source first, then destination. Code that locks the same two contents in the
    // opposite order can deadlock with this method.
    synchronized (source) {
      synchronized (destination) {
        Iterator iterator = source.getContent();
        boolean isDestinationIndexed =
            (destination instanceof  ELTFieldGroupContentIndexed);
        ELTIndexedFieldGroupMetaData destinationMetadata = isDestinationIndexed
            ? ((ELTFieldGroupContentIndexed) destination).getMetadata() : null;
        // Per getContent(), each element is either an ELTField or an Iterator over subgroups
        // sharing one tag.
        while (iterator.hasNext()) {
          Object element = iterator.next();
          if (element instanceof ELTField) {
            ELTField field = (ELTField) element;
            // Null fields are skipped only when isAddOnlyNonEmpty is set; otherwise they are
            // cloned and copied like any other field.
            if (isAddOnlyNonEmpty && field.isNull()) {
              continue;
            }
            //  might not be good to copy non metaData fields to
            //  indexed content
            destination.addField((ELTField)field.clone());
          } else {
            // Any element that is not a field is cast to Iterator, so content yielding another
            // type throws ClassCastException.
            Iterator subgroupsIterator = (Iterator) element;
            while (subgroupsIterator.hasNext()) {
              ELTFieldGroup subgroup = (ELTFieldGroup) subgroupsIterator.next();
              // Non-indexed destinations accept every subgroup. Without deepClone, the same
              // ELTFieldGroup object then belongs to both contents.
              if (!isDestinationIndexed) {
                destination.addFieldGroup(deepClone
                    ? (ELTFieldGroup) subgroup.clone() : subgroup);
              } else if
                  (destinationMetadata.isItSubgroupTag(subgroup.getGroupTag()))
              {
                destination.addFieldGroup(deepClone
                    ? (ELTFieldGroup) subgroup.clone() : subgroup);
              } else {
                // Runs once per rejected subgroup, so several subgroups with one tag log several
                // warnings and repeat the removal.
                destination.removeField(subgroup.getGroupTag());
                ELTSystem.getLogFacility().warning().write(
                    2,
                    "Subgroup " + subgroup.getGroupTag()
                    + " from message [" + source.getThisGroup()
                    + "] was not copied to [" + destination.getThisGroup()
                    + "] because it is not present in destination's metadata."
                );
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adds fields from source to destination, but ignores any subgroups in
   * source, in other words does not copy any subgroups from source to
   * destination.
   * 
   * @param source
   * 
   * @param destination
   * 
   * @param isAddOnlyNonEmpty
   */
  public static final void addFieldsFromGroupWithoutSubgroups(
      IELTFieldGroupContent source,
      IELTFieldGroupContent destination,
      boolean isAddOnlyNonEmpty
  ) {
    // Subgroup iterators from getContent() fall through the instanceof check and are dropped
    // without notice.
    synchronized (source) {
      synchronized (destination) {
        Iterator iterator = source.getContent();
        while (iterator.hasNext()) {
          Object element = iterator.next();
          if (element instanceof ELTField) {
            ELTField field = (ELTField) element;
            if (isAddOnlyNonEmpty && field.isNull()) {
              continue;
            }
            destination.addField((ELTField) field.clone());
          }
        }
      }
    }
  }


  /**
   * Copies specified fields from source to destination.
   * If this field is absent in source it will not be copied to destination.
   * 
   * @param source
   * @param destination
   * @param fieldsToCopy list of tags to copy
   */
  public static final void addFieldsFromGroup(
      IELTFieldGroupContent source,
      IELTFieldGroupContent destination,
      int[] fieldsToCopy
  ) {
    synchronized (source) {
      synchronized (destination) {
        ELTField copyField;
        // Tags are processed from last to first. An empty array copies nothing.
        for (
            int iField = fieldsToCopy.length - 1;
            iField >= 0;
            iField--
        ) {
          ELTValue value;
          value = source.getFieldIfSet(fieldsToCopy[iField]);
          // Only an absent field is skipped. A field that is present but null is still copied,
          // unlike in copyFieldsFromGroup.
          if (value != null) {
            // getField is used instead of getFieldIfSet so the destination field exists before its
            // value is set.
            copyField = destination.getField(fieldsToCopy[iField]);
            copyField.setValue(value);
          }
        }
      }
    }
  }
  
  /**
   * Copies specified fields from source to destination.
   * If this field is absent or null in source, it will be deleted in
   * destination group.
   * 
   * @param source
   * @param destination
   * @param fieldsToCopy list of tags to copy
   */
  public static void copyFieldsFromGroup(
      IELTFieldGroupContent source,
      IELTFieldGroupContent destination,
      int[] fieldsToCopy
  ) {
    synchronized (source) {
      synchronized (destination) {
        ELTField copyField;
        for (
            int iField = fieldsToCopy.length - 1;
            iField >= 0;
            iField--
        ) {
          ELTValue value;
          value = source.getFieldIfSet(fieldsToCopy[iField]);
          // Absent and null source values both remove the tag from the destination. The listed
          // tags then mirror the source exactly.
          if (value != null && !value.isNull()) {
            copyField = destination.getField(fieldsToCopy[iField]);
            copyField.setValue(value);
          } else {
            destination.removeField(fieldsToCopy[iField]);
          }             
        }
      }
    }
  }

  /**
   * Formats the set fields of the content as FIX tag/value pairs.
   * 
   * @param fieldGroupContent
   * @param ordered if <code>true</code>, fields are written in metadata order
   * @return the formatted string or <code>null</code> on a write error
   */
  public static final String stringValue(
      IELTFieldGroupContent fieldGroupContent,
      boolean ordered
  ){
    StringWriter retVal = new StringWriter(1000);
    Iterator iterator = fieldGroupContent.getFields(ordered);
    // Decided once per call, so every time field in the output uses the same millisecond setting.
    boolean writeMillis = shouldWriteMillisForTimeFields(fieldGroupContent);
    try {
      // The ordered path writes fields exactly as the metadata orders them. It skips no types,
      // adds no raw-data length fields and does not reposition header or trailer tags.
      if (ordered) {
        while (iterator.hasNext()) {
          writeField(retVal, (ELTField) iterator.next(), writeMillis);
        }
      }
      else if (0 == fieldGroupContent.getGroupTag()){
        ELTField firstField = fieldGroupContent.getFieldIfSet(8 /* beginString */);
        ELTField lastField = fieldGroupContent.getFieldIfSet(10 /* checkSum */);
        ELTField fieldMsgType = fieldGroupContent.getFieldIfSet(35 /* msgType */);
        
        if (null != firstField) {
          writeField(retVal, firstField, writeMillis);
        }
        if (null != fieldMsgType) {
          writeField(retVal, fieldMsgType, writeMillis);
        }
        
        while (iterator.hasNext()) {
          ELTField field = (ELTField) iterator.next();
          // Comparison is by identity, so only the exact field objects fetched above are kept out
          // of the loop. Types 4 and 27 are never written on this path.
          if (field == firstField
            || field == fieldMsgType
            || field == lastField
            || field.type() == Value.typeRawDataLen
            || field.type() == Value.typeLength
          ) {
            continue;
          }
          
          //  raw data fields are preceded by their length field
          if (
            field.type() == Value.typeRawData
            && field.isSet()
          ) {
            writeRawDataLength(retVal, field);
          }
          
          writeField(retVal, field, writeMillis);
        }
        
        if (null != lastField) {
          writeField(retVal, lastField, writeMillis);
        }
      } else {
        // Only a content with a super-group must have its first field marked. The exception is
        // unchecked and is not caught by the IOException handler below.
        if (null == fieldGroupContent.getFirstFieldInGroup()
          && null != fieldGroupContent.getSuperGroup()
        ) {
          throw new ELTIllegalFieldException(
            "First field has to be marked in a subgroup " +
            fieldGroupContent.getGroupTag()
          );
        }
        
        while (iterator.hasNext()) {
          ELTField field = (ELTField) iterator.next();
          if (
            field.type() == Value.typeRawDataLen
            || field.type() == Value.typeLength
          ) {
            continue;
          }
          
          if (
            field.type() == Value.typeRawData
            && field.isSet()
          ) {
            writeRawDataLength(retVal, field);
          }
          
          writeField(retVal, field, writeMillis);
        }
      }
      
      return retVal.toString();
    } catch(IOException ex) {
      // A write error is logged and the method returns null instead of a partial string.
      ELTSystem.getLogFacility().error().write(ex);
    }
    return null;
  }

  /**
   * Dumps contents of specified field group to specified writer in readable
   * format.<br />
   */
  public static final void dumpFieldGroup(
      Writer w,
      IELTFieldGroupContent fieldGroupContent
  ){
    ELTField field;
    // Output looks like "|tag:name = value" for each set field, followed by one closing '|'.
    // Content with no set fields yields just "|".
    Iterator iterator = fieldGroupContent.getFields(false);
    boolean writeMillis = shouldWriteMillisForTimeFields(fieldGroupContent);
    try {
      while (iterator.hasNext()) {
        field = (ELTField) iterator.next();
        if (field.isSet()) {
          w.write('|');
          w.write(String.valueOf(field.tag()));
          w.write(':');
          w.write(field.name());
          w.write(" = ");
          w.write(field.stringValue(null, writeMillis));
        }
      }
      w.write('|');
    }
    catch(IOException e) {
      /*  no exceptions are expected at all  */
    }
  }

  /**
   * Writes the field to the writer as a FIX tag/value pair followed by
   * the SOH character.
   *  
   * @param w a writer. It is up to caller to provide encoding supporting
   *    ASCII like case of US_ASCII.
   * @throws IOException
   */
  private static final void writeField(
      Writer w,
      ELTField field,
      boolean includeMillis
  ) throws IOException {
    // Unset fields produce no output at all, so callers may pass them without checking.
    if (field.isSet()) {
      //  write tag / value pair        
      w.write(field.getStringTag());
      w.write('=');

      //  write the value itself
      field.write(w, null, includeMillis);

      //  write the separation character
      w.write('\01');
    }
  }

  /**
   * Creates an instance of length field associated with the specified field 
   * of DATA type and writes this length field to the writer.
   *  
   * @param w a writer. It is up to caller to provide encoding supporting
   *    ASCII like case of US_ASCII.
   * @throws IOException
   */
  private static final void writeRawDataLength(Writer w, ELTField rawDataField)
    throws IOException
  {
    // The length tag comes from the protocol's mapping for the data field's tag. The value is the
    // character count of the data, e.g. 12 for a 12-character value. This equals the byte count
    // only under the single-byte encoding required of the writer.
    ELTField rawDataLengthField = new ELTField(
      ELTSystem.protocol().getTagOfRawDataLengthField(rawDataField.tag())
    );
    
    //  set the value of the new length field
    rawDataLengthField.setValue(rawDataField.stringValue().length());
    
    // A length is a plain integer, so the millisecond flag has no bearing here and is passed as
    // false.
    writeField(w, rawDataLengthField, false);
  }


  /**
   * Sets the 'this' group of the content. If the content had a 'this' group
   * before, walks recursively through that group and makes every subgroup
   * point to its enclosing group as super-group.
   * 
   * @param content the content to apply the group to. Cannot be
   *    <code>null</code>
   * @param newThisGroup the new 'this' group to be set.
   */
  public static final void setThisGroupRecursively(
      IELTFieldGroupContent content,
      ELTFieldGroup newThisGroup
  ) {
    // The old group is read before it is replaced, because the walk below goes through the old
    // group, not the new one.
    ELTFieldGroup oldThisGroup = content.getThisGroup();
    content.setThisGroup(newThisGroup);

    // With no previous 'this' group, nothing is walked and no super-group links are touched.
    if (null != oldThisGroup) {
      ELTFieldGroupWalkerAdapter walker = new ELTFieldGroupWalkerAdapter()
      {
        // Holds the groups currently open during the walk. The top entry is the parent of the next
        // group met.
        Stack fieldGroups_ = new Stack();

        protected void fieldGroupStartMet(ELTFieldGroup fieldGroup)
          throws IllegalArgumentException
      
        {
          // The first group met is the walk's root; its own super-group is left unchanged.
          if (fieldGroups_.empty()) {
            fieldGroups_.push(fieldGroup);
          } else {
            ELTFieldGroup parentGroup = (ELTFieldGroup) fieldGroups_.peek();
            fieldGroup.setSuperGroup(parentGroup);
      
            fieldGroups_.push(fieldGroup);
          }
        }
        protected void fieldGroupEndMet(ELTFieldGroup fieldGroup)
        {
          // Popping on end lets sibling groups get the same parent.
          fieldGroups_.pop();
        }
      };
    
      walker.walkThrough(oldThisGroup);
    }
  }

  /**
   * The method checks if both field arrays are equal or not.
   * <p>If both arrays refer to the same object the method returns <code>true
   * </code>, otherwise it iterates through all elements and compares each
   * pair of corresponding elements including their values.
   * The method returns <code>true</code> only if all comparisons return
   * <code>true</code>. It returns <code>false</code> once it finds the first
   * unequal pair.
   * 
   * @param fields1 first field array
   * @param fields2 second field array
   * @return <code>false</code>, if one of the arrays is <code>null</code> and
   *    the other is not, or if arrays' lengths are different. Returns <code>
   *    true</code>, if both arrays are <code>null</code>. Returns
   *    <code>true</code>, if both arrays refer to the same object. 
   *    <code>true</code>, if all corresponding element pairs are equal.
   *    Returns <code>false</code> if an unequal pair is found.
   */
  public static final boolean equal(ELTField[] fields1, ELTField[] fields2) {
    // Fields must match in both tag and value, via FieldComparator; arrays must also match in
    // order.
    return equal(fields1, fields2, FieldComparator.getThisInstance());
  }


  private static final boolean equal(
      Object[] array1,
      Object[] array2,
      IEqualComparator comparator
  ) {
    boolean retVal = false;

    // Covers the same-reference case, including both null. Two empty arrays reach the length
    // branch and compare equal.
    if (
        (null == array1 && null == array2)
        || array1 == array2
    ) {
      retVal = true;
    } else if (
        (null != array1 && null == array2)
        || (null != array2 && null == array1)
    ) {
      retVal = false;
    } else if (array1.length == array2.length) {
      retVal = true;
      int i = 0;
      int icount = array1.length;
      // Stops at the first unequal pair.
      for ( ; retVal && i < icount; i++) {
        retVal = comparator.isEqual(array1[i], array2[i]);
      }
    } else {
      retVal = false;
    }

    return retVal;
  }

  
  private static boolean shouldWriteMillisForTimeFields(
      IELTFieldGroupContent fieldGroupContent
  ) {
    // If field 16575 is set and true, the connection lookup is skipped and millis are written.
    ELTField isFromCPField = fieldGroupContent.getFieldIfSet(16575);
    if (isFromCPField == null || !isFromCPField.booleanValue()) {
      ELTField connectionNameField = fieldGroupContent.getFieldIfSet(16576);
      if (connectionNameField != null) {
        // The connection named in field 16576 decides, but only when a config is found for it.
        // Every other case falls through to writing millis.
        IELTConnectionConfig config = ELTEngineUtil.getConnectionConfig(
            new ELTConnectionName(connectionNameField.stringValue()));
        if (config != null) {
          return config.getSendMillis();
        }
      }
    }
    return true;
  }
  
  /**
   * Stateless shared comparator that makes equal() compare field values as well as tags.
   */
  private static final class FieldComparator extends DefaultEqualComparator {
    public static FieldComparator getThisInstance() {
      return Instance_;
    }
    
    public boolean checkEquility(Object o1, Object o2) {
      ELTField f1 = (ELTField)o1;
      ELTField f2 = (ELTField)o2;
      return f1.equalsWithValue(f2);
    }
    
    private static FieldComparator Instance_ = new FieldComparator();
  }
}
