/*
 * Builds and caches FIX field metadata per protocol version, with the key "Superset" standing for
 * the full field set. On a cache miss, getFieldsMetaData finds the version's fields resource and
 * parses it through createFieldsMetaData, which follows baseMetaDataResource chains. It then
 * merges user-defined fields and message types into the result and, for a specific version, copies
 * superset definitions of any field that the version's messages use but its own resource lacks.
 * Results stay in a synchronized map until reloadMetadata; failures are logged and leave the
 * version uncached, so the next call tries again. The FIX metadata XML, the protocol version
 * entries and, when sharing is on, the parsed user fields are each kept in a static field after
 * first load.
 */
package com.zalrizo.eltrader.engine.fix.message;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.fix.FIXProtocolVersionEntriesFactory;
import com.zalrizo.eltrader.engine.fix.IFIXProtocolVersionEntries;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.message.xml.ELTMessagesXMLMetaData;
import com.zalrizo.eltrader.util.xml.fields.ELTXMLFieldsMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.RunningProfile;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class FIXMessageFieldsMetaData2.
 */
public class FIXMessageFieldsMetaData2 {

    /**
     * Share user fields (USER DEFINED section) between versions or not.
     * Read from the system property FIXMessageFieldsMetaData2.SHARE_USER_FIELDS.
     * Default value: true if code is checked, false otherwise.
     */
    private static final boolean shareUserFields = Boolean.parseBoolean(
            System.getProperty("FIXMessageFieldsMetaData2.SHARE_USER_FIELDS",
                    String.valueOf(RunningProfile.isCodeChecked()))
    );

    /**
     * The Fields meta data cache.
     */
    private static final Map<String, FieldsMetaData> fieldsMetaDataCache;


    /**
     * XML data with FIX meta data.
     */
    private static XMLData fixMetaDataCache;

    /**
     * Version entries utility.
     * It initialized on first call getPVEntries() method.
     */
    private static IFIXProtocolVersionEntries pvEntries;

    /**
     * The user defined Fields meta data cache
     */
    private static FieldsMetaData userDefinedFieldsMetaDataCache;

    static {
        // Each get and put is synchronized on its own, but getFieldsMetaData looks up and later
        // stores in separate calls, so concurrent first requests for one version may each build it
        // and the later put replaces the earlier value.
        fieldsMetaDataCache = Collections.synchronizedMap(new HashMap<String, FieldsMetaData>());
    }

    /**
     * Created on the first call and then reused; the class lock makes the null check and
     * assignment one step. The factory gets the FIX metadata XML, a file path derived from the FIX
     * metadata resource name, the shared ResourceLoader and the log facility. Calling the
     * synchronized getFixMetaData from here is allowed because the same thread already holds the
     * class lock.
     */
    static synchronized IFIXProtocolVersionEntries getPVEntries() throws ResourceLoaderException {
        if (null == pvEntries) {
            pvEntries = FIXProtocolVersionEntriesFactory.newFIXProtocolVersionEntries(
                    getFixMetaData(),
                    UtilityFunctions.getFilePath(ELTSystem.getFixMetaDataResourceName()),
                    ResourceLoader.getInstance(),
                    ELTSystem.getLogFacility()
            );
        }

        return pvEntries;
    }

    /**
     * Gets the superset of the meta data.
     *
     * @return the meta data
     */
    public static FieldsMetaData getFieldsMetaData() {
        // The superset is stored in the same map as any version, under the key "Superset".
        return getFieldsMetaData("Superset");
    }

