package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

/**
 * 	<code>ELTIndexedFieldGroupMetaData</code> describes a field group
 * 	based on ELT indexing paradigm.
 *
 */
public class ELTIndexedFieldGroupMetaData {

	/**	<code>LINE_SEPARATOR</code> is used to output formatted data dumps. */
	protected static final String LINE_SEPARATOR
        = System.getProperty("line.separator", "\n").intern();

	/**	<code>protocolVersion_</code> is metadata for protocol version
	 * 	this message type belongs to. */
	protected ELTIndexedProtocolVersion protocolVersion_;

	/**	<code>owner_</code> is ELT message metadata for the message type
	 * 	this group belongs to. */
	protected ELTIndexedFieldGroupMetaData owner_;

	/**	<code>groupTag_</code> is ELT message tag for the group this metadata
	 * 	describes or 0 for message type itself. */
	protected int groupTag_ = 0;

	/**	<code>ownerMsgType_</code> is name of ELT message type for this
	 *	group. */
	protected String ownerMsgType_;

	/**	<code>firstFieldTagInTheGroup_</code> is the first field tag included
	 *	in this group. */
	protected int firstFieldTagInTheGroup_ = 0;

	/**
	 * 	<code>groupFieldIndexesList_</code> keeps the loop kernel index for
	 * 	each field included in this group.
	 *
	 *	<p/>Is array of message field indexes, but for this indentification
	 *	protocol version indexes from <code>protocolVersion_</code> are used.
	 */
	protected int[] groupFieldIndexesList_;

	/**
	 * 	<code>reverseGroupFieldIndexesList_</code> is reverse of
	 * 	<code>groupFieldIndexesList_</code>. It restores group fields index by
	 * 	the group field index.
	 *
	 *	<p/>Is array of message field indexes, but for this indentification
	 *	protocol version indexes from <code>protocolVersion_</code> are used.
	 */
	protected int[] reverseGroupFieldIndexesList_;

	/**	<code>indexSize_</code> is size of index-containing structures.
	 *
	 *	<p/><code>fieldDescriptors_</code> has this size.
	 */
	protected int indexSize_;

	/** <code>requiredGroupFieldIndexes_</code> is list of indexes for required
	 * 	group fields. These fields must be included in ELT message group if
	 * 	there one or more other fields from the group present in ELT message.
	 */
	protected int[] requiredGroupFieldIndexes_;

	/** <code>conditionalGroupFieldIndexes_</code> is list of indexes for
	 * 	conditional group fields. These fields must be included in ELT message
	 * 	group if some expression (condition) applied to the group is true.
	 */
	protected int[] conditionalGroupFieldIndexes_;

	/** <code>unencryptedGroupFieldIndexes_</code> is list on group fields
	 * 	which is <u>not</u> encrypted.
	 *
	 * 	<p/>In other words - is a complement list to
	 * 	<code>encryptedGroupFieldIndexes_</code>.
	 */
	protected int[] unencryptedGroupFieldIndexes_;

	/** <code>encryptedGroupFieldIndexes_</code> is list on group fields
	 *	which is encrypted, thus the fields are considered private.
	 *
	 * 	<p/>In other words - is a complement list to
	 * 	<code>unencryptedGroupFieldIndexes_</code>.
	 */
	protected int[] encryptedGroupFieldIndexes_;

	/** <code>fieldDescriptors_</code> keeps all kings of information about
	 * 	fields.
	 */
	protected FieldDescriptor[] fieldDescriptors_;

	/**	<code>subgroupCount_</code> is number of subgroups defined within
	 *	this group.
	 */
	protected int subgroupCount_;

	/**
	 * 	ELTIndexedFieldGroupMetaData object is used to store information about
	 * 	fields present in a particular field group from the ELT specification.
	 *	<code>protocolVersionMetadata</code> is specification of protocol version
	 *	this message group belongs to.
	 */
	protected ELTIndexedFieldGroupMetaData(
		final ELTIndexedProtocolVersion protocolVersionMetadata,
		final String ownerMsgType
	)
	{
		// This form leaves groupTag_ at 0, which marks message-level metadata; field structures
		// stay null until initialize runs.
		protocolVersion_ = protocolVersionMetadata;
		ownerMsgType_ = ownerMsgType;
	}

	/**
	 *	Constructor creates reference copy to <code>owner</code> and
	 *	takes protocol version and message type from it.
	 */
	protected ELTIndexedFieldGroupMetaData(
		final ELTIndexedFieldGroupMetaData owner,
		final int groupTag
	)
	{
		// The owner must be non-null; protocol version and message type are shared with it.
		this(owner.getProtocolVersionMetadata(), owner.getOwnerMsgType());
		// The owner set here can later be replaced by addSubgroupMetadata.
		owner_ = owner;
		groupTag_ = groupTag;
	}

	/**
	 *	Constructor creates reference copy to <code>owner</code> and
	 *	initializes field structure of the group.
	 */
	protected ELTIndexedFieldGroupMetaData(
		final ELTIndexedFieldGroupMetaData owner,
		final int groupTag,
		final int[] groupFieldTags,
		final ELTValue[] defaultFieldValues,
		final int[] groupRequiredTagsList,
		final int[] groupRequiredFieldFlagsList,
		final BoolExpr[] conditions,
		final int[] groupUnencryptedTagsList
	)
	{
		this(owner, groupTag);

		// Runs after owner and tag are set, because the skipped-field warning reads the message
		// type and the group kind.
		initialize(
			groupFieldTags, defaultFieldValues,
			groupRequiredTagsList, groupRequiredFieldFlagsList, conditions,
			groupUnencryptedTagsList
		);
	}

