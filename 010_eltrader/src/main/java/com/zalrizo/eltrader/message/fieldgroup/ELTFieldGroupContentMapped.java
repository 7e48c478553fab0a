package com.zalrizo.eltrader.message.fieldgroup;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTIllegalFieldException;
import com.zalrizo.eltrader.message.IELTGroupFieldsIterator;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParserException;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParserUtils;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.AccessibleByteArrayOutputStream;
import com.zalrizo.util.BadInputStreamException;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.value.Value;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The class stores content of the <code>ELTFieldGroup</code> class -
 * additionally to the ELTField objects also references to other
 * ELTFieldGroup's are stored inside.
 * <p> Fields and groups are stored in a hash map where they are
 * found by the tag.
 */
public final class ELTFieldGroupContentMapped implements Cloneable, IELTFieldGroupContent
{

   /**
    * Reference to the first field in the group. Appending to or inserting into
    * the part of a group starts from the specified field.
    */
   protected ELTField firstFieldInGroup_;

   /**
    * Reference to the super-group which encapsulates this instance.
    * <code>null</code> for outermost group
    */
   protected ELTFieldGroup superGroup_;

   /**
    * Reference to a group object which wraps this instance
    * (the group contains this instance)
    */
   protected ELTFieldGroup thisGroup_;

   /**
    * Additional field read beyond the group's content; copied on clone.
    */
   protected ELTField extraFieldRead_;

   /**
    * Identifies type of this field set
    */
   protected int groupTag_ = 0;

   /**
    * Map with the content - objects of the type ELTField, or for a group tag
    * an ArrayList whose first element is the field storing the group count,
    * followed by the groups with that tag.
    */
   protected IntToObjectHashMap content_;

   /**
    * Creates object with set of i fields. The group's tag is set to the
    * default, 0, meaning undefined group (used for message)
    *
    * @param myGroup Group to which this set relates
    */
   public ELTFieldGroupContentMapped(ELTFieldGroup myGroup)
   {
      // The message level uses tag 0 and an initial table size of 5.
      this(myGroup, 0, 5);
   }

   /**
    * Creates object with set of i fields.
    *
    * @param myGroup Group to which this set relates
    * @param tag ELTGroup tag related to this set of groups
    */
   public ELTFieldGroupContentMapped(ELTFieldGroup myGroup, int tag)
   {
      this(myGroup, tag, 5);
   }

   /**
    * Creates object with set of i fields.
    *
    * @param myGroup Group to which this set relates
    * @param tag ELTGroup tag related to this set of groups
    * @param size Initial size of the hash table storing content
    * of this field group
    */
   public ELTFieldGroupContentMapped(ELTFieldGroup myGroup, int tag, int size)
   {
      setThisGroup(myGroup);
      groupTag_ = tag;
      content_ = createContent(size);
   }


   protected IntToObjectHashMap createContent(int size)
   {
      // Load factor 1 lets the table hold size entries before it grows.
      IntToObjectHashMap retVal = new IntToObjectHashMap(size, 1f);
      retVal.setEqualComparator(ContentComparator.getThisInstance());
      return retVal;
   }

   /**
    * Returns a copy of this object with its own content map and its own
    * wrapping <code>ELTFieldGroup</code>.
    *
    * @return Copy of itself
    */
   public synchronized Object clone()
   {
      ELTFieldGroupContentMapped group = null;
      try
      {
         // Cloning always succeeds because this class implements Cloneable, so group is never null
         // after the try.
         group = (ELTFieldGroupContentMapped)super.clone();
      }
      catch( CloneNotSupportedException ex ) {}

      // super.clone copies fields only, so the clone first gets its own map before the content is
      // copied into it.
      group.content_ = createContent(content_.size());
      // These point to the same field objects as in the original.
      group.extraFieldRead_ = this.extraFieldRead_;
      group.firstFieldInGroup_ = this.firstFieldInGroup_;
      ELTFieldGroupContentUtils.addFieldsFromGroup(this, group, false);
      // The clone gets its own wrapper, so its thisGroup_ does not point at the original's group.
      group.thisGroup_ = new ELTFieldGroup(group);
      return group;
   }