    /**
     * Gets the meta data.
     *
     * @param version the version
     * @return the meta data
     */
    public static FieldsMetaData getFieldsMetaData(final String version) {
        FieldsMetaData fieldsMetaData = fieldsMetaDataCache.get(version);

        if (null == fieldsMetaData) {
            ELTSystem.getLogFacility().debug().write("Loading " + version + " fields metadata");

            try {
                // Superset reads the fieldsResource attribute; any other version asks the protocol
                // version entries, which can throw ResourceLoaderException. A null resource skips
                // loading, so null is returned and nothing is cached.
                String res = getMetaDataResource(version);

                if (res != null) {
                    // 1 for the superset, 2 for a specific protocol version
                    int mode = isSuperset(version) ? 1 : 2;
                    // Mode is 1 for the superset and 2 for a specific version; it is passed on as
                    // the resource location, and in addUserDefinedMetadata the value 2 is what
                    // enables sharing of user fields. Base fields are never loaded in shared mode.
                    ELTXMLFieldsMetaData meta = createFieldsMetaData(res, mode, false);

                    if (meta != null) {
                        fieldsMetaData = meta.getFieldsMetaData();
                        // User fields are merged first, so when addMessageFields runs afterwards,
                        // fields the user already defines count as existing and are not replaced
                        // by superset copies.
                        addUserDefinedMetadata(fieldsMetaData, version, mode);
                        if (!isSuperset(version)) {
                            // For a version, its messages metadata lists the tags each message
                            // uses; any tag missing here is copied from the superset, which is
                            // itself loaded through getFieldsMetaData() if not yet cached.
                            ELTAllMessagesMetaData messagesSuperset = FIXMessagesMetaData2.getMetaData(version);
                            addMessageFields(fieldsMetaData, messagesSuperset);
                        }
                        // Only a fully built result is cached; a null meta from a failed parse
                        // leaves the key absent.
                        fieldsMetaDataCache.put(version, fieldsMetaData);
                    }

                }

                if (fieldsMetaData == null) {
                    ELTSystem.getLogFacility().debug().write("NULL obtained as fields metadata resource for version: \"" + version + "\"");
                }
            } catch (XMLBadDataException | ResourceLoaderException | IOException e) {
                // Errors are logged, not thrown. If the failure comes after the parsed fields were
                // assigned, that partly merged object is returned but not cached; otherwise null
                // is returned.
                ELTSystem.getLogFacility().error().write(e);
            }

            ELTSystem.getLogFacility().debug().write("Loading " + version + " fields metadata - done");
        }
        return fieldsMetaData;
    }

    /**
     * Reload meta data.
     */
    public static void reloadMetadata() {
        final String[] versions;
        // Keys are copied into an array before clear because keySet is a live view of the map; the
        // copy keeps every version that had been loaded.
        versions = fieldsMetaDataCache.keySet().toArray(new String[fieldsMetaDataCache.size()]);
        fieldsMetaDataCache.clear();
        // The superset is rebuilt first because building any other version calls addMessageFields,
        // which reads the superset; if "Superset" was among the saved keys, the loop finds it
        // cached and does nothing more.
        getFieldsMetaData();
        for (String version : versions) {
            getFieldsMetaData(version);
        }
    }