	/**
	 *	Constructor initializes field structure of the message type
	 *	for given protocol version.
 	 */
	protected ELTIndexedFieldGroupMetaData(
		final ELTIndexedProtocolVersion protocolVersionMetadata,
		final String ownerMsgType,
		final int[] groupFieldTags,
		final ELTValue[] defaultFieldValues,
		final int[] groupRequiredTagsList,
		final int[] groupRequiredFieldFlagsList,
		final BoolExpr[] conditions,
		final int[] groupUnencryptedTagsList
	)
	{
		this(protocolVersionMetadata, ownerMsgType);

		// Runs after protocol version and message type are set, because filtering and the warnings
		// read both.
		initialize(
			groupFieldTags, defaultFieldValues,
			groupRequiredTagsList, groupRequiredFieldFlagsList, conditions,
			groupUnencryptedTagsList
		);
	}

	/**
	 *	Same as the constructor taking <code>owner</code> first, with
	 *	parameters order swapped.
	 */
	protected ELTIndexedFieldGroupMetaData(
		final int groupTag,
		final ELTIndexedFieldGroupMetaData owner,
		final int[] groupFieldTags,
		final ELTValue[] defaultFieldValues,
		final int[] groupRequiredTagsList,
		final int[] groupRequiredFieldFlagsList,
		final BoolExpr[] conditions,
		final int[] groupUnencryptedTagsList
	)
	{
		// Only the parameter order differs; all arguments are forwarded unchanged.
		this(
			owner, groupTag,
			groupFieldTags, defaultFieldValues,
			groupRequiredTagsList,
			groupRequiredFieldFlagsList, conditions,
			groupUnencryptedTagsList
		);
	}

	/**
	 *	<code>initialize(...)</code> performs actual initialization for the
	 *	constructors. The initialization is quite verbose, we'll
	 *	scale it into auxiliary method.
	 */
	protected final void initialize(
		int[] groupFieldTags, ELTValue[] defaultFieldValues,
		int[] groupRequiredTagsList, int[] groupRequiredFieldFlagsList,
		BoolExpr[] conditions,
		int[] groupUnencryptedTagsList
	)
	{
		/**
		 *	From this moment on - parameters contain only protocol fields.
		 */
		Object[] adjusted = removeNonProtocolFields(groupFieldTags, defaultFieldValues);
		// The returned array holds tags at slot 0 and defaults at slot 1, filtered together so
		// position i still pairs a tag with its default.
		groupFieldTags = (int[])adjusted[0];
		defaultFieldValues = (ELTValue[])adjusted[1];

		// Unencrypted tags are filtered on their own; later lookups by tag assume every remaining
		// tag is also a group field.
		groupUnencryptedTagsList = removeNonProtocolFields(groupUnencryptedTagsList);

		// Required tags, flags and conditions are filtered as one set so that flags[i] and
		// conditions[i] stay aligned with tags[i].
		adjusted = removeNonProtocolFields(groupRequiredTagsList, groupRequiredFieldFlagsList, conditions);
		groupRequiredTagsList = (int[])adjusted[0];
		groupRequiredFieldFlagsList = (int[])adjusted[1];
		conditions = (BoolExpr[])adjusted[2];

		// Order matters: this builds groupFieldIndexesList_ and indexSize_, which
		// getGroupFieldIndexByTag and the two calls below depend on.
		initGroupFieldIndexesList(groupFieldTags);
		initRequiredFieldIndexesList(groupRequiredTagsList, groupRequiredFieldFlagsList, conditions);
		// Runs after indexSize_ is known, since the encrypted list is sized and scanned from it.
		initEncryptedIndexesList(groupUnencryptedTagsList);

		// One descriptor per group field index, slot 0 included, so any index below indexSize_ can
		// be used directly.
		fieldDescriptors_ = new FieldDescriptor[indexSize_];
		for(int i = 0, il = indexSize_; i < il; ++i) {
			fieldDescriptors_[i] = new FieldDescriptor();
		}

		for(int i = 0, il = groupFieldTags.length; i < il; ++i) {
			// Each tag here came from the list that built the index, so the lookup returns a slot
			// inside fieldDescriptors_.
			int index = getGroupFieldIndexByTag(groupFieldTags[i]);
			fieldDescriptors_[index].defaultValue_ = defaultFieldValues[i];
		}

		// Flag 1 marks required field, flag 2 - conditional one
		for(int i = 0, il = groupRequiredTagsList.length; i < il; ++i) {
			int flag = groupRequiredFieldFlagsList[i];
			// Flags other than 1 or 2 leave the descriptor untouched, although
			// initRequiredFieldIndexesList still files them under the conditional list.
			if((1) == flag) {
				fieldDescriptors_[getGroupFieldIndexByTag(groupRequiredTagsList[i])].required_ = true;
			} else if((2) == flag) {
				fieldDescriptors_[getGroupFieldIndexByTag(groupRequiredTagsList[i])].conditional_ = true;
				// Only conditional fields get a condition; for required fields condition_ stays
				// null.
				fieldDescriptors_[getGroupFieldIndexByTag(groupRequiredTagsList[i])].condition_ = conditions[i];
			}
		}

		for(int i = 0, il = groupUnencryptedTagsList.length; i < il; ++i) {
			// Descriptors start encrypted and only tags listed as unencrypted are cleared. A
			// listed tag that is not a group field yields -1 and throws here.
			fieldDescriptors_[getGroupFieldIndexByTag(groupUnencryptedTagsList[i])].encrypted_ = false;
		}

		// The filtered tag list must hold at least one field; an empty group fails here with an
		// index exception. The first tag is taken in declaration order, not by index.
		firstFieldTagInTheGroup_ = groupFieldTags[0];
	}

	/**
	 *	Returns metadata of the protocol version this group belongs to.
	 */
	public final ELTIndexedProtocolVersion getProtocolVersionMetadata()
	{
		return protocolVersion_;
	}

	/**	<code>getOwnerMsgType()</code> returns name of ELT message type for
	 *	this group. */
	protected final String getOwnerMsgType()
	{
		return ownerMsgType_;
	}

