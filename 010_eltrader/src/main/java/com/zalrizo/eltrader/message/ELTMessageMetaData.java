package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELTSystem;

import java.util.Arrays;

/**
 * Fields meta data: tags, indicator of required fields etc.
 */
public class ELTMessageMetaData {

	private static final int[] NO_MESSAGE_FIELDS = new int[0];

	private int[] messageFields_, requiredFlags_;

	private boolean[] repeatingFlags_;

	private int[] unencryptedFields_;

	/**
	 * Tag to position in the combined flag arrays, -1 when absent. Null until
	 * setHeaderTrailerMetaData, which is what isWholeMessageMetaData tests.
	 */
	private int[] fieldIndex_;

	private ELTMessageMetaData headerMetaData_ = null, trailerMetaData_ = null;

	private ELTMessageMetaData userDefinedFieldsMetaData_;

	/**
	 * Slots are header, body, user-defined and trailer, in that order.
	 */
	private int[][] wholeMessageFields_, wholeMessageUnencryptedFields_;

	private ELTFieldGroupMetaData fieldGroupsMetaData_ = null;

	private String messageClass_ = null;

	/**
	 * @param msgFields array of message fields tags in the order of field to 
	 * the message
	 * @param reqFlags array of int flags indicating whether fields 
	 * are required or not. Array must be of the same length as
	 * msgFields array.
	 * @param repFlags array of flags indicating whether fields are repeating or not.
	 * @param unencryptedFields array of unencrypted field tags.
	 */
	public ELTMessageMetaData(int[] msgFields, int[] reqFlags, boolean[] repFlags, int[] unencryptedFields) {
		this(msgFields, reqFlags, repFlags);
		unencryptedFields_ = unencryptedFields;
	}

	/**
	 * @param msgFields array of message fields tags in the order of field to 
	 * the message
	 * @param reqFlags array of int flags indicating whether fields 
	 * are required or not. Array must be of the same length as
	 * msgFields array.
	 * @param repFlags array of flags indicating whether fields are repeating or not.
	 * */
	public ELTMessageMetaData(int[] msgFields, int[] reqFlags, boolean[] repFlags) {
		// Flag arrays must be parallel to msgFields, with one entry per tag.
		if (msgFields.length != reqFlags.length || 
				msgFields.length != repFlags.length) {
			throw new IllegalArgumentException("Bad message metadata");
		}
		messageFields_ = msgFields;
		requiredFlags_ = reqFlags;
		repeatingFlags_ = repFlags;
	}

	public ELTMessageMetaData(int[] msgFields, int[] reqFlags) {
		if (msgFields.length != reqFlags.length) {
			throw new IllegalArgumentException("Bad message metadata");
		}
		messageFields_ = msgFields;
		requiredFlags_ = reqFlags;
		repeatingFlags_ = new boolean[messageFields_.length];
		Arrays.fill(repeatingFlags_, false);
	}
	
	/**
	 * Every field defaults to optional (flag 0) and non-repeating.
	 */
	public ELTMessageMetaData(int[] msgFields) {
		messageFields_ = msgFields;
		requiredFlags_ = new int[messageFields_.length];
		Arrays.fill(requiredFlags_, 0);
		repeatingFlags_ = new boolean[messageFields_.length];
		Arrays.fill(repeatingFlags_, false);
	}
	