   /**
    * Sets new group tag. It is supposed to modify tag of a group which is not
    * attached
    */
   public synchronized void setGroupTag(int tag)
   {
      groupTag_ = tag;
   }

   /**
    * Adds the given group to this set. Groups with the same tag are
    * appended to a list whose first element is the field storing the
    * number of groups; a plain field with that tag is removed first.
    *
    * @param group Field set to be added
    */
   public synchronized void addFieldGroup(ELTFieldGroup group)
   {
      int key = group.getGroupTag();
      Object o = content_.get(key);
      ArrayList list = null;
      if (o instanceof ArrayList) // group has been added before
      {
         list = (ArrayList)o;
      }
      else // if group tag is also a field tag - remove it from the set
      {
         // A plain field stored under the group tag is discarded, and the groups take its place.
         this.removeField(group.getGroupTag());
      }

      if (null == list) // no groups with the group's tag
      {
         list = new ArrayList(2);
         ELTField fld = new ELTField(group.getGroupTag());
         fld.getValue().setValue(1);
         list.add(fld);
         content_.put(key, list);
      }
      else
      {
         ELTField fld = (ELTField)list.get(0);
         // The count is set before the new group is appended: list.size() still counts the count
         // field at index 0, so it equals the number of groups after the append. With [count, g1],
         // size 2 gives a count of 2 once g2 is added.
         fld.getValue().setValue(list.size());
      }
      list.add(group);
   }

   /**
    * Sets the given field as the first within the group it stores. It can be
    * mark only in the field group's content because it relates to boundaries
    * of a group.
    */
   public synchronized void markFirstFieldInGroup(int fieldTag)
   {
      Object o = getElement(fieldTag);
      // Only a plain field already present can be marked; a group tag holding a list is refused
      // here.
      if (null == o || !(o instanceof ELTField))
      {
         throw new ELTIllegalFieldException("Cannot mark field " + fieldTag
            + " as the first field in group " + groupTag_
            + ". The field is not present in the group.");
      }
      // The message level (tag 0) has no group boundaries, so marking is refused there.
      if (0 == groupTag_)
      {
         throw new ELTIllegalFieldException(
            "First field has to be marked only in subgroups.");
      }
      firstFieldInGroup_ = (ELTField)o;
   }

   public ELTField getFirstFieldInGroup()
   {
      return firstFieldInGroup_;
   }

   /**
    * Removes from the super-group.
    */
   public final synchronized void detachFromSuperGroup()
   {
      // A group with no super-group, such as the outermost one, has nothing to detach from.
      if (null == superGroup_)
         return;
      superGroup_.removeFieldGroup(getThisGroup());
   }

   /**
    * Sets super-group attribute. This change is not propagated across
    * hierarchy, so setting the super-group is inconsistent till the
    * getThisGroup().getSuperGroup() is also set to the same group.
    *
    * @param value Super-group to be set
    */
   public final void setSuperGroup(ELTFieldGroup value)
   {
      superGroup_ = value;
   }

   /**
    * Sets field group which wraps this instance. This change is not
    * propagated across hierarchy, so setting the this-group is inconsistent till the
    * getThisGroup().getSuperGroup().getSuperGroup()... is also set to the
    * same group.
    *
    * @param thisGroup Reference to the ELTFieldGroup object wrapping this
    */
   public final void setThisGroup(ELTFieldGroup thisGroup)
   {
      thisGroup_ = thisGroup;
   }

   /**
    * Gets field group which wraps this instance.
    */
   public final ELTFieldGroup getThisGroup()
   {
      return thisGroup_;
   }

   /**
    * Returns tag of this field group
    */
   public final synchronized int getGroupTag()
   {
      return groupTag_;
   }

   /**
    * Returns super-group field. It changes as the consequence to
    * adding/removing to/from other field set
    */
   public final synchronized ELTFieldGroup getSuperGroup()
   {
      return superGroup_;
   }


