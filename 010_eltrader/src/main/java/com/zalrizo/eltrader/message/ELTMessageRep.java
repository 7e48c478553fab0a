package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTValidationMode;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.IIntIterator;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * This class is a base class for the different ELTMessageRep classes.
 */
public abstract class ELTMessageRep implements Cloneable, IELTFieldGroupOwner {
    /**
     * Stays null after constructWithoutFieldGroup; it is set only by constructImpl or giveFields,
     * and most methods below dereference it.
     */
    protected ELTFieldGroup fields_;
    protected ELTMessage    owner_                   = null;
    protected String        msgType_                 = ELT.msgInvalid;
    protected String        protocolVersion_;
    private String          wireProtocolVersion_;
    protected ELTMessageMetaData metaData_;
    
    protected ELTMessageRep() {}
    
    /**
     * The parameter hides the field, so the type goes through this; it must be set before
     * construct, because constructImpl throws while it still equals ELT.msgInvalid.
     */
    public void construct(String msgType_, String protocolVersion_) {
        this.msgType_ = msgType_;
        construct(protocolVersion_);
    }
    
    public void constructWithoutFieldGroup(String msgType_, String protocolVersion_) {
        this.msgType_ = msgType_;
        constructWithoutFieldGroup(protocolVersion_);
    }
    
    public void construct(String protocolVersion_) {
        constructImpl(protocolVersion_, true);
    }
    
    public void constructWithoutDefaultValues(String msgType_, String protocolVersion_) {
        this.msgType_ = msgType_;
        constructWithoutDefaultValues(protocolVersion_);
    }
    
    public void constructWithoutDefaultValues(String protocolVersion_) {
        constructImpl(protocolVersion_, false);
    }
    
    public void constructWithoutFieldGroup(String protocolVersion_) {
        // Same guard as in constructImpl: a subclass must set msgType_ before any construct call
        // reaches here.
        if (this.msgType_.equals(ELT.msgInvalid))
            throw new java.lang.IllegalArgumentException(
                    "Concrete message rep class has to initialize message type in its constructor");
        
        this.protocolVersion_ = protocolVersion_;
        // fields_ may still be null here, so this call only stores the value; the tag 16586 write
        // happens once a field group exists.
        setWireProtocolVersion(ELTSystem.protocol().getWireProtocolVersion(protocolVersion_));
        
        // Both field tag iterators read metaData_, so it has to be set before either is created.
        metaData_ = ELTSystem.protocol().getMessagesMetaData(protocolVersion_).getMessageMetaData(msgType_);
    }
    
    public String getProtocolVersion() {
        return this.protocolVersion_;
    }
    
    public String getWireProtocolVersion() {
        return this.wireProtocolVersion_;
    }

    /**
     * Requires fields_ to be non-null. Type and version tags are written before setDefaultValues,
     * so a subclass default for tag 8 or 16586 would replace them; the owner is set last.
     */
    protected void finishConstruction(boolean setDefaultValues) {
        fields_.setMsgType(msgType_);
        fields_.setFieldValue(8, protocolVersion_); // protocol version tag
        fields_.setFieldValue(16586, wireProtocolVersion_); // wire protocol version tag
        
		if (setDefaultValues)
		    setDefaultValues();		
		
		fields_.setOwner(this);
    }
    
    /**
     * Clears all fields and sets them to their default values
     * 
     * @return true on success, false on failure
     */
    public boolean reinitialize() {
        // Field objects are kept and only their values are cleared; finishConstruction then writes
        // the type, version tags and defaults again. This always returns true.
        Iterator iter = fields_.getFields(false);
        ELTField fld = null;

        while(iter.hasNext()){
            fld = (ELTField)iter.next();
            fld.getValue().clear();
        }        
        
        finishConstruction(true);
        return true;
    }
    
    /**
     * Creates a clone of the message.
     */
    @Override
	public Object clone() {
        // The result is null if the factory returns null or copyTo fails, so callers must check
        // it; owner_ is copied only on success.
        ELTMessageRep rep = ELTMessageFactory.createMessageRep(msgType_, protocolVersion_);
        if (rep != null)
        {
            if (copyTo(rep)) {
                rep.owner_ = owner_;
            }
            else
                rep = null;
        }
        
        return rep;
    }
    
    public boolean copyTo(ELTMessageRep rep) {
        // This replaces rep's field group with a copy of this one and repoints every owner to rep.
        // Versions and metaData_ on rep come from the factory. This class always returns true.
        rep.fields_ = (ELTFieldGroup)fields_.clone();
        rep.fields_.setOwnerRecursively(rep);
        
        return true;
    }
    
    /**
     * Takes over the given field group and finishes the construction of the message.
     */
    void giveFields(ELTFieldGroup fields, boolean setDefaultValues) {
        // The group is taken as given, not copied, so the caller hands over ownership of it.
        fields_ = fields;
        
        finishConstruction(setDefaultValues);
    }
    
