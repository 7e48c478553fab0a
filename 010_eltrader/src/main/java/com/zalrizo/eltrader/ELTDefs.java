package com.zalrizo.eltrader;

import com.zalrizo.util.GlobalDefs;

/**
 * A holder for various global definitions used in the EL-Trader system
 * for configuration-related information.
 */

public class ELTDefs extends GlobalDefs
{
	/**
	 * root tag for ELT trader (base) config file
	 */
	public final static String CFG_ELT_SYSTEM = "ELTSystem";

	/**
	 * root tag for FIX protocol specific config file
	 */
	public final static String CFG_FIX_META_DATA="FIXMetaData";

	/**
	 * tag used to group elements for comments
	 */
	public final static String CFG_COMMENTS = "Comments";
	/**
	 * tag used to group elements for FIX messages
	 */
	public final static String CFG_MESSAGES = "Messages";
	/**
	 * element tag of particular FIX message
	 */
	public final static String CFG_MESSAGE = "Message";
	/**
	 * tag used to group elements for FIX message header
	 */
	public final static String CFG_HEADER = "Header";
	/**
	 * tag used to group elements for FIX message trailer
	 */
	public final static String CFG_TRAILER = "Trailer";
	/**
	 * tag used to group elements for GroupFields
	 */
	public final static String CFG_GROUP = "Group";

	/**
	 * tag used to group elements for DefaultFields
	 */
	public final static String CFG_DEFAULT_FIELDS ="DefaultFields";
	/**
	 * tag used to group elements for UserDefinedFields
	 */
	public final static String CFG_USER_DEFINED_FIELDS ="UserDefinedFields";

	/**
	 * element tag of a default FIX field
	 */
	public final static String CFG_DEFAULT_FIELD ="DefaultField";
	/**
	 * element tag of a FIX field
	 */
	public final static String CFG_FIELD ="Field";
	/**
	 * tag used to group elements for FixFields
	 */
	public final static String CFG_FIELD_LIST ="FieldList";
	/**
	 * element name for protocol comment
	 */
	public final static String CFG_PROTOCOL_COMMENT ="ProtocolComment";
	/**
	 * element for FixMessage comment
	 */
	public final static String CFG_MESSAGE_COMMENT ="MessageComment";
	/**
	 * element for FixMessageComment List
	 */
	public final static String CFG_MESSAGE_COMMENT_LIST ="MessageCommentList";
	/**
	 * element for FixField comment
	 */
	public final static String CFG_FIELD_COMMENT ="FieldComment";
	/**
	 * element for FixFieldComment List
	 */
	public final static String CFG_FIELD_COMMENT_LIST ="FieldCommentList";

	/**
	 * element for FixField group
	 */
	public final static String CFG_FIELD_GROUP ="FieldGroup";
	/**
	 * element for FixField group List
	 */
	public final static String CFG_FIELD_GROUP_LIST ="FieldGroupList";

	/**
	 * attribute name representing class name
	 */
	public final static String CFG_CLASS = "class";
	/**
	 * attribute name for FIX message
	 */
	public final static String CFG_MESSAGE_NAME = "name";
	/**
	 * attribute name for group
	 */
	public final static String CFG_GROUP_NAME = "name";
	/**
	 * attribute name for FIX field
	 */
	public final static String CFG_FIELD_NAME = "name";
	/**
	 * attribute name for id of FIX field
	 */
	public final static String CFG_FIELD_ID = "identifier";
	/**
	 * attribute name for type of FIX field
	 */
	public final static String CFG_FIELD_TYPE = "type";
	/**
	 * attribute name for value of FIX field
	 */
	public final static String CFG_FIELD_VALUE = "value";
	/**
	 * attribute name for requiredFlag of FIX Field
	 */
	public final static String CFG_FIELD_REQUIRED_FLAG ="requiredFlag";

	/**
	 * attribute name for fieldTag of FixField
	 */
	public final static String CFG_FIELD_TAG ="fieldTag";
	/**
	 * attribute name for type of FIX message
	 */
	public final static String CFG_MESSAGE_TYPE = "type";

	/**
	 * attribute name for condition of FIX Field
	 */
	public final static String CFG_FIELD_CONDITION_FLAG ="condition";

	/**
	 * attribute name for encryptedFlag of FIX Field
	 */
	public final static String CFG_FIELD_ENCRYPTED_FLAG ="encryptedFlag";

	/**
	 * attribute name for TradingDayStartTime of FIX Field
	 */
	public final static String CFG_TRADING_DAY_START_TIME = "tradingDayStartTime";

	/**
	 * attribute name for comment of FIX protocol
	 */
	public final static String CFG_COMMENT_TEXT = "commentText";

	/**
	 * constant representing "none" value for encryptedFlag
	 */
	public final static String ENCRYPTED_CONST_NONE = "none";
	/**
	 * constant representing "unencrypted" value for encryptedFlag
	 */
	public final static String ENCRYPTED_CONST_UNENCRYPTED = "unencrypted";
	/**
	 * constant representing "required" value for Conditional or RequiredFlag attributes.
	 */
	public final static String REQUIRED_CONST_REQUIRED = "required";
	/**
	 * constant representing "optional" value for Conditional or RequiredFlag attributes.
	 */
	public final static String REQUIRED_CONST_OPTIONAL = "optional";
	/**
	 * constant representing "conditional" value for Conditional or RequiredFlag attributes.
	 */
	public final static String REQUIRED_CONST_CONDITIONAL = "conditional";