   /**
    * Get group stored in this field set with given tag and of given index.
    * The index is zero-based; the first element of the stored list is the
    * field holding the group count, so the groups start at list position 1.
    *
    * @param tag Tag of FIX group
    * @param index Zero-base index (order) of the group
    * @return The group, or null if there is no such group
    */
   public synchronized ELTFieldGroup getFieldGroup(int tag, int index)
   {
      try
      {
         ArrayList list = (ArrayList)content_.get(tag);
         if (null == list)
            return null;
         // Position 0 of the list holds the count field, so group index 0 is at list position 1. A
         // tag holding a plain field casts to ArrayList and fails, giving null.
         return (ELTFieldGroup)list.get(index + 1);
      }
      catch( IndexOutOfBoundsException ex )
      {
         return null;
      }
      catch( ClassCastException ex1 )
      {
         return null;
      }
   }

   /**
    * Returns content of this field set - all fields and groups. For a group
    * tag the field storing the group count is returned, followed by an
    * iterator of the groups. This method can return fields and field groups
    * with different order than the one used to add them to this group!
    *
    * @return Iterator for elements of content of this field group
    */
   public final synchronized Iterator getContent()
   {
      return new HighLevelGroupContentIterator();
   }

   /**
    * Returns set of field groups of given type.
    *
    * @param tag Tag of FIX group
    * @return Iterator listing groups with given tag, or null if the tag
    * holds a plain field
    */
   public synchronized Iterator getFieldGroups(int tag)
   {
      ArrayList lst;
      try
      {
         lst = (ArrayList)content_.get(tag);
      }
      catch( ClassCastException ex )
      {
         return null;
      }
      // A tag with nothing stored gives a null list, which GroupsIterator turns into an empty
      // iterator; only a plain field under the tag gives null.
      return new GroupsIterator(lst);
   }

   public synchronized int getFieldGroupCount(int tag)
   {
      ArrayList lst;
      try
      {
         lst = (ArrayList)content_.get(tag);
      }
      catch( ClassCastException ex )
      {
         return 0;
      }

      // size - 1 leaves out the count field; a tag holding a plain field gives 0.
      return (null == lst) ? 0 : lst.size() - 1;
   }

   /**
    * Checks if there is a set field with the given tag.
    *
    * @param key Field tag to check presence of
    * @return true if the field is present and set, false otherwise
    */
   public final synchronized boolean isFieldSet(int key)
   {
      return null != getFieldIfSet(key);
   }

   /**
    * Fills in this field set with fields parsed from the given string.
    * The data has to be in the FIX ASCII format.
    *
    * @param aStr String containing ASCII data
    */
   public synchronized void setFields(String aStr)
         throws BadInputStreamException, IOException
   {
      StringBufferInputStream str = new StringBufferInputStream(aStr);
      ELTField fld = null;
      AccessibleByteArrayOutputStream cmpsite = new AccessibleByteArrayOutputStream(
         100);
      byte[] delim = new byte[1];

      try
      {
         int tag;
         do
         {
            // fld still holds the previous field here, so its type decides how the value of the
            // tag just read is parsed.
            tag = ELTIndexedFixParserUtils.readTag(str, cmpsite, delim);
            // fields of type 4 or 27 (except tag 9) give the length of the following raw data
            if (null != fld && fld.tag() != 9
                  && (fld.type() == Value.typeRawDataLen || fld.type() == Value.typeLength))
            {
               ELTIndexedFixParserUtils.readRawData(
                  str,
                  cmpsite,
                  tag,
                  fld.integerValue(),
                  delim);
            }
            else
            {
               // EOFException from the parser utilities ends the loop normally; it is the only way
               // out besides a parse error.
               ELTIndexedFixParserUtils.readFieldData(str, cmpsite, delim); /* read the value */
            }

            fld = new ELTField(tag);
            if (ELTField.isTypeNumeric(fld.type()))
            {
               fld.setValue(ELTAsciiUtilityFunctions.asciiBytesToDouble(
                  cmpsite.getBuffer(),
                  0,
                  cmpsite.size() - 1));
            }
            else
            {
               fld.setValue(ELTAsciiUtilityFunctions.asciiBytesToString(
                  cmpsite.getBuffer(),
                  0,
                  cmpsite.size() - 1));
            }
            addField(fld);
         }
         while (true);
      }
      catch( EOFException ex )
      {}
      catch( ELTIndexedFixParserException ex )
      {
         // A parse error is logged and rethrown; fields added before the error remain in this set.
         ELTSystem.getLogFacility().error().write(0, ex);

         throw new BadInputStreamException(ex.getMessage());
      }

   }
   
