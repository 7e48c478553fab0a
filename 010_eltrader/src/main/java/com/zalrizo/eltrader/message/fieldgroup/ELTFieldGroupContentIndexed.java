/*
 * Stores the fields and repeating subgroups of one message or group in slots laid out by indexed
 * metadata. A tag with a positive group field index goes into the fields_ array, any other tag
 * goes into the non-metadata map, and subgroups are kept per group tag as arrays of child
 * contents. Each content is paired with an ELTFieldGroup wrapper (thisGroup_). A subgroup content
 * also holds its owner's wrapper (superGroup_), so adding, removing and iterating can cross
 * between the wrapper layer and the indexed layer. The iterators walk indexed slots first and
 * non-metadata fields after them, and GroupFieldsIterator descends into the subgroups that follow
 * each subgroup count field.
 */
package com.zalrizo.eltrader.message.fieldgroup;

import com.zalrizo.eltrader.engine.ELTPassThroughController;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.IELTGroupFieldsIterator;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroup;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroupMetaData;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParserException;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParserUtils;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedMessageMetaData;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedProtocolVersion;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedProtocolVersionRegistry;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTMessageCache;
import com.zalrizo.eltrader.message.fieldgroup.indexed.IELTIndexedFieldGroupFactory;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.BadInputStreamException;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Field group content backed by indexed metadata. Fields known to the
 * metadata are stored by their group field index, all other fields are
 * kept in a separate non-metadata map. Subgroups are stored as indexed
 * subgroups, each one linked to its own ELTFieldGroup.
 */