	/**
	 * A string used to set order id to indicate a dummy ID is being used
	 * for a field which refers to another order (such as the one being cancelled).
	 */
	public final static String DUMMY_ORDER_ID = "00000";

	/**
	 * string of delimeter chars used for parsing data from fields
	 */
	public final static String TOKEN_DELIMITERS =  ",;\t|";


	/**
	 * FIXMetaData.xml -->   general metadata definition for FIX
	 */
	public final static String CFG_FIX_METADATA_RESOURCE_NAME ="FIXMetaData.xml";

	/**
	 * FIXMessagesInfo.xml --> mapping of versions supported  and superset types
	 */
	public final static String CFG_FIX_MESSAGES_INFO_RESOURCE_NAME ="FIXMessagesInfo.xml";

	/**
	 * property name used to store the location of fix metadata definition file.
	 * it will be used to get field strings from numbers (tag).
	 */
	public final static String CFG_FIX_METADATA_RESOURCE ="fixMetaDataResource";

	/**
	 * property name used to store the location of common fields definition file
	 * it will be used to get field strings from numbers (tag)
	 */
	public final static String CFG_FIELDS_RESOURCE ="fieldsResource";

	/**
	 * property name used to store the location of definition file for FIX messages
	 * it will be used to get  messages
	 */
	public final static String CFG_MESSAGES_RESOURCE ="messagesResource";

 	/**
 	 * property name used to retrieve a list of protocol versions for which
 	 * messages should match a superset specification.
 	 * Used in combination with messagesSupersetTypes property.
 	 */
	public final static String CFG_MESSAGES_SUPERSET_VERSIONS ="messagesSupersetVersions";
	/**
	 * property name used to retrieve a list superset message implementation classes
	 * that should be used for protocol versions specified with the messagesSupersetVersions
	 * property.  If nothing is specified in the messagsSupersetVersions property, then
	 * this property should be ignored (that is, nothing should be done).
	 */
	public final static String CFG_MESSAGES_SUPERSET_TYPES ="messagesSupersetTypes";

	/**
	 * property name used to store the location of definition file for FIX protocol
	 * comments
	 */
	public final static String CFG_COMMENTS_RESOURCE ="commentsResource";

	/**
	 * property name used to store the location of definition file for User defined fields
	 */
	public final static String CFG_USER_DEFINED_FIELDS_RESOURCE ="userDefinedFieldsResource";
	/**
	 * property name used to store the location of definition file for new defined user messages
	 */
	public final static String CFG_USER_DEFINED_MESSAGES_RESOURCE ="userDefinedMessagesResource";

	/**
	 * property name used to store the location of definition file for base(not FIX) metadata
	 */
	public final static String CFG_BASE_METADATA_RESOURCE ="baseMetaDataResource";

	/**
	 * property name used to store protocol version
	 */
	public final static String CFG_TAG_PROTOCOL_VERSION ="ProtocolVersion";

	/**
	 * property name used to store the location of definition file for messages info resource
	 */
	public final static String CFG_MESSAGES_INFO_RESOURCE ="messagesInfoResource";

	/**
	 * property name used to store the className for superset field metadata
	 */
	public final static String CFG_SUPERSET_FIELD_METADATA_IMPL_CLASS="supersetFieldMetaDataImplClass";

	/**
	 * property name used to store the name of file which contains fixml values
	 */
	public final static String CFG_FIXML_EXTRA_INFO_RESOURCE ="fixmlExtraInfoResource";


	/**
	 * property name used to store editable header fields
	 */
	public final static String CFG_EDITABLE_HEADER_FIELDS="editableHeaderFields";
	/**
	 * property name used to store editable trailer fields
	 */
	public final static String CFG_EDITABLE_TRAILER_FIELDS="editableTrailerFields";

	/**
	 * This is a configuration parameter that can be provided via on a
	 * <code>boolean</code> value which controls whether or not an event
	 * broker is initialized and used for event notification within the
	 * EL-Trader system.
	 */
	public final static String CFG_CREATE_EVENT_BROKER =
		"createEventBroker";

	/**
	 * Default value for whether a event broker should be initialized/used.
	 */
	public final static boolean DFLT_CREATE_EVENT_BROKER = true;

	/**
	 * constant 'FIX'
	 */
	public final static String CFG_FIX_FORMAT = "FIX";

	/**
	 * constant 'FIXML'
	 */
	public final static String CFG_FIXML_FORMAT = "FIXML";
	/**
	 * constant 'XML'
	 */
	public final static String CFG_XML_FORMAT = "XML";

	/**
	 * constant FIXML DTD resource
	 */
	public final static String CFG_FIXML_DTD_RESOURCE = "fixmlDtdResource";

	/**
	 * constant FIXML resource list
	 */
	public final static String CFG_FIXML_RESOURCE_LIST = "FixmlResourceList";

	/**
	 * constant FIXML resource
	 */
	public final static String CFG_FIXML_RESOURCE = "fixmlResource";


	/**
	 * constant 'FIXML'
	 */
	public final static String CFG_FIXML = "FIXML";
	
	/**
	 * constant to retrieve configured fix version
	 */
	public final static String CFG_FIX_VERSION = "fixVersion";	

}