	/**
	 *	Returns group field indexes list. Its elements are group field
	 *	indexes, it is indexed by protocol field index.
	 */
	public final int[] getGroupFieldsIndexesList()
	{
		// Returns the internal array itself, so changing it changes every later lookup.
		return groupFieldIndexesList_;
	}

    /**
     * size of any group field indexes array (including required, encrypted lists etc)
     * @return size of index-containing structures
     */
    public final int getIndexSize() {
        return indexSize_;
    }

	/**
	 *	Is used to determine if metadata for this ELT message group
	 *	includes a field
	 *
	 *	@param	tag	The identifier of a field in question.
	 *	@return	true if metadata for this message group includes the field,
	 *			false if not.
	 */
	public boolean doesItContainFieldByTag(
		final int tag
	)
	{
		// Both index 0 and -1 count as absent, so group field index 0 never stands for a real
		// field of the group.
		return getGroupFieldIndexByTag(tag) > 0;
	}

	/**
	 *	Is used to get index of particular field tag inside this field
	 *	group.
	 *
	 *	@param	tag					Tag of desired field.
	 *	@return
	 * 		<code>groupFieldIndexesList_</code>'s element for particular field
	 * 		tag or -1 if the tag is out of range. Is supposed to be used for
	 * 		indexing <code>LoopKernel</code>-derrived objects.
	 */
	public final int getGroupFieldIndexByTag(
		final int tag
	)
	{
		final int protocolIndex
            = protocolVersion_.getFieldTagIndex(tag);

		// Tags outside the protocol or beyond this group's secondary index map to -1 instead of
		// throwing.
		if( protocolIndex < 0 || protocolIndex >= groupFieldIndexesList_.length )
			return -1;

		return groupFieldIndexesList_[protocolIndex];
	}

	/**
	 *	Is used to get index of particular field in this field
	 *	group.
	 *
	 *	@param	protocolIndex		Protocol index of desired field.
	 *	@return
	 * 		<code>groupFieldIndexesList_</code>'s element for particular field
	 * 		or -1 if the index is out of range. Is supposed to be used for
	 * 		indexing <code>LoopKernel</code>-derrived objects.
	 */
	public final int getGroupFieldIndexByProtocolIndex(
		final int protocolIndex
	)
	{
		if( protocolIndex < 0 || protocolIndex >= groupFieldIndexesList_.length )
			return -1;

		return groupFieldIndexesList_[protocolIndex];
	}

	/**
	 *	Is used to get tag of particular field in this field
	 *	group.
	 *
	 *	@param	index					Group field index of desired field.
	 *	@return tag of the field.
	 */
	public final int getFieldTagByGroupFieldIndex(
		final int index
	)
	{
		// The index must be below the reverse list's length; there is no range check.
		return protocolVersion_.getFieldTag(reverseGroupFieldIndexesList_[index]);
	}

    /**
     * Maps each group field index to its tag, keeping input order and leaving the input array
     * unchanged.
     */
    public final int[] getFieldTagsByGroupFieldIndexes(int[] groupFieldIndexes) {
        int[] result = new int[groupFieldIndexes.length];
        for(int i = 0, s = result.length; i < s; ++i) {
            result[i] = getFieldTagByGroupFieldIndex(groupFieldIndexes[i]);
        }
        return result;
    }

	/**
	 *	Is used to get protocol version index of particular field in this field
	 *	group.
	 *
	 *	@param	index					Group field index of desired field.
	 *	@return <code>reverseGroupFieldIndexesList_</code>'s element for
	 * 			particular group field index.
	 */
	public final int getProtocolFieldIndexByGroupFieldIndex(
		final int index
	)
	{
		return reverseGroupFieldIndexesList_[index];
	}

    /**
     * Returns required group field indexes. Each element of result belongs
     * to [0 .. indexSize] range.
     * @return required group field indexes
     */
	public final int[] getRequiredGroupFieldIndexes()
	{
		// Indexes follow the input order of the required tags and are not sorted.
		return requiredGroupFieldIndexes_;
	}

    /**
     * Returns conditional group field indexes. Each element of result belongs
     * to [0 .. indexSize] range.
     * @return conditional group field indexes
     */
    public final int[] getConditionalGroupFieldIndexes()
	{
		return conditionalGroupFieldIndexes_;
	}

	public BoolExpr getConditionByTag(int tag) {
		// The tag must belong to the group, since -1 from the lookup would throw. Returns null for
		// fields that are not conditional.
		return fieldDescriptors_[getGroupFieldIndexByTag(tag)].condition_;
	}

	public BoolExpr getConditionByGroupFieldIndex(int groupFieldIndex) {
		return fieldDescriptors_[groupFieldIndex].condition_;
	}

	/**
	 *	Returns group field indexes that need to be encrypted before
	 *	calculating the checksum. Each element of result belongs
	 *	to [0 .. indexSize] range.
	 */
	public final int[] getEncryptedGroupFieldIndexes()
	{
		// Entries are ascending, because they are produced by scanning 1..indexSize_-1.
		return encryptedGroupFieldIndexes_;
	}

	/**
	 *	Returns group field indexes which shall not be encrypted. Each element
	 *	of result belongs to [0 .. indexSize] range.
	 */
	public final int[] getUnencryptedGroupFieldIndexes()
	{
		return unencryptedGroupFieldIndexes_;
	}

	/**
	 *	Get default field value for particular group field.
	 *
	 *	@param	groupFieldIndex	Loop kernel index of required field.
	 *	@return				Default field value.
	 */
    public final ELTValue getDefaultFieldValue(int groupFieldIndex) {
		return fieldDescriptors_[groupFieldIndex].defaultValue_;
	}

	/**
	 *	Is used to register the sub-group metadata as a subgroup of this
	 *	ELT message.
	 *
	 *	@param	subgroupMetadata	Metadata object to add to internal metadata
	 *								collection.
	 */
	final void addSubgroupMetadata(
		final ELTIndexedFieldGroupMetaData subgroupMetadata
	)
	{
		// The subgroup tag must be a field of this group. Registering the same tag twice replaces
		// the slot but counts it twice in subgroupCount_.
		fieldDescriptors_[getGroupFieldIndexByTag(subgroupMetadata.getGroupTag())].subgroupMetadata_ = subgroupMetadata;
		// Overwrites whatever owner was passed at construction with this group.
		subgroupMetadata.owner_ = this;
		++subgroupCount_;
	}