    /**
     * This method checks for message validity based on it's stuctural validity and on it's content validity 
     */
    protected abstract String performValidityCheck(boolean validateFields, ELTValidationMode validationMode);

    
    /**
     * Set the Default values to be used when the fields are constructed.
     */
    protected void setDefaultValues() {}

    protected void setOwner(ELTMessage owner) {owner_ = owner;}
    protected void setProtocolVersion(String protocolVersion_) {
        this.protocolVersion_ = protocolVersion_;
    }
    
    protected void setWireProtocolVersion(String wireProtocolVersion_) {
        this.wireProtocolVersion_ = wireProtocolVersion_;
        // Keeps tag 16586 in step with the member once a field group exists.
        if(fields_ != null) {
            fields_.setFieldValue(16586, this.wireProtocolVersion_);
        }
    }
    
    /* Header */
    

	protected abstract void setSendingTime(long utcTimestampMilis);
    protected abstract void setSenderCompany(String id, String idType);
	protected abstract void setTargetCompany(String id, String idType);

	protected abstract void setSignature(String signature);
   
    /**
     * By default there is only group 0 and every field belongs to it.
     */
    public boolean isFieldInGroup(int groupType, int fieldType)
    {
        return 0 == groupType;
    }
    
    public int getFirstFieldInGroup(int groupType)
    {
    	return -1;
    }
    public int getLastFieldInGroup(int groupType)
    {
    	return 10;
    }
    /**
     * While this returns false, both iterators step one tag at a time; an override that returns
     * true must also give getGroupSize, or the group's member tags are not skipped.
     */
    public boolean isNumOfGroupsField(int groupType)
    {
    	return false;
    }
    
    /**
     * A size of 0 makes a sub-group iterator empty: a first index of 0 gives a last index of 0 + 0
     * - 1 = -1.
     */
    public int getGroupSize(int groupType)
    {
    	return 0;
    }
    
    public int getIndexOfFirstFieldInGroup(int groupType)
    {
    	return 0;
    }

	protected final String protocolVersion() {
        return protocolVersion_;
	}

	protected final String wireProtocolVersion() {
        return wireProtocolVersion_;
	}
    
    /**
     * Gets an enumeration over all valid fields in the class
     * 
     * @return method returns an enumeration object that enumerates over all valid tag->field pairs in the class
     */
    final Enumeration elements() {
        return fields_.elements();
    }
    
    /**
     * Gets an iterator over all user-visible field tags in this message. It includes the header and trailer fields.
     * @return Iterator over all field tags in message
     */
    public final IIntIterator getAllFieldTags() {
        return new SuperGroupFieldTagsIterator();
    }

    /**
     * Gets an iterator over all field tags in the specified group.
     * @param groupId group tag. The group tag must be a group's "NumInGroup" tag.<br>
     * Pass 0 to get iterator over all fields in message (including header and
     * trailer fields).
     * @return Iterator over all field tags in group
     */
    public final IIntIterator getGroupFieldTags(int groupId) {
        return getGroupFieldTags(groupId, false);
    }
    
    /**
     * Gets an iterator over all field tags in the specified group.
     * @param groupId group tag. The group tag must be a group's "NumInGroup" tag.<br>
     * Pass 0 to get iterator over all fields in message (including header and
     * trailer fields).
     * @param bodyFieldsOnly if <code>groupId</code> is 0, then if
     * <code>bodyFieldsOnly</code> is true then only body fields returned (header
     * and trailer fields are skipped)
     * @return Iterator over all field tags in group
     */
    public final IIntIterator getGroupFieldTags(int groupId, boolean bodyFieldsOnly) {
        
        // 0 selects the whole message; any other value is taken as a NumInGroup tag.
        if (0 == groupId) {
            return new SuperGroupFieldTagsIterator(bodyFieldsOnly);
        }
        else {
            return new SubGroupFieldTagsIterator(groupId);
        }
    }
    
    protected void constructImpl(String protocolVersion, boolean setDefaultValues){
        if (this.msgType_.equals(ELT.msgInvalid))
            throw new java.lang.IllegalArgumentException(
                    "Concrete message rep class has to initialize message type in its constructor");
        
        this.protocolVersion_ = protocolVersion;
        setWireProtocolVersion(ELTSystem.protocol().getWireProtocolVersion(protocolVersion));
        
        metaData_ = ELTSystem.protocol().getMessagesMetaData(protocolVersion).getMessageMetaData(msgType_);
        // This is created after setWireProtocolVersion, so tag 16586 is written by
        // finishConstruction, not by that call.
        this.fields_ = new ELTFieldGroup(msgType_, protocolVersion_);
        
        finishConstruction(setDefaultValues);
    }
    
