package com.zalrizo.eltrader.engine.fix.message;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.fix.FIXProtocolVersionEntriesFactory;
import com.zalrizo.eltrader.engine.fix.IFIXProtocolVersionEntries;
import com.zalrizo.eltrader.message.ELTAllMessagesInfo;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.ELTIllegalFieldException;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.message.superset.ELTMessagesSuperset;
import com.zalrizo.eltrader.message.xml.ELTMessagesXMLMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class FIXMessagesMetaData2.
 */
public class FIXMessagesMetaData2 {

    /**
     * The metadata cache.
     */
    private static Map<String, ELTAllMessagesMetaData> metaDataCache;

    /**
     * XML data with FIX meta data.
     */
    private static XMLData fixMetaDataCache;

    /**
     * Version entries utility.
     * It initialized on first call getPVEntries() method.
     */
    private static IFIXProtocolVersionEntries pvEntries;

    static {
        // Initial capacity 1 and load factor 1; the map grows as versions are loaded.
        // reloadMetadata replaces this map rather than clearing it.
        metaDataCache = Collections.synchronizedMap(new HashMap<String, ELTAllMessagesMetaData>(1, 1));
    }

    /**
     * Created on the first call and reused afterwards; here the check and assignment are not done
     * under a lock.
     */
    static IFIXProtocolVersionEntries getPVEntries() throws ResourceLoaderException {
        if (null == pvEntries) {
            pvEntries = FIXProtocolVersionEntriesFactory.newFIXProtocolVersionEntries(
                    FIXMessagesMetaData2.getFixMetaData(),
                    UtilityFunctions.getFilePath(ELTSystem.getFixMetaDataResourceName()),
                    ResourceLoader.getInstance(),
                    ELTSystem.getLogFacility());
        }

        return pvEntries;
    }

    /**
     * Gets the superset of the meta data.
     *
     * @return the meta data
     */
    public static ELTAllMessagesMetaData getMetaData() {
        // Double-checked lookup: the lock covers only the second read, and loading happens outside
        // it, so concurrent first callers may each load the superset and store it in turn.
        ELTAllMessagesMetaData metaData = metaDataCache.get("Superset");

        if (metaData == null) {
            synchronized (FIXMessagesMetaData2.class) {
                metaData = metaDataCache.get("Superset");

                if (metaData != null) {
                    return metaData;
                }
            }

            // Reads the messagesResource attribute of the FIX metadata; a null resource means
            // nothing is loaded, and null is returned without caching.
            String metaDataResource = getMetadataResource("Superset");

            if (metaDataResource != null) {
                ELTSystem.getLogFacility().debug().write("Loading messages superset metadata...");
                // The superset goes through ELTMessagesSuperset rather than
                // createMessagesMetaData, so no user-defined or predefined messages are merged
                // into it and no message classes are set here.
                metaData = ELTMessagesSuperset.loadMessagesMetadata(metaDataResource);
                ELTSystem.getLogFacility().debug().write("Loading messages superset metadata - done");
            }

            if (null != metaData) {
                metaDataCache.put("Superset", metaData);
            }
            return metaData;
        } else {
            return metaData;
        }
    }