    /**
     * Add user defined metadata.
     *
     * @param fieldsMetaData   meta fields meta data
     * @param version          protocol version string (in general case)
     * @param resourceLocation the resource location
     */
    @SuppressWarnings({"ConstantConditions"})
    protected static void addUserDefinedMetadata(FieldsMetaData fieldsMetaData,
                                                 String version,
                                                 int resourceLocation) throws IOException {
        String userDefinedMetaDataResource = getUserDefinedMetaDataResource();

        if (userDefinedMetaDataResource != null) {
            try {
                // Sharing applies only when the SHARE_USER_FIELDS setting is true and a specific
                // version (mode 2) is being built; the superset always parses its own copy.
                final boolean isSharedFieldsMetaData = shareUserFields && resourceLocation == 2;
                // With sharing on, the first version to load user fields parses the file and
                // stores the result below; each later version reuses that same object. Example:
                // versions A then B with sharing on: A parses and caches, B takes the cached
                // object and skips createFieldsMetaData.
                final boolean useCachedUserFields = isSharedFieldsMetaData && userDefinedFieldsMetaDataCache != null;
                final ELTXMLFieldsMetaData userDefinedXmlMetaData = useCachedUserFields ? null : createFieldsMetaData(userDefinedMetaDataResource, resourceLocation, isSharedFieldsMetaData);
                if (!useCachedUserFields && userDefinedXmlMetaData == null) {
                    // createFieldsMetaData has already logged why the user fields could not be loaded.
                    return;
                }
                final FieldsMetaData userDefinedFieldsMetaData = useCachedUserFields ? userDefinedFieldsMetaDataCache : userDefinedXmlMetaData.getFieldsMetaData();
                if (isSharedFieldsMetaData && userDefinedFieldsMetaDataCache == null) {
                    userDefinedFieldsMetaDataCache = userDefinedFieldsMetaData;
                }
                for (Iterator fieldIterator = userDefinedFieldsMetaData.iterator(); fieldIterator.hasNext(); ) {
                    AbstractFieldMetaData fieldMetaData = (AbstractFieldMetaData) fieldIterator.next();
                    // Tag 35 is the FIX MsgType field; it is kept out of this loop so the
                    // version's MsgType entry is not handed to addFieldMetaData and is instead
                    // extended with new values below. Every other user field is added as is.
                    if (fieldMetaData.getTag() != 35) {

                        fieldsMetaData.addFieldMetaData(fieldMetaData);
                    }
                }

                AbstractFieldMetaData msgTypeFieldMetaData = userDefinedFieldsMetaData.getFieldMetaData(35);
                AbstractFieldMetaData fmpMsgTypeFieldMetaData = fieldsMetaData.getFieldMetaData(35);

                // If the version has no MsgType field, the user definition is added whole and then
                // read back, so the later steps work on the stored entry.
                if (fmpMsgTypeFieldMetaData == null) {
                    fieldsMetaData.addFieldMetaData(msgTypeFieldMetaData);
                    fmpMsgTypeFieldMetaData = fieldsMetaData.getFieldMetaData(35);
                } else if (msgTypeFieldMetaData != null) {
                    // Both value arrays are cloned so excludeFromArray works on copies, and only
                    // user message types missing from the version are added, with the user
                    // descriptions. Example: version values {"A","D"}, user values {"D","X1"}:
                    // after exclusion only "X1" is added.
                    String[] fmpVals = fmpMsgTypeFieldMetaData.getArrayOfValues().clone();

                    String[] msgTypeVals = msgTypeFieldMetaData.getArrayOfValues().clone();
                    msgTypeVals = (String[]) UtilityFunctions.excludeFromArray(msgTypeVals, fmpVals);

                    for (String msgTypeValue : msgTypeVals) {
                        fmpMsgTypeFieldMetaData.addValueInfo(msgTypeValue, msgTypeFieldMetaData.getValueDescription(msgTypeValue));
                    }
                }


                // A sorted snapshot for binarySearch; values added inside the following loop are
                // not in it, so ids are checked only against what existed before the loop.
                String[] messageTypes = fmpMsgTypeFieldMetaData.getArrayOfValues().clone();

                Arrays.sort(messageTypes);

                if (!isSuperset(version)) {
                    final String userDefinedMetadataResource = FIXMessagesMetaData2.getUserDefinedMetadataResource();
                    if (userDefinedMetadataResource != null) {

                        // The user messages resource is parsed with "Superset" as its version
                        // argument. Each message whose id is not yet a MsgType value is added with
                        // the message name as its description, and the tags those messages use are
                        // then filled in from the superset.
                        ELTMessagesXMLMetaData xmlMetaData =
                                FIXMessagesMetaData2.createMessagesMetaData(userDefinedMetadataResource, "Superset");

                        if (xmlMetaData != null) {
                            ELTAllMessagesMetaData messagesSuperset = xmlMetaData.getMetaData();

                            for (Iterator messageType = messagesSuperset.getMessageMetaDataIterator(); messageType.hasNext(); ) {
                                ELTMessageMetaData messageMetaData = (ELTMessageMetaData) messageType.next();
                                if (Arrays.binarySearch(messageTypes, messageMetaData.getFieldGroupMetadata().getGroupId()) < 0) {
                                    fmpMsgTypeFieldMetaData.addValueInfo(messageMetaData.getFieldGroupMetadata().getGroupId(), messageMetaData.getMessageName());
                                }
                            }

                            addMessageFields(fieldsMetaData, messagesSuperset);
                        } else {
                            ELTSystem.getLogFacility().error().write("Cannot load user defined messages metadata " + userDefinedMetadataResource);
                        }
                    }
                    // Predefined messages are added for every specific version here, whether or
                    // not a user messages resource exists, but this whole block runs only when a
                    // user fields resource is configured.
                    addPredefinedMessageValues(fieldsMetaData, fmpMsgTypeFieldMetaData);
                }

            } catch (XMLBadDataException e) {
                // A bad user resource is logged and merging stops; whatever was already added
                // stays in fieldsMetaData.
                ELTSystem.getLogFacility().error().write(e);
            }
        }
    }

