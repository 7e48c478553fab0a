package com.zalrizo.eltrader.message.fieldgroup;

import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.IELTGroupFieldsIterator;
import com.zalrizo.util.BadInputStreamException;

import java.io.IOException;
import java.util.Iterator;

/** 
 * A custom structure for holding field group's content.
 */
public interface IELTFieldGroupContent extends Cloneable {
  /**
   * Sets the group tag for this field group.
   * 
   * @param tag the tag to be set.
   */
  void setGroupTag(int tag);

  /**
   * Marks the specified field as the first field in the group.
   * 
   * @param tag the tag of the first field in the group
   */
  public void markFirstFieldInGroup(int tag);
  
  /**
   * Returns the first field in the group.
   *
   * @return the first field in the group. May return <code>null</code>.
   */
  public ELTField getFirstFieldInGroup();

  // ------------------------------------------------------------------
  // Add fields/group to the field group content.
  // ------------------------------------------------------------------

  /**
   * Adds the field to the field group content.
   *
   * @param field an instance of the ELTField to be added to the content.
   */
  void addField(ELTField field);
  
  /**
   * Adds the field group to the message content.
   * 
   * @param group the group to be added.
   */
  public void addFieldGroup(ELTFieldGroup group);  

  /** 
   * Detaches the field group from its super group.
   */
  public void detachFromSuperGroup();
  
  /** 
   * Sets the super-group for this group.
   * 
   * @param superGroup the new super-group.
   */
  public void setSuperGroup(ELTFieldGroup superGroup);

  /**
   * Returns the super-group of this group.
   * 
   * @return the super-group of this field group or <code>null</code> if there
   *    is no super-group assigned to this group.
   * 
   * @see #setSuperGroup(ELTFieldGroup)
   */
  public ELTFieldGroup getSuperGroup();

  /**
   * Sets the field group to be used as this group.
   * 
   * @param fieldGroup the field group to be used as this one.
   */
  public void setThisGroup(ELTFieldGroup fieldGroup);

  /**
   * Returns the 'This' object assigned to this content.
   * 
   * @return the field group object to be seen as 'This'.
   */
  public ELTFieldGroup getThisGroup();

  /**
   * Returns tag mark for this field group.
   * 
   * @return tag of the field group.
   */
  int getGroupTag();

  /**
   * Returns <i>index</i>'th subgroup in this group with specified tag.
   *
   * @param groupIndex which subgroup with the required tag to return
   * @param groupTag tag of the required subgroup
   * @return The field group if such group exists, otherwise <code>null</code>
   */
  public ELTFieldGroup getFieldGroup(int groupIndex, int groupTag);

  // ------------------------------------------------------------------
  // Get fields/group/etc from the field group content.
  // ------------------------------------------------------------------

  /**
   * Returns iterator for iterating over the content of this field group.
   * 
   * <p>Elements iterated by the returned iterator are either <code>
   * ELTField</code> objects or <code>Iterator</code> over the
   * instances of <code>ELTFieldGroup</code> class. Consider following class
   * hierarchy when implementing iterating routine:
   * <pre>
   * messageGroupContent.getContent(); -> {field1, field2, {group1(2 elements), group2(1 element)}}
   * 
   *              |-> f1
   *              |-> f2 
   *        |- > t|-> g1 |-> 1
   *    it  |     |      |-> 2
   *        |     |-> g2 |-> 3
   * </pre>
   *
   * <p>The method <code>next()</code> of the iterator returns either a field
   * object or an iterator over instances of the <code>ELTFieldGroup
   * </code> class. In latter case the value returned is an iterator over
   * field groups of identical tags, which is part of content of this field
   * group.
   *
   * @return iterator for iterating over the content of this field group.
   */
  public Iterator getContent();

  /**
   * Returns an iterator for iterating over subgroups with the specified
   * tag.
   * 
   * @param groupTag tag of the required subgroup.
   * @return an iterator over subgroups with the specified tag.
   */
  public Iterator getFieldGroups(int groupTag);

  /**
   * Returns count of specified tagged subgroups inside this field group.
   * 
   * @param groupTag tag of the subgroups to count.
   * @return count of specified tagged subgroups inside this field group.
   */
  public int getFieldGroupCount(int groupTag);

  /**
   * Returns true if specified field exists in the field group content and
   * is set.
   * @param field the tag to be examined
   * @return true if specified field exists in the field group content and
   * is set, false otherwise.
   */
  public boolean isFieldSet(int field);

  /**
   * Sets all fields from the given text.
   * 
   * @param fieldsText String of text to convert to FIX message
   * 
   * @throws BadInputStreamException
   * @throws IOException
   */
  public void setFields(String fieldsText) throws BadInputStreamException, IOException;

  /**
   * Returns the field with specified tag.
   * <br><ul>
   * Use isFieldSet(int) if you need to check if the field is set.
   * <br></ul>
   * @param tag the tag of the field to be returned.
   * @return the field with specified tag.
   */
  public ELTField getField(int tag);

  // ------------------------------------------------------------------
  // Remove fields/groups from the field group content.
  // ------------------------------------------------------------------

  /**
   * Removes the field with specified tag.
   * 
   * @param tag the tag of the field to be removed.
   * 
   * @return removed object or <code>null</code> if nothing was removed.
   */
  Object removeField(int tag);

  /**
   * Removes all groups from this field group, which have same tag as
   * specified.
   *
   * @param tag tag of the field group to be deleted.
   */
  public void removeFieldGroups(int tag);

  /**
   * Detaches all subgroups with specified tag from this group.
   * 
   * @param tag tag of the subgroups to detach.
   */
  public void detachFieldGroups(int tag);
  
  /**
   * Removes the specified field group.
   *
   * @param fieldGroup the group to be deleted.
   */
  public void removeFieldGroup(ELTFieldGroup fieldGroup);

  /**
   * Clears the whole field group content. Including all fields and all
   * groups.
   */
  public void clear();


  // ------------------------------------------------------------------
  // Fast versions of get methods.
  // ------------------------------------------------------------------

  /**
   * Gets the field with specified tag without creating the field if it does not
   * exist.
   * 
   * @param tag the tag of the field to be found
   * 
   * @return the field if found, otherwise null
   */
  public ELTField getFieldIfSet(int tag);
  
  /**
   * Gets iterator to fields of this field group optionally ordered according
   * to metadata (<code>ordered</code> argument set to <code>true</code>) or
   * just not ordered (<code>ordered</code> is <code>false</code>).
   * 
   * @param ordered if <code>true</code>, fields will be returned in the same
   *    order as they are declared in metadata.
   * @return iterator of fields in this group.
   */
  public IELTGroupFieldsIterator getFields(boolean ordered);
  
  /**
   * Returns total amount of fields of this group.
   * 
   * @return total amount of fields in this group.
   */
  public int getFieldCount();

  /**
   * Redeclared as public because Object.clone() is protected and Cloneable declares no methods.
   * This lets callers clone any content through the interface type.
   */
  public Object clone();
  
}