	/**
	 * Reads requiredFlags_ and repeatingFlags_ as body-only and replaces them with
	 * header+body+trailer arrays, so it gives consistent results only on the first call. Header
	 * and trailer must be non-null.
	 */
	public void setHeaderTrailerMetaData(
			ELTMessageMetaData headerMetaData, 
			ELTMessageMetaData trailerMetaData) {

		headerMetaData_ = headerMetaData;
		trailerMetaData_ = trailerMetaData;
		// consolidate the metadata: required flags
		fieldIndex_ = new int[957];
		Arrays.fill(fieldIndex_, -1);
		// E.g. header 3, body 5, trailer 2 gives 10 slots: body flags at 3..7, trailer flags at
		// 8..9.
		int totalSize = 
			headerMetaData_.getMessageFieldCount() + 
			getMessageFieldCount() + 
			trailerMetaData_.getMessageFieldCount();
		int[] reqFlags = new int[totalSize];
		System.arraycopy(headerMetaData_.requiredFlags_, 0,  
				reqFlags, 0, headerMetaData_.getMessageFieldCount());
		System.arraycopy(requiredFlags_, 0,  
				reqFlags, headerMetaData_.getMessageFieldCount(), getMessageFieldCount());
		System.arraycopy(trailerMetaData_.requiredFlags_, 0,
				reqFlags, headerMetaData_.getMessageFieldCount() + 
				getMessageFieldCount(),
				trailerMetaData_.getMessageFieldCount());
		requiredFlags_ = reqFlags;
		// consolidate the metadata: repeating flags
		boolean[] repFlags = new boolean[totalSize];
		System.arraycopy(headerMetaData_.repeatingFlags_, 0,  
				repFlags, 0, headerMetaData_.getMessageFieldCount());
		System.arraycopy(repeatingFlags_, 0,  
				repFlags, headerMetaData_.getMessageFieldCount(), getMessageFieldCount());
		System.arraycopy(trailerMetaData_.repeatingFlags_, 0,
				repFlags, headerMetaData_.getMessageFieldCount() + 
				getMessageFieldCount(),
				trailerMetaData_.getMessageFieldCount());
		repeatingFlags_ = repFlags;
		// create index
		// header
		int headerLength = headerMetaData_.getMessageFieldCount();
		int messageLength = getMessageFieldCount();
		int j, nextTag;
		// Walking backwards means the first occurrence of a repeated tag wins within a section.
		// Sections run header, body, trailer, so a tag in several sections maps to its last
		// section.
		for (j = headerLength - 1; j >= 0; --j) {
			nextTag = headerMetaData_.messageFields_[j];
			if (nextTag <= 956) {
				fieldIndex_[nextTag] = j;
			}
		}
		// message
		int offset = headerLength;
		for (j = messageLength - 1; j >= 0; --j) {
			nextTag = messageFields_[j];
			if (nextTag <= 956) {
				fieldIndex_[nextTag] = offset + j;
			}
		}
		// trailer
		offset += messageLength;
		for (j = trailerMetaData_.getMessageFieldCount() - 1; j >= 0; --j) {
			nextTag = trailerMetaData_.messageFields_[j];
			if (nextTag <= 956) {
				fieldIndex_[nextTag] = offset + j;
			}
		}
		wholeMessageFields_ = new int[4][];
		wholeMessageFields_[0] = headerMetaData_.messageFields_;
		wholeMessageFields_[1] = messageFields_;
		wholeMessageFields_[2] = getUserDefinedMessageFields();
		wholeMessageFields_[3] = trailerMetaData_.messageFields_;
		wholeMessageUnencryptedFields_ = new int[4][];
		wholeMessageUnencryptedFields_[0] = headerMetaData_.unencryptedFields_;
		wholeMessageUnencryptedFields_[1] = unencryptedFields_;
		wholeMessageUnencryptedFields_[2] = getUserDefinedUnencryptedFields();
		wholeMessageUnencryptedFields_[3] = trailerMetaData_.unencryptedFields_;
	}

	/**
	 * Must follow setHeaderTrailerMetaData, which creates the arrays. Slot 2 of both the field
	 * array and the unencrypted one is refreshed.
	 */
	public final void setUserDefinedFieldsMetaData(ELTMessageMetaData userDefinedFieldsMetaData) {
		userDefinedFieldsMetaData_ = userDefinedFieldsMetaData;
		wholeMessageFields_[2] = userDefinedFieldsMetaData_.messageFields_;
		wholeMessageUnencryptedFields_[2] = userDefinedFieldsMetaData_.unencryptedFields_;
	}

	public void setFieldGroupMetadata(ELTFieldGroupMetaData mt) {
		fieldGroupsMetaData_ = mt;
	}

	public ELTFieldGroupMetaData getFieldGroupMetadata() {
		return fieldGroupsMetaData_;
	}

	public void setMessageClass(String messageClass) {
		messageClass_ = messageClass;
	}

	public String getMessageClass() {
		return messageClass_;
	}
	
	public void setMessageName(String messageName) {
		if (fieldGroupsMetaData_ != null) {
			fieldGroupsMetaData_.setGroupName(messageName);
		}
	}
	
	public String getMessageName() {
		String msgName = null;
		if (fieldGroupsMetaData_ != null) {			
			msgName = fieldGroupsMetaData_.getGroupName();
		}
		return msgName;
	}
	
	public final boolean isWholeMessageMetaData() {
		return fieldIndex_ != null;
	}

	public final int[][] getWholeMessageFields() {		
		return wholeMessageFields_;
	}

	public final int[][] getWholeMessageUnencryptedFields() {
		return wholeMessageUnencryptedFields_;
	}

	public final int getMessageFieldCount() {
		int fieldCount = messageFields_.length;
		if (fieldGroupsMetaData_ != null) {
			fieldCount = fieldGroupsMetaData_.getMessageFieldCount();
		}
		return fieldCount;
	}

	public final int[] getMessageFields() {
		return getMessageFields(false);
	}