	/**
	 *	Is used to find if metadata for this group includes any sub-groups
	 *	defined
	 *
	 *	@return	true if metadata includes any sub-groups, false if not.
	 */
	public final boolean doesHaveSubgroup()
	{
		return subgroupCount_ > 0;
	}

	/**
	 *	Is used to obtain sub-group metadata by it's tag whithin this group.
	 *	If there is no sub-group with particular tag returns null
	 *
	 *	@param	subgroupTag	Tag of desired sub-group.
	 *	@return	Metadata for particular sub-group of null if there is no
	 *			such subgroup inside this group.
	 */
	public final ELTIndexedFieldGroupMetaData getSubgroupMetadataByTag(
		final int subgroupTag
	)
	{
		final int index = getGroupFieldIndexByTag(subgroupTag);

		// Unlike the other lookups here, an unknown tag gives null rather than an exception.
		if( index < 0 || index >= fieldDescriptors_.length )
			return null;

		return fieldDescriptors_[index].subgroupMetadata_;
	}

	/**
	 *	Is used to obtain sub-group metadata by it's protocol index whithin
	 *	this group.
	 *
	 *	@param subgroupProtocolIndex	Integer index if desired sub-group.
	 *	@return	sebgroup metadata or null if the field with requested index
	 *			is not a sub-group.
	 */
	public final ELTIndexedFieldGroupMetaData getSubgroupMetadataByProtocolIndex(
		final int subgroupProtocolIndex
	)
	{
		// There is no range check: a protocol index outside this group yields -1 and throws.
		return fieldDescriptors_[getGroupFieldIndexByProtocolIndex(subgroupProtocolIndex)].subgroupMetadata_;
	}

	/**
	 *	Is used to obtain sub-group metadata by it's loop kernel index whithin
	 *	this group.
	 *
	 *	@param groupFieldIndex	Loop kernel index if desired sub-group.
	 *	@return	sebgroup metadata or null if the field with requested index
	 *			is not a sub-group.
	 */
	public final ELTIndexedFieldGroupMetaData getSubgroupMetadataByGroupFieldIndex(
		final int groupFieldIndex
	)
	{
		return fieldDescriptors_[groupFieldIndex].subgroupMetadata_;
	}

	/**
	 *	Is used to get message/subgroup tag for which this metadata was created.
	 *
	 *	@return
	 * 		ELT message tag for which this metadata was created.
	 * 		0 is returned if the metadata belongs to a
	 * 		particular message type.
	 */
	public final int getGroupTag()
	{
		return groupTag_;
	}

	/**
	 *	Is used to get metadata type.
	 *
	 *	@return	true if description is given to ELT message metadata,
	 *			false if metadata belongs to some message group.
	 */
	public final boolean isItMsgMetaData()
	{
		// 0 is fictive tag of ELT message rather then
		// its subgroup.
		return groupTag_ == 0;
	}

	/**
	 *	Is used to know the first field included in this group.
	 */
	public int getFirstFieldTagInTheGroup()
	{
		return firstFieldTagInTheGroup_;
	}

	/**
	 *	Is used to find out if there's any subgroup with particular tag
	 *	within this group.
	 *
	 *	@param	tag	Tag of possible subgroup.
	 *	@return	true if there's a subgroup with requested tag within this
	 *			group, false if not.
	 */
	public final boolean isItSubgroupTag(
		final int tag
	)
	{
		// The tag must belong to the group, since -1 from the lookup would throw.
		return null != fieldDescriptors_[getGroupFieldIndexByTag(tag)].subgroupMetadata_;
	}

	/**
	 *	Is used to find out if there's any subgroup with particular index
	 *	within this group.
	 *
	 *	@param	groupFieldIndex	Index of possible subgroup.
	 *	@return true if there's a subgroup with requested tag within this
	 *			group, false if not.
	 */
	public final boolean isItSubgroupIndex(
		final int groupFieldIndex
	)
	{
		return null != fieldDescriptors_[groupFieldIndex].subgroupMetadata_;
	}

    /**
     *	Returns true if the field with given tag is required within
     *  this group.
     *
     *	@param	tag	Tag of the field in question
     *	@return	required attribute for the field within this group.
     */
	public final boolean isFieldRequiredByTag(
		final int tag
	)
	{
		// The tag must belong to the group, since -1 from the lookup would throw.
		return fieldDescriptors_[getGroupFieldIndexByTag(tag)].required_;
	}

    /**
     *	Returns true if the field with given tag is conditional within
     *  this group.
     *
     *	@param	tag	Tag of the field in question
     *	@return	conditional attribute for the field within this group.
     */
    public final boolean isFieldConditionaByTag(
		final int tag
	)
	{
		return fieldDescriptors_[getGroupFieldIndexByTag(tag)].conditional_;
	}