    private static void addPredefinedMessageValues(FieldsMetaData fieldsMetaData, AbstractFieldMetaData messageTypeFieldMetaData) {
        // Same pattern as for user messages: a sorted snapshot of MsgType values decides which
        // predefined message ids are new, and each new id gets the message name as its
        // description.
        String[] messageTypes = messageTypeFieldMetaData.getArrayOfValues().clone();
        Arrays.sort(messageTypes);
        // A new predefined set is built on every call.
        ELTAllMessagesMetaData predefinedMessagesMetaData =
                FIXMessagesMetaData2.createPredefinedMessagesMetaData();
        for (Iterator messageType = predefinedMessagesMetaData.getMessageMetaDataIterator(); messageType.hasNext(); ) {
            ELTMessageMetaData messageMetaData = (ELTMessageMetaData) messageType.next();
            if (Arrays.binarySearch(messageTypes, messageMetaData.getFieldGroupMetadata().getGroupId()) < 0) {
                messageTypeFieldMetaData.addValueInfo(messageMetaData.getFieldGroupMetadata().getGroupId(), messageMetaData.getMessageName());
            }
        }

        addMessageFields(fieldsMetaData, predefinedMessagesMetaData);
    }

    private static void addMessageFields(FieldsMetaData fieldsMetaData, ELTAllMessagesMetaData messagesMetaData) {
        // Superset field definitions are the source for any missing tag; this call loads and
        // caches the superset if needed.
        FieldsMetaData fmSuperset = getFieldsMetaData();
        for (Iterator messageType = messagesMetaData.getMessageMetaDataIterator(); messageType.hasNext(); ) {
            ELTMessageMetaData messageMetaData = (ELTMessageMetaData) messageType.next();
            if (messageMetaData.getMessageFields() != null) {
                for (int tag : messageMetaData.getMessageFields()) {
                    // Tags already present, from the version resource or the user fields, are
                    // kept; only absent ones are copied.
                    if (!fieldsMetaData.fieldExists(tag)) {
                        AbstractFieldMetaData supersetFieldMd = fmSuperset.getFieldMetaData(tag);
                        // A new version-specific entry is built from the superset entry's tag,
                        // representation settings, extended values, validation style and name,
                        // with an empty string as the sixth constructor argument. It then gets the
                        // superset type and each value with its description, so the superset's own
                        // entry object is not added to the version.
                        ELTFieldVersionSpecificMetaData specificFieldMd = new ELTFieldVersionSpecificMetaData(supersetFieldMd.getTag(), supersetFieldMd.getRepresentationTag(),
                                supersetFieldMd.getRepresentationTagMode(), supersetFieldMd.getExtendedValues(),
                                supersetFieldMd.getValidationStyle(), "", supersetFieldMd.getName());

                        specificFieldMd.setType(supersetFieldMd.getType());

                        for (Object value : supersetFieldMd.getValueArray()) {
                            specificFieldMd.addValueInfo(value, supersetFieldMd.getValueDescription(value));
                        }

                        fieldsMetaData.addFieldMetaData(specificFieldMd);
                    }
                }
            }
        }
    }

