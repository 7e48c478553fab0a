package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentIndexed;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentMapped;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentUtils;
import com.zalrizo.eltrader.message.fieldgroup.IELTFieldGroupContent;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.BadInputStreamException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.diagnostics.MemoryMonitor;
import com.zalrizo.util.expr.IExprEvaluatable;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

	/**
	 * <p>A set of ELTFields tagged by group number.</p>
	 *
	 * <p>A list of  ELTFields may be tagged with the group number.
	 * If so, an instance of this class represent this
	 * particular set of fields.</p>
	 */
	public class ELTFieldGroup implements Cloneable, IExprEvaluatable, IExternalizable
	{
		/** Tags of fields that are not cleanable. */
		public static final int NON_CLENABLE_FIELDS[] = new int[] {
			8,
			16586,
		};
		
		/**
		 * Written as the leading boolean of the externalized form.
		 */
		private static final boolean EXTERNALIZED_AS_INDEXED = true;
		private static final boolean EXTERNALIZED_AS_MAPPED = false;
		
		/**
		 * Group tag of the message fields.
		 */
		public static final int GRPTAG_MSGFIELDS = 0;
		
		/**
		 * Owner of this field group. While an owner is set, indexed content is used;
		 * otherwise mapped content is used.
		 */
		IELTFieldGroupOwner owner_;
		
		
		IELTFieldGroupContent content_;

		/**
		 */
		public ELTFieldGroup()
		{
			// Group tag 0 is GRPTAG_MSGFIELDS.
			this(0);
		}

		/**
		 * @param grpTag
		 */
		public ELTFieldGroup(int grpTag)
		{
			// Room for 5 fields is reserved when no estimate is given.
			this(grpTag, 5);
		}
		
		/**
		 * @param grpTag
		 * @param estimatedFieldsCount
		 */
		public ELTFieldGroup(int grpTag, int estimatedFieldsCount)
		{
			// this piece of code is for debugging
		    if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && 
					GlobalSystem.getDiagnosticsCenter() != null) {
				GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().
				registerObject(this);	
			}
		    
		    // A group built with a tag always starts with mapped content.
		    content_ = new ELTFieldGroupContentMapped(this, grpTag, estimatedFieldsCount);
		}
		
		public ELTFieldGroup(IELTFieldGroupContent newContent)
		{
			if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && 
					GlobalSystem.getDiagnosticsCenter() != null) {
				GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().
				registerObject(this);	
			}
			
			content_ = newContent;
			
			// Points the supplied content, and everything below it, back at this group.
			ELTFieldGroupContentUtils.setThisGroupRecursively(content_, this);
		}
		
		public ELTFieldGroup(String msgType, String protocolVersion)
		{
			// this piece of code is for debugging
			if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && 
					GlobalSystem.getDiagnosticsCenter() != null) {
				GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().
				registerObject(this);	
			}
			
			// Indexed content is used only when both the message type and the protocol version are
			// non-empty. Otherwise mapped content is used and whichever of the two was given is
			// stored as a field.
			if(msgType == null || msgType.length() <= 0 ||
			   protocolVersion == null || protocolVersion.length() <= 0) {
				content_ = new ELTFieldGroupContentMapped(null);		
				
				// The content must point at this group before any field is set through it.
				ELTFieldGroupContentUtils.setThisGroupRecursively(content_, this);
				
				if(msgType != null && msgType.length() > 0) {
					this.setMsgType(msgType);
				}
				
				if(protocolVersion != null && protocolVersion.length() > 0) {
					this.setProtocolVersion(protocolVersion);
				}
			} else {
				content_ = new ELTFieldGroupContentIndexed(null, protocolVersion, msgType);
				ELTFieldGroupContentUtils.setThisGroupRecursively(content_, this);				
			}
		}
		
		/**
		 * @param msgType
		 */
		protected ELTFieldGroup(String msgType)
		{
			this();
			setMsgType(msgType);
		}

		@Override
		public synchronized Object clone()
		{
			// Returns the group that the cloned content reports as its own, so the clone's group
			// comes from the content's clone.
			return ((IELTFieldGroupContent)(content_.clone())).getThisGroup();
		}
		
		/**
		 * Debugging tool
		 * @throws Throwable
		 */
		@Override
		protected void finalize() throws Throwable {
		      if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING
				    	  && GlobalSystem.getDiagnosticsCenter() != null) {
					GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().
					unregisterObject(this);
				}
		      super.finalize();      
		}
		
		/**
		 * Sets the group tag. Switches to mapped content first.
		 * @param tag
		 */
		public synchronized void setGroupTag(int tag)
		{
			// The group tag is always set on mapped content, so this switches first.
			switchToMappedContent();
			content_.setGroupTag(tag);
		}
		
		/**
		 * Helper method for setting raw data value.
		 * @param nFieldTag Raw data field tag.
		 * @param value
		 */
		public synchronized void setRawDataFieldValue(int nFieldTag, String value) 
		{
			// value must not be null. The length field is written first, using String.length().
			// For example, "ABC" on tag 96 writes 3 to the tag the protocol names, or to tag 95
			// when the protocol returns 0.
			setFieldValue(getTagOfRawDataLengthField(nFieldTag), value.length());
			setFieldValue(nFieldTag, value);
		}
		
		
		/**
		 * @param fieldTag
		 * @param value
		 */
		public synchronized void setFieldValue(int fieldTag, String value) 
		{
			getFieldValue(fieldTag).setValue(value);
		}
		
		/**
		 * 
		 * @param fieldTag
		 * @param value
		 */
		public synchronized void setFieldValue(int fieldTag, int value)
		{
			getFieldValue(fieldTag).setValue(value);
		}
		
		/**
		 * 
		 * @param fieldTag
		 * @param value
		 */
		public synchronized void setFieldValue(int fieldTag, long value)
		{
			getFieldValue(fieldTag).setValue(value);
		}
		
		/**
		 * 
		 * @param fieldTag
		 * @param value
		 */
		public synchronized void setFieldValue(int fieldTag, double value)
		{
			getFieldValue(fieldTag).setValue(value);
		}
		
		/**
		 * 
		 * @param fieldTag
		 * @param value
		 */
		public synchronized void setFieldValue(int fieldTag, boolean value)
		{
			getFieldValue(fieldTag).setValue(value);
		}
		
		/**
		 * 
		 * @param fieldTag
		 * @param value
		 */
		public synchronized void setFieldValue(int fieldTag, char value)
		{
			getFieldValue(fieldTag).setValue(value);
		}
		/**
		 * 
		 * @param fieldTag
		 * @param value
		 */
		public synchronized void setFieldValue(int fieldTag, ELTValue value)
		{
			getFieldValue(fieldTag).setValue(value);
		}
		
		/**
		 * 
		 * @param subgroup
		 */
		public synchronized void addFieldGroup(ELTFieldGroup subgroup)
		{
			content_.addFieldGroup(subgroup);
			// The subgroup is added to the content first and then given this group as its super
			// group.
			subgroup.setSuperGroup(this);
		}
		
		/**
		 * 
		 * @param grpTag
		 * @param src
		 */
		public synchronized void addFieldGroupAs(int grpTag, ELTFieldGroup src)
		{
			// Setting the tag first also switches src to mapped content.
			src.setGroupTag(grpTag);
			addFieldGroup(src);
		}
		
		/**
		 * Marks specified field as first field for the field group it belongs to.
		 *
		 * @param tag
		 */
		public synchronized void markFirstFieldInGroup(int tag) {
			content_.markFirstFieldInGroup(tag);
		}
		
		/**
		 * Attach this group to specified owner.
		 * 
		 * NOTE: This method should be used only by classes implementing {@link IELTFieldGroupOwner} interface
		 * and field groups knowing about they owners.
		 * @param value
		 */
		public final synchronized void setOwner(IELTFieldGroupOwner value) {
			// owner_ must be stored before switching, because switchToIndexedContent takes the
			// message type and protocol version from owner_.
			owner_ = value;
			if(null != value) {
				switchToIndexedContent();
			} else {
				switchToMappedContent();
			}
		}
		
		/**
		 * Only indexed content is converted, so calling this on mapped content does nothing.
		 * owner_ is left as it is.
		 */
		protected final synchronized void switchToMappedContent() {
			// Only indexed content is switched to mapped one.
			IELTFieldGroupContent newContent = null;
			if(content_ instanceof ELTFieldGroupContentIndexed) {
				newContent = new ELTFieldGroupContentMapped(this);
			} 
			
			// Same steps as in switchToIndexedContent: copy the fields, unlink the old content
			// from this group, link the new content, then swap.
			if(null != newContent) {
				ELTFieldGroupContentUtils.addFieldsFromGroup(content_, newContent, false);
				ELTFieldGroupContentUtils.setThisGroupRecursively(content_, null);
				ELTFieldGroupContentUtils.setThisGroupRecursively(newContent, this);
				content_ = newContent;
			}
		}
		
		/**
		 * Builds indexed content from mapped content and does nothing if the content is already
		 * indexed. Indexed content needs a message type and a protocol version. With an owner set,
		 * both come from the owner, which must be an ELTMessageRep or the cast fails. Without one,
		 * they come from tag 35 (what setMsgType writes) and tag 8 (what getProtocolVersion
		 * reads). A missing message type throws IllegalStateException, while a missing version
		 * falls back to the protocol default with a warning.
		 */
		protected final synchronized void switchToIndexedContent() {
			// Only mapped content is switched to indexed one.
			IELTFieldGroupContent newContent = null;
			if(content_ instanceof ELTFieldGroupContentMapped) {
				String msgType = null;
				String protocolVersion = null;
				if(null != owner_) {
					ELTMessageRep msgRep = (ELTMessageRep)owner_;
					msgType = msgRep.msgType();
					protocolVersion = msgRep.protocolVersion();
				} else {
					ELTValue msgTypeValue = getFieldValueIfSet(35);
					if(null == msgTypeValue || msgTypeValue.isNull()) {
						throw(new java.lang.IllegalStateException("msgType field is missed."));
					}
					msgType = msgTypeValue.stringValue();
					ELTValue protocolVersionValue = getFieldValueIfSet(8);
					if(null == protocolVersionValue || protocolVersionValue.isNull()) {
						ELTSystem.getLogFacility().warning().
								write("Default protocol version will be used.");
						protocolVersion = ELTSystem.protocol().getDefaultVersion();					
					} else {
						protocolVersion = protocolVersionValue.stringValue();
					}
				}

				newContent = new ELTFieldGroupContentIndexed(this, protocolVersion, msgType);
			} 
			
			// The order matters: copy every field, empty ones included, into the new content, then
			// clear the old content's back references, point the new content at this group, and
			// only then swap content_.
			if(null != newContent) {
				ELTFieldGroupContentUtils.addFieldsFromGroup(content_, newContent, false);
				ELTFieldGroupContentUtils.setThisGroupRecursively(content_, null);
				ELTFieldGroupContentUtils.setThisGroupRecursively(newContent, this);
				content_ = newContent;
			}
		}
		
		/**
		 * Attach this group and it's subgroups to specified owner.
		 * 
		 * NOTE: This method should be used only by classes implementing {@link IELTFieldGroupOwner} interface
		 * and field groups knowing about they owners.
		 * @param ownerValue
		 */
		public final synchronized void setOwnerRecursively(IELTFieldGroupOwner ownerValue) {
			final IELTFieldGroupOwner finalOwner = ownerValue;
			final ELTFieldGroupWalkerAdapter walker = new ELTFieldGroupWalkerAdapter()
			{
				@Override
				protected void fieldGroupStartMet(ELTFieldGroup group) {
					// Every group reached by the walk gets the same owner, so each one switches
					// its content on its own.
					group.setOwner(finalOwner);
				}
			};		
			
			walker.walkThrough(this);
		}
		
		public final synchronized void detachFromSuperGroup() {
			content_.detachFromSuperGroup();
		}
		
		public final void setSuperGroup(ELTFieldGroup value) {
			content_.setSuperGroup(value);
		}
		
		
		/**
		 * 
		 * @param value
		 */
		public synchronized void setProtocolVersion(String value)
		{
			// Null, empty or unchanged values are ignored. If a different version is already set,
			// the group first goes to mapped content so tag 8 can be rewritten. It is then rebuilt
			// as indexed content. With no owner that rebuild needs tag 35 set, or it throws
			// IllegalStateException.
			if(value != null && value.length() > 0) {
				String currentProtocolVersion = getProtocolVersion();
				if(!value.equals(currentProtocolVersion)) {
					if(currentProtocolVersion != null && currentProtocolVersion.length() > 0) {
						// This field group have different protocol version - so switch to mapped represenantation
						switchToMappedContent();
					}

					setFieldValue(8, value);
					
					switchToIndexedContent();
				}
			}
		}

		/**
		 * Switches to mapped content and clears the protocol version.
		 */
		public synchronized void clearProtocolVersion()
		{
			// Switches to mapped content first, because indexed content is built for a specific
			// protocol version.
			switchToMappedContent();
			getFieldValue(8).clear();
		}
		
		
		
		/**
		 * 
		 * @param msgType
		 */
		public synchronized void setMsgType(String msgType)
		{
			setFieldValue(35, msgType);
		}
		

		/**
		 * Adds into this field group non-empty fields of the given field group.
		 *
		 * @param fields
		 */
		public synchronized void addNonEmptyFieldsFromGroup(ELTFieldGroup fields) 
		{
			// true skips fields without a value.
			ELTFieldGroupContentUtils.addFieldsFromGroup(fields.content_, content_, true);	
		}
		
		/**
		 * Adds into this field group fields of the given field group.
		 * Empty fields are added as well.
		 *
		 * @param fieldGroup ELTFieldGroup to be appended.
		 */
		public synchronized void addFieldsFromGroup(ELTFieldGroup fieldGroup) 
		{				
			ELTFieldGroupContentUtils.addFieldsFromGroup(fieldGroup.content_, content_, false);	
		}
		
		
		/**
		 * Adds into this field group fields of the given field group.
		 * Empty fields are added as well. Subgroups are not added (as contrary to addFieldsFromGroup method).
		 *
		 */
		public synchronized void addFieldsFromGroupWithoutSubgroups(ELTFieldGroup fieldGroup) 
		{				
			ELTFieldGroupContentUtils.addFieldsFromGroupWithoutSubgroups(fieldGroup.content_, content_, false);	
		}

		/**
		 * Adds into this field group fields of the given field group, without its subgroups.
		 *
		 * @param fieldGroup ELTFieldGroup to be appended.
		 * @param isAddOnlyNonEmpty true to skip fields without a value.
		 */
		public synchronized void addFieldsFromGroupWithoutSubgroups(ELTFieldGroup fieldGroup, boolean isAddOnlyNonEmpty) 
		{				
			ELTFieldGroupContentUtils.addFieldsFromGroupWithoutSubgroups(fieldGroup.content_, content_, isAddOnlyNonEmpty);	
		}
		
		
		/**
		 * @return
		 */
		public final synchronized int getGroupTag()
		{
			return content_.getGroupTag();
		}
		
		/**
		 * Returns the super group ("parent" field group) of this group.
		 * 
		 * @return Super group if any.
		 */
		public final synchronized ELTFieldGroup getSuperGroup() {
			return content_.getSuperGroup();
		}
		
		/**
		 * Returns the owner of this field group.
		 * 
		 * @return 
		 */
		public final IELTFieldGroupOwner getOwner() {
			return owner_;
		}
		
		


		/**
		 * Get the field group with the given tag.
		 * @param fieldTag The field tag which heads the field group.
		 * @param nIdx The field group index.
		 * @return The field group with the given tag.
		 */
		public synchronized ELTFieldGroup getFieldGroup(int fieldTag, int nIdx) {
			return content_.getFieldGroup(fieldTag, nIdx);
		}
		
		/**
		 * @return
		 */
		public synchronized  final Iterator getContent() {
			return content_.getContent();
		}

		/**
		 * 
		 * @param fieldTag - tag
		 * @return
		 */
		public synchronized Iterator getFieldGroups(int fieldTag)
		{
			return content_.getFieldGroups(fieldTag);
		}

		/**
		 * @param fieldTag - tag
		 * @return
		 */
		public synchronized int getFieldGroupCount(int fieldTag)
		{
			return content_.getFieldGroupCount(fieldTag);
		}

		/**
		 * Defines whether given field has defined value or not
		 * @param fieldTag
		 * @return
		 */
		public final synchronized boolean isFieldSet(int fieldTag) {
			return content_.isFieldSet(fieldTag);
		}
		
		
		/**
		 * 
		 * @return
		 */
		final Enumeration elements()
		{
			// Copies the fields into a Vector, so the Enumeration does not follow later changes to
			// the group.
			Vector v = new Vector();
			IELTGroupFieldsIterator afields = getFields(false);
			while(afields.hasNext())
			{
				v.addElement(afields.next());
			}
			return v.elements();
		}

		/**
		 * 
		 * @return
		 */
		public final synchronized ArrayList getArrayOfAllFields()
		{
			// The initial capacity of 100 only sizes the list and does not limit it.
			ArrayList vRet = new ArrayList(100);
			IELTGroupFieldsIterator fi = getFields(false);
			while(fi.hasNext())
			{
				vRet.add(fi.next());
			}
			return vRet;
		}
		
		/**
		 * 
		 * @return
		 */
		public final synchronized ArrayList getArrayOfNonEmptyFields()
		{
			ArrayList vRet = new ArrayList(100);
			IELTGroupFieldsIterator fi = getFields(false);
			while(fi.hasNext())
			{
				ELTField f = (ELTField)fi.next();
				if( f.isSet() )
				{
					vRet.add(f);
				}
			}
			return vRet;
		}
		
		/**
		 * @return
		 */
		public synchronized String getProtocolVersion()
		{
			// Tag 8 holds the protocol version that the indexed content is built for.
			return getFieldValue(8).stringValue();
		}
		
		/**
		 * @return
		 */
		public synchronized String getWireProtocolVersion()
		{
			// The wire version is kept separately in tag 16586.
			return getFieldValue(16586).stringValue();
		}
		
		/**
		 * Sets content - fields - from string.
		 * @param fieldsString
		 */
		public synchronized void setFields(String fieldsString) throws BadInputStreamException, IOException
		{
			content_.setFields(fieldsString);
		}



		/**
		 * @return String representation.
		 */
		@Override
		public synchronized String toString() {
			java.io.StringWriter w = new java.io.StringWriter();
			dump(w);
			return w.toString();
		}
		
		/**
		 * Gets the field group representation as data suitable for conversion to an XML message.
		 *
		 * @return XMLData of this field group.
		 */
		public synchronized XMLData toXMLData() {
			return ELTFieldGroupXMLConverter.convertFieldGroupToXMLData(this);
		}

		/**
		 * Dumps fields into specified Writer
		 * @param w
		 */
		public synchronized void dump(java.io.Writer w) {
			ELTFieldGroupContentUtils.dumpFieldGroup(w, content_);
		}
		
		/**
		* Compares the content of this field group with the content of another.
		*/
		@Override
		public synchronized boolean equals(Object fieldGroupObject) {
			
			boolean ret = false;
			
			if(fieldGroupObject instanceof ELTFieldGroup) {				
				
				ELTFieldGroup fieldGroup = (ELTFieldGroup)fieldGroupObject;
				ret = content_.equals(fieldGroup.content_);
				
			}
			
			return ret;
		}
		
		/**
		 * Encodes contents of this field group into an ordered string.
		 * Switches to indexed content first.
		 *
		 * @return String representation of this field group.
		 */
		public synchronized String stringValue() throws IOException
		{
			// As a side effect this leaves the group in indexed content. With no owner and no tag
			// 35 it throws IllegalStateException.
			switchToIndexedContent();
			return ELTFieldGroupContentUtils.stringValue(content_, true);
		}
		
		/**
		 * Encodes contents of this field group into a string without ordering.
		 *
		 * @return String representation of this field group.
		 */
		public synchronized String stringValueUnordered() throws IOException
		{
			// Leaves the content type unchanged, so it also works without a message type.
			return ELTFieldGroupContentUtils.stringValue(content_, false);
		}
		
		/**
		 * @param key
		 * @return
		 */
		public synchronized ELTField getField(int key)
		{
			return content_.getField(key);
		}
		
		/**
		 * @param fieldTag
		 * @return
		 */
		public final synchronized ELTValue getFieldValue(int fieldTag)
		{
			return getField(fieldTag).getValue();
		}
		
		/**
		 * Gets field value given the specified tag. If the field is not set,
		 * the value of a new field with this tag is returned.
		 *
		 * @param fieldTag Field tag.
		 * @return Field value.
		 */
		public synchronized ELTValue getValue(int fieldTag) 
		{
			// For an unset tag, this returns the value of a new field that is never added to this
			// group, so changing that value changes nothing here.
			ELTField value = content_.getFieldIfSet(fieldTag);
			if(value == null) {
				value = new ELTField(fieldTag);
			}
			return value.getValue();
		}
		
		/**
		 * Gets field value given the specified tag.
		 * @param key
		 * @return Field value if key is an Integer, null otherwise.
		 */
		public synchronized Object getValue(Object key) {
			// Any key that is not an Integer, null included, gives null.
			if(key instanceof Integer) {
				return getValue(((Integer)key).intValue());
			} else {
				return null;
			}
		}

		/**
		 * Removes the field with the specified tag.
		 *
		 * @param fieldTag Tag of the removing field.
		 * @return Removed value.
		 */
		public final synchronized Object removeField(int fieldTag) {
			return content_.removeField(fieldTag);
		}
		
		/**
		 * Removes all fieldgroups identified by field tag 
		 * @param fieldTag
		 */
		public final synchronized void removeFieldGroups(int fieldTag) {
			content_.removeFieldGroups(fieldTag);
		}
		
		
		/**
		 * Detaches all fieldgroups identified by field tag.
		 * @param fieldTag
		 */
		public final synchronized void detachFieldGroups(int fieldTag) {
			content_.detachFieldGroups(fieldTag);
		}
		
		/**
		 * Removes specified fieldgroup.
		 * @param in_group Fieldgroup to be removed.
		 */						
		public final synchronized void removeFieldGroup(ELTFieldGroup in_group) {
			content_.removeFieldGroup(in_group);
		} 
		
		/**
		 * Synonyms to clear()
		 */
		public final synchronized void removeAll()
		{
			clear();
		}
		
		/**
		 * Removes all fields including all fields groups. 
		 */
		public final synchronized void clear()
		{
			content_.clear();
		}
		
		/**
		 * 
		 * @param fieldTag
		 * @return
		 */
		public final synchronized ELTField getFieldIfSet(int fieldTag)
		{
			return content_.getFieldIfSet(fieldTag);
		}
		
		/**
		 * 
		 * @param fieldTag
		 * @return
		 */
		public final synchronized ELTValue getFieldValueIfSet(int fieldTag)
		{
			// The field itself is returned as its value.
			return getFieldIfSet(fieldTag);
		}

		/**
		 * Same as {@link #getFieldValueIfSet(int)}: the value, or null if the field is not set.
		 */
		public final ELTValue getFieldValueIfPresent(int fieldTag)
		{
			return getFieldValueIfSet(fieldTag);
		}

		/**
		 * Same as {@link #isFieldSet(int)}.
		 */
		public final boolean isFieldPresent(int fieldTag) {
			return isFieldSet(fieldTag);
		}


		/**
		 * Returns iterator over fields contained in this field group.
		 */
		public synchronized IELTGroupFieldsIterator getFields(boolean onlyWithValue)
		{
			return content_.getFields(onlyWithValue);
		}
		

		/**
		 * Returns total number of fields of this field group.
		 */
		public synchronized int getFieldCount()
		{
			return content_.getFieldCount();
		}
		
		/**
		 * Create a field group with the given field group.
		 * @param fieldGroupString the {@link String} of fields
		 * @return a field group with the given field group.
		 */
		public static ELTFieldGroup valueOf(String fieldGroupString) {
			
			// Any failure is logged and null is returned, so callers must check for null.
			try 
			{
				ELTFieldGroup f = new ELTFieldGroup();
				f.setFields(fieldGroupString);
				return f;
			}
			catch (Exception e) 
			{
				ELTSystem.getLogFacility().error().write(0, e);
			}
			
			return null;
		}
		
		/**
		 * Create a field group with the given group tag and field group.
		 * @param groupTag
		 * @param fieldGroupString
		 * @return a field group with the given group tag and field group.
		 */
		public static ELTFieldGroup valueOf(int groupTag, String fieldGroupString) {
			
			try 
			{
				ELTFieldGroup f = new ELTFieldGroup(groupTag);
				f.setFields(fieldGroupString);
				return f;
			}
			catch (Exception e) 
			{
				ELTSystem.getLogFacility().error().write(0, e);
			}
			
			return null;
		}

		public static ELTFieldGroup valueOf(XMLData xmlDataValue) {
			ELTFieldGroup group = null;
			try {
				group = ELTFieldGroupXMLConverter.convertXMLDataToFieldGroup(xmlDataValue);
			} catch (XMLBadDataException ex) {
				// Only the exception message is logged, and null is returned.
				ELTSystem.getLogFacility().error().
				write("Error while converting XMLData into ELTFieldGroup: " + ex.getMessage());
			}
			return group;
		}

		/**
		 * Returns the tag of the length field of the given raw data field.
		 * If the protocol does not define one, the preceding tag is used.
		 * @param fieldTag Raw data field tag.
		 * @return Tag of raw data length field.
		 */
		public static final int getTagOfRawDataLengthField(int fieldTag) {
			// A result of 0 means the protocol defines no length field, so the preceding tag is
			// used. For example, 96 gives 95.
			int lengthFieldtag = ELTSystem.protocol().	
			  getTagOfRawDataLengthField(fieldTag);
			if(lengthFieldtag == 0) {
				lengthFieldtag = fieldTag - 1;
			}
			return lengthFieldtag;
		}
		
		public synchronized void addFieldsFromGroup(ELTFieldGroup fieldGroup, int[] fieldTags) {
			ELTFieldGroupContentUtils.addFieldsFromGroup(fieldGroup.content_, content_, fieldTags);
		}
		
		public synchronized void copyFieldsFromGroup(ELTFieldGroup fieldGroup, int[] fieldTags) {
			ELTFieldGroupContentUtils.copyFieldsFromGroup(fieldGroup.content_, content_, fieldTags);
		}
		
		/**
		 * Remove the fields with the given tags.
		 */
		public synchronized void removeFields(int[] fieldTags) {
			// Removes the tags one by one, from last to first. An empty array does nothing.
			for (int i = fieldTags.length-1; i >= 0; i--) {
				removeField(fieldTags[i]);
			}
		}
		
		public IELTFieldGroupContent getInternalContent() {
			return content_;
		}
		
		/**
		 * Unlike the constructor that takes content, this does not point the content back at this
		 * group. The caller has to do that.
		 */
		public void setInternalContent(IELTFieldGroupContent newContent) {
			content_ = newContent;
		}

		/*
		 * @see com.zalrizo.util.IExternalizable#writeExternal(java.io.ObjectOutput)
		 */
		public void writeExternal(ObjectOutput outStream) throws IOException {
			// Stream layout: a boolean flag, then either the unordered string of all fields, or
			// the message type, the protocol version and the indexed body. readExternal must read
			// these in the same order. When both values are present, this also switches the group
			// to indexed content.
			String msgType = getFieldValue(35).stringValue();
			String protocolVersion = getFieldValue(8).stringValue();
			// If msgType or protocolVersion is missing - use mapped representation
			if(msgType == null || msgType.length() < 1 ||
			   protocolVersion == null || protocolVersion.length() < 1) {
				outStream.writeBoolean(EXTERNALIZED_AS_MAPPED);
				ELTAsciiUtilityFunctions.writeStringAsAscii(outStream, stringValueUnordered());				
			} else {
				switchToIndexedContent();
				outStream.writeBoolean(EXTERNALIZED_AS_INDEXED);
				ELTAsciiUtilityFunctions.writeStringAsAscii(outStream, msgType);
				ELTAsciiUtilityFunctions.writeStringAsAscii(outStream, protocolVersion);
				((ELTFieldGroupContentIndexed)getInternalContent()).writeExternal(outStream);
			}
		}

		/**
		 * Reads this field group using a new buffer.
		 * @param in
		 * @throws IOException
		 * @throws ClassNotFoundException
		 */
		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			// Uses a fresh buffer. The two-argument overload lets callers reuse one buffer across
			// many reads.
			readExternal(in, new StringBuilder());
		}
		
		/*
		 * @see com.zalrizo.util.IExternalizable#readExternal(java.io.ObjectInput)
		 */
		public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
		{
			// The flag written by writeExternal decides how the rest of the stream is read.
			boolean externalizedAs = inStream.readBoolean();
			if(externalizedAs == EXTERNALIZED_AS_INDEXED) {
				String msgType = ELTAsciiUtilityFunctions.readStringAsAscii(inStream, reusableBuffer);
				String protocolVersion = ELTAsciiUtilityFunctions.readStringAsAscii(inStream, reusableBuffer);
				// The new content is filled completely before it replaces content_. Its back
				// references to this group are set afterwards.
				ELTFieldGroupContentIndexed newContent = 
							new ELTFieldGroupContentIndexed(this, protocolVersion, msgType);																   
				newContent.readExternal(inStream, reusableBuffer);
				content_ = newContent;
				ELTFieldGroupContentUtils.setThisGroupRecursively(content_, this);
			} else {
				String externalizedString = ELTAsciiUtilityFunctions.readStringAsAscii(inStream, reusableBuffer);
				try {
					// Fields are parsed into the current content. A parse failure is logged and
					// rethrown as an IOException that carries only the message.
					setFields(externalizedString);
				} catch(BadInputStreamException ex) {
					ELTSystem.getLogFacility().error().write(0, ex);
					throw new IOException(ex.getMessage());
				}
			}
			
		}
		
	}