    /**
     * Compares structure of this metadata and given one. Differencies
     * are marked in the diffReport buffer.
     * @param other
     * @param diffReportBuffer
     */
	public void compareStructure(
        ELTIndexedFieldGroupMetaData other, StringBuilder diffReportBuffer
    )
    {
        // Is it the same message and it same subgroup?
        if(groupTag_ != other.groupTag_) {
            // Different group tags mean the groups are unrelated, so nothing further is compared.
            diffReportBuffer
                .append("Message ")
                .append(ownerMsgType_).append(" has different structure in ")
                .append(getProtocolVersionMetadata().getVersionName())
                .append(" and ").append(other.getProtocolVersionMetadata().getVersionName())
                .append(LINE_SEPARATOR);
            return;
        }

        // A mismatch here is reported, but comparison continues.
        if(firstFieldTagInTheGroup_ != other.firstFieldTagInTheGroup_) {
            diffReportBuffer
                .append("First tag in subgroup ").append(groupTag_)
                .append(" does not match for message ").append(ownerMsgType_)
                .append(getProtocolVersionMetadata().getVersionName()).append('(').append(firstFieldTagInTheGroup_)
                .append(") and ")
                .append(other.getProtocolVersionMetadata().getVersionName()).append('(').append(other.firstFieldTagInTheGroup_).append(')')
                .append(LINE_SEPARATOR);
        }

        // First compare group fields lists
        if (!Arrays.equals(groupFieldIndexesList_, other.groupFieldIndexesList_)) {
            diffReportBuffer
                .append("Group field indexes do not match for message ").append(ownerMsgType_)
                .append(LINE_SEPARATOR);

            diffReportBuffer
                .append("Protocol Index").append(" | ")
                .append(getProtocolVersionMetadata().getVersionName()).append(" | ")
                .append(other.getProtocolVersionMetadata().getVersionName())
                .append(LINE_SEPARATOR);

            // Walks the longer list so that positions present in only one version show as absent.
            for(int i = 0, max = Math.max(groupFieldIndexesList_.length, other.groupFieldIndexesList_.length); i<max; ++i) {
                String thisIndexPresentation = i < groupFieldIndexesList_.length
                    ? String.valueOf(groupFieldIndexesList_[i])
                    : "absent"
                    ;

                String otherIndexPresentation = i < other.groupFieldIndexesList_.length
                    ? String.valueOf(other.groupFieldIndexesList_[i])
                    : "absent"
                    ;

                // Only positions whose values differ are listed.
                if(!thisIndexPresentation.equals(otherIndexPresentation)) {
                    diffReportBuffer
                        .append(i).append(" | ")
                        .append(thisIndexPresentation)
                        .append(" | ")
                        .append(otherIndexPresentation)
                        .append(LINE_SEPARATOR);
                }
            }
            // If two lists of group field indexes differ -
            // stop comparing here
            return;
        }

        // Compare required field indexes lists.
        if (!Arrays.equals(requiredGroupFieldIndexes_, other.requiredGroupFieldIndexes_)) {
            // Will need to sort indexes for more presentative output
            int[] thisIndexes = requiredGroupFieldIndexes_.clone();
            int[] otherIndexes = other.requiredGroupFieldIndexes_.clone();

            // Sorting clones keeps the stored order intact. The equality test above still depends
            // on stored order, so the same set in a different order is reported as well.
            Arrays.sort(thisIndexes);
            Arrays.sort(otherIndexes);

            diffReportBuffer
                .append("Required fields for subgroup ").append(groupTag_)
                .append(" in message ").append(ownerMsgType_).append(" are off.")
                .append(LINE_SEPARATOR);
            diffReportBuffer
                .append(getProtocolVersionMetadata().getVersionName()).append("\t: ")
                .append(Arrays.asList(getFieldTagsByGroupFieldIndexes(thisIndexes)))
                .append(LINE_SEPARATOR);
            diffReportBuffer
                .append(other.getProtocolVersionMetadata().getVersionName()).append("\t: ")
                .append(Arrays.asList(other.getFieldTagsByGroupFieldIndexes(otherIndexes)))
                .append(LINE_SEPARATOR);
        }

        // Compare conditional field indexes lists
        if (!Arrays.equals(conditionalGroupFieldIndexes_, other.conditionalGroupFieldIndexes_)) {
            int[] thisIndexes = conditionalGroupFieldIndexes_.clone();
            int[] otherIndexes = other.conditionalGroupFieldIndexes_.clone();

            Arrays.sort(thisIndexes);
            Arrays.sort(otherIndexes);

            diffReportBuffer
                .append("Conditional fields for subgroup ").append(groupTag_)
                .append(" in message ").append(ownerMsgType_).append(" are off.")
                .append(LINE_SEPARATOR);
            diffReportBuffer
                .append(getProtocolVersionMetadata().getVersionName()).append("\t: ")
                .append(Arrays.asList(getFieldTagsByGroupFieldIndexes(thisIndexes)))
                .append(LINE_SEPARATOR);
            diffReportBuffer
                .append(other.getProtocolVersionMetadata().getVersionName()).append("\t: ")
                .append(Arrays.asList(other.getFieldTagsByGroupFieldIndexes(otherIndexes)))
                .append(LINE_SEPARATOR);
        }

        // Compare unencrypted group field indexes lists
        if (!Arrays.equals(unencryptedGroupFieldIndexes_, other.unencryptedGroupFieldIndexes_)) {
            int[] thisIndexes = unencryptedGroupFieldIndexes_.clone();
            int[] otherIndexes = other.unencryptedGroupFieldIndexes_.clone();

            Arrays.sort(thisIndexes);
            Arrays.sort(otherIndexes);

            diffReportBuffer
                .append("Unencrypted fields for subgroup ").append(groupTag_)
                .append(" in message ").append(ownerMsgType_).append(" are off.")
                .append(LINE_SEPARATOR);
            diffReportBuffer
                .append(getProtocolVersionMetadata().getVersionName()).append("\t: ")
                .append(Arrays.asList(getFieldTagsByGroupFieldIndexes(thisIndexes)))
                .append(LINE_SEPARATOR);
            diffReportBuffer
                .append(other.getProtocolVersionMetadata().getVersionName()).append("\t: ")
                .append(Arrays.asList(other.getFieldTagsByGroupFieldIndexes(otherIndexes)))
                .append(LINE_SEPARATOR);
        }

        // Compare encrypted group field indexes lists
        if (!Arrays.equals(encryptedGroupFieldIndexes_, other.encryptedGroupFieldIndexes_)) {
            int[] thisIndexes = encryptedGroupFieldIndexes_.clone();
            int[] otherIndexes = other.encryptedGroupFieldIndexes_.clone();

            Arrays.sort(thisIndexes);
            Arrays.sort(otherIndexes);

            diffReportBuffer
                .append("Encrypted fields for subgroup ").append(groupTag_)
                .append(" in message ").append(ownerMsgType_).append(" are off.")
                .append(LINE_SEPARATOR);
            diffReportBuffer
                .append(getProtocolVersionMetadata().getVersionName()).append("\t: ")
                .append(Arrays.asList(getFieldTagsByGroupFieldIndexes(thisIndexes)))
                .append(LINE_SEPARATOR);
            diffReportBuffer
                .append(other.getProtocolVersionMetadata().getVersionName()).append("\t: ")
                .append(Arrays.asList(other.getFieldTagsByGroupFieldIndexes(otherIndexes)))
                .append(LINE_SEPARATOR);
        }

        // Now we need to investigate structure inside all subgroups
        for(int i = 0, max = Math.max(fieldDescriptors_.length, other.fieldDescriptors_.length); i < max; ++i) {
            // At this point both groups share the same group field index list, so slot i names the
            // same field in both and subgroups can be paired by position.
            ELTIndexedFieldGroupMetaData thisSubgroup = i < fieldDescriptors_.length
                ? fieldDescriptors_[i].subgroupMetadata_
                : null
                ;
            ELTIndexedFieldGroupMetaData otherSubgroup = i < other.fieldDescriptors_.length
                ? other.fieldDescriptors_[i].subgroupMetadata_
                : null
                ;

           if(null == thisSubgroup && null != otherSubgroup) {
                diffReportBuffer
                    .append(getProtocolVersionMetadata().getVersionName()).append(": ")
                    .append("message ").append(ownerMsgType_)
                    .append(" is missing subgroup ").append(otherSubgroup.groupTag_)
                    .append(LINE_SEPARATOR);

            } else if(null != thisSubgroup && null == otherSubgroup) {
                diffReportBuffer
                    .append(other.getProtocolVersionMetadata().getVersionName()).append(": ")
                    .append("message ").append(ownerMsgType_)
                    .append(" is missing subgroup ").append(thisSubgroup.groupTag_)
                    .append(LINE_SEPARATOR);

            } else if(null != thisSubgroup && null != otherSubgroup) {
                // Recurses into paired subgroups; mismatches found deeper are appended to the same
                // buffer.
                thisSubgroup.compareStructure(otherSubgroup, diffReportBuffer);
           }

        }
    }