	/**
	 * Without field groups, a clone is sorted so messageFields_ keeps message order. The unsorted
	 * call returns the internal array itself.
	 */
	public final int[] getMessageFields(boolean sortAscending) {
		int[] messageFields = null;
		if (fieldGroupsMetaData_ != null) {
			messageFields = fieldGroupsMetaData_.getMessageFields();
		} else {
			messageFields = sortAscending ? 
								messageFields_.clone() : messageFields_;
		}
		if (sortAscending) {
			Arrays.sort(messageFields);
		}
		return messageFields;
	}

		
	public int[] getMessageUnencryptedFields() {
		int[] unencryptedFields = unencryptedFields_;
		if (fieldGroupsMetaData_ != null) {
			unencryptedFields = fieldGroupsMetaData_.getMessageUnencryptedFields();
		}
		return unencryptedFields;
	}

	/**
	 * @return int indicating that this fields is required. 
	 *         Returns -1 if fieldTag does not belong to this message.
	 */
	public final int getFieldRequiredFlag(int tag) {
		// Is this field belongs to the field group?
		if (fieldGroupsMetaData_ != null && 
				fieldGroupsMetaData_.isFieldExist(tag)) {
			return fieldGroupsMetaData_.getRequiredFieldFlag(tag);
		}
		
		// Tags up to 956 are answered from the index or -1 and never reach the user-defined
		// search. This path requires setHeaderTrailerMetaData to have run.
		if (tag <= 956) {			
			// it's ordinary tag...
			if (tag >= 0 && tag < fieldIndex_.length) {
				int indx = fieldIndex_[tag];
				if (indx >= 0 && indx < requiredFlags_.length) {
					return requiredFlags_[indx];
				}
			}
			return -1; 
		}
		// ... or user defined tag
		if (ELTSystem.protocol().isUserDefinedField(tag) && 
				isWholeMessageMetaData() && 
				null != userDefinedFieldsMetaData_) {
			int[] fieldTags = userDefinedFieldsMetaData_.messageFields_;
			for (int i = fieldTags.length - 1; i >= 0; --i) {
				if (tag == fieldTags[i]) {
					return userDefinedFieldsMetaData_.requiredFlags_[i];
				}
			}
		}
		return -1;
	}

	/**
	 * @return true if a tag has repeating group of fields
	 */	
	public final boolean isFieldRepeating(int tag) {
		// Is this fields belongs to the field group?
		if (fieldGroupsMetaData_ != null && 
				fieldGroupsMetaData_.isFieldExist(tag)) {
			// Field group metadata takes precedence over the flat arrays for tags it knows.
			return fieldGroupsMetaData_.isFieldRepeating(tag);	
		}		
				

		// it's ordinary tag...
		if (tag <= 956) {
			if (tag >= 0 && tag < fieldIndex_.length) {
				int indx = fieldIndex_[tag];
				if (indx >= 0 && indx < repeatingFlags_.length) {
					return repeatingFlags_[fieldIndex_[tag]];
				}
			}
			return false;
		}
		// ... or user defined tag
		if (ELTSystem.protocol().isUserDefinedField(tag) && 
				isWholeMessageMetaData() && 
				null != userDefinedFieldsMetaData_) {
			int[] fieldTags = userDefinedFieldsMetaData_.messageFields_;
			for (int i = fieldTags.length - 1; i >= 0; --i) {
				if (tag == fieldTags[i]) {
					return userDefinedFieldsMetaData_.repeatingFlags_[i];
				}
			}
		}
		return false;
	}

	/**
	 * return metadata info of the header for this message
	 * **/
	public final ELTMessageMetaData getHeaderMetaData() {
		return headerMetaData_;
	}

	/**
	 * return metadata info of the trailer for this message
	 * **/
	public final ELTMessageMetaData getTrailerMetaData() {
		return trailerMetaData_;
	}

	/**
	 * return metadata info of the user defined fields for this message
	 * **/
	public final ELTMessageMetaData getUserDefinedFieldsMetaData() {
		return userDefinedFieldsMetaData_;
	}

	public final int[] getUserDefinedMessageFields() {
		int[] userDefinedMessageFields = null;
		if (fieldGroupsMetaData_ != null) {
			userDefinedMessageFields = fieldGroupsMetaData_.getUserDefinedMessageFields();
		} else {
			if (null == userDefinedFieldsMetaData_) {
				userDefinedMessageFields = NO_MESSAGE_FIELDS;
			} else {
				userDefinedMessageFields = userDefinedFieldsMetaData_.getMessageFields();
			}
		}
		return userDefinedMessageFields;
	}

	public final int[] getUserDefinedUnencryptedFields() {
		int[] unencrypted = null;
		if (fieldGroupsMetaData_ != null) {
			unencrypted = fieldGroupsMetaData_.getUserDefinedUnencryptedFields();
		} else {
			if (null == userDefinedFieldsMetaData_) {
				unencrypted = NO_MESSAGE_FIELDS;
			} else {
				unencrypted = userDefinedFieldsMetaData_.unencryptedFields_;
			}
		}
		return unencrypted;
	}

	
}