    /**
     * Gets the meta data for specified protocol version.
     *
     * @param version the version
     * @return the meta data
     */
    public static ELTAllMessagesMetaData getMetaData(final String version) {
        ELTAllMessagesMetaData metaData;
        // The two special keys are routed to their own loaders, so they share the cache map but
        // not the version path below.
        if ("Superset".equals(version)) {
            metaData = getMetaData();
        } else if ("User Defined".equals(version)) {
            metaData = getUserDefinedMetaData();
        } else {
            metaData = metaDataCache.get(version);

            if (metaData == null) {
                synchronized (FIXMessagesMetaData2.class) {
                    metaData = metaDataCache.get(version);

                    if (metaData != null) {
                        return metaData;
                    }
                }

                ELTSystem.getLogFacility().debug().write("Loading " + version + " messages metadata...");

                // Resolved through the protocol version entries; null when the version has no
                // messages resource or the lookup throws.
                final String metaDataResource = getMetadataResource(version);
                if (metaDataResource != null) {
                    ELTMessagesXMLMetaData xmlMetaData = createMessagesMetaData(metaDataResource, version);

                    if (xmlMetaData != null) {
                        metaData = xmlMetaData.getMetaData();

                        // User and predefined messages are merged before message classes are
                        // assigned, so the loop below sets classes for them too.
                        addUserDefinedResource(metaData, version);

                        ELTAllMessagesInfo messagesInfo = ELTSystem.protocol().getMessagesInfo();

                        // Each message type's class comes from the protocol's messages info,
                        // looked up by the same type string.
                        for (Iterator messageType = metaData.getMessageTypeIterator(); messageType.hasNext(); ) {
                            String messageTypeStr = (String) messageType.next();
                            metaData.getMessageMetaData(messageTypeStr).setMessageClass(messagesInfo.getMessageClass(messageTypeStr));
                        }

                        // Only a fully built version is cached; if anything along the way gives
                        // null, the next call tries again.
                        metaDataCache.put(version, metaData);
                    }

                } else {
                    try {
                        // The list of supported versions is added only when the warning output
                        // level is at least 2; fetching it can throw, in which case a shorter
                        // warning is written with the exception.
                        ELTSystem.getLogFacility().warning().write(
                                "Absent metadata resource for version: \"" + version + (ELTSystem.
                                getLogFacility().warning().getOutputLevel() >= 2 ? "\", supported versions: " + getPVEntries().getAllSupportedVersions() : "\"")
                        );
                    } catch (ResourceLoaderException e) {
                        ELTSystem.getLogFacility().warning().write("Absent metadata resource for version: \"" + version + "\"", e);
                    }
                }

                if (metaData == null) {
                    ELTSystem.getLogFacility().error().write("NULL obtained as messages metadata resource for version: \"" + version + "\"");
                }

                ELTSystem.getLogFacility().debug().write("Loading " + version + " messages metadata - done");
            }
        }
        return metaData;
    }

    /**
     * Gets the meta data for user defined section
     *
     * @return the meta data
     */
    public static ELTAllMessagesMetaData getUserDefinedMetaData() {
        ELTAllMessagesMetaData metaData = metaDataCache.get("User Defined");

        if (metaData == null) {
            synchronized (FIXMessagesMetaData2.class) {
                metaData = metaDataCache.get("User Defined");

                if (metaData != null) {
                    return metaData;
                }
            }

            // Reads userDefinedMessagesResource. For this key no predefined messages are merged,
            // no version header or trailer is assigned and no message classes are set.
            final String userDefinedMetadataResource = getUserDefinedMetadataResource();

            if (userDefinedMetadataResource != null) {
                ELTMessagesXMLMetaData xmlMetaData = createMessagesMetaData(userDefinedMetadataResource, "User Defined");

                if (xmlMetaData != null) {
                    metaData = xmlMetaData.getMetaData();
                } else {
                    ELTSystem.getLogFacility().error().write("Cannot create user defind messages metadata " + userDefinedMetadataResource);
                }
            }

            if (null != metaData) {
                metaDataCache.put("User Defined", metaData);
            }
        }
        return metaData;
    }

    /**
     * Gets messages info instance.
     *
     * @return the messages info
     */
    public static synchronized ELTAllMessagesInfo getMessagesInfo() {
        // Delegates to ELTMessageFactory while holding this class's lock.
        return ELTMessageFactory.getMessagesInfo();
    }

    /**
     * Adds the user defined metadata.
     *
     * @param metaData the meta data
     * @param version  the version
     */
    protected static void addUserDefinedResource(ELTAllMessagesMetaData metaData, final String version) {

        // The user messages file is parsed again for each version that is built, with that version
        // passed along.
        String userDefinedMetadataResource = getUserDefinedMetadataResource();

        if (userDefinedMetadataResource != null) {
            ELTMessagesXMLMetaData xmlMetaData = createMessagesMetaData(userDefinedMetadataResource, version);

            if (xmlMetaData != null) {
                ELTAllMessagesMetaData userDefinedMetaData = xmlMetaData.getMetaData();
                // The version's header and trailer are set on the user metadata before
                // assignHeaderTrailerMetaData runs on it, so that call works with the version's
                // header and trailer.
                xmlMetaData.setHeaderTrailerInformation(metaData.getHeaderMetaData(), metaData.getTrailerMetaData());
                xmlMetaData.getMetaData().assignHeaderTrailerMetaData();

                for (Iterator messageType = userDefinedMetaData.getMessageTypeIterator(); messageType.hasNext(); ) {
                    String messageTypeStr = (String) messageType.next();
                    // Each user message is added to the version metadata under its type string.
                    metaData.addMessageMetaData(messageTypeStr, userDefinedMetaData.getMessageMetaData(messageTypeStr));
                }
            } else {
                ELTSystem.getLogFacility().error().write("Cannot create user defind messages metadata " + userDefinedMetadataResource);
            }
        }

        // Predefined messages are added even when there is no user resource or it failed to load.
        addPredefinedMessages(metaData);
    }