   /**
    * Compares content against the given field set.
    *
    * @param fld Field set to compare content with
    *
    * @return boolean true if content is exactly the same, false otherwise
    */
   public synchronized boolean equals(Object fld)
   {
      boolean retVal = false;

      if( fld instanceof ELTFieldGroupContentMapped )
      {
         ELTFieldGroupContentMapped fieldGroup = (ELTFieldGroupContentMapped) fld;
         // Map contents are compared through ContentComparator, so fields must match by value, not
         // only by identity.
         retVal = groupTag_ == fieldGroup.groupTag_ &&
                        content_.equals(fieldGroup.content_);
      }
      return retVal;
   }

   /**
    * Adds a new field to the group represented by the set. Currently the method
    * always succeeds.
    *
    * @param field Reference to ELTField object to be stored in this field set
    */
   public final synchronized void addField(ELTField field)
   {
      content_.put(field.tag(), field);
   }

   /**
    * Returns a field with given tag from this field group.
    * A field with specified tag will be created if it has not been set before.
    *
    * @param tag Tag of the field to be returned
    */
   public synchronized ELTField getField(int tag)
   {
      // For a group tag this returns the count field, not a group. An absent tag gets an empty
      // field stored in the map; getFieldIfSet still treats it as not set.
      Object o = content_.get(tag);
      if (null == o) // create a new field
      {
         // This lock is already held through the synchronized method; the nested block reenters
         // it.
         synchronized (this)
         {
            o = new ELTField(tag);
            content_.put(tag, o);
         }
         return (ELTField)o;
      }

      if (o instanceof ELTField)
      {
         return (ELTField)o;
      }
      else // list of sub-groups, the first element is the group count field
      {
         return (ELTField)((ArrayList)o).get(0);
      }
   }

   /**
    * Gets value of the field given by the tag. The field is created if it has
    * not been set before and the method returns value of the newly created
    * field. The returne object is a wrapper of the real field so it must not be
    * stored externally.
    *
    * @see com.zalrizo.eltrader.message.ELTField#getValue
    *
    * @param tag Tag if the field to be returned
    * @return anonymous value
    */
   public final synchronized ELTValue getFieldValue(int tag)
   {
      return getField(tag).getValue();
   }

   /**
    * Returns a value of a field identified by the given key. If the field is
    * not set, the value of a new, unattached field is returned.
    *
    * @param key Tag of the requested field
    * @return Anonymous value of the field (the group count for a sub-group)
    */
   public synchronized ELTValue getValue(int key)
   {
      ELTField fld = this.getFieldIfSet(key);
      if (null == fld)
      {
         fld = new ELTField(key);
      }
      return fld.getValue();
   }

   /**
    * Returns value of a field identified by the given key.
    *
    * @param key Object identifying requested field
    * @return Value as returned by <code>getValue(int)</code> if the key is an
    * Integer, null otherwise
    */
   public synchronized Object getValue(Object key)
   {
      return (key instanceof Integer) ? getValue(((Integer)key).intValue())
             : null;
   }

   /**
    * Removes field from this field group. The field is actually returned,
    * so it can be cleared for later use. This method only works with the first
    * level of the field group - it won't remove values from other field groups
    * even if they contain the given field.
    *
    * @param key A tag identifying the field to be removed
    * @return Reference to the field, an iterator over the removed groups if
    * the tag held sub-groups, or null if nothing has been added with this tag.
    */
   public final synchronized Object removeField(int key)
   {
      // Removed groups are handed back through an iterator past the count field. Their super-group
      // is not reset here, unlike removeFieldGroups.
      Object o = content_.remove(key);
      if (o instanceof ArrayList)
      {
         Iterator i = ((ArrayList)o).iterator();
         i.next(); // skip the field storing # of groups
         o = i;
      }
      return o;
   }