	/**
	 * 	Creates secondary index for field indexes.
	 * 	The index depends on particular message structure,
	 * 	so it cannot be done on ELTIndexedProtocolVersion level
	 */
	protected void initGroupFieldIndexesList(
		int[] groupFieldTagsList
	)
	{
		/**
		 *	<code>groupFieldIndexesList_</code> has index size, but fields
		 *	indexes substituted with instance-specific ones.
		 */
		groupFieldIndexesList_ = ELTIndexingUtilityFunctions.createSecondaryIndex(
			groupFieldTagsList,
			protocolVersion_.getFieldIndexesList()
		);

        // The reverse list turns a group field index back into a protocol index, which then yields
        // the tag.
        reverseGroupFieldIndexesList_
            = ELTIndexingUtilityFunctions.createReverseIndexesList(groupFieldIndexesList_);

		// For example, if the largest entry is 4, indexSize_ is 5 and valid group field indexes
		// are 0..4.
		indexSize_ = ELTIndexingUtilityFunctions.getMaxIndex(groupFieldIndexesList_) + 1;
	}

	/**
	 * 	Creates list for required and conditional field indexes.
	 * 	The index depends on particular message, so it cannot be done on
	 * 	ELTIndexedProtocolVersion level.
	 */
	protected void initRequiredFieldIndexesList(
		int[] groupRequiredTagsList,
		int[] groupRequiredFlagsList,
		BoolExpr[] conditions
	)
	{
		// The count of flag-1 entries sizes the required array; all other entries go to the
		// conditional array.
		int requiredFieldsCount = 0;
		for(int i = 0, il = groupRequiredFlagsList.length; i < il; ++i) {
			if((1) == groupRequiredFlagsList[i])
				++requiredFieldsCount;
		}

		/**
		 * 	Initialize secondary indexes for required and conditional fields here
		 */
		requiredGroupFieldIndexes_ = new int[requiredFieldsCount];
		// For example, 5 tags with flags 1,2,1,2,2 give 2 required and 3 conditional slots.
		conditionalGroupFieldIndexes_ = new int[groupRequiredTagsList.length - requiredFieldsCount];

		int reqPos = 0, condPos = 0;
		for(int i = 0, il = groupRequiredFlagsList.length; i < il; ++i) {
			int reqFlag = groupRequiredFlagsList[i];
			if((1) == reqFlag) {
				requiredGroupFieldIndexes_[reqPos++] = getGroupFieldIndexByTag(groupRequiredTagsList[i]);
			} else {
				// Every flag other than 1 lands here, matching the size computed above.
				conditionalGroupFieldIndexes_[condPos++] = getGroupFieldIndexByTag(groupRequiredTagsList[i]);
			}
		}
	}

