/*
 * Holds the fields of one message or repeating group in an array of slots chosen by group field
 * index from metadata, and keeps fields whose tags get no slot in a map keyed by tag. A repeating
 * group is a count field plus an array of child groups stored at the same index in subgroups_;
 * adding or removing children keeps the count, each child's owner and its position in step.
 * writeExternal and readExternal carry the whole tree as a binary stream: first the map fields,
 * then the slot fields in index order, each count field followed by its children's own streams,
 * then a closing zero. writeNonMetadataFields writes only the map fields as tag=value text, each
 * ended by a byte 1, and readNonMetadataFields parses such text back until the stream ends.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentUtils;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.AccessibleByteArrayOutputStream;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.value.Value;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Cloneable through a deep clone of fields and children, IValueFiller by looking up integer tags,
 * and IExternalizable through the binary format of writeExternal and readExternal.
 */
public class ELTIndexedFieldGroup implements Cloneable, IValueFiller, IExternalizable
{
    private static final boolean DEBUG_ = false;
    /**
     * Exists only when DEBUG_ is true; with DEBUG_ false it is null and every tracer local below
     * is null, so nothing is traced.
     */
    private static final ThreadLocal<Tracer> ThreadLocalTracer_ = DEBUG_ ? new ThreadLocal<Tracer>() : null;

    /**
     * Maps tags and protocol indexes to group field indexes and tells which indexes hold subgroup
     * counts; fields_ and subgroups_ are sized from it when the group is initialized.
     */
    protected ELTIndexedFieldGroupMetaData metadata_;
    /** indexed array for fields in this indexedFieldGroup */
    protected ELTField[] fields_;
    /** group which contain this indexedFieldGroup */
    private ELTIndexedFieldGroup owner_;
    protected static final int MAIN_GROUP_INDEX = -1;
    /**
     * Position of this group in its owner's child array, renumbered after every add or remove so
     * removeSubgroup can find the child by it; a group that is never attached or read keeps -1.
     */
    protected int indexInsideOwner_ = MAIN_GROUP_INDEX;
    /** indexed array for subgroups in this indexedFieldGroup */
    protected ELTIndexedFieldGroup[][] subgroups_;
    /**
     * Null until getNonMetadataFields creates it; holds every field whose tag has no slot in
     * fields_, both tags the protocol knows (typed) and unknown tags (untyped).
     */
    protected IntToObjectHashMap nonMetadataFields_;

    /**
     * Flag written before a numeric value: true means the value is null and no double follows,
     * false means a double follows.
     */
    static final boolean NULL_DOUBLE = true;
    /**
     * Zero int that ends a group's slot fields in the binary stream and, in the count position,
     * means there are no map fields.
     */
    static final int END_OF_GROUP = 0;

    /**
     * Leaves every field null, so initialize must run before nearly any other method, since they
     * read metadata_ and fields_.
     */
    protected ELTIndexedFieldGroup()
    {

    }

    protected ELTIndexedFieldGroup(ELTIndexedFieldGroupMetaData metadata)
    {
        this(metadata, null);
    }

    protected ELTIndexedFieldGroup(ELTIndexedFieldGroupMetaData metadata, ELTIndexedFieldGroup owner)
    {
        initialize(metadata, owner);
    }

    /**
     * Owner is set before the arrays are built; fields_ gets one slot per group field index, and
     * the loops here start at 1, leaving slot 0 out. subgroups_ stays null when the metadata has
     * no subgroups, which doesContainSubgroups reports.
     */
    protected void initialize(ELTIndexedFieldGroupMetaData metadata, ELTIndexedFieldGroup owner)
    {
        setIndexedOwner(owner);

        metadata_ = metadata;

        fields_ = new ELTField[metadata_.getIndexSize()];

        if(metadata_.doesHaveSubgroup())
            subgroups_ = new ELTIndexedFieldGroup[metadata_.indexSize_][];
    }

    public final ELTIndexedFieldGroupMetaData getMetadata()
    {
        return metadata_;
    }

    /**
     * A non-null slot counts as existing even if its value is unset, unlike
     * doesFieldExistByGroupFieldIndex, which also needs isSet.
     */
    public final boolean doesFieldExistByTag(int tag)
    {
        int groupFieldIndex = metadata_.getGroupFieldIndexByTag(tag);

        if(0 < groupFieldIndex)
            return null != fields_[groupFieldIndex];
        else if(null != nonMetadataFields_)
            return nonMetadataFields_.containsKey(tag);
        else
            return false;
    }
    
    public final int getIndexInsideOwner()
    {
        return indexInsideOwner_;

    }