public final class ELTFieldGroupContentIndexed extends ELTIndexedFieldGroup
        implements IELTFieldGroupContent
{
    /**
     * Wrapper that callers see for this content; getFieldGroup and GroupsIterator hand out this
     * object rather than the content itself. It stays null for a content built by the one-argument
     * constructor until setThisGroup is called.
     */
    private ELTFieldGroup thisGroup_;
    /**
     * Wrapper of the owning content, or null for a top-level content; detachFromSuperGroup and
     * GroupsIterator.remove act through it.
     */
    private ELTFieldGroup superGroup_;
    
    /**
     * Factory creating messages without default values and indexed contents.
     */
    public static final IELTIndexedFieldGroupFactory ContentFactory_ = new IELTIndexedFieldGroupFactory() {
        @Override
        public ELTMessage createMessage(ELTIndexedMessageMetaData metadata) {
            // Builds a fresh message for the metadata's message type and protocol version name,
            // skipping default values.
            return ELTMessageFactory.createMessageWithoutDefaultValues(metadata.getMessageType(),
                    metadata.getProtocolVersionMetadata().getVersionName());
        }

        @Override
        public ELTIndexedFieldGroup createFieldGroup(ELTIndexedFieldGroupMetaData metadata) {
            // Builds a top-level content with no wrapper attached; the caller must set one before
            // subgroups can find a super group through it.
            return new ELTFieldGroupContentIndexed(metadata);
        }
    };
    
    /**
     * Creates a factory that takes messages from a message cache.
     * @return caching factory
     */
    public static final IELTIndexedFieldGroupFactory createCachingFactory() {
        return new IELTIndexedFieldGroupFactory() {
            // Each factory returned here has its own cache, and createMessage takes messages from
            // it by metadata ID instead of building new ones.
            ELTMessageCache cache_ = ELTMessageCache.createCache();

            @Override
            public ELTMessage createMessage(ELTIndexedMessageMetaData metadata) {
                return cache_.getMessage(metadata.ID);
            }

            @Override
            public ELTIndexedFieldGroup createFieldGroup(ELTIndexedFieldGroupMetaData metadata) {
                return new ELTFieldGroupContentIndexed(metadata);
            };
        };
    }

    /**
     * Creates a content for the given top-level metadata.
     * @param metadata
     */
    protected ELTFieldGroupContentIndexed(ELTIndexedFieldGroupMetaData metadata) {
        // Top-level form: thisGroup_ and superGroup_ are both left null here.
        super(metadata);
    }

    protected ELTFieldGroupContentIndexed(ELTIndexedFieldGroupMetaData subgroupMetadata,
            ELTFieldGroupContentIndexed owner)
    {
        super(subgroupMetadata, owner);
        // A subgroup gets its own wrapper right away, and its super group is taken from the
        // owner's wrapper. That super group is null when the owner never had a wrapper set.
        this.setThisGroup(new ELTFieldGroup(this));
        this.setSuperGroup(owner.getThisGroup());
    }

    /**
     * Creates an ELTFieldGroupContent implementation that consists of
     * ELTIndexedFieldGroup. It will be initialized inside current constructor.
     * @param thisGroup
     * @param protocolVersionName
     * @param msgType
     */
    public ELTFieldGroupContentIndexed(ELTFieldGroup thisGroup,
            String protocolVersionName,
            String msgType) {
        // The wrapper is stored first, so subgroups later built through createSubgroup can read it
        // via getThisGroup as their super group.
        this.setThisGroup(thisGroup);

        ELTIndexedProtocolVersion protocolVersion = ELTIndexedProtocolVersionRegistry
                .getInstance()
                .getProtocolVersion(protocolVersionName);

        ELTIndexedMessageMetaData metadata = protocolVersion.getMessageMetadata(msgType);
        // A null owner makes this the message-level content for the message type looked up in the
        // named protocol version.
        initialize(metadata, null);

        // set specific tags
        createFieldByTag(8).setValue(protocolVersion.getVersionName());
        createFieldByTag(16586).setValue(protocolVersion.getWireVersionName());
        createFieldByTag(35).setValue(msgType);
    }

    public synchronized Object clone() {
        return super.clone();
    }

    @Override
    public synchronized void setGroupTag(int _newGroupTag) {
        // The metadata is fixed at construction, so every call to change the group tag throws.
        throw new IllegalStateException("This conent doesn't allow to change field group metadata");
    }

    public synchronized void addField(ELTField field) {
        try {
            // A positive index selects a slot; index 1 is the first slot, as getFirstFieldInGroup
            // and the iterators show. A zero or negative index, or an
            // ArrayIndexOutOfBoundsException thrown by the lookup, sends the field to the
            // non-metadata map. A second field with the same tag replaces the first in either
            // store.
            int groupFieldIndex = metadata_.getGroupFieldIndexByTag(field.tag());
            if (groupFieldIndex > 0) {
                fields_[groupFieldIndex] = field;
                return;
            }
        } catch (ArrayIndexOutOfBoundsException aioobEx) {/* nothing to do */}
        // This is a field from non-metadata part of the message
        getNonMetadataFields().put(field.tag(), field);
    }

    @Override
    public synchronized void addFieldGroup(ELTFieldGroup group) {
        // There are three cases: an indexed group with other metadata, an indexed group with
        // matching metadata, and a non-indexed group.
        if (group.getInternalContent() instanceof ELTFieldGroupContentIndexed) {
            ELTFieldGroupContentIndexed indexedGroup =
                    (ELTFieldGroupContentIndexed) group.getInternalContent();
            // Message-level content can never be nested inside another group.
            if( indexedGroup.metadata_.isItMsgMetaData()) {
                throw new IllegalStateException("There was attempt to add main indexed group to another one.");
            }

            // The metadata differs from this content's subgroup metadata for that tag, so a new
            // subgroup is created and the fields are copied into it. The passed group keeps its
            // own content in this branch.
            if (this.metadata_.getSubgroupMetadataByTag(indexedGroup.metadata_.getGroupTag()) != indexedGroup.metadata_) {
                // Need to convert group
                ELTFieldGroupContentIndexed newContent =
                        (ELTFieldGroupContentIndexed) addSubgroupByTag(group.getGroupTag());
                ELTFieldGroupContentUtils.addFieldsFromGroup(group.getInternalContent(), newContent, true);
            } else {
                // compatible with metadata
                ELTIndexedFieldGroup [] existingSubgroups = null;
                // Membership is checked by identity within the subgroup array for this tag, so
                // adding the same content twice is a no-op.
                if(null != subgroups_
                        && (null != (existingSubgroups = subgroups_[metadata_.getGroupFieldIndexByTag(indexedGroup.metadata_.getGroupTag())])))
                {
                    int icount = existingSubgroups.length;
                    for(int i = 0; i < icount; ++i) {
                        if( existingSubgroups[i] == indexedGroup) {
                            // Group already added. 
                            return;
                        }
                    }
                }
                // Union or create new and add this content
                this.addSubgroupList(indexedGroup.metadata_.getGroupTag(),
                        new ELTIndexedFieldGroup[] {indexedGroup});
            }
        } else {
            // This is completely non-indexed group. Need to convert it to indexed.
            ELTFieldGroupContentIndexed newContent =
                    (ELTFieldGroupContentIndexed) addSubgroupByTag(group.getGroupTag());
            // The fields are copied into a new indexed subgroup, and the wrapper is then pointed
            // at it, so later calls through the group reach the indexed content.
            ELTFieldGroupContentUtils.addFieldsFromGroup(group.getInternalContent(), newContent, true);
            group.setInternalContent(newContent);
        }
    }

    /**
     * Intentionally empty, because the order of fields comes from metadata slot order.
     */
    public final void markFirstFieldInGroup(int tag) {
        // The first field in group is defined by metadata.
    }

    public ELTField getFirstFieldInGroup() {
        // Slot 1 holds the first field defined by the metadata; null if it is unset.
        return getFieldByGroupFieldIndex(1);
    }

    public final synchronized void detachFromSuperGroup() {
        // A top-level content has no super group, so there is nothing to detach from.
        if (null == superGroup_) {
            return;
        }
        superGroup_.removeFieldGroup(getThisGroup());
    }

    /**
     * Sets the group this content belongs to.
     *
     * @param value
     */
    public final void setSuperGroup(ELTFieldGroup value) {
        this.superGroup_ = value;
    }

    /**
     * Sets indexed owner and the super group matching it.
     * @param newOwner
     */
    @Override
    protected final void setIndexedOwner(ELTIndexedFieldGroup newOwner) {
        // Keeps superGroup_ in step with the indexed owner. A non-null owner must be an
        // ELTFieldGroupContentIndexed, or the cast throws ClassCastException.
        super.setIndexedOwner(newOwner);
        if(null != newOwner) {
            this.setSuperGroup(((ELTFieldGroupContentIndexed)newOwner).getThisGroup());
        } else {
            this.setSuperGroup(null);
        }
    }

    public ELTFieldGroup getThisGroup() {
        return thisGroup_;
    }

    public void setThisGroup(ELTFieldGroup newThisGroup) {
        this.thisGroup_ = newThisGroup;
    }

    public final synchronized int getGroupTag() {
        return metadata_.getGroupTag();
    }

    public final synchronized ELTFieldGroup getSuperGroup() {
        return superGroup_;
    }

    /**
     * Returns the wrapper of the idx-th subgroup under tag, or null when the base class finds no
     * such subgroup.
     */
    public synchronized ELTFieldGroup getFieldGroup(int tag, int idx) {
        ELTFieldGroup retVal = null;
        ELTFieldGroupContentIndexed retValContent =
                   (ELTFieldGroupContentIndexed) getSubgroupByTag(tag, idx);
        if (null != retValContent) {
            retVal = retValContent.getThisGroup();
        }
        return retVal;
    }

    /**
     * Yields each field, and right after any subgroup count field a GroupsIterator over that tag's
     * subgroups.
     */
    public final synchronized Iterator getContent() {
        return new HighLevelGroupContentIterator();
    }

    public synchronized Iterator getFieldGroups(int tag) {
        return new GroupsIterator(tag);
    }

    public synchronized int getFieldGroupCount(int tag) {
        return getSubgroupCountByTag(tag);
    }

    public final synchronized boolean isFieldSet(int tag) {
        // A field that exists but is not set counts as absent, because getFieldIfSet filters it
        // out.
        return (null != getFieldIfSet(tag));
    }

    public synchronized void setFields(String fields) throws BadInputStreamException, IOException {
        try {
            // Parses the string straight into this content. A parser failure is rethrown as
            // BadInputStreamException with the same message.
            ELTIndexedFixParserUtils.parse(fields, this);
        } catch (ELTIndexedFixParserException ex) {
            throw new BadInputStreamException(ex.getMessage());
        }
    }

    /**
     * Equal only to another ELTFieldGroupContentIndexed with equal indexed
     * content.
     */
    @Override
    public synchronized boolean equals(Object obj) {
        boolean retB = false;
        if( obj instanceof ELTFieldGroupContentIndexed) {
            ELTFieldGroupContentIndexed castedContent = (ELTFieldGroupContentIndexed) obj;
            // Objects of any other type are never equal, even if they hold the same fields; the
            // base class compares the indexed content.
            retB = super.equals(castedContent);
        }

        return retB;
    }

    public synchronized ELTField getField(int key) {
        ELTField retVal =  getFieldByTag(key);

        // Reading a missing tag creates the field and stores it, so getField and getFieldValue can
        // add content as a side effect.
        if (null == retVal) {
            retVal = createFieldByTag(key);
        }
        return retVal;
    }

    public final synchronized ELTValue getFieldValue(int tag) {
        return getField(tag).getValue();
    }

    public synchronized ELTValue getValue(int key) {
        ELTField field = getFieldIfSet(key);
        if (field == null) {
            // Unlike getField, nothing is stored: an unset tag yields the value of a new detached
            // field.
            field = new ELTField(key);
        }

        return field.getValue();
    }

    public synchronized Object getValue(java.lang.Object key) {
        // Only Integer keys are looked up; any other key returns null.
        if (key instanceof Integer) {
            return getValue(((Integer) key).intValue());
        } else {
            return null;
        }
    }

    public final synchronized Object removeField(int tag) {
        // Returns the removed field, or null if there was none. For a subgroup tag it instead
        // returns a GroupsIterator over the subgroups, which this method leaves in place.
        Object retVal = getFieldByTag(tag);
        if (null != retVal) {
            removeFieldByTag(tag);
        }
        if (metadata_.isItSubgroupTag(tag)) {
            retVal = new GroupsIterator(tag);
        }
        return retVal;
    }

    public final synchronized void removeFieldGroups(int tag) {
        Iterator subgroups = getFieldGroups(tag);
        // Each subgroup wrapper loses its back link before the whole list for the tag is dropped.
        while(subgroups.hasNext()) {
            ((ELTFieldGroup)subgroups.next()).setSuperGroup(null);
        }
        removeSubgroupsByTag(tag);
    }

    public final synchronized void detachFieldGroups(int tag) {
        removeFieldGroups(tag);
        // After the subgroups are gone, the count field is kept and set to 0 rather than removed.
        createFieldByTag(tag).setValue(0);
    }

    public final synchronized void removeFieldGroup(ELTFieldGroup group) {
        // Only an indexed, non-message group whose metadata is this content's subgroup metadata
        // for its tag is removed; any other group is silently ignored.
        if (group.getInternalContent() instanceof ELTFieldGroupContentIndexed) {
            ELTFieldGroupContentIndexed indexedGroup =
                    (ELTFieldGroupContentIndexed) group.getInternalContent();
            if( !indexedGroup.metadata_.isItMsgMetaData() &&
                (this.metadata_.getSubgroupMetadataByTag(indexedGroup.metadata_.getGroupTag()) == indexedGroup.metadata_))
            {
                // Compatible with metadata.
                ELTIndexedFieldGroup [] existingSubgroups = null;
                if(null != subgroups_
                        && (null != (existingSubgroups = subgroups_[metadata_.getGroupFieldIndexByTag(indexedGroup.metadata_.getGroupTag())])))
                {
                    int icount = existingSubgroups.length;
                    for(int i = 0; i < icount; ++i) {
                        // Matching is by identity, and the match is removed by its position in the
                        // subgroup list.
                        if( existingSubgroups[i] == indexedGroup) {
                            removeSubgroupByTag(indexedGroup.getGroupTag(), i);
                        }
                    }
                }
            }
        }
    }

    public final synchronized ELTField getFieldIfSet(int tag) {
        ELTField field;
        int index = 0;

        try {
            // Uses the same tag-to-store rule as addField; a lookup failure leaves index at 0,
            // which means the non-metadata map.
            index = metadata_.getGroupFieldIndexByTag(tag);
        } catch (ArrayIndexOutOfBoundsException aioobEx) {/* nothing to do */}
        if ( index > 0) {
            field = fields_[index];
        } else {
            field = nonMetadataFields_ != null ? (ELTField)nonMetadataFields_.get(tag) : null;
        }
        // A field that is present but not set is reported as null.
        return (field != null && field.isSet()) ? field : null;
    }

    /**
     * Returns an iterator over fields and subgroup fields, in metadata
     * order when ordered is true.
     */
    public synchronized IELTGroupFieldsIterator getFields(boolean ordered) {
        // The ordered form holds the check sum back until last and only includes non-metadata
        // fields allowed for pass-through.
        return new GroupFieldsIterator(ordered);
    }
    
    /**
     * Returns how many metadata field slots are filled.
     * @return quantity of filled slots
     */
    public synchronized int getFieldCount() {
        int retVal = 0;
        // Walks from index 0 until the array access throws, counting non-null slots. Non-metadata
        // fields and subgroups are not counted.
        try {
            int i = 0;
            while(true) {
                if( null != fields_[i]) ++retVal;
                ++i;
            }
        } catch (ArrayIndexOutOfBoundsException aioobEx) {
            // end of the field array reached
        }
        return retVal;
    }
    
    /**
     * Removes fields with specified tags
     * @param fieldTagsToRemove
     */
    public synchronized void removeFields(int[] fieldTagsToRemove) {
        // Removes the tags from last to first, each through removeField.
        for (int i = fieldTagsToRemove.length - 1; i >= 0; --i) {
            removeField(fieldTagsToRemove[i]);
        }
    }

    @Override
    protected ELTIndexedFieldGroup createSubgroup(ELTIndexedFieldGroupMetaData subgroupMetadata)
    {
        // Called by the base class when it needs a new subgroup; the child gets its own wrapper
        // linked back to this content's wrapper.
        return new ELTFieldGroupContentIndexed(subgroupMetadata, this);
    }

    /**
     * High level group content iterator. Iterates over all fields and
     * field groups in level of the field group.
     */
    protected class HighLevelGroupContentIterator implements Iterator {
        /**
         * For content holding count field C (a subgroup tag) and then field F, the sequence is C,
         * a GroupsIterator for C's tag, then F.
         */
        Iterator iterator_ = new GroupContentIterator();
        Iterator subgroupsIterator_ = null;

        @Override
        public final boolean hasNext() {
            // A pending GroupsIterator keeps hasNext true even after the field iterator is
            // exhausted.
            return (null != subgroupsIterator_) || iterator_.hasNext();
        }

        @Override
        public final Object next() {
            Object next = null;
            if (null != subgroupsIterator_) {
                // return subgroups one by one.
                next = subgroupsIterator_;
                subgroupsIterator_ = null;
            } else {
                next = iterator_.next();
                ELTField field = (ELTField) next;
                if (metadata_.isItSubgroupTag(field.tag())) {
                    subgroupsIterator_ = new GroupsIterator(field.tag());
                }
            }

            return next;
        }

        @Override
        public final void remove() {
            // Removal goes to the field iterator, which removes the field it last prepared; a
            // returned GroupsIterator cannot be removed this way.
            iterator_.remove();
        }
    }

    /**
     * Iterates over metadata fields in index order, then over the
     * non-metadata fields.
     */
    protected class GroupContentIterator implements Iterator {
        int maxIdx_;
        int idx_;
        Iterator nonMetadataFieldsIt_;
        Object next_;

        GroupContentIterator(){
            // The index size is read once here, so slots added to the metadata later are not
            // visited.
            maxIdx_ = metadata_.getIndexSize();
            idx_ = 1;
            if(null != nonMetadataFields_) {
                nonMetadataFieldsIt_ = nonMetadataFields_.values().iterator();
            }
        }

        @Override
        public final boolean hasNext() {
            // Each call prepares and consumes a new element, so hasNext must be called exactly
            // once before each next; next without a prepared element throws.
            next_ = prepareNext();
            toRemove_ = next_; // for remove operation.
            return next_ != null;
        }

        @Override
        public final Object next() {
            if (null == next_) {
                throw new NoSuchElementException();
            }
            Object obj = next_;
            next_ = null;
            return obj;
        }

        private Object prepareNext() {
            Object next = null;
            removeIterator_ = null;
            // While slots remain, a non-metadata field is returned only when no further slot holds
            // a field. At that point idx_ has reached maxIdx_, and later calls take the lower
            // branch.
            if( idx_ < maxIdx_) {
                while ( idx_ < maxIdx_ ) {
                    if( doesFieldExistByGroupFieldIndex(idx_)) {
                        next = getFieldByGroupFieldIndex(idx_);
                        ++idx_;
                        break;
                    }
                    ++idx_;
                }
                // Attempt to pick up any non-metadata field
                if( null == next && (null != nonMetadataFieldsIt_) && nonMetadataFieldsIt_.hasNext()) {
                    // The map iterator is remembered so remove can delete through it; slot fields
                    // are removed by tag instead.
                    removeIterator_ = nonMetadataFieldsIt_;
                    next = nonMetadataFieldsIt_.next();
                }
                return next;
            }
            if( null != nonMetadataFieldsIt_ && nonMetadataFieldsIt_.hasNext()) {
                removeIterator_ = nonMetadataFieldsIt_;
                next = nonMetadataFieldsIt_.next();
            }
            return next;
        }

        /**
         * Removes field from container.
         */
        @Override
        public final void remove() {
            // Only the element returned by the last hasNext is removed, and only once.
            if (null != toRemove_) {
                if (null != removeIterator_) {
                    removeIterator_.remove();
                } else {
                    ELTField field = (ELTField) toRemove_;
                    removeFieldByTag(field.tag());
                }

                toRemove_ = null;
            }
        }

        Iterator removeIterator_ = null;
        Object toRemove_ = null;
    }

    /**
     * GroupContentOrderedIterator iterates the metadata fields in order of
     * indexes, then the non-metadata fields allowed for pass-through.
     * The check sum field (tag 10) is always returned last.
     */
    protected class GroupContentOrderedIterator implements Iterator {
        private int maxIdx_;
        private int idx_;
        private Object next_;
        private Object toRemove_= null;
        private Iterator nonMetadataIterator_ = null;
        private Object checkSum_ = null;

        public GroupContentOrderedIterator(){
            // The bounds are fixed at construction; the non-metadata iterator is created lazily in
            // prepareNext.
            maxIdx_ = metadata_.getIndexSize();
            idx_ = 1;
        }

        @Override
        public final boolean hasNext() {
            next_ = prepareNext();
            toRemove_ = next_; // for remove operation.
            return next_ != null;
        }

        @Override
        public final Object next() {
            if ( next_==null) {
                throw new NoSuchElementException();
            }
            Object obj = next_;
            next_ = null;
            return obj;
        }

        private Object prepareNext() {
            Object next = null;
            while ( idx_ < maxIdx_ ) {
                if ( doesFieldExistByGroupFieldIndex(idx_)) {
                    next = getFieldByGroupFieldIndex(idx_);
                    ++idx_;
                    break;
                }
                ++idx_;
            }

            /**
             * The checkSum should returned at the end.
             */
            if (next != null && 
                    ((ELTField)next).tag() == 10) {
                // saving check sum
                checkSum_ = next;
                // Tag 10 (FIX CheckSum) is held back, and the recursion fetches the next filled
                // slot instead.
                next = prepareNext();
            }

            ELTPassThroughController passThroughController = ELTPassThroughController.getInstance();
            // Non-metadata fields are offered only once all slots are done, pass-through is
            // enabled, and the map is not empty. Tags that the controller does not allow are
            // skipped.
            if(next == null && passThroughController.isEnabled() == true &&
                    ELTFieldGroupContentIndexed.this.getNonMetadataFields().size()>0) {
                // Iterate over non metadata fields.
                if (nonMetadataIterator_ == null) {
                    nonMetadataIterator_ = ELTFieldGroupContentIndexed.this.getNonMetadataFields().values().iterator();
                }
                while (nonMetadataIterator_.hasNext()) {
                    next = nonMetadataIterator_.next();
                    // Check if this tag is allowed for pass-through.
                    if(passThroughController.isFieldAllowedForPassThrough(((ELTField) next).tag()) == true) {
                        break; 
                    }
                    next = null;
                }
            }

            // The check sum field is returned after all other fields,
            // including the pass-through ones.
            if (next == null && checkSum_ != null) {
                // retriving check sum
                next = checkSum_;
                // The check sum is cleared once it is returned, so it comes out exactly once,
                // after every other field.
                checkSum_ = null;
            }

            return next;
        }

        /**
         * Removes the field from the container based on field it matches.
         */
        @Override
        public final void remove() {
            if (toRemove_ != null) {
                int removedTag = ((ELTField)toRemove_).tag();

                // The map iterator is used only when slots are exhausted, the tag is not 10 and
                // map iteration has started. A check sum returned last is therefore still removed
                // by tag from its slot.
                if (idx_>=maxIdx_ && removedTag!=10 && nonMetadataIterator_ != null) { // means that the removed field is in non metadata fields.
                    nonMetadataIterator_.remove();
                } else {
                    removeFieldByTag(removedTag);
                }

                toRemove_ = null;
            }
        }
    }

    /**
     * Returns elements one by one that are in groups or ELTFields not in
     * any group.
     */
    protected class GroupFieldsIterator implements IELTGroupFieldsIterator {
	/**
	 * Flattens the group depth-first: each field, and after a subgroup count field, every field of
	 * each subgroup in turn, using the same ordered mode.
	 */
	boolean ordered_;
        Iterator iterator_;
        Iterator subgroupsIterator_;
        IELTGroupFieldsIterator subgroupFieldsIterator_;
        Object next_;
        Iterator removeIterator_;
        Object toRemove_;

	GroupFieldsIterator(boolean ordered) {
	    ordered_ = ordered;
	    // The ordered mode selects GroupContentOrderedIterator, with its check sum and
	    // pass-through rules; otherwise GroupContentIterator is used.
	    iterator_ = ordered_ ? new GroupContentOrderedIterator() :
				new GroupContentIterator();
	    subgroupsIterator_ = null;
	    subgroupFieldsIterator_ = null;
	}

	public final boolean hasNext(){
	    next_ = prepareNext();
            toRemove_ = next_; // for remove operation.
	    return next_ != null;
	}

	public final Object next() {
	    if( null == next_) {
		throw new NoSuchElementException();
	    }

	    Object obj = next_;
	    next_ = null;
	    return obj;
	}

        public final void remove() {
            if (null != toRemove_) {
                if (null != removeIterator_) {
                    // Removes through whichever iterator supplied the element: this level's field
                    // iterator or a nested subgroup iterator.
                    removeIterator_.remove();
                } else {
                    ELTField field = (ELTField) toRemove_;
                    removeFieldByTag(field.tag());
                }

                toRemove_ = null;
            }
        }
	public final ELTFieldGroup getGroup() {
	    // Reports the wrapper that owns the current element, asking nested iterators recursively.
	    // A subgroup count field itself belongs to this group.
	    return (null == subgroupFieldsIterator_) ? getThisGroup() :
		subgroupFieldsIterator_.getGroup();
	}

	private Object prepareNext() {
            removeIterator_ = null;
	    // At this level the next field is returned; if it is a subgroup count field, subgroup
	    // traversal begins on the following call.
	    if( null == subgroupsIterator_) {
		if( iterator_.hasNext()) {
		    ELTField field = (ELTField) iterator_.next();
		    if( metadata_.isItSubgroupTag( field.tag())) {
			subgroupsIterator_ = new GroupsIterator( field.tag());
		    }
                    removeIterator_ = iterator_;
		    return field;
		}
		return null;
	    }

	    if( null == subgroupFieldsIterator_) {
		/* extract first group in the set */
		if( subgroupsIterator_.hasNext()) {
		    ELTFieldGroupContentIndexed subgroup =
			(ELTFieldGroupContentIndexed) ((ELTFieldGroup)subgroupsIterator_.next()).getInternalContent();
		    // A nested iterator is opened for each subgroup in turn; the subgroup content must be
		    // indexed for the cast.
		    subgroupFieldsIterator_ = subgroup.getFields( ordered_);
		} else {
		    // Once every subgroup is done, the next call returns to fields at this level.
		    subgroupsIterator_ = null;
		}
	    }

	    if( null != subgroupFieldsIterator_) {
		if( subgroupFieldsIterator_.hasNext()) {
                    // Removal of a nested field is delegated to the nested iterator that produced
                    // it.
                    removeIterator_ = subgroupFieldsIterator_;
		    return subgroupFieldsIterator_.next();
		} else {
		    subgroupFieldsIterator_ = null;
		}
	    }

	    /* if not the last and it's empty - skip element */
	    if( hasNext()) {
		return next();
	    }
	    return null;
	}
    }

    /**
     * Iterates over groups using group tag.
     */
    protected class GroupsIterator implements Iterator {
        private int currentIndx_;
        private int maxIndx_;
        private ELTIndexedFieldGroup [] groups_;
        private ELTFieldGroupContentIndexed lastSubgroup_;

        GroupsIterator( int groupTag) {
            // Takes the subgroup array for the tag at construction; a null array yields an empty
            // iteration.
            groups_ = getSubgroupListByTag(groupTag);
            currentIndx_ = 0;
            maxIndx_ = (null != groups_) ?  groups_.length : 0;
        }

        public final boolean hasNext() {
            return currentIndx_ < maxIndx_;
        }

        public final Object next() {
            // Returns the wrapper, not the content; the content is kept for remove.
            lastSubgroup_ = (ELTFieldGroupContentIndexed) groups_[currentIndx_++];
            return lastSubgroup_.getThisGroup();
        }

        /**
         * Detaches the last returned subgroup from its super group.
         */
        public final void remove() {
            // Must follow a call to next. Removal goes through the super group, which locates the
            // subgroup by identity; a subgroup with no super group stays in place.
            ELTFieldGroupContentIndexed indexedGroup = lastSubgroup_;
            if( null != indexedGroup.getSuperGroup()) {
                indexedGroup.getSuperGroup().removeFieldGroup( indexedGroup.getThisGroup());
            }
        }
    }
}