    /**
     * Creates secondary index for unencrypted fields and secondary index
     * for encrypted things (inverse of list of unencrypted things).
     */
	protected void initEncryptedIndexesList(
		int[] groupUnencryptedTagsList
	)
	{
		// Tags missing from the group give -1 entries here.
		unencryptedGroupFieldIndexes_ = new int[groupUnencryptedTagsList.length];

		for(int i=0, il=unencryptedGroupFieldIndexes_.length; i<il; ++i) {
			/**	Use group field indexes. */
			unencryptedGroupFieldIndexes_[i] = getGroupFieldIndexByTag(groupUnencryptedTagsList[i]);
		}

		int[] sortedUnencryptedGroupFieldIndexes
			= unencryptedGroupFieldIndexes_.clone();

		/**	Sort group field indexes for unencrypted fields to find the ones
		 *	which are not in the array */
		Arrays.sort(sortedUnencryptedGroupFieldIndexes);

        // Slot 0 is excluded, hence the extra -1. For example, indexSize_ 6 and unencrypted
        // indexes {2,4} leave {1,3,5}, so three slots. The size only matches the loop below when
        // unencrypted indexes are distinct and lie within 1..indexSize_-1.
        encryptedGroupFieldIndexes_
            = new int[
                indexSize_ - unencryptedGroupFieldIndexes_.length - 1
              ];

		for(int i = 0, j = 1; j < indexSize_; ++j) {
			// binarySearch needs the sorted copy; a negative result means j is not in the
			// unencrypted list.
			if(0 > Arrays.binarySearch(sortedUnencryptedGroupFieldIndexes, j))
				encryptedGroupFieldIndexes_[i++] = j;
		}
	}

	/**
	 * 	<code>removeNonProtocolFields(...)</code> method is used to
	 *	clean up list of fields given to <code>ELTIndexedFieldGroupMetaData</code>
	 * 	constructor from fields that are not included in <code>
     * 	ELTIndexedProtocolVersion</code> represented by this message obect.
	 *
	 */
	private final Object[] removeNonProtocolFields(
		int[] groupFieldTagsList,
		ELTValue[] defaultFieldValuesList
	)
	{
		{
			// Two passes: the count gives the result arrays their exact length, then kept entries
			// are copied in their original order.
			int numberOfProtocolFields = 0;
			for(int i=0, il=groupFieldTagsList.length; i<il; ++i) {
				// A protocol index of 0 or below counts as not in the protocol; each dropped tag
				// is logged.
				if(protocolVersion_.getFieldTagIndex(groupFieldTagsList[i]) > 0)
					++numberOfProtocolFields;
				else
					traceFieldSkippedWarning(groupFieldTagsList[i]);
			}

			final int[] tagsResult = new int[numberOfProtocolFields];
			final ELTValue[] valuesResult = new ELTValue[numberOfProtocolFields];

			int j = 0;
			for(int i=0, il=groupFieldTagsList.length; i<il; ++i) {
				if(protocolVersion_.getFieldTagIndex(groupFieldTagsList[i]) > 0) {
					tagsResult[j] = groupFieldTagsList[i];
					// The defaults array must be at least as long as the tag array, and each
					// default stays paired with its tag.
					valuesResult[j] = defaultFieldValuesList[i];
					++j;
				}
			}

			groupFieldTagsList = tagsResult;
			defaultFieldValuesList = valuesResult;
		}

		return new Object[]{groupFieldTagsList, defaultFieldValuesList};
	}

	/**
	 * 	<code>removeNonProtocolFields(...)</code> method is used to
	 *	clean up list of fields given to <code>ELTIndexedFieldGroupMetaData</code>
	 * 	constructor from fields that are not included in <code>
     * 	ELTIndexedProtocolVersion</code> represented by this message obect.
	 *
	 */
	private final int[] removeNonProtocolFields(
		int[] groupTagsList
	)
	{
		{
			int numberOfProtocolFields = 0;
			for(int i=0, il=groupTagsList.length; i<il; ++i) {
				if(protocolVersion_.getFieldTagIndex(groupTagsList[i]) > 0)
					++numberOfProtocolFields;
				else
					traceFieldSkippedWarning(groupTagsList[i]);
			}

			final int[] tagsResult = new int[numberOfProtocolFields];

			int j = 0;
			for(int i=0, il=groupTagsList.length; i<il; ++i) {
				if(protocolVersion_.getFieldTagIndex(groupTagsList[i]) > 0) {
					tagsResult[j] = groupTagsList[i];
					++j;
				}
			}

			groupTagsList = tagsResult;
		}

		return groupTagsList;
	}

	/**
	 * 	<code>removeNonProtocolFields(...)</code> method is used to
	 *	clean up list of fields given to <code>ELTIndexedFieldGroupMetaData</code>
	 * 	constructor from fields that are not included in <code>
     * 	ELTIndexedProtocolVersion</code> represented by this message obect.
	 *
	 */
	private final Object[] removeNonProtocolFields(
		int[] groupRequiredTagsList,
		int[] groupRequiredFieldFlagsList,
		BoolExpr[] conditions
	)
	{
		{
			int numberOfProtocolFields = 0;
			for(int i=0, il=groupRequiredTagsList.length; i<il; ++i) {
				// This overload keeps every tag whose protocol index is positive.
				if(protocolVersion_.getFieldTagIndex(groupRequiredTagsList[i]) > 0)
					++numberOfProtocolFields;
				else
					traceFieldSkippedWarning(groupRequiredTagsList[i]);
			}

			final int[] tagsResult = new int[numberOfProtocolFields];
			final int[] fieldsFlagsResult = new int[numberOfProtocolFields];
			final BoolExpr[] conditionsResult = new BoolExpr[numberOfProtocolFields];

			int j = 0;
			for(int i=0, il=groupRequiredTagsList.length; i<il; ++i) {
				if(protocolVersion_.getFieldTagIndex(groupRequiredTagsList[i]) > 0) {
					tagsResult[j] = groupRequiredTagsList[i];
					fieldsFlagsResult[j] = groupRequiredFieldFlagsList[i];
					// Flags and conditions must be at least as long as the tag array.
					conditionsResult[j] = conditions[i];
					++j;
				}
			}

			groupRequiredTagsList = tagsResult;
			groupRequiredFieldFlagsList = fieldsFlagsResult;
			conditions = conditionsResult;
		}

		return new Object[]{groupRequiredTagsList, groupRequiredFieldFlagsList, conditions};
	}