    /**
     * Never creates anything: a positive in-range index returns the slot, which may be null, and
     * any other index falls back to the map lookup by tag.
     */
    public final ELTField getFieldByTag(int tag)
    {
        int groupFieldIndex = metadata_.getGroupFieldIndexByTag(tag);

        if(0 < groupFieldIndex &&
            groupFieldIndex < fields_.length)
            return fields_[groupFieldIndex];
        else if(null != nonMetadataFields_)
            return (ELTField)nonMetadataFields_.get(tag);
        else
            return null;
    }

    public final boolean doesContainSubgroups()
    {
        return subgroups_ != null;
    }

    /**
     * True only when a child array is stored at the tag's index; a count field without children
     * gives false.
     */
    public final boolean doesSubgroupExistByTag(int subgroupTag)
    {
        if(subgroups_ != null)
        {
            int groupFieldIndex = metadata_.getGroupFieldIndexByTag(subgroupTag);

            return groupFieldIndex >= 0
                && groupFieldIndex < subgroups_.length
                && null != subgroups_[groupFieldIndex];
        }
        else
            return false;
    }

    /**
     * Reads the count field's int value, or 0 when the field is absent, rather than the length of
     * the child array.
     */
    public final int getSubgroupCountByTag(int subgroupTag)
    {
        ELTField value = getFieldByTag(subgroupTag);

        if(null != value)
            return value.intValue();
        else
            return 0;
    }

    /**
     * Get-or-create: a tag with a slot gets a typed field stored in the slot; a tag the protocol
     * knows but this group has no slot for gets a typed field in the map; an unknown tag gets an
     * untyped ELTField(tag) in the map. Calling again with the same tag returns the same instance.
     */
    public final ELTField createFieldByTag(int tag)
    {
        ELTField retVal = null;
        int groupFieldIndex = metadata_.getGroupFieldIndexByTag(tag);

        if(0 < groupFieldIndex &&
            groupFieldIndex < fields_.length)
        {
            retVal = fields_[groupFieldIndex];

            if(null == retVal)
            {
                //a metadata field.
                ELTFieldVersionSpecificMetaData fieldMetadata =
                    metadata_.getProtocolVersionMetadata().getFieldMetadataByTag(tag);

                retVal = createField(fieldMetadata);
                fields_[groupFieldIndex] = retVal;
            }

            return retVal;
        }

        // getNonMetadataFields creates the map if needed, which is why the put below can use
        // nonMetadataFields_ directly.
        if(!(getNonMetadataFields().containsKey(tag)))
        {
            ELTFieldVersionSpecificMetaData fieldMetadata = null;

            fieldMetadata = metadata_.getProtocolVersionMetadata().getFieldMetadataByTag(tag);
            if(null != fieldMetadata)
            {
                retVal = createField(fieldMetadata);
            }
            else
            {
                //a non-metadata field.
                retVal = new ELTField(tag);
            }

            nonMetadataFields_.put(tag, retVal);
        }
        else
            retVal = (ELTField)getNonMetadataFields().get(tag);

        return retVal;
    }

    /**
     * Nulls the slot when the tag has one, otherwise removes the map entry; any child array stored
     * at that index is left as it is.
     */
    public final void removeFieldByTag(int tag)
    {
        boolean removed = false;
        int groupFieldIndex = metadata_.getGroupFieldIndexByTag(tag);

        if(0 < groupFieldIndex &&
           groupFieldIndex < fields_.length)
        {
            fields_[groupFieldIndex] = null;
            removed = true;
        }

        if(!removed && null != nonMetadataFields_)
        {
            nonMetadataFields_.remove(tag);
        }
    }

    /**
     * Returns only the newly appended child; existing children stay in place ahead of it.
     */
    public final ELTIndexedFieldGroup addSubgroupByTag(int groupTag)
    {
        return addSubgroupList(groupTag, 1)[0];
    }

    public final ELTIndexedFieldGroup[] addSubgroupListByTag(int subgroupTag, int numOfNewSubgroup)
    {
        return addSubgroupList(subgroupTag, numOfNewSubgroup);
    }

