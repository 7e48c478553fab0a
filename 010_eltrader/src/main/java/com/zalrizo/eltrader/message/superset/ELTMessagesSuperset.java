package com.zalrizo.eltrader.message.superset;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.IELTProtocol;
import com.zalrizo.eltrader.engine.fix.message.FIXMessagesMetaData2;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.message.xml.ELTMessagesXMLMetaData;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntHashSet;
import com.zalrizo.util.map.IntToObjectDualHashMap;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * FIX messages superset manager.
 * This class is responsible for generating or loading superset information for
 * all messages in all supported protocol versions. The information on all
 * fields used by any of these messages for all protocol versions is collected.
 * <p>If the superset resource cannot be loaded, the superset is generated and
 * saved to that resource for following usage. The generation could be forced
 * by removing the previously generated resource.
 * */
public class ELTMessagesSuperset 
{
	/**
	 * These strings also serve as the message-type keys for header and trailer in the superset,
	 * and the XML element names they are written under.
	 */
	protected static final String HEADER = "Header";
	protected static final String TRAILER = "Trailer";
	
	/**
	 * Appended to the scanned message types only when no explicit type list is configured, so
	 * header and trailer fields are then collected from every version.
	 */
	private static final String[] HEADER_TAILER_ARR = new String[] { HEADER, TRAILER };
	
	//
	// lookup cache for tag->name lookup operations optimization
	private static IntToObjectDualHashMap FieldTagToNameMap_;
	private static FieldsMetaData FieldsMetadataInstance_;
	
	/**
	 * Hidden to prevent creating instances of the ELTMessagesSuperset class.
	 * The ELTMessagesSuperset class contains static methods only.
	 * */
	private ELTMessagesSuperset() {
	}
	
	/**
	 * Gets MD information for FIX messages superset  
	 * ({@link ELTAllMessagesMetaData}). This information could be generated 
	 * automatically if not found as a resource.
	 * If messages' superset XML resource specified by <code>messagesSupersetResource</code> 
	 * parameter cannot be loaded, it will be generated and saved. 
	 * To force regeneration the resource file should be deleted.
	 * */
	public static final ELTAllMessagesMetaData loadMessagesMetadata(String messagesSupersetResource)
	{
		try {
			ELTMessagesXMLMetaData messagesXmlMetadata = 
				  (ELTMessagesXMLMetaData)ELTMessagesXMLMetaData.valueOf(
						  UtilityFunctions.bytesToString(
								  ResourceLoader.getInstance().load(messagesSupersetResource)));
			return messagesXmlMetadata.getMetaData();

		}
		catch (ResourceLoaderException ex) {
			ELTSystem.getLogFacility().error().write(
					"Cannot create messages superset metadata from resource " 
					+ messagesSupersetResource + ": " 
					+ (ex.getMessage() != null ? ex.getMessage() : ""));
			ELTSystem.getLogFacility().debug().write("Generating messages' superset...");
			long t0 = System.currentTimeMillis();
			ELTAllMessagesMetaData messagesMetadata = 
				generateMessagesSupersetMetadata();
			// A failed save is only logged inside, so the generated metadata is still returned and
			// generation repeats on the next load.
			saveMessagesSupersetMetadata(
				messagesMetadata, messagesSupersetResource);
			ELTSystem.getLogFacility().debug().write(
				"Generating messages' superset - done in " 
				+ (System.currentTimeMillis() - t0) + " ms.");
			return messagesMetadata;
		}
	}
	