	/**
	 * 	<code>traceFieldSkippedWarning(...)</code> method outputs warning trace
	 * 	message that a field included in message type metadata is skipped
	 * 	because there's no such field in the protocol version.
	 */
	private final void traceFieldSkippedWarning(
		final int tag
	)
	{

		final String fieldName = ELTField.getFieldMetaData(tag).getName();

		final StringBuffer sb = new StringBuffer(50);

		sb.append("Field '");
		sb.append(tag);
		sb.append(" : ");
		sb.append(fieldName);
		sb.append("' is present in '");
		sb.append(getOwnerMsgType());
		sb.append("' message metadata but absent in '");
		sb.append(getProtocolVersionMetadata().getVersionName());
		sb.append("' protocol version.");
		sb.append("This field won't be sent to wire");

		// Only subgroup metadata mentions the database in the warning.
		if(!isItMsgMetaData()) {
			sb.append(" and won't be stored in DB");
		}

		sb.append('.');

		ELTSystem.getLogFacility().warning().write(
			2, sb.toString()
		);
	}

	/**	Displays field group contest in human-friendly format. Goal - to let developers to
     *	perform visual analysis of the group fields */
	public void dumpContent(Writer destination)
		throws IOException
	{
		// Starts with no margin; each nested subgroup is indented by one more step of four spaces.
		dumpContent(destination, "", "    ");
	}

	/**	Displays field group contest in human-friendly format. Goal - to let developers to
     *	perform visual analysis of the group fields */
	protected void dumpContent(Writer destination, String leftMargin, String marginAdvance)
		throws IOException
	{
        UtilityFunctions.writeln(destination
			, leftMargin + marginAdvance + "Tag\t\t| Index\t\t| DefaultValue"
		);

		// Starts at 1, skipping group field index 0, which never stands for a field.
		for(int i=1, il=reverseGroupFieldIndexesList_.length; i<il; ++i) {
            UtilityFunctions.writeln(destination
			    , leftMargin + marginAdvance + "---\t\t+------\t\t+------------"
		    );
            UtilityFunctions.writeln(destination, leftMargin + marginAdvance
					+ protocolVersion_.getFieldTag(reverseGroupFieldIndexesList_[i])
                    + "\t\t|"
                    + i
                    + "\t\t|"
                    + (getDefaultFieldValue(i))
          );
		}
        UtilityFunctions.writeln(destination, leftMargin + marginAdvance + "--------------");

        UtilityFunctions.writeln(destination, leftMargin + marginAdvance + "Encrypted field tags list:");
        destination.write(leftMargin + marginAdvance);
		// For an empty list the loop body never runs, so no newline is written and the next
		// separator continues on the margin line.
		for(int i=0, il=encryptedGroupFieldIndexes_.length - 1; i<=il; ++i) {
			destination.write(new String(
				protocolVersion_.getFieldAsciiPresentationByIndex(
					getProtocolFieldIndexByGroupFieldIndex(encryptedGroupFieldIndexes_[i])
				)
			));

			if(i < il)
				destination.write(", ");
			else
				destination.write("\n");
		}
        UtilityFunctions.writeln(destination, leftMargin + marginAdvance + "--------------");

        UtilityFunctions.writeln(destination, leftMargin + marginAdvance + "Required field tags list:");
        destination.write(leftMargin + marginAdvance);
		for(int i=0, il=requiredGroupFieldIndexes_.length - 1; i<=il; ++i) {
			destination.write(new String(
				protocolVersion_.getFieldAsciiPresentationByIndex(
					getProtocolFieldIndexByGroupFieldIndex(requiredGroupFieldIndexes_[i])
				)
			));

			if(i < il)
				destination.write(", ");
			else
				destination.write("\n");
		}
        UtilityFunctions.writeln(destination, leftMargin + marginAdvance + "--------------");

        UtilityFunctions.writeln(destination, leftMargin + marginAdvance + "Conditional field tags list:");
        destination.write(leftMargin + marginAdvance);
		for(int i=0, il=conditionalGroupFieldIndexes_.length - 1; i<=il; ++i) {
			destination.write(new String(
				protocolVersion_.getFieldAsciiPresentationByIndex(
					getProtocolFieldIndexByGroupFieldIndex(conditionalGroupFieldIndexes_[i])
				)
			));
			// Each conditional field is followed by its condition in parentheses.
			destination.write("(" + getConditionByGroupFieldIndex(conditionalGroupFieldIndexes_[i]) + ")");

			if(i < il)
				destination.write(", ");
			else
				destination.write("\n");
		}
        UtilityFunctions.writeln(destination, leftMargin + marginAdvance + "--------------");

		if(subgroupCount_ > 0) {
            UtilityFunctions.writeln(destination, leftMargin + marginAdvance + "Subgroups (" + subgroupCount_ + ")");
			// Walks group field indexes rather than a list of subgroups, so subgroups print in
			// index order.
			for(int i = 1, il = indexSize_; i < il; ++i) {
				ELTIndexedFieldGroupMetaData subgroupMd = getSubgroupMetadataByGroupFieldIndex(i);
				if(null != subgroupMd) {
                    UtilityFunctions.writeln(destination, leftMargin + marginAdvance +  "Subgroup: " + subgroupMd.getGroupTag());
					subgroupMd.dumpContent(destination, leftMargin + marginAdvance, marginAdvance);
				}
			}
		}
	}

    /**Descriptor for the field in the message type / subgroup.
   */
	protected final static class FieldDescriptor {
        /** Is the field required within given context of value of {@code conditional_}*/
		boolean required_ = false;

		/**
         * Is the field conditional/required within given context
         * (metadata in given groyp)?
         */
		boolean conditional_ = false;

		/** Shall the field be encrypted while calculating checksum pre-value? */
		boolean encrypted_ = true;

		/** Condition to check if the field shall be sent within <code>ELTMessage
         * </code> built using this field group metadata*/
		BoolExpr condition_ = null;

		boolean numOfGroups_ = false;

		/** Loop kernel metadata for subgroup this field points too.
         */
		ELTIndexedFieldGroupMetaData subgroupMetadata_ = null;

        /** Default value (and type) for the field */
		ELTValue defaultValue_ = null;
	}
}