    /**
     * Example: count 3, remove index 1: the count becomes 2, old[0] is copied to new[0], and
     * old[2] to new[1]. Removing index 2 instead copies old[0..1] and skips the second copy.
     */
    public final void removeSubgroupByTag(int subgroupTag, int subgroupIndex)
    {
        int groupFieldIndex = metadata_.getGroupFieldIndexByTag(subgroupTag);

        if(0 < groupFieldIndex && null != fields_[groupFieldIndex])
        {
            int numOfGroups = fields_[groupFieldIndex].integerValue();

            // With one child or fewer, the count field and the whole child array go, and each
            // child is detached from this owner.
            if(1 >= numOfGroups)
            {
                // The only repeating group
                fields_[groupFieldIndex] = null;
                if(null != subgroups_[groupFieldIndex])
                {
                    for(int i = 0, icount = subgroups_[groupFieldIndex].length; i < icount; ++i)
                        subgroups_[groupFieldIndex][i].setIndexedOwner(null);
                }
                subgroups_[groupFieldIndex] = null;
            }
            else
            {
                // The count is lowered first, so numOfGroups is the new array length used by both
                // copies.
                --numOfGroups;
                fields_[groupFieldIndex].setValue(numOfGroups);
                fields_[groupFieldIndex].setValue(numOfGroups);

                //mark the specified subgroup as removed
                subgroups_[groupFieldIndex][subgroupIndex].setIndexedOwner(null);

                ELTIndexedFieldGroup[] newGroups = new ELTIndexedFieldGroup[numOfGroups];
                ELTIndexedFieldGroup[] oldGroups = subgroups_[groupFieldIndex];
                System.arraycopy(oldGroups, 0, newGroups, 0, subgroupIndex);

                if(subgroupIndex < numOfGroups)
                    System.arraycopy(oldGroups, subgroupIndex + 1, newGroups, subgroupIndex, numOfGroups - subgroupIndex);

                subgroups_[groupFieldIndex] = newGroups;

                // Renumbering keeps indexInsideOwner_ equal to the array position for the children
                // that remain, which removeSubgroup relies on.
                for(int i = 0; i < numOfGroups; ++i)
                    newGroups[i].indexInsideOwner_ = i;
            }
        }
    }

    /**
     * Finds the child by its own group tag and its current indexInsideOwner_, so the child must
     * sit in this group's list.
     */
    public void removeSubgroup(ELTIndexedFieldGroup subgroup)
    {
        removeSubgroupByTag(subgroup.metadata_.getGroupTag(), subgroup.getIndexInsideOwner());
    }

    /**
     * Drops the child array and the count field together.
     */
    public void removeSubgroupsByTag(int subgroupTag)
    {
        int subgroupIndex = metadata_.getGroupFieldIndexByTag(subgroupTag);

        if(0 < subgroupIndex)
        {
            subgroups_[subgroupIndex] = null;
            fields_[subgroupIndex] = null;
        }
    }

    /**
     * Returns the stored array itself, not a copy, or null when there is none.
     */
    public ELTIndexedFieldGroup[] getSubgroupListByTag(int subgroupTag)
    {
        return getSubgroupListByTagImpl(subgroupTag);
    }

    /**
     * Grows the list so that subgroupIndex is valid. Example: count 2, index 4 adds 3 groups,
     * giving 5. If the list is missing, it adds as many groups as the count field says, or more
     * if subgroupIndex needs them.
     */
    public ELTIndexedFieldGroup getSubgroupByTag(int subgroupTag, int subgroupIndex)
    {
        ELTIndexedFieldGroup[] currentSubgroups = getSubgroupListByTag(subgroupTag);
        int subgroupsCount = getSubgroupCountByTag(subgroupTag);

        if(currentSubgroups == null)
        {
            addSubgroupList(subgroupTag, Math.max(subgroupsCount, subgroupIndex + 1));
        }
        else if(subgroupIndex > subgroupsCount - 1)
        {
            // Add subgroups
            addSubgroupList(subgroupTag, subgroupIndex - subgroupsCount + 1);
        }

        // Looked up again because addSubgroupList swaps in a longer array, so currentSubgroups may
        // be stale.
        return getSubgroupListByTag(subgroupTag)[subgroupIndex];
    }

    /**
     * Keeps the field objects and the map entries but clears their values, except a slot field
     * with tag 8 and a map entry with key 16586, which keep theirs. Every child array is dropped,
     * while the count fields in fields_ are only cleared.
     */
    public final void clear()
    {
        for(int i = 0, icount = fields_.length; i < icount; ++i)
        {
            ELTField field = fields_[i];

            if((field != null) && 8 != field.tag())
            {
                field.clear();
            }
        }

        if(null != nonMetadataFields_ && nonMetadataFields_.size() > 0)
        {
            for(IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry)nonMetadataFields_.getFirstEntry();
                null != entry;
                entry = (IntToObjectHashMap.Entry)nonMetadataFields_.getNextEntry())
            {
                if(16586 != entry.getKey())
                    ((ELTField)entry.getValue()).clear();
            }        
        }