	/**
	 * Generates superset FIX messages metadata reading metadata for all
	 * FIX message types in all supported protocol versions. Messages of the 
	 * same type from different versions are treated as equal (the same) and 
	 * all unique fields from any version are present in the resulting 
	 * messages metadata object.
	 * */
	protected static ELTAllMessagesMetaData generateMessagesSupersetMetadata()
	{
		String debugPrefixStr = "Generating messages' superset";
		IELTProtocol fixProtocol = ELTSystem.protocol();
		ELTAllMessagesMetaData userDefinedMessagesMetadata = 
			FIXMessagesMetaData2.getUserDefinedMetaData();
		String[] userDefinedMessageTypes = userDefinedMessagesMetadata.getAllMessageTypes();
		
		String[] supersetMsgTypes = getMessagesSupersetMsgTypes();
		ELTSystem.getLogFacility().debug().write(0, debugPrefixStr 
			+ (supersetMsgTypes.length > 0 ?
					  " for message types: " + Arrays.toString(supersetMsgTypes)
					: " for all available message types"));
		
		// map of SupersetMessageInfo objects keyed by message type (35)
		Map<String, SupersetMessageInfo> messagesMap = 
			  new HashMap<String, SupersetMessageInfo>(fixProtocol.getMessagesInfo().getMessageInfoCount());
		
		// add header/trailer info to superset object
		messagesMap.put(HEADER, new SupersetMessageInfo(HEADER, 0));
		// Header and trailer are seeded before scanning so they always appear in the result, even
		// if empty. Their name stays null because the naming branch below runs only for new
		// entries.
		messagesMap.put(TRAILER, new SupersetMessageInfo(TRAILER, 0));

		// compose a superset of message fields for supported protocol versions
		// for each pair (MsgType, ProtocolVersion)
		String[] protocolVersions = getMessagesSupersetVersions();
		for (String nextVersion : protocolVersions)
		{
			// skip unsupported versions
			if (!fixProtocol.isVersionSupported(nextVersion))
			{
				ELTSystem.getLogFacility().debug().write(
					2, debugPrefixStr + ": protocol version "
					+  nextVersion	+ " is not supported - skipping.");
				continue;
			}
			ELTSystem.getLogFacility().debug().write(2, debugPrefixStr 
					+ ": scanning through " + nextVersion + " protocol version...");
			
			ELTAllMessagesMetaData versionMetadata = 
				fixProtocol.getMessagesMetaData(nextVersion);
			String[] messageTypes = (supersetMsgTypes.length > 0 ? 
					  supersetMsgTypes
					: versionMetadata.getAllMessageTypes());
			
			//
			// add header and trailer message types into the list of 
			// processed message types
			if (messageTypes != supersetMsgTypes)
				messageTypes = UtilityFunctions
						.uniteArrays(messageTypes, HEADER_TAILER_ARR);
			
			//
			// exclude message types listed as user 
			// defined from further processing
			messageTypes = UtilityFunctions
					.excludeFromArray(messageTypes, userDefinedMessageTypes);
			
			//
			// process all message types...
			for (String msgType : messageTypes)
			{
				//
				// get next message metadata for the message type in the given
				// protocol version
				ELTMessageMetaData nextMessageMetadata = (msgType.equals(HEADER) ? 
						  versionMetadata.getHeaderMetaData()
						: msgType.equals(TRAILER)	?
							  versionMetadata.getTrailerMetaData()
							: versionMetadata.getMessageMetaData(msgType));
				
				// A type missing from this version contributes nothing; a configured type found in
				// no version yields no entry.
				if (nextMessageMetadata != null)
				{
					// Only the main group's tags are merged, and the set drops tags repeated
					// across versions. For example, tags {1,2} in one version and {2,3} in another
					// give {1,2,3}.
					int[] messageFieldTags = nextMessageMetadata
							.getFieldGroupMetadata().getMainGroupFields();
				
					SupersetMessageInfo nextMessageInfo = messagesMap.get(msgType);
					if (nextMessageInfo == null)
					{
						nextMessageInfo = new SupersetMessageInfo(msgType, messageFieldTags.length);
						// The name comes from the first scanned version that has the type; later
						// versions do not change it.
						nextMessageInfo.msgName_ = nextMessageMetadata.getMessageName();
						messagesMap.put(msgType, nextMessageInfo);
					}
					
					nextMessageInfo.messageFieldsSuperset_.addAll(messageFieldTags);
				}
			}
			ELTSystem.getLogFacility().debug().write(
				2, debugPrefixStr + ": " + nextVersion + " protocol version done");
		}
		
		//
		// create superset messages metadata object and populate it with 
		// message field tag arrays
		ELTAllMessagesMetaData messagesSupersetMetadata = new ELTAllMessagesMetaData();
		// HashMap order is unspecified; saving sorts the types, so the file does not depend on it.
		Collection<SupersetMessageInfo> messageInfos = messagesMap.values();

		for (SupersetMessageInfo msgInfo : messageInfos)
		{
			String nextMsgType = msgInfo.msgType_;
			
			ELTFieldGroupMetaData fieldGroupMetadata = new ELTFieldGroupMetaData(); 
			fieldGroupMetadata.setGroupId(nextMsgType);
			fieldGroupMetadata.setGroupName(msgInfo.msgName_);
			int[] messageFieldTags = msgInfo.messageFieldsSuperset_.toArray();
			for (int fieldTag : messageFieldTags)
				fieldGroupMetadata.addField(fieldTag, getFieldNameForTag(fieldTag));

			ELTMessageMetaData nextMessageMetadata = new ELTMessageMetaData(messageFieldTags);
			nextMessageMetadata.setFieldGroupMetadata(fieldGroupMetadata);
			messagesSupersetMetadata.addMessageMetaData(nextMsgType, nextMessageMetadata);
			
			// Header and trailer are registered both as ordinary entries under their type key and
			// as the header and trailer slots, so saving writes them like other messages.
			if (nextMsgType.equals(HEADER))
				messagesSupersetMetadata.setHeaderMetaData(nextMessageMetadata);
			
			if (nextMsgType.equals(TRAILER))
				messagesSupersetMetadata.setTrailerMetaData(nextMessageMetadata);
		}
		
		//
		// adds user defined messages' metadata into the superset
		for (String msgType : userDefinedMessageTypes)
			messagesSupersetMetadata.addMessageMetaData(
				msgType, userDefinedMessagesMetadata.getMessageMetaData(msgType));
		
		return messagesSupersetMetadata;
	}