   /**
    * Removes all the field groups of the given type(tag) from this field group.
    *
    * @param groupTag A tag identifying the field groups to be removed
    */
   public final synchronized void removeFieldGroups(int groupTag)
   {
      // The tag must hold groups; a plain field under it is left untouched.
      Object o = content_.get(groupTag);
      if (null == o || !(o instanceof ArrayList))
         return;
      content_.remove(groupTag);

      // detach field groups from super-group
      ArrayList lst = (ArrayList)o;
      Iterator it = new GroupsIterator(lst);
      while (it.hasNext())
      {
         ((ELTFieldGroup)it.next()).setSuperGroup(null);
      }
      // The list is cleared after the map entry has been removed, so holders of this list also see
      // it empty.
      lst.clear();
   }

   /**
    * Removes all the field groups of the given type(tag) from this field group.
    * They are detached from this field group instance, but unlike
    * <code>removeFieldGroups</code> the field storing the group count is kept
    * and set to 0.
    *
    * @param groupTag A tag identifying the field group to be detached
    */
   public final synchronized void detachFieldGroups(int groupTag)
   {
      // The list is reduced to [count field] with value 0, so a later addFieldGroup reuses the
      // same count field and sets it back to 1.
      Object o = content_.get(groupTag);
      if (null == o || !(o instanceof ArrayList))
         return;

      // detach field groups from super-group
      ArrayList lst = (ArrayList)o;
      Iterator it = new GroupsIterator(lst);
      while (it.hasNext())
      {
         ((ELTFieldGroup)it.next()).setSuperGroup(null);
      }

      // set the field storing sub-group count to 0
      ELTField fld = (ELTField)lst.get(0);
      // Clearing the list also empties it for any GroupsIterator still holding it.
      lst.clear();
      fld.getValue().setValue(0);
      lst.add(fld);
   }

   /**
    * Removes the specified field group from this field group.
    *
    * @param param A reference to the field group to be removed
    */
   public final synchronized void removeFieldGroup(ELTFieldGroup param)
   {
      int key = param.getGroupTag();
      Object o = content_.get(key);
      if (o instanceof ArrayList)
      {
         ArrayList lst = (ArrayList)o;
         // The count is recomputed as size - 1 even if the group was not in the list, and its
         // super-group is reset either way.
         lst.remove(param);
         param.setSuperGroup(null);

         ELTField fld = (ELTField)lst.get(0);
         fld.getValue().setValue(lst.size() - 1);
      }
   }

   /**
    * Removes all the fields from this group represented by this instance.
    * Fields and groups permitted to be cleared are removed.
    */
   public final synchronized void clear()
   {
      // Entries under NON_CLENABLE_FIELDS survive the clear whether they hold a plain field or a
      // group list.
      final int length = ELTFieldGroup.NON_CLENABLE_FIELDS.length;
      Object[] temp = new Object[length];
      for ( int i=0; i<length ; i++ )
         temp[i] = content_.get(ELTFieldGroup.NON_CLENABLE_FIELDS[i]);
      
      content_.clear();

      // put back fields which should not be cleared
      for ( int i=0; i<length; i++)
      {
         if( temp[i] != null )
            content_.put(ELTFieldGroup.NON_CLENABLE_FIELDS[i], temp[i]);
      }
   }

   /**
    * Returns Object stored in the field set with the given tag.
    *
    * @param tag Tag of value to be returned
    * @return Object stored in this field group
    */
   protected final Object getElement(int tag)
   {
      return content_.get(tag);
   }

   /**
    * Get field of given tag if it is set in this set. This method
    * does not create the field, so it will not create a <code>null</code>
    * valued field and check whether a field with the given tag has been set.
    * The field of the given tag must occur only once in this group!
    *
    * @param tag Tag of field to look for
    * @return The field with given tag, null if the field is not set
    */
   public final synchronized ELTField getFieldIfSet(int tag)
   {
      Object f = getElement(tag);
      if (f == null)
         return null;
      // For a group tag, the count field decides whether the entry counts as set.
      ELTField fld = (f instanceof ELTField) ? (ELTField)f
                     : (ELTField)((List)f).get(0);
      return fld.isSet() ? fld : null;
   }