        if(subgroups_ != null)
        {
            for(int i = 0, icount = subgroups_.length; i < icount; ++i)
            {
                subgroups_[i] = null;
            }
        }
    }

    /** @see IValueFiller */
    public boolean fillValue(Object key, Value valueContainer)
    {
        // Only Integer keys are handled, as tags: a present field is copied into the container, an
        // absent one clears it, and both cases return true; any other key returns false.
        if(key instanceof Integer)
        {
            int tag = ((Integer)key).intValue();

            Value tmpVal = getFieldByTag(tag);
            if(null != tmpVal)
                valueContainer.setValue(getFieldByTag(tag));
            else
                valueContainer.clear();
            return true;
        }
        else
            return false;
    }

    /**
     * Example: a numeric field written with mark 3 and value 5.0 gives int 3, false, double 5.0; a
     * null one gives int 3, true; a string field with mark 4 gives int -4 then the ASCII text.
     */
    static final void writeField(ObjectOutput out, int mark, Value value) throws IOException
    {
        Tracer tracer = DEBUG_ ? ThreadLocalTracer_.get() : null;

        if(Value.canHaveNumericRepresentation(value.type()))
        {
            out.writeInt(mark);
            if(value.isNull())
            {
                out.writeBoolean(ELTIndexedFieldGroup.NULL_DOUBLE);
            }
            else
            {
                out.writeBoolean(!ELTIndexedFieldGroup.NULL_DOUBLE);
                out.writeDouble(value.doubleValue());
            }
        }
        else
        {
            // The mark is negated to signal text, so it must be positive: zero would read as
            // END_OF_GROUP and a negative one would flip to the wrong kind.
            out.writeInt(-mark);
            ELTAsciiUtilityFunctions.writeStringAsAscii(out, value.stringValue());
        }
    }

    /**
     * Locks this group while writing; each child's writeExternal locks that child in turn.
     */
    public synchronized void writeExternal(ObjectOutput out) throws IOException
    {
        Tracer tracer = DEBUG_ ? ThreadLocalTracer_.get() : null;

        if(null != nonMetadataFields_ && nonMetadataFields_.size() > 0)
        {
            // The map size comes first so the reader knows how many tag-marked entries follow.
            out.writeInt(nonMetadataFields_.size());

            for(Iterator entries = nonMetadataFields_.entrySet().iterator(); entries.hasNext();)
            {
                IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry)entries.next();

                // Map fields are marked with their tag; the slot fields below are marked with
                // their slot index instead.
                ELTIndexedFieldGroup.writeField(out, entry.getKey(), (ELTField)entry.getValue());
            }
        }
        else
        {
            out.writeInt(ELTIndexedFieldGroup.END_OF_GROUP);
        }

        // Null slots are skipped. After a count field, its children follow in array order, each
        // with its own map section, slots and closing zero: count 2 at index 5 writes mark 5,
        // false, 2.0, then the stream of child 0, then child 1.
        for(int i = 1, icount = metadata_.indexSize_; i < icount; ++i)
        {
            ELTField field = fields_[i];

            if(null != field)
            {
                ELTIndexedFieldGroup.writeField(out, i, field);

                if(metadata_.isItSubgroupIndex(i) &&
                   field.integerValue() > 0)
                {
                    ELTIndexedFieldGroup[] subgroups = subgroups_[i];
                    for(int j = 0, jcount = subgroups.length; j < jcount; ++j)
                        subgroups[j].writeExternal(out);
                }
            }
        }

        // Ends this group's slot fields; the reader's loop stops on it.
        out.writeInt(0);
    }

    /**
     * Reads one map-section entry and goes through createFieldByTag, so a tag that has a slot
     * lands in fields_. A null numeric entry leaves the field's value untouched.
     */
    static final void readField(ObjectInput in, ELTIndexedFieldGroup parent, StringBuilder reusableBuffer) throws IOException
    {
        Tracer tracer = DEBUG_ ? ThreadLocalTracer_.get() : null;

        int tag = in.readInt();

        if(tag > 0)
        {
            ELTField field = parent.createFieldByTag(tag);
            boolean isNull = in.readBoolean();

            if(ELTIndexedFieldGroup.NULL_DOUBLE != isNull)
                field.setValue(in.readDouble());
        }
        else
        {
            tag = -tag;
            parent.createFieldByTag(tag).setValue(ELTAsciiUtilityFunctions.readStringAsAscii(in, reusableBuffer));
        }
    }

    /** @see IExternalizable */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Starts with a fresh buffer; the two-argument form passes one buffer down to every child.
        this.readExternal(in, new StringBuilder());
    }

    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        Tracer tracer = DEBUG_ ? ThreadLocalTracer_.get() : null;

        int integer = in.readInt();

        // The map is emptied before reading, so tags from earlier content do not survive.
        if(nonMetadataFields_ != null)
        {
            // clear nonMetadataFields_ if needed
            nonMetadataFields_.clear();
        }

        if(integer > 0)
        {
            getNonMetadataFields();

            for(int i = 0, icount = integer; i < icount; ++i)
            {
                ELTIndexedFieldGroup.readField(in, this, reusableBuffer);
            }
        }

        // Reads slot entries until the zero mark: positive marks carry a null flag and maybe a
        // double, negative ones carry text, and here the marks are slot indexes, not tags.
        for(integer = in.readInt(); ELTIndexedFieldGroup.END_OF_GROUP != integer; integer = in.readInt())
        {
            ELTField field;
            if(integer > 0)
            {
                // Turns an out-of-range index from the stream into an IOException before fields_
                // is indexed.
                checkGroupFieldIndex(integer);
                field = createFieldByGroupFieldIndex(integer);
                boolean isNull = in.readBoolean();
                if(ELTIndexedFieldGroup.NULL_DOUBLE != isNull)
                    field.setValue(in.readDouble());                    
            }
            else
            {
                integer = -integer;
                checkGroupFieldIndex(integer);
                field = createFieldByGroupFieldIndex(integer);
                field.setValue(ELTAsciiUtilityFunctions.readStringAsAscii(in, reusableBuffer));
            }

            // The count just read decides how many nested child streams follow. Each child is
            // built by createSubgroup, reads up to its own closing zero, and gets its position;
            // the resulting array replaces any earlier one.
            if(metadata_.isItSubgroupIndex(integer) &&
               field.integerValue() > 0)
            {
                int subgroupCount = field.integerValue();
                List<ELTIndexedFieldGroup> subgroups = new ArrayList<ELTIndexedFieldGroup>();
                ELTIndexedFieldGroupMetaData sgMetadata = metadata_.getSubgroupMetadataByGroupFieldIndex(integer);

                for(int i = 0; i < subgroupCount; ++i)
                {
                    ELTIndexedFieldGroup subgroup = createSubgroup(sgMetadata);
                    subgroup.readExternal(in, reusableBuffer);
                    subgroup.indexInsideOwner_ = i;
                    subgroups.add(subgroup);
                }

                subgroups_[integer] = subgroups.toArray(new ELTIndexedFieldGroup[subgroups.size()]);
            }
        }
    }

    /**
     * Accepts 1 to fields_.length - 1: with 10 slots, both 0 and 10 are rejected.
     */
    private void checkGroupFieldIndex(int groupFieldIndex) throws IOException
    {
        if(groupFieldIndex <= 0 || groupFieldIndex >= fields_.length)
            throw new IOException("Invalid group field index: " + groupFieldIndex);
    }

    protected ELTIndexedFieldGroup getIndexedOwner()
    {
        return owner_;
    }

    /**
     * Only stores the reference; it neither changes the owner's child array nor indexInsideOwner_.
     */
    protected void setIndexedOwner(ELTIndexedFieldGroup newOwner)
    {
        owner_ = newOwner;
    }

    /**
     * Maps the protocol index to a slot; without a positive slot it looks in the map under the
     * protocol's tag for that index.
     */
    public final boolean doesFieldExistByProtocolIndex(int fieldIndex)
    {
        int groupFieldIndex = metadata_.getGroupFieldIndexByProtocolIndex(fieldIndex);

        if(0 < groupFieldIndex)
            return null != fields_[groupFieldIndex];
        else if(null != nonMetadataFields_)
            return nonMetadataFields_.containsKey(metadata_.protocolVersion_.getFieldTag(fieldIndex));
        else
            return false;
    }

    /**
     * The index must lie inside fields_; a slot counts only if it holds a field that isSet.
     */
    public final boolean doesFieldExistByGroupFieldIndex(int groupFieldIndex)
    {
        ELTField field = fields_[groupFieldIndex];

        return null != field && field.isSet();
    }

    /**
     * Like createFieldByTag but keyed by protocol index. If the slot exists but the protocol gives
     * no metadata for the index, it falls through to the map, using the protocol's tag.
     */
    public final ELTField createFieldByProtocolIndex(int fieldIndex)
    {
        ELTField retVal = null;
        int groupFieldIndex = metadata_.getGroupFieldIndexByProtocolIndex(fieldIndex);

        if(0 < groupFieldIndex &&
            groupFieldIndex < fields_.length)
        {
            retVal = fields_[groupFieldIndex];

            if(null == retVal)
            {
                //a metadata field.
                ELTFieldVersionSpecificMetaData fieldMetadata =
                    metadata_.protocolVersion_.getFieldMetadataByIndex(fieldIndex);

                if(fieldMetadata != null)
                {
                    ELTField field = createField(fieldMetadata);

                    fields_[groupFieldIndex] = field;
                    retVal = field;
                }
            }

            if(retVal != null)
                return retVal;
        }

        int tag = metadata_.protocolVersion_.getFieldTag(fieldIndex);

        if(!(getNonMetadataFields().containsKey(tag)))
        {
            ELTFieldVersionSpecificMetaData fieldMetadata = metadata_.protocolVersion_.getFieldMetadataByIndex(fieldIndex);

            retVal = null != fieldMetadata ? createField(fieldMetadata) : new ELTField(tag);
            nonMetadataFields_.put(tag, retVal);
        }
        else
            retVal = (ELTField)nonMetadataFields_.get(tag);

        return retVal;
    }

    /**
     * Maps the slot back to a protocol index to find the type; the index must lie inside fields_.
     */
    public final ELTField createFieldByGroupFieldIndex(int msgFieldIndex)
    {
        if(null == fields_[msgFieldIndex])
        {
            ELTFieldVersionSpecificMetaData fieldMetadata =
                metadata_.getProtocolVersionMetadata().
                    getFieldMetadataByIndex(metadata_.getProtocolFieldIndexByGroupFieldIndex(msgFieldIndex));

            return fields_[msgFieldIndex] = createField(fieldMetadata);
        }

        return fields_[msgFieldIndex];
    }

    /**
     * A positive slot index is returned directly; otherwise the map is searched by the protocol's
     * tag.
     */
    public final ELTField getFieldByProtocolIndex(int fieldIndex)
    {
        int groupFieldIndex = metadata_.getGroupFieldIndexByProtocolIndex(fieldIndex);

        if(0 < groupFieldIndex)
            return fields_[groupFieldIndex];
        else if(null != nonMetadataFields_)
        {
            int tag = metadata_.protocolVersion_.getFieldTag(fieldIndex);
            return (ELTField)nonMetadataFields_.get(tag);
        }
        else
            return null;
    }

    /**
     * Out-of-range indexes give null instead of an exception.
     */
    public final ELTField getFieldByGroupFieldIndex(int msgFieldIndex)
    {
        if(msgFieldIndex >= 0 && msgFieldIndex < fields_.length)
            return fields_[msgFieldIndex];
        else
            return null;
    }

    /**
     * Nulls the slot when the index is in range; otherwise removes the map entry under the
     * protocol's tag.
     */
    public final void deleteFieldByProtocolIndex(int fieldIndex)
    {
        int groupFieldIndex = metadata_.getGroupFieldIndexByProtocolIndex(fieldIndex);

        if(groupFieldIndex >= 0 && groupFieldIndex < fields_.length)
            fields_[groupFieldIndex] = null;
        else if(null != nonMetadataFields_)
        {
            int tag = metadata_.protocolVersion_.getFieldTag(fieldIndex);
            nonMetadataFields_.remove(tag);
        }
    }

    /**
     * No range check, and any child array at this index is left alone.
     */
    public final void deleteFieldByGroupFieldIndex(int msgFieldIndex)
    {
        fields_[msgFieldIndex] = null;
    }

    /**
     * Allowed only on message-level metadata; it takes the same message type's metadata from
     * newProtocolVersion. fields_ and subgroups_ stay as they are, so every slot index is then
     * read under the new metadata.
     */
    public final void switchToCompatibleMetadata(ELTIndexedProtocolVersion newProtocolVersion)
    {
        if(!metadata_.isItMsgMetaData())
            throw new IllegalStateException();

        ELTIndexedFieldGroupMetaData newMetadata =
            newProtocolVersion.getMessageMetadata(metadata_.getOwnerMsgType());

        metadata_ = newMetadata;
    }

    /**
     * Lazily creates the map with room for 10 entries; later calls return the same map.
     */
    protected final IntToObjectHashMap getNonMetadataFields()
    {
        if(null == nonMetadataFields_)
            nonMetadataFields_ = new IntToObjectHashMap(10);

        return nonMetadataFields_;
    }

    /**
     * The new field carries the tag and type from metadata but no value.
     */
    private static ELTField createField(
        ELTFieldVersionSpecificMetaData fieldMetadata)
    {
        ELTField retVal = new ELTField(fieldMetadata.getTag());
        retVal.setType(fieldMetadata.getType());
        return retVal;
    }

    protected final ELTIndexedFieldGroup[] addSubgroupList(int subgroupTag, int numOfNewSubgroup)
    {
        ELTIndexedFieldGroupMetaData newFieldGroupMetadata = metadata_.getSubgroupMetadataByTag(subgroupTag);

        // Thrown when this group's metadata has no subgroup for the tag, before any child is
        // built.
        if(newFieldGroupMetadata == null)
            throw new IllegalStateException("Group '" + subgroupTag + "' absent in metadata.");

        ELTIndexedFieldGroup[] newGroups = new ELTIndexedFieldGroup[numOfNewSubgroup];

        // Built through createSubgroup so subclasses supply their own child type, with this group
        // as owner.
        for(int i = 0; i < numOfNewSubgroup; ++i)
            newGroups[i] = createSubgroup(newFieldGroupMetadata);

        return addSubgroupList(subgroupTag, newGroups);
    }

    protected final ELTIndexedFieldGroup[] addSubgroupList(int subgroupTag, ELTIndexedFieldGroup[] groups)
    {
        // A null or empty array is returned unchanged and nothing is touched.
        if(null == groups || groups.length < 1)
            return groups;

        int subgroupIndex = metadata_.getGroupFieldIndexByTag(subgroupTag);

        // With no positive index for the tag, the groups are returned but not attached.
        if(0 < subgroupIndex)
        {
            ELTIndexedFieldGroup[] existingGroups = subgroups_[subgroupIndex];

            if(null == existingGroups)
            {
                subgroups_[subgroupIndex] = groups;
            }
            else
            {
                ELTIndexedFieldGroup[] newGroups = new ELTIndexedFieldGroup[existingGroups.length + groups.length];

                System.arraycopy(existingGroups, 0, newGroups, 0, existingGroups.length);
                System.arraycopy(groups, 0, newGroups, existingGroups.length, groups.length);

                subgroups_[subgroupIndex] = newGroups;
            }

            // Every child, old and new, gets this group as owner and its array position as index.
            for(int i = 0; i < subgroups_[subgroupIndex].length; ++i)
            {
                subgroups_[subgroupIndex][i].setIndexedOwner(this);
                subgroups_[subgroupIndex][i].indexInsideOwner_ = i;
            }

            // The count field is created if missing and then set to the total: 2 existing plus 3
            // new gives 5, while only the 3 new are returned.
            if(!doesFieldExistByGroupFieldIndex(subgroupIndex))
                createFieldByGroupFieldIndex(subgroupIndex);

            getFieldByGroupFieldIndex(subgroupIndex).setValue(subgroups_[subgroupIndex].length);
        }

        return groups;
    }

    /**
     * Factory used by addSubgroupList, readExternal and clone; subclasses override it to build
     * their own group type.
     */
    protected ELTIndexedFieldGroup createSubgroup(ELTIndexedFieldGroupMetaData fieldGroupMetadata)
    {
        return new ELTIndexedFieldGroup(fieldGroupMetadata, this);
    }

    /**
     * Returns the stored array or null; an index outside subgroups_ gives null.
     */
    final ELTIndexedFieldGroup[] getSubgroupListByTagImpl(int subgroupTag)
    {
        if(subgroups_ == null)
            return null;

        int groupFieldIndex = metadata_.getGroupFieldIndexByTag(subgroupTag);

        if(groupFieldIndex >= 0 && groupFieldIndex < subgroups_.length)
            return subgroups_[groupFieldIndex];
        else
            return null;
    }

    /**
     * Same as getSubgroupCountByTag but addressed by slot index.
     */
    final int getSubgroupCountByIndex(int subgroupIndex)
    {
        ELTField value = getFieldByGroupFieldIndex(subgroupIndex);

        if(null != value)
            return value.intValue();
        else
            return 0;
    }

    /**
     * Expects subgroups_ to be non-null; an out-of-range index gives null.
     */
    final ELTIndexedFieldGroup[] getSubgroupListByIndexImpl(int subgroupIndex)
    {
        if(subgroupIndex >= 0 && subgroupIndex < subgroups_.length)
            return subgroups_[subgroupIndex];
        else
            return null;
    }

    /**
     * Metadata must be the same instance and the slot fields equal per ELTFieldGroupContentUtils;
     * then child arrays are compared per index, and Arrays.equals calls equals on each child, so
     * whole subtrees are compared.
     */
    @Override
    public boolean equals(Object other)
    {
        boolean retVal = false;

        if(other instanceof ELTIndexedFieldGroup)
        {
            ELTIndexedFieldGroup otherGroup = (ELTIndexedFieldGroup)other;

            retVal = this.metadata_ == otherGroup.metadata_;
            retVal = retVal && ELTFieldGroupContentUtils.equal(fields_, otherGroup.fields_);

            if(retVal)
            {
                if(null == subgroups_ && null != otherGroup.subgroups_)
                    retVal = false;
                else if(null != subgroups_ && null == otherGroup.subgroups_)
                    retVal = false;
                else if(null != subgroups_ && null != otherGroup.subgroups_)
                {
                    int icount = metadata_.indexSize_;
                    for(int i = 1; retVal && i < icount; ++i)
                    {
                       if(null == subgroups_[i] && null != otherGroup.subgroups_[i])
                            retVal = false;
                        else if(null != subgroups_[i] && null == otherGroup.subgroups_[i])
                            retVal = false;                        

                        if(null != subgroups_[i] && null != otherGroup.subgroups_[i])
                            retVal = Arrays.equals(subgroups_[i], otherGroup.subgroups_[i]);
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Builds the copy through the owner's createSubgroup, or its own for a group without owner,
     * then clones each slot field, each child recursively, and each map field, and keeps
     * indexInsideOwner_.
     */
    @Override
    public Object clone()
    {
        ELTIndexedFieldGroup retVal = null;

        if(null == getIndexedOwner())
            retVal = createSubgroup(metadata_);
        else
            retVal = getIndexedOwner().createSubgroup(metadata_);

        retVal.indexInsideOwner_ = indexInsideOwner_;
        
        for(int i = 1, icount = metadata_.indexSize_; i < icount; ++i)
        {
            if(null != fields_[i])
                retVal.fields_[i] = (ELTField)fields_[i].clone();

            if(null != subgroups_ && null != subgroups_[i])
            {
                // retVal.subgroups_ is already allocated, since the copy was built from the same
                // metadata.
                retVal.subgroups_[i] = new ELTIndexedFieldGroup[subgroups_[i].length];
                for(int j = 0, jcount = subgroups_[i].length; j < jcount; ++j)
                    retVal.subgroups_[i][j] = (ELTIndexedFieldGroup)subgroups_[i][j].clone();
            }
        }
        
        if(null != nonMetadataFields_)
        {
            // A new map is filled with clones, so changing the copy's map fields does not touch
            // this group's.
            IntToObjectHashMap retValNonMetadataFields = new IntToObjectHashMap(nonMetadataFields_.size());

            IIntIterator fieldsIt = nonMetadataFields_.intKeyIterator();
            while(fieldsIt.hasNext())
            {
                int tag = fieldsIt.next();

                retValNonMetadataFields.put(tag, ((ELTField)nonMetadataFields_.get(tag)).clone());
            }

            retVal.nonMetadataFields_ = retValNonMetadataFields;
        }

        return retVal;
    }
    
    /**
     * Writes user defined fields into the stream in "<field tag>=<field value>" format,
     * each field followed by the SOH byte.
     * 
     * @throws IOException
     */
    public void writeNonMetadataFields(OutputStream out, Calendar cal) throws IOException
    {
        if(null != nonMetadataFields_ && nonMetadataFields_.size() > 0)
        {
            byte[] wireByteBuffer = new byte[1];
            for(IIntIterator nonMetadataFieldsIt = nonMetadataFields_.intKeyIterator(); nonMetadataFieldsIt.hasNext();)
            {
                int tag = nonMetadataFieldsIt.next();
                ELTField field = getFieldByTag(tag);

                if(field.isSet())
                {
                    if(Value.typeRawData == field.type())
                        throw new UnsupportedOperationException("Raw data non-metadata fields are not supported.");

                    ELTAsciiUtilityFunctions.asciiStringToOutputStream(field.getMetaData().getStringTag(), out, wireByteBuffer);
                    out.write('=');
                    ELTAsciiUtilityFunctions.asciiStringToOutputStream(field.stringValue(cal, true), out, wireByteBuffer);
                    out.write(1);
                }
            }
        }
    }

    /**
     * Reads tag and data pairs until an EOFException, which counts as the normal end. Each value
     * goes through createFieldByTag, so tags that have a slot land in fields_ and not in the map.
     */
    public void readNonMetadataFields(InputStream in) throws IOException
    {
        try
        {
            AccessibleByteArrayOutputStream fieldBuffer = new AccessibleByteArrayOutputStream(100);
            byte[] wireByteBuffer = new byte[1];
            Calendar calendar = Calendar.getInstance();
            for(;;)
            {
                int tag = ELTIndexedFixParserUtils.readTag(in, fieldBuffer, wireByteBuffer);
                ELTIndexedFixParserUtils.readFieldData(in, fieldBuffer, wireByteBuffer);

                ELTIndexedFixParserUtils.fillValue(createFieldByTag(tag), fieldBuffer, calendar);
            }
        }
        catch(EOFException ex)
        {
            // end of the stream reached
            return;
        }
        catch(ELTIndexedFixParserException ex)
        {
            // The parser error is logged, then rethrown as an IOException that carries only its
            // message.
            ELTSystem.getLogFacility().error().write(ex);
            throw new IOException(ex.getMessage());
        }
    }

    /**
     * Debug helper that collects text written through osw_ into bos_ with the platform default
     * charset.
     */
    private static class Tracer
    {
        ByteArrayOutputStream bos_ = new ByteArrayOutputStream();
        OutputStreamWriter osw_ = new OutputStreamWriter(bos_);

        /**
         * The writer is flushed first so buffered characters reach bos_ before reset discards
         * them.
         */
        public Tracer reset() throws IOException
        {
            osw_.flush();
            bos_.flush();
            bos_.reset();

            return this;
        }

        public Tracer trace(ELTIndexedFieldGroupMetaData md) throws IOException
        {
            md.dumpContent(osw_);

            return this;
        }

        public Tracer trace(String msg) throws IOException
        {
            osw_.write(msg);
            osw_.write("\n");

            return this;
        }

        /**
         * Flushes the writer so every traced character is in bos_ before it is turned into a
         * String.
         */
        public String getTrace() throws IOException
        {
            osw_.flush();
            bos_.flush();

            return bos_.toString();
        }
    }
}