    protected boolean isConditionalFieldRequired(ELTFieldGroup fieldGroup, int fieldTag) {
        return false;
    }
    
    /**
     * Returns whether the field with the specified tag is set.
     * 
     * @param tag tag number
     * @return <code>true</code> if field is set, <code>false</code> otherwise
     */
    final boolean isFieldSet(int tag) {
        return fields_.isFieldSet(tag);
    }

    protected final ELTField getField(int tag) {
        
        return fields_.getField(tag);
    }
    
    /**
     * Returns a value of the field with the specified tag.
     * 
     * @param tag tag number
     * @return value of the field with the specified tag. If the field is not
     * already created, it is created (lazy initialization). 
     */
    public final ELTValue getFieldValue(int tag) {
        
        return fields_.getFieldValue(tag);
    }
    
    /**
     * Returns a value of the field with the specified tag without creating the
     * field if it is not already exists.
     * 
     * @param tag tag number
     * @return value of the field with the specified tag or <code>null</code>
     *  if the field is not yet created (as opposed to {@link ELTMessageRep#getFieldValue}
     */
    public final ELTValue getFieldValueIfSet(int tag) {
        return fields_.getFieldValueIfSet(tag);
    }
    
    public String msgType() { return msgType_; }

	public final ELTFieldGroup fields() {
		return fields_;
	}
	
	protected final ELTMessage owner() {
		return owner_;
	}

    public abstract void dump(Writer ps) throws IOException;
    
    public final ELTMessageMetaData metaData() {
        return metaData_;
    }
    
    /**
     * Iterator over all fields in group.
     */
    protected class SubGroupFieldTagsIterator implements IIntIterator {
        
        int[] fieldTags_;
        int fieldIdx_;
        int lastFieldIdx_;
        
        SubGroupFieldTagsIterator(int groupId) {
            
            fieldTags_ = metaData_.getMessageFields();
            fieldIdx_ = getIndexOfFirstFieldInGroup(groupId);
            // The range is inclusive: a first index of 5 and a size of 3 give indexes 5 to 7.
            lastFieldIdx_ = fieldIdx_ + getGroupSize(groupId) - 1;
        }
        
        public final boolean hasNext() {
            return fieldIdx_ <= lastFieldIdx_;
        }

        public final int next() {
            int tag = fieldTags_[fieldIdx_];
            // A nested NumInGroup tag is returned, but its member tags are skipped: at index 4
            // with a group size of 2, the next index is 7.
            if (isNumOfGroupsField(tag))
                fieldIdx_ += getGroupSize(tag) + 1; // +1 for the numOfGroups itself
            else
                fieldIdx_++;
            return tag;
        }

    }
    
    /**
     * Iterator over all fields in super group.
     */
    protected class SuperGroupFieldTagsIterator implements IIntIterator {
        
        int[][] fieldTags_;
        int sectionIdx_;
        int fieldIdx_;
        int lastSectionIdx_;
        
        SuperGroupFieldTagsIterator() {
            
            this(false);
        }
        
        SuperGroupFieldTagsIterator(boolean bodyFieldsOnly) {
            
            fieldTags_ = metaData_.getWholeMessageFields();
            // bodyFieldsOnly covers sections 1 and 2 only; otherwise sections 0 to 3 are walked,
            // so the array needs at least four rows.
            sectionIdx_ = bodyFieldsOnly ? 1 : 0;
            fieldIdx_ = 0;
            lastSectionIdx_ = bodyFieldsOnly ? 2 : 3; 
            /* Find first section which is not empty */
            while (sectionIdx_ <= lastSectionIdx_ && 0 == fieldTags_[sectionIdx_].length)
                ++sectionIdx_;
        }
        
        public final boolean hasNext() {
            // The section bound is tested first so that no row past lastSectionIdx_ is read.
            return sectionIdx_ <= lastSectionIdx_ && fieldIdx_ < fieldTags_[sectionIdx_].length;
        }

        public final int next() {
            int tag = fieldTags_[sectionIdx_][fieldIdx_];
            if (isNumOfGroupsField(tag))
                fieldIdx_ += getGroupSize(tag) + 1; // +1 for the numOfGroups itself
            else
                fieldIdx_++;
            
            // After a section ends, empty sections are skipped; if none are left, sectionIdx_ ends
            // at lastSectionIdx_ + 1 and hasNext turns false.
            if (fieldIdx_ >= fieldTags_[sectionIdx_].length) {
                /* Find next section which is not empty */
                do {
                    ++sectionIdx_;
                } while (sectionIdx_ <= lastSectionIdx_ && 0 == fieldTags_[sectionIdx_].length);
                
                fieldIdx_ = 0;
            }
            
            return tag;
        }

    }
}