   /**
    * Returns iterator of fields in this field set. The iterator enables
    * to get all the fields which are set in the field set (and also
    * sub-groups).
    *
    * @param lightWeight not used; the iterator always descends into
    * nested groups
    * @return Iterator of fields/groups stored in the field set
    */
   public synchronized IELTGroupFieldsIterator getFields(boolean lightWeight)
   {
      return new GroupFieldsIterator();
   }

   public synchronized int getFieldCount()
   {
      return content_.size();
   }

   /**
    * Removes fields listed in the given array from the message, including
    * the indexed groups
    *
    * @param tags Tags of fields to be discarded
    */
   public synchronized void removeFields(int[] tags)
   {
      for (int i = tags.length - 1; i >= 0; i--)
      {
         removeField(tags[i]);
      }
   }

   protected class HighLevelGroupContentIterator implements Iterator
   {
      Iterator iterator_;
      Iterator subgroupsIterator_;

      HighLevelGroupContentIterator()
      {
         iterator_ = new GroupContentIterator();
         subgroupsIterator_ = null;
      }

      public final boolean hasNext()
      {
         // A pending subgroup iterator counts as a remaining element even when the map is
         // exhausted.
         return null != subgroupsIterator_ || iterator_.hasNext();
      }

      public final Object next()
      {
         Object retVal;

         if (null != subgroupsIterator_)
         {
            retVal = subgroupsIterator_;
            subgroupsIterator_ = null;
         }
         else
         {
            retVal = iterator_.next();
            // A group tag returns its count field now, and the next call returns a GroupsIterator
            // over its groups.
            if (retVal instanceof ArrayList)
            {
               ArrayList subgroups = (ArrayList)retVal;
               subgroupsIterator_ = new GroupsIterator(subgroups);
               retVal = subgroups.get(0);
            }
         }
         return retVal;
      }
      public final void remove()
      {
         iterator_.remove();
      }
   }

   protected class GroupContentIterator implements Iterator
   {
      Iterator iterator_;
      Object cursor_;
      boolean atStart_;
      boolean passedFirstFieldInGroup_;

      GroupContentIterator()
      {
         iterator_ = content_.values().iterator();
         atStart_ = (null != firstFieldInGroup_);
         passedFirstFieldInGroup_ = (null == firstFieldInGroup_);
      }

      public final boolean hasNext()
      {
         return iterator_.hasNext();
      }

      /**
       * Yields firstFieldInGroup_ first, then the map values in map order, skipping it when met.
       * cursor_ runs one element ahead, so the first field must be in the map; otherwise the last
       * map value is never returned.
       */
      public final Object next()
      {
         Object retVal;
         if (atStart_) // at group start but first field not used
         {
            cursor_ = iterator_.next();
            atStart_ = false;
            retVal = firstFieldInGroup_;
            // If the map happens to start with the first field, it has just been returned, so the
            // iterator switches to plain pass-through.
            if (cursor_ == firstFieldInGroup_)
            {
               passedFirstFieldInGroup_ = true;
            }
         }
         else if (passedFirstFieldInGroup_)
         {
            retVal = iterator_.next();
         }
         else // firstFieldInGroup_ != null
         {
            retVal = cursor_;
            cursor_ = iterator_.next();
            // The first field has already been yielded at the start, so when the cursor reaches
            // it, the element after it is returned instead.
            if (retVal == firstFieldInGroup_)
            {
               retVal = cursor_;
               passedFirstFieldInGroup_ = true;
            }
         }
         return retVal;
      }
      public final void remove()
      {
         iterator_.remove();
      }
   }

   protected class GroupFieldsIterator implements IELTGroupFieldsIterator
   {
      Iterator iterator_;
      Iterator subgroupsIterator_;
      IELTGroupFieldsIterator subgroupFieldsIterator_;
      Object next_;

      GroupFieldsIterator()
      {
         iterator_ = new GroupContentIterator();
         subgroupsIterator_ = null;
         subgroupFieldsIterator_ = null;
      }