	/**
	 * Saves (creates) messages' metadata info to the XML resource.
	 * @param messagesMetadata messages' metadata object with superset contents 
	 * 	     of metadata for specific FIX message types
	 * @param resourceNameToSave name of the XML resource to be generated with all
	 * 		 messages superset data
	 * */
	private static void saveMessagesSupersetMetadata(ELTAllMessagesMetaData messagesMetadata, String resourceNameToSave)
	{
		XMLData messagesXmlMetadata = ELTMetaData.createEmptyMessagesXmlData();
		
		String[] messageTypes = messagesMetadata.getAllMessageTypes();
		// Header is written first, Trailer second, then the other types in natural string order.
		Arrays.sort(messageTypes, new MessageTypeComparator());
		
		for (String msgType : messageTypes)
			messagesXmlMetadata.addData(convertFieldGroupToXml(0, 
					messagesMetadata.getMessageMetaData(msgType).getFieldGroupMetadata()));
		
		try {
			ResourceLoader.save(
				resourceNameToSave, UtilityFunctions.stringToBytes(
						messagesXmlMetadata.stringValue(true, true)));
		}
		catch (ResourceLoaderException ex) {
			ELTSystem.getLogFacility().error().write(new Object[] { "Error while saving messages' superset: ", ex });
		}
	}
	
	/**
	 * Converts a field group (the whole message for group tag 0) into XML,
	 * recursing into nested repeating groups.
	 * */
	private static XMLData convertFieldGroupToXml(int groupTag, ELTFieldGroupMetaData fieldGroupMetadata)
	{
		XMLData groupXmlData;
		
		// Tag 0 stands for the whole message; any other tag is the count field of a nested group.
		if (groupTag == 0)
		{
			String msgType = fieldGroupMetadata.getGroupId();
			String msgSectionName = ( 
					msgType.equals(HEADER) || msgType.equals(TRAILER) ? 
						  msgType 
						: "Message");
			
			groupXmlData = XMLData.newInstance(msgSectionName);
			
			// Header and trailer sections carry no attributes; their element name identifies them.
			if(!(msgType.equals(HEADER)) && !(msgType.equals(TRAILER))) {
				groupXmlData.setAttributeValue("name", fieldGroupMetadata.getGroupName());
				groupXmlData.setAttributeValue("type", msgType);
			}
		}
		else
		{
			groupXmlData = XMLData.newInstance("Group");
			groupXmlData.setAttributeValue("name", getFieldNameForTag(groupTag));
		}
		
		int[] groupFieldTags = fieldGroupMetadata.getGroupFields(groupTag);
		int groupFieldCount = groupFieldTags.length;
		String[] groupFieldNames = new String[groupFieldCount];
		for (int i = 0; i < groupFieldCount; i++)
			groupFieldNames[i] = getFieldNameForTag(groupFieldTags[i]);
		
		// Fields are written in name order, not tag order, so the tag has to be found again from
		// the name below.
		Arrays.sort(groupFieldNames);
		for (String fieldName : groupFieldNames) {
			XMLData fieldXmlData = XMLData.newInstance("Field");
			fieldXmlData.setAttributeValue("name", fieldName);
			groupXmlData.addData(fieldXmlData);
			
			int fieldTag = getFieldTagForName(fieldName);
			// A group's element is placed straight after its count field and is built by
			// recursion.
			if (fieldGroupMetadata.isNumOfGroupsField(fieldTag))
				groupXmlData.addData(
					convertFieldGroupToXml(fieldTag, fieldGroupMetadata));
		}
		
		return groupXmlData;
	}
	
	/**
	 * Gets the protocol versions to build the superset for; all supported
	 * versions if none are configured.
	 * */
	private static String[] getMessagesSupersetVersions()
	{
		// Entries may be separated by comma, semicolon, tab or bar. Configured versions that are
		// not supported are skipped during generation.
		String[] versions = ELTSystem.getFixMetaData().getAttributeArrayValue(
			"messagesSupersetVersions", ",;\t|", true, new String[0]);

		return (versions.length > 0 ? 
				versions : ELTSystem.protocol().getSupportedVersions());
	}
	
