/*
 * Loads messages metadata per protocol version and caches it in a shared synchronized map keyed by
 * version name. "Superset" and "User Defined" are reserved keys, each with its own loader. The
 * protocol metadata XML comes from ELTSystem and is fetched once; it names each version's messages
 * resource and an optional user-defined resource. createMessagesMetaData parses one resource and
 * recursively folds it into any base resource it names. For an ordinary version, the user-defined
 * messages are merged in and every message type gets its class from the protocol's messages info
 * before the result is cached. Failures are logged and return null, which is never cached, so a
 * later call tries again.
 */
package com.zalrizo.eltrader.engine.fix.message;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAllMessagesInfo;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.message.superset.ELTMessagesSuperset;
import com.zalrizo.eltrader.message.xml.ELTMessagesXMLMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FIXMessagesMetaData2
{
    /**
     * The map starts with capacity 1 and load factor 1. It is not final because reloadMetadata
     * replaces the whole map.
     */
    private static Map<String, ELTAllMessagesMetaData> MetaDataMap_ = Collections.synchronizedMap(new HashMap<String, ELTAllMessagesMetaData>(1, 1f));

    /**
     * getFixMetaData fills this lazily. While ELTSystem returns null it stays null, and each later
     * call asks again.
     */
    private static XMLData FixMetaData_;

    public static ELTAllMessagesMetaData getMetaData()
    {
        ELTAllMessagesMetaData messagesMetadata = MetaDataMap_.get("Superset");
        if (null == messagesMetadata)
        {
            // The lock covers only the re-check. Loading runs after the lock is released, so
            // callers that miss at the same moment can each load, and the last put replaces the
            // earlier value.
            synchronized (FIXMessagesMetaData2.class)
            {
                messagesMetadata = MetaDataMap_.get("Superset");
                if (null != messagesMetadata)
                {
                    return messagesMetadata;
                }
            }
            String supersetMessagesMetadataResource = getMetadataResource("Superset");
            if (null != supersetMessagesMetadataResource)
            {
                ELTSystem.getLogFacility().debug().write("Loading messages superset metadata...");
                // The superset is built by ELTMessagesSuperset. It gets no user-defined merge and
                // no message-class assignment, unlike ordinary versions.
                messagesMetadata = ELTMessagesSuperset.loadMessagesMetadata(supersetMessagesMetadataResource);
                ELTSystem.getLogFacility().debug().write("Loading messages superset metadata - done");
            }
            if (null != messagesMetadata)
            {
                MetaDataMap_.put("Superset", messagesMetadata);
            }
            return messagesMetadata;
        }
        return messagesMetadata;
    }


    /**
     * The two reserved names go to their own loaders. Any other name is treated as a protocol
     * version, for example "FIX.4.2", and looked up in the cache first.
     */
    public static ELTAllMessagesMetaData getMetaData(String protocolVersion)
    {
        if ("Superset".equals(protocolVersion))
        {
            return getMetaData();
        }

        if ("User Defined".equals(protocolVersion))
        {
            return getUserDefinedMetaData();
        }

        ELTAllMessagesMetaData metaData = MetaDataMap_.get(protocolVersion);
        if (null == metaData)
        {
            synchronized (FIXMessagesMetaData2.class)
            {
                metaData = MetaDataMap_.get(protocolVersion);
                if (null != metaData)
                {
                    return metaData;
                }
            }
            ELTSystem.getLogFacility().debug().write("Loading " + protocolVersion + " messages metadata...");
            String metadataResource = getMetadataResource(protocolVersion);
            if (null != metadataResource)
            {
                ELTMessagesXMLMetaData xmlMessageMetadata = createMessagesMetaData(metadataResource, protocolVersion);
                if (null != xmlMessageMetadata)
                {
                    metaData = xmlMessageMetadata.getMetaData();
                    // The merge runs before classes are assigned, so the merged user-defined
                    // message types also receive their classes in the loop below.
                    addUserDefinedResource(metaData, protocolVersion);

                    // Set message classes for metaData
                    ELTAllMessagesInfo allMsgInfo = ELTSystem.protocol().getMessagesInfo();
                    String msgType;
                    ELTMessageMetaData msgMetaData;
                    // In this loop the body reads the next type and its metadata, and the update
                    // clause then sets that metadata's class. The assignment therefore always runs
                    // after the body, once per type.
                    for (Iterator<String> msgTypes = metaData.getMessageTypeIterator(); msgTypes
                            .hasNext(); msgMetaData.setMessageClass(allMsgInfo.getMessageClass(msgType)))
                    {
                        msgType = msgTypes.next();
                        msgMetaData = metaData.getMessageMetaData(msgType);
                    }

                    // Only successfully built metadata is cached. If the resource exists but
                    // cannot be parsed, metaData stays null and the error below is logged.
                    MetaDataMap_.put(protocolVersion, metaData);
                }
            }
            if (null == metaData)
            {
                ELTSystem.getLogFacility().error().write(
                        "NULL obtained as messages metadata resource for version: \"" + protocolVersion + "\""
                );
            }
            // This "done" line is logged even when loading failed.
            ELTSystem.getLogFacility().debug().write("Loading " + protocolVersion + " messages metadata - done");
            return metaData;
        }
        return metaData;
    }

    /**
     * User-defined metadata loaded on its own is cached under "User Defined". It is not given any
     * version's header and trailer, which addUserDefinedResource does.
     */
    public static ELTAllMessagesMetaData getUserDefinedMetaData()
    {
        ELTAllMessagesMetaData messagesMetadata = MetaDataMap_.get("User Defined");
        if (null == messagesMetadata)
        {
            synchronized (FIXMessagesMetaData2.class)
            {
                messagesMetadata = MetaDataMap_.get("User Defined");
                if (null != messagesMetadata)
                {
                    return messagesMetadata;
                }
            }
            String udMessagesMetadataResource = getUserDefinedMetadataResource();
            if (null != udMessagesMetadataResource)
            {
                ELTMessagesXMLMetaData xmlMessageMetadata = createMessagesMetaData(udMessagesMetadataResource, "User Defined");
                if (null != xmlMessageMetadata)
                {
                    messagesMetadata = xmlMessageMetadata.getMetaData();
                } else
                {
                    ELTSystem.getLogFacility().error().write(
                            "Cannot create user defind messages metadata " + udMessagesMetadataResource
                    );
                }
            }
            if (null != messagesMetadata)
            {
                MetaDataMap_.put("User Defined", messagesMetadata);
            }
            return messagesMetadata;
        }
        return messagesMetadata;
    }

    public static synchronized ELTAllMessagesInfo getMessagesInfo()
    {
        return ELTMessageFactory.getMessagesInfo();
    }

    /**
     * Each call parses the user-defined resource afresh, tagged with the target version. It hands
     * that copy the target's header and trailer metadata, then adds every one of its message types
     * into metaData.
     */
    protected static void addUserDefinedResource(ELTAllMessagesMetaData metaData, String protocolVersion)
    {
        String metadataResource = getUserDefinedMetadataResource();
        // might be null here if no user defined fields defined
        if (null != metadataResource)
        {
            ELTMessagesXMLMetaData xmlMessageMetadata = createMessagesMetaData(metadataResource, protocolVersion);
            if (null != xmlMessageMetadata)
            {
                ELTAllMessagesMetaData userDefinedMessagesMetadata = xmlMessageMetadata.getMetaData();
                // Header and trailer information must be set before assignHeaderTrailerMetaData,
                // so that the assignment uses the target version's header and trailer.
                xmlMessageMetadata.setHeaderTrailerInformation(metaData.getHeaderMetaData(), metaData.getTrailerMetaData());
                xmlMessageMetadata.getMetaData().assignHeaderTrailerMetaData();


                String msgType;
                ELTMessageMetaData msgMetaData;
                for (Iterator<String> msgTypes = userDefinedMessagesMetadata.getMessageTypeIterator(); msgTypes
                        .hasNext(); metaData.addMessageMetaData(msgType, msgMetaData))
                {
                    msgType = msgTypes.next();
                    msgMetaData = userDefinedMessagesMetadata.getMessageMetaData(msgType);
                }
            } else
            {
                ELTSystem.getLogFacility().error().write(
                        "Cannot create user defind messages metadata " + metadataResource
                );
            }
        }
    }

    /**
     * For "Superset" the messagesResource attribute is read from the root element. Any other
     * version reads it from the ProtocolVersion child whose version attribute matches; for
     * "FIX.4.2" that is the ProtocolVersion element with version="FIX.4.2".
     */
    protected static String getMetadataResource(String protocolVersion)
    {
        String result = null;
        XMLData xmlData = getFixMetaData();
        if (null != xmlData)
        {
            boolean isSupersetVersion = "Superset".equals(protocolVersion);
            if (!isSupersetVersion)
            {
                xmlData =
                        xmlData.getDocumentPart(
                                new XMLDataPathElement("ProtocolVersion", "version", protocolVersion));
            }
            if (null != xmlData)
            {
                result = xmlData.getAttributeStringValue("messagesResource", null);
                if (null == result)
                {
                    if (isSupersetVersion)
                    {
                        ELTSystem.getLogFacility().warning().write(
                                "fieldsResource attribute is required for FIXMetaData section"
                        );
                    } else
                    {
                        ELTSystem.getLogFacility().error().write(
                                "Protocol metadata file do not have link to \"" + protocolVersion +
                                        "\" specific messages metadata."
                        );
                    }
                }
            } else
            {
                ELTSystem.getLogFacility().error().write(
                        "Protocol metadata file do not contain info about version \"" + protocolVersion + "\""
                );
            }
        } else
        {
            ELTSystem.getLogFacility().error().write("NULL obtained as protocol metadata.");
        }
        return result;
    }

    public static void reloadMetadata()
    {
        Map oldMetadataMap = MetaDataMap_;

        MetaDataMap_ = Collections.synchronizedMap(new HashMap(oldMetadataMap.size()));

        Iterator oldMetadatas = oldMetadataMap.keySet().iterator();
        while (null != oldMetadatas && oldMetadatas.hasNext())
        {
            getMetaData((String) oldMetadatas.next());
        }
    }


    protected static String getUserDefinedMetadataResource()
    {
        String result = null;
        XMLData fixMetaData = getFixMetaData();
        if (null != fixMetaData)
        {
            result = fixMetaData.getAttributeStringValue("userDefinedMessagesResource", null);
        }
        return result;
    }

    public static synchronized void registerMessageClasses() throws ClassNotFoundException
    {
        ELTMessageFactory.registerMessages();
    }


    /**
     * This synchronizes on the class, the same monitor used by the re-check blocks above.
     */
    public static synchronized XMLData getFixMetaData()
    {
        if (null == FixMetaData_)
        {
            FixMetaData_ = ELTSystem.getFixMetaData();
            if (null == FixMetaData_)
            {
                ELTSystem.getLogFacility().error().write(
                        "MessagesMetaData: fixMetaDataResource attribute is required for ELTSystem section"
                );
            }
        }
        return FixMetaData_;
    }

    /**
     * If a resource names a baseMetaDataResource, the base is built first by recursion. The
     * derived resource's metadata is then given to the base, and the base is returned. For
     * example, if A names base B, B is loaded, A's metadata goes into B, and B comes back. A null
     * anywhere in the chain returns null. An exception while loading or parsing is logged and
     * leaves the result null.
     */
    protected static ELTMessagesXMLMetaData createMessagesMetaData(String metaDataResource, String protocolVersion)
    {
        ELTMessagesXMLMetaData result = null;
        try
        {
            ResourceLoader resLoader = ResourceLoader.getInstance();
            // The resource is loaded as bytes, turned into a string, parsed by valueOf and cast to
            // the XML metadata type.
            result = (ELTMessagesXMLMetaData) ELTMessagesXMLMetaData.valueOf(UtilityFunctions.bytesToString(resLoader
                    .load(metaDataResource)));

            String baseMetaDataResource = result.getAttributeStringValue("baseMetaDataResource", null);
            if (null != baseMetaDataResource)
            {
                ELTMessagesXMLMetaData baseMetaData = createMessagesMetaData(baseMetaDataResource, protocolVersion);
                if (null == baseMetaData)
                {
                    return null;
                }
                baseMetaData.giveMetaData(result.getMetaData());
                result = baseMetaData;
            }
        } catch (Exception ex)
        {
            ELTSystem.getLogFacility().error().write(
                    new Object[]
                            {
                                    "Cannot create messages metadata from resource ", metaDataResource, ". ",
                                    (null != ex.getMessage() ? ex.getMessage() : "")
                            }
            );
        }
        return result;
    }

    /**
     * Returns the header metadata for the given protocol version.
     */
    protected static ELTMessageMetaData getHeaderMetaData(String protocolVersion)
    {
        // This expects the version's metadata to load; a null from getMetaData raises
        // NullPointerException here.
        return getMetaData(protocolVersion).getHeaderMetaData();
    }


    /**
     * Like getHeaderMetaData, this throws NullPointerException when the version's metadata cannot
     * be loaded.
     */
    protected static ELTMessageMetaData getTrailerMetaData(String protocolVersion)
    {
        return getMetaData(protocolVersion).getTrailerMetaData();
    }
}