      /**
       * Each call advances to the next element and overwrites next_, so call hasNext exactly once
       * before each next; a second call skips an element.
       */
      public final boolean hasNext()
      {
         next_ = prepareNext();
         return (null != next_);
      }

      public final Object next()
      {
         if (null == next_)
         {
            throw new NoSuchElementException();
         }
         Object retVal = next_;
         next_ = null;
         return retVal;
      }

      public final void remove()
      {
         throw new UnsupportedOperationException("Cannot remove a field");
      }

      /**
       * While a subgroup's fields are being returned, reports the group that owns the current
       * field; otherwise it reports this group.
       */
      public final ELTFieldGroup getGroup()
      {
         if (null == subgroupFieldsIterator_)
         {
            return getThisGroup();
         }
         return subgroupFieldsIterator_.getGroup();
      }

      /**
       * A group tag yields its count field first, then the fields of each of its subgroups in
       * turn, descending through getFields of each subgroup.
       */
      private Object prepareNext()
      {
         Object retVal;
         if (null == subgroupsIterator_)
         {
            if (iterator_.hasNext())
            {
               retVal = iterator_.next();
               if (retVal instanceof ELTField)
               {
                  return retVal;
               }
               ArrayList subgroups = (ArrayList)retVal;
               subgroupsIterator_ = new GroupsIterator(subgroups);
               retVal = subgroups.get(0);
            }
            else
            {
               retVal = null;
            }
         }
         else // subgroupsIterator_ != null
         {
            if (null == subgroupFieldsIterator_)
            {
               if (subgroupsIterator_.hasNext())
               {
                  ELTFieldGroup subgroup = (ELTFieldGroup)subgroupsIterator_.next();
                  subgroupFieldsIterator_ = subgroup.getFields(false);
               }
               else
               {
                  subgroupsIterator_ = null;
               }
            }
            if (null != subgroupFieldsIterator_)
            {
               if (subgroupFieldsIterator_.hasNext())
               {
                  return subgroupFieldsIterator_.next();
               }
               subgroupFieldsIterator_ = null;
            }
            // Once the subgroups of a tag are exhausted, this resumes the top-level iteration by
            // recursion; next_ is refilled by hasNext and handed back by next.
            if (hasNext()) // recurse to the top level iterator
            {
               return next();
            }
            retVal = null;
         }

         return retVal;
      }
   }

   protected class GroupsIterator implements Iterator
   {
      private ArrayList groups_;
      private Iterator iterator_;
      private ELTFieldGroup lastSubgroup_;

      GroupsIterator(ArrayList list)
      {
         groups_ = list;
         if (null != list)
         {
            iterator_ = list.iterator();
            // Element 0 of a group list is the count field, not a group.
            iterator_.next(); // skip first element - # of groups
         }
         else
         {
            // A null list gives an empty iterator, so callers need no null check.
            iterator_ = (new ArrayList(0)).iterator();
         }
      }

      public final boolean hasNext()
      {
         return iterator_.hasNext();
      }

      public final Object next()
      {
         lastSubgroup_ = (ELTFieldGroup)iterator_.next();
         return lastSubgroup_;
      }

      public final void remove()
      {
         // Removing a group also detaches it and keeps the count field in step: a count of 3
         // becomes 2.
         iterator_.remove();
         lastSubgroup_.setSuperGroup(null);
         ELTValue value = ((ELTField)groups_.get(0)).getValue();
         value.setValue(value.intValue() - 1);
      }
   }


   private static class ContentComparator extends DefaultEqualComparator
   {
      private static final ContentComparator Instance_ = new ContentComparator();

      public static ContentComparator getThisInstance()
      {
         return Instance_;
      }

      /**
       * Fields compare by tag and value through equalsWithValue; group lists and other entries use
       * their own equals.
       */
      protected boolean checkEquality( Object item1, Object item2)
      {
         boolean retVal = false;
         if( item1 instanceof ELTField )
            retVal = ((ELTField) item1).equalsWithValue((ELTField) item2);
         else
            retVal = item1.equals(item2);
         return retVal;
      }
   }
}