    private static void addPredefinedMessages(ELTAllMessagesMetaData metaData) {
        // A new predefined set is built each time and given the target's header and trailer before
        // its messages are added to the target. Building it can throw ELTIllegalFieldException if
        // a predefined field is unknown.
        ELTAllMessagesMetaData predefinedMessagesMetaData = createPredefinedMessagesMetaData();
        predefinedMessagesMetaData.setHeaderMetaData(metaData.getHeaderMetaData());
        predefinedMessagesMetaData.setTrailerMetaData(metaData.getTrailerMetaData());
        predefinedMessagesMetaData.assignHeaderTrailerMetaData();

        for (Iterator messageType = predefinedMessagesMetaData.getMessageTypeIterator(); messageType.hasNext(); ) {
            String messageTypeStr = (String) messageType.next();
            metaData.addMessageMetaData(messageTypeStr, predefinedMessagesMetaData.getMessageMetaData(messageTypeStr));
        }
    }

    /**
     * Create predefined messages metadata
     *
     * @return metadata with the predefined messages
     */
    protected static ELTAllMessagesMetaData createPredefinedMessagesMetaData() {
        // Holds one message, EngineEventTrace, with the id from ELT.msgEngineEventTrace and a
        // single Text field; the id is also its map key.
        ELTAllMessagesMetaData allMessagesMetaData = new ELTAllMessagesMetaData();

        PredefinedMessageMetaDataBuilder metaDataBuilder =
                new PredefinedMessageMetaDataBuilder("EngineEventTrace", ELT.msgEngineEventTrace);
        metaDataBuilder.addField("Text");

        ELTMessageMetaData messageMetaData = metaDataBuilder.build();
        allMessagesMetaData.addMessageMetaData(messageMetaData.getFieldGroupMetadata().getGroupId(), messageMetaData);
        return allMessagesMetaData;
    }

    /**
     * Collects a message's fields into one ELTFieldGroupMetaData and wraps it in an
     * ELTMessageMetaData; fields must be added before build, which reads the group's arrays.
     */
    private static class PredefinedMessageMetaDataBuilder {
        final ELTFieldGroupMetaData fieldGroupMetadata_ = new ELTFieldGroupMetaData();

        PredefinedMessageMetaDataBuilder(String messageName, String messageId) {
            fieldGroupMetadata_.setGroupName(messageName);
            fieldGroupMetadata_.setGroupId(messageId);
        }

        void addField(String fieldName) {
            // Fields are found by name in the protocol's fields metadata. An unknown name throws
            // ELTIllegalFieldException, which is unchecked since addField declares no throws, and
            // it propagates out of createPredefinedMessagesMetaData to every caller.
            AbstractFieldMetaData field = ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(fieldName);
            if (field == null) {
                throw new ELTIllegalFieldException("Predefined message '" + fieldGroupMetadata_.getGroupId()
                        + "' metadata creation error: metadata is not found for field '" + fieldName + "'");
            }
            fieldGroupMetadata_.addField(field.getTag(), fieldName, 0, "none", null);
        }

        ELTMessageMetaData build() {
            // The message metadata is built from the group's field, required, repeating and
            // unencrypted arrays, and the group itself is attached so callers can read the message
            // id and name from it.
            ELTMessageMetaData metaData = new ELTMessageMetaData(
                    fieldGroupMetadata_.getMessageFields(),
                    fieldGroupMetadata_.getMessageFieldsRequiredFlags(),
                    fieldGroupMetadata_.getMessageFieldsRepeatingFlags(),
                    fieldGroupMetadata_.getMessageUnencryptedFields()
            );
            metaData.setFieldGroupMetadata(fieldGroupMetadata_);
            return metaData;
        }
    }

    /**
     * Gets metadata resource for specified protocol version.
     *
     * @param version the specified protocol version
     * @return the metadata resource
     */
    protected static String getMetadataResource(final String version) {
        // Returns null when FIX metadata is missing. A specific version returns straight from the
        // protocol version entries, or null if their lookup throws; "Superset" reads the
        // messagesResource attribute.
        String res = null;
        final XMLData fixMetaData = getFixMetaData();

        if (fixMetaData != null) {
            if (!"Superset".equals(version)) {
                try {
                    return getPVEntries().getMessagesResource(version);
                } catch (ResourceLoaderException e) {
                    ELTSystem.getLogFacility().error().write(e);
                }
            } else {
                res = fixMetaData.getAttributeStringValue("messagesResource", null);

                if (null == res) {
                    ELTSystem.getLogFacility().warning().write("fieldsResource attribute is required for FIXMetaData section");
                }

            }
        } else {
            ELTSystem.getLogFacility().error().write("NULL obtained as protocol metadata.");
        }

        return res;
    }