    /**
     * Get resource of the fields metadata for the user defined fields section
     *
     * @return path to resource with user defined fields
     */
    protected static String getUserDefinedMetaDataResource() throws IOException {
        String resource = null;
        // Returns null when there is no FIX metadata XML or it has no userDefinedFieldsResource
        // attribute.
        final XMLData xmlData = getFixMetaData();
        if (xmlData != null) {
            resource = xmlData.getAttributeStringValue("userDefinedFieldsResource", null);
        }
        return resource;
    }

    /**
     * Get path of the fields metadata resource for specified protocol version
     *
     * @param version protocol version string (in general case, may be superset or base)
     * @return path to resource with metadata.
     */
    protected static String getMetaDataResource(String version) throws ResourceLoaderException {
        String res;
        if (isSuperset(version)) {
            res = FIXMessageFieldsMetaData2.getFixMetaData().getAttributeStringValue("fieldsResource", null);
            if (null == res) {
                ELTSystem.getLogFacility().error().write(new Object[]{"fieldsResource", " attribute is required for ", "FIXMetaData", " section"});
            }
        } else {
            res = getPVEntries().getFieldsResource(version);
        }

        return res;
    }

    /**
     * @return FIX meta data instance.
     */
    public static synchronized XMLData getFixMetaData() {
        // Only a non-null result is kept; while the system has no FIX metadata, each call asks
        // again and logs the error again.
        if (null == fixMetaDataCache) {
            fixMetaDataCache = ELTSystem.getFixMetaData();
            if (fixMetaDataCache == null) {
                ELTSystem.getLogFacility().error().write(
                        "MessageFieldsMetaData: fixMetaDataResource attribute is required for ELTSystem section");
            }
        }
        return fixMetaDataCache;
    }

    /**
     * Creates the ELT XML fields meta data.
     *
     * @param resourceName     the resource name
     * @param resourceLocation the resource location
     * @return the ELT XML fields meta data
     */
    protected static ELTXMLFieldsMetaData createFieldsMetaData(final String resourceName, int resourceLocation, boolean isShareFieldsMetaData) {
        ELTXMLFieldsMetaData meta = null;
        try {
            // The resource bytes are turned into a string and parsed with the given resource
            // location and share flag.
            meta = (ELTXMLFieldsMetaData) ELTXMLFieldsMetaData.valueOf(UtilityFunctions.bytesToString(ResourceLoader.load(resourceName)), null, resourceLocation, isShareFieldsMetaData);
            final String baseMeta = meta.getAttributeStringValue("baseMetaDataResource", null);
            // When the resource names a base resource, the base is built recursively with the same
            // arguments, this file's fields are handed to it with giveFieldsMetaData, and the base
            // object becomes the result. Example: A names B as its base: B is parsed, receives A's
            // fields, and B's object is returned.
            if (baseMeta != null) {
                ELTXMLFieldsMetaData baseFieldsMetaData = createFieldsMetaData(baseMeta, resourceLocation, isShareFieldsMetaData);
                baseFieldsMetaData.giveFieldsMetaData(meta.getFieldsMetaData());
                meta = baseFieldsMetaData;
            }
        } catch (Exception e) {
            ELTSystem.getLogFacility().error().write(new Object[]{"Cannot create fields metadata from resource ", resourceName, ". ",
                    e.getMessage() != null ? e.getMessage() : ""});
        }

        return meta;
    }

    private static boolean isSuperset(final String version) {
        // Exact, case-sensitive match; null gives false.
        return "Superset".equals(version);
    }
}