	private static String[] getMessagesSupersetMsgTypes()
	{
		// An empty result means every message type of each scanned version.
		return ELTSystem.getFixMetaData()
			.getAttributeArrayValue("messagesSupersetTypes", ",;\t|", true, new String[0]);
	}
	
	/**
	 * Gets FIX field name for the specified field tag. A resolver for static
	 * fields mapping is used to get fields names. This internal static resolver is
	 * created in first call and used as cache for optimization in future calls.
	 * @param tag FIX field tag
	 * @return field name
	 * @see #getFieldTagForName(String)
	 * */
	private static String getFieldNameForTag(final int tag)
	{
		// The cache and resolver are created on first use and shared by both lookup directions.
		if (FieldTagToNameMap_ == null)
			initTagToNameMap();
		
		String fieldName = (String)FieldTagToNameMap_.getValue(tag);
		// A miss is resolved through the protocol field metadata, and the result is cached.
		if (fieldName == null)
			synchronized (ELTMessagesSuperset.class) {
				fieldName = FieldsMetadataInstance_.getFieldName(tag);
				FieldTagToNameMap_.put(tag, fieldName);
			}
		
		return fieldName;
	}

	/**
	 * Gets FIX field tag for the specified field name. A resolver for static
	 * fields mapping is used to get fields names. This internal static 
	 * resolver is created in first call and used as cache for optimization in
	 * future calls.
	 * @param fieldName field name
	 * @return FIX field tag
	 * @see #getFieldNameForTag(int)
	 * */
	private static int getFieldTagForName(final String fieldName)
	{
		if (FieldTagToNameMap_ == null)
			initTagToNameMap();
		
		int tag = FieldTagToNameMap_.getKey(fieldName);
		// Integer.MIN_VALUE is treated as the cache's "not found" value.
		if (tag == Integer.MIN_VALUE)
			synchronized (ELTMessagesSuperset.class) {
				tag = FieldsMetadataInstance_.getFieldTag(fieldName);
				FieldTagToNameMap_.put(tag, fieldName);
			}

		return tag;
	}
	
	private synchronized static void initTagToNameMap()
	{
		FieldsMetadataInstance_ = ELTSystem.protocol().getFieldsMetaData();
		FieldTagToNameMap_ = new IntToObjectDualHashMap();
	}

	/**
	 * Command line entry point: initializes the system and loads (or
	 * generates) the messages' superset resource.
	 * */
	public static void main(String[] args)
	{
		CmdArgParser argParser = new CmdArgParser(args);

		HashMap validOptions = new HashMap(3, 1);
		validOptions.put("bootstrapDataFile", new int[] { 1, 1 } );
		validOptions.put("type", new int[] { 1, 0 } );
		validOptions.put("name", new int[] { 1, 0 } );
		validOptions.put("h", new int[] { 0, 0 } );

		argParser.setValidOptionMetaData(validOptions);

		// The process type defaults to ClientEngine; the name may stay null.
		String processType = argParser.getOptionValue("type", "ClientEngine");
		String processName = argParser.getOptionValue("name", null);
		XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));

		try {
			GlobalSystem.initialize(bootstrapData, processType, processName);
			ELTSystem.initialize();
			GlobalSystem.publishProcessIsReady();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The resource name comes from the messagesResource attribute and is null when that
		// attribute is absent.
		String messagesSupersetResource = ELTSystem.getFixMetaData()
				.getAttributeStringValue("messagesResource", null);
		loadMessagesMetadata(messagesSupersetResource);
	}

	/********************************************************************//**
	 * Container for superset message info while parsing messages metadata.
	 ***********************************************************************/
	private static class SupersetMessageInfo
	{
		public String msgType_;
		public String msgName_;
		public IntHashSet messageFieldsSuperset_;
		
		/**
		 * The initial capacity is only a sizing hint; the set grows as versions add tags.
		 */
		public SupersetMessageInfo(String type, int initialFieldCount)
		{
			msgType_ = type;
			messageFieldsSuperset_ = new IntHashSet(initialFieldCount);
		}
	}
	
	/********************************************************************//**
	 * Comparator for FIX message types sorting. The header type (HEADER string)
	 * comes first, the trailer type (TRAILER string) right after it, and the
	 * other message types follow in natural order.
	 ***********************************************************************/
	private static class MessageTypeComparator implements Comparator<String>
	{
		public int compare(String type1, String type2)
		{
			// Header sorts before everything, Trailer included; equal strings fall through and
			// compare as 0.
			if ((!type1.equals(type2)) && ((type1.equals("Header") || (type2.equals("Header")))))
				return (type1.equals("Header") ? -1 : 1); 

			if ((!type1.equals(type2)) && ((type1.equals("Trailer") || (type2.equals("Trailer")))))
				return (type1.equals("Trailer") ? -1 : 1);
			
			return type1.compareTo(type2);
		}
	}
}