    /**
     * Reload messages metadata.
     */
    public static void reloadMetadata() {
        Map<String, ELTAllMessagesMetaData> oldMetadataMap = metaDataCache;
        // A new map replaces the old one before reloading, so getMetaData sees an empty cache and
        // rebuilds each key. The old map is only read, and the "Superset" and "User Defined" keys
        // go to their own loaders.
        metaDataCache = Collections.synchronizedMap(new HashMap<String, ELTAllMessagesMetaData>(oldMetadataMap.size()));

        for (String version : oldMetadataMap.keySet()) {
            getMetaData(version);
        }
    }

    /**
     * Get resource of the user defined messages metadata
     *
     * @return path to resource with user defined messages metadata.
     */
    protected static String getUserDefinedMetadataResource() {
        String resource = null;
        // Null when there is no FIX metadata or no userDefinedMessagesResource attribute.
        final XMLData xmlData = getFixMetaData();
        if (xmlData != null) {
            resource = xmlData.getAttributeStringValue("userDefinedMessagesResource", null);
        }
        return resource;
    }

    /**
     * Registers message classes.
     */
    public static synchronized void registerMessageClasses() throws ClassNotFoundException {
        ELTMessageFactory.registerMessages();
    }

    /**
     * @return FIX meta data instance.
     */
    public static synchronized XMLData getFixMetaData() {
        // Only a non-null value is kept; while it is missing, each call asks again and logs the
        // error again.
        if (null == fixMetaDataCache) {
            fixMetaDataCache = ELTSystem.getFixMetaData();
            if (fixMetaDataCache == null) {
                ELTSystem.getLogFacility().error().write("MessagesMetaData: fixMetaDataResource" +
                        " attribute is required for ELTSystem section");
            }
        }
        return fixMetaDataCache;
    }

    /**
     * Creates the XML messages meta data.
     *
     * @param resourceName    the resource name
     * @param versionOrSubset the version or subset
     * @return the ELT messages xml
     */
    protected static
    ELTMessagesXMLMetaData createMessagesMetaData(final String resourceName, String versionOrSubset) {

        ELTMessagesXMLMetaData xmlMetaData = null;
        String messages = null;

        try {
            // The resource is loaded through the ResourceLoader instance and parsed from its
            // string form.
            messages = UtilityFunctions.bytesToString(ResourceLoader.getInstance().loadResource(resourceName));

            xmlMetaData = (ELTMessagesXMLMetaData) ELTMessagesXMLMetaData.valueOf(messages);

            String baseMetaDataResource = xmlMetaData.getAttributeStringValue("baseMetaDataResource", null);
            // A named base is built recursively first; if it fails, null is returned for the whole
            // chain. Otherwise this file's metadata is handed to the base with giveMetaData and
            // the base object becomes the result. Example: A with base B returns B's object after
            // it has received A's metadata.
            if (baseMetaDataResource != null) {

                ELTMessagesXMLMetaData baseMetaData = createMessagesMetaData(baseMetaDataResource, versionOrSubset);
                if (baseMetaData == null) {
                    return null;
                }
                baseMetaData.giveMetaData(xmlMetaData.getMetaData());
                xmlMetaData = baseMetaData;
            }
        } catch (Exception ex) {
            // Every exception is logged with the resource name. xmlMetaData keeps whatever was
            // assigned before the failure, so null comes back only when loading or parsing the top
            // resource failed.
            ELTSystem.getLogFacility().error().write(new Object[]{"Cannot create messages metadata from resource ", resourceName, ". ",
                    ((ex.getMessage() != null) ? ex.getMessage() : "")});
        }
        return xmlMetaData;
    }

    /**
     * Gets the header information.
     *
     * @param subset the header information file
     * @return the header information
     */
    protected static ELTMessageMetaData getHeaderMetaData(final String subset) {
        // Goes through getMetaData(String), so the special keys work and the version is loaded if
        // it is not yet cached.
        return getMetaData(subset).getHeaderMetaData();
    }

    /**
     * Gets the trailer information.
     *
     * @param subset the trailer information file
     * @return the trailer information
     */
    protected static ELTMessageMetaData getTrailerMetaData(final String subset) {
        // Same lookup path as getHeaderMetaData, returning the trailer instead.
        return getMetaData(subset).getTrailerMetaData();
    }
}
