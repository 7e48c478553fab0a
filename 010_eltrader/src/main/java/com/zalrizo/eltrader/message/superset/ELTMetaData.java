package com.zalrizo.eltrader.message.superset;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.util.xml.fields.ELTXMLFieldsMetaData;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.fields.XMLFieldsMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for reading/writing the data from/to FIX metadata
 * which is presented in XML format. This metadata includes fields, messages
 * and various comments to these entities.
 * <p>General structure of the metadata is the following:
 * <ul>
 * <li>Fields collection - contains the definition of FIX fields;
 * <li>Messages collection - list of protocol messages;
 * <li>[Fix protocol] collection - it is protocol specification itself. It
 * points where to get messages, fields and comments for this protocol.
 * </ul>
 * Fields, messages and comments are loaded lazily per protocol version and
 * cached in memory until saved.<br>
 * Note, this class is not singleton.
 * @see ELTXMLFieldsMetaData
 */
public class ELTMetaData
{

   protected String xmlResourceName_ = null;
   protected String xmlResourcePath_ = ""; // Path to the main metadata resource
   protected ConfigElement configElement_ = null;
   protected EventListenerList listenerList_ = new EventListenerList();
   private ResourceManager resourceManager_ = null;

   /**
    * Stores loaded fields/messages/comments/info data for
    * speed-up.
    */
   protected Map dataContainer_ = new HashMap();
   public static String USER_DEFINED_RESOURCE_PRESENTATION = "User Defined";
   public static String COMMENTS_RESOURCE = "_comments_resource_";
   /**
    * Cache keys are one of these prefixes plus the protocol version, e.g. "_fields_resource_" +
    * "FIX.4.2" gives "_fields_resource_FIX.4.2". The superset uses "_fields_resource_Superset", so
    * a version named "Superset" would share that key.
    */
   public static String FIELDS_RESOURCE = "_fields_resource_";
   public static String MESSAGES_RESOURCE = "_messages_resource_";
   public static String MESSAGES_INFO_RESOURCE = "_messages_info_resource_";

   public static String XML_FIELDS_RESOURCE = "FIXFieldsSuperset.xml";
   public static final String CUSTOM_FIELD_NAME_PREFIX = "Field_";
   public static final int CUSTOM_FIELD_TYPE = 3;
   public static final int CUSTOM_FIELD_VALID_STYLE = 0;
   /**
    * Sizes the resource-name arrays. saveVersion fills only indices 1 to 3 and leaves slot 0
    * empty. removeVersionResources uses all four slots in its own order.
    */
   protected static final int NUMBER_OF_RESOURCE_FILES = 4;
   protected static final int FIELDS_INDEX = 1;
   protected static final int MESSAGES_INDEX = 2;
   protected static final int DESCRIPTIONS_INDEX = 3;

   /**
    * Default initializer.
    */
   public ELTMetaData()
   {
      configElement_ = ConfigElement.createConfigElement("FIXMetaData");
      resourceManager_ = new ResourceManager();
      // The resource manager must hear every add, remove, rename and save, so that the files of
      // dropped versions are deleted on the next save.
      addFixMetaDataListener(resourceManager_);
   }

   /**
    * Constructs protocol element.
    */
   public static ConfigElement createProtocolElement()
   {
      return ConfigElement.createConfigElement("ProtocolVersion");
   }

   public void addFixMetaDataListener(IELTMetaDataListener l)
   {
      // Listeners are stored as (class, listener) pairs, and the fire methods below read them two
      // slots at a time.
      listenerList_.add(IELTMetaDataListener.class, l);
   }

   public void removeFixMetaDataListener(IELTMetaDataListener l)
   {
      listenerList_.remove(IELTMetaDataListener.class, l);
   }

   /**
    * Accesor to the messages collection for selected fix protocol version.
    * If collection of messages in memory don't exists yet, retrieves them
    * from resource and represents it into collection object.
    * @param protocolVersion name of FIX protocol.
    */
   public XMLData getMessages(String protocolVersion)
           throws ELTMetadataException
   {
      XMLData messages = null;

      // Lookup and load happen under one lock, so concurrent callers load a version's messages
      // once and share the cached instance.
      synchronized (this) {
         // A null version returns null and caches nothing.
         if (protocolVersion != null) {
            messages = (XMLData) dataContainer_.get(
                    MESSAGES_RESOURCE + protocolVersion);

            if (messages == null) {
               // Base-resource merging is off here, so only the version's own resource is read. A
               // missing or unreadable resource gives an empty "Messages" element, never null.
               messages = loadMessagesMetaData(getMessagesResourceName(protocolVersion), false);
               dataContainer_.put(MESSAGES_RESOURCE + protocolVersion, messages);
            }
         }
      }

      return messages;
   }

   /**
    * Returns list of field comments (which are not description of messages)
    * for fix protocol specified in param, creating an empty one if missing.<br>
    * Returns null if protocol version is null.
    * @param protocolVersion name of FIX protocol.
    */
   public ConfigElement getFieldCommentList(String protocolVersion)
           throws ELTMetadataException
   {
      ConfigElement fieldCommentList = null;
      ConfigElement comments = getDescriptions(protocolVersion);

      if (comments != null) {
         fieldCommentList = comments.getChild("FieldCommentList");

         if (fieldCommentList == null) {
            fieldCommentList = ConfigElement.createConfigElement("FieldCommentList");
            // The new empty list is added to the cached comments, so it is written on the next
            // saveVersion.
            comments.addChild(fieldCommentList);
         }
      }

      return fieldCommentList;
   }

   /**
    * Returns list of message comments for fix protocol specified in param,
    * creating an empty one if missing.<br>
    * Returns null if protocol version is null.
    * @param protocolVersion name of FIX protocol.
    */
   public ConfigElement getMessageCommentList(String protocolVersion)
           throws ELTMetadataException
   {
      ConfigElement messageCommentList = null;
      ConfigElement comments = getDescriptions(protocolVersion);

      if (comments != null) {
         messageCommentList = comments.getChild("MessageCommentList");

         if (messageCommentList == null) {
            messageCommentList = ConfigElement.createConfigElement("MessageCommentList");
            comments.addChild(messageCommentList);
         }
      }

      return messageCommentList;
   }

   /**
    * Returns description (commentText member) for protocol specified in param,
    * or an empty string if there is no description.
    * @param protocolVersion name of the fix protocol version.
    * @throws ELTMetadataException
    */
   public String getVersionDescription(String protocolVersion)
           throws ELTMetadataException
   {
      String comment = null;
      ConfigElement comments = getDescriptions(protocolVersion);

      if (comments != null) {
         ConfigElement protocolComment = comments.getChild("ProtocolComment");

         if (protocolComment == null) {
            // Reading the description also adds an empty ProtocolComment when none exists. The
            // result is null for a null version and "" when no commentText is set.
            protocolComment = ConfigElement.createConfigElement("ProtocolComment");
            comments.addChild(protocolComment);
         }

         comment = protocolComment.getPropStringValue("commentText", "");
      }

      return comment;
   }

   /**
    * Accessor to the comments collection for ordered protocol if collection
    * already loaded into memory, loads it otherwise.
    * @param protocolVersion name of FIX protocol.
    */
   public ConfigElement getDescriptions(String protocolVersion)
           throws ELTMetadataException
   {
      ConfigElement comments = null;

      synchronized (this) {
         if (protocolVersion != null) {
            comments = (ConfigElement) dataContainer_.get(
                    COMMENTS_RESOURCE + protocolVersion);

            if (comments == null) {
               // A missing or unreadable comments resource yields an empty "Comments" element.
               // Only ResourceLoaderException is caught inside the loader; other exceptions reach
               // the caller.
               XMLData xmlComments = loadCommentsMetaData(getCommentsResourceName(
                       protocolVersion), false);

               // The cache holds a ConfigElement, not XMLData. saveVersion and renameProtocol
               // convert it back with getAsXml.
               comments = ConfigElement.createConfigElement(xmlComments);
               dataContainer_.put(COMMENTS_RESOURCE + protocolVersion, comments);
            }
         }
      }

      return comments;
   }

   /**
    * Puts XMLData into collection with param name to the data containter
    * for future usage.
    * @param messages collection object to add into data container.
    * @param protocolVersion version of FIX protocol.
    */
   public void setMessages(XMLData messages, String protocolVersion)
   {
      if (protocolVersion != null) {
         dataContainer_.put(MESSAGES_RESOURCE + protocolVersion, messages);
      }
   }

   /**
    * Replace existing field comment list for ordered protocol with new one.
    * Note, no checking for duplicates.
    * @param fieldCommentList new collection to set.
    * @param protocolVersion version of FIX protocol.
    * @throws ELTMetadataException
    */
   public void setFieldCommentList(ConfigElement fieldCommentList,
                                   String protocolVersion)
           throws ELTMetadataException
   {
      // The protocol version must be non-null, because getDescriptions returns null for a null
      // version.
      ConfigElement comments = getDescriptions(protocolVersion);
      ConfigElement list = comments.getChild("FieldCommentList");

      if (list != null) {
         comments.removeChild("FieldCommentList", null);
      }

      comments.addChild(fieldCommentList);
   }

   /**
    * Replace existing message comment list for ordered protocol with new one.
    * Note, no checking for duplicates.
    * @param messageCommentList new collection for message comments to set.
    * @param protocolVersion version of FIX protocol.
    * @throws ELTMetadataException
    */
   public void setMessageCommentList(ConfigElement messageCommentList,
                                     String protocolVersion)
           throws ELTMetadataException
   {
      ConfigElement comments = getDescriptions(protocolVersion);
      ConfigElement list = comments.getChild("MessageCommentList");

      if (list != null) {
         comments.removeChild("MessageCommentList", null);
      }

      comments.addChild(messageCommentList);
   }

   /**
    * Set description for fix protocol version (commentText member).
    * If existent previous version, it will be replaced.
    * @param description to set
    * @param protocolVersion version of FIX protocol
    * @throws ELTMetadataException
    */
   public void setVersionDescription(String description, String protocolVersion)
           throws ELTMetadataException
   {
      // Requires a non-null protocol version, for the same reason as setFieldCommentList.
      ConfigElement descriptions = getDescriptions(protocolVersion);
      ConfigElement protocolDescription = descriptions.getChild("ProtocolComment");

      if (protocolDescription == null) {
         protocolDescription = ConfigElement.createConfigElement("ProtocolComment");
         descriptions.addChild(protocolDescription);
      }

      protocolDescription.setPropStringValue("commentText", description);
   }

   /**
    * Set list of comments for version specified in param.
    * @param comments to set.
    * @param protocolVersion FIX version
    */
   public void setComments(XMLData comments, String protocolVersion)
   {
      if (protocolVersion != null) {
         // The XMLData is wrapped as a ConfigElement, so getDescriptions returns it without
         // touching any resource.
         dataContainer_.put(COMMENTS_RESOURCE + protocolVersion,
                 ConfigElement.createConfigElement(comments));
      }
   }

   /**
    * Clear globally used messages metadata information.
    */
   public synchronized void resetMessagesInfo()
   {
      dataContainer_.remove(MESSAGES_INFO_RESOURCE);
   }

   /**
    * Get globally used messages metadata information.
    * @return XMLData representation of messages metadata.
    */
   public XMLData getMessagesInfo()
   {
      XMLData messagesInfo = null;

      synchronized (this) {
         // Messages info is global, so it is cached under the bare prefix with no version
         // appended.
         messagesInfo = (XMLData) dataContainer_.get(MESSAGES_INFO_RESOURCE);

         if (messagesInfo == null) {
            String name = getMessageInfoResourceName();

            if (name != null) {
               try {
                  messagesInfo = (XMLData.valueOf(UtilityFunctions.bytesToString(
                          ResourceLoader.load(name))));
               } catch (Exception ex) { // Reset messages info if resource not exist.
                  messagesInfo = createEmptyMessagesXmlData();
               }
            } else {
               messagesInfo = createEmptyMessagesXmlData();
            }

            dataContainer_.put(MESSAGES_INFO_RESOURCE, messagesInfo);
         }
      }

      return messagesInfo;
   }

   /**
    * Accesor to the FIX fields class for ordered protocol if collection
    * already loaded into memory, loads it otherwise.
    * @param protocolVersion name of FIX protocol.
    * @throws ELTMetadataException
    */
   public IFieldsMetaData getFields(String protocolVersion)
           throws ELTMetadataException
   {
      IFieldsMetaData fields = null;

      synchronized (this) {
         if (protocolVersion != null) {
            String fieldsVersionKey = FIELDS_RESOURCE + protocolVersion;
            // Fields are cached as IFieldsMetaData. saveVersion casts them to FieldsMetaData, so
            // values passed to setFields must be that type.
            fields = (IFieldsMetaData) dataContainer_.get(fieldsVersionKey);

            if (fields == null) {
               // The loader never returns null; a missing resource gives empty fields metadata.
               ELTXMLFieldsMetaData xmlFields = loadFieldsMetaDataResource(
                       getFieldsResourceName(protocolVersion), false);

               try {
                  fields = xmlFields.getFieldsMetaData();
                  dataContainer_.put(fieldsVersionKey, fields);
               } catch (XMLBadDataException ex) {
                  throw ELTMetadataException.createLoadingError(
                          getFieldsResourceName(protocolVersion),
                          ex.getMessage());
               }
            }
         }
      }

      return fields;
   }

   /**
    * Accesor to the FIX fields class for protocol schema supersets.
    * If collection already loaded into memory, simply uses it otherwise,
    * creates it and saves it if its resource does not exist yet.
    * @throws ELTMetadataException
    */
   public synchronized ELTFieldsSuperset getFields()
           throws ELTMetadataException
   {
      // The method is synchronized as a whole, so only one superset instance is ever created and
      // cached.
      ELTFieldsSuperset result = (ELTFieldsSuperset) dataContainer_.get(
              FIELDS_RESOURCE + "Superset");

      if (result == null) {
         result = new ELTFieldsSuperset(this);
         // The superset is cached before saving, so a save failure is only logged and the same
         // instance is still returned on later calls.
         dataContainer_.put(FIELDS_RESOURCE + "Superset", result);

         try {
            // When no resource path has been set (the initial value is ""), the superset is not
            // written at all.
            if (!xmlResourcePath_.equals("") &&
                !doesResourceExist(adjustPath(XML_FIELDS_RESOURCE))) { // Superset resource is not saved yet.
               result.save();
            }
         } catch (ResourceLoaderException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
         }
      }

      return result;
   }

   /**
    * Return latest protocol version stored in metadata.
    */
   public String getLatestVersion()
   {
      // Returns "" when no latest version is recorded.
      return configElement_.getPropStringValue("latestVersion", "");
   }

   /**
    * Put FIX fields metadata within protocol name specified in param into
    * metadata container (for temporary cache), like setMessages(...).
    * @param fields to put
    * @param protocolVersion version of FIX protocol
    */
   public void setFields(IFieldsMetaData fields, String protocolVersion)
   {
      if (protocolVersion != null) {
         dataContainer_.put(FIELDS_RESOURCE + protocolVersion, fields);
      }
   }

   /**
    * Remove protocol entry from configElement_ member. This protocol won't
    * be exists in memory and on files if called saveAs(...) method.<br>
    * @param protocolElement collection element to remove.
    */
   public void removeProtocol(ConfigElement protocolElement)
   {
      if (protocolElement != null) {
         // Only the protocol element is removed; cached fields, messages and comments stay in
         // dataContainer_. The event lets ResourceManager schedule the old files for deletion.
         this.configElement_.removeChild(protocolElement);

         String version = protocolElement.getPropStringValue("version");
         fireProtocolVersionRemoved(version, protocolElement);
      }
   }

   /**
    * Remove protocol entry with the version specified in param.
    * @param protocolVersion name of the fix protocol version.
    */
   public void removeProtocol(String protocolVersion)
   {
      removeProtocol(getProtocolElement(protocolVersion));
   }

   /**
    * Rename protocol specified in param to value specified in param.<br>
    * Note, this method retrieves and removes metadata for protocol specified
    * in param, changes all appropriate referrers (protocol names and resource
    * names within FIXMetaData collection), then retrieves and add metadata
    * with protocol name specified in param to metadata storage.<br>
    * Note, if old metadata don't exists in memory, it will be loaded from
    * its resources first.
    */
   public void renameProtocol(String oldName, String newName)
           throws ELTMetadataException
   {
      // This event must fire before the element's version changes, because ResourceManager looks
      // up and clones the element by its old name.
      fireProtocolVersionRenamed(oldName, newName);

      // All three parts are read under the old name while the old protocol element still supplies
      // their resource names.
      IFieldsMetaData fields = getFields(oldName);
      XMLData messages = getMessages(oldName);
      XMLData descriptions = getDescriptions(oldName).getAsXml();
      ConfigElement protocol = getProtocolElement(oldName);
      this.configElement_.removeChild(protocol);
      protocol.setPropStringValue("version", newName);
      // addProtocol resets the caches for the new name to null and empty comments. The three set
      // calls after it must therefore stay after it, or the copied data would be lost.
      addProtocol(protocol);
      setFields(fields, newName);
      setMessages(messages, newName);
      setComments(descriptions, newName);
      // Resource names are rebuilt from the new name and the current path, e.g.
      // "FIX.4.2-Fields.xml" becomes "FIX.4.2a-Fields.xml" under the same path.
      setInitialVersionResourcesNames(protocol);
   }

   /**
    * Add brand new protocol element into FIXMetada with empty fields,
    * messages and comments.
    * Note, if protocol previously existed, it replaced by new one.
    * @param protocolElement - collection element to add.
    */
   public void addProtocol(ConfigElement protocolElement)
   {
      String version = protocolElement.getPropStringValue("version");
      // An existing element of this version fires a "removed" event before the "added" event
      // below. ResourceManager then drops the version from its removed list again.
      removeProtocol(getProtocolElement(version)); // for case of protocol replacing.

      this.configElement_.addChild(protocolElement);
      // Null fields and messages make the next get call load from the newly derived resource
      // names, or yield empty data if those resources do not exist. Comments are set to an empty
      // element directly.
      setFields(null, version);
      setMessages(null, version);
      setComments(new XMLData(new XMLData().createNewElement("Comments")), version);
      setInitialVersionResourcesNames(protocolElement);
      fireProtocolVersionAdded(version, protocolElement);
   }

   /**
    * Add brand new protocol with the version specified in param and with empty
    * fields, messages and comments.
    * @param protocolVersion name of the fix protocol version.
    */
   public void addProtocol(String protocolVersion)
   {
      ConfigElement protocolElement = createProtocolElement();
      protocolElement.setPropStringValue("version", protocolVersion);
      addProtocol(protocolElement);
   }

   /**
    * Constructs metadata from specific resource.
    * @param resourceName resource to use.
    * @throws ELTMetadataException
    */
   public void load(String resourceName)
           throws ELTMetadataException
   {
      try {
         // The path of the main resource becomes the prefix for every derived resource name, e.g.
         // "conf/" + "FIX.4.2" + "-Fields.xml" gives "conf/FIX.4.2-Fields.xml".
         xmlResourceName_ = resourceName;
         xmlResourcePath_ = UtilityFunctions.getFilePath(xmlResourceName_);

         // If reading or parsing fails here, configElement_ keeps its previous content; the name
         // and path are already switched.
         XMLData fixMetadata = XMLData.valueOfWithException(UtilityFunctions.bytesToString(ResourceLoader.load(xmlResourceName_)));
         configElement_ = ConfigElement.createConfigElement(fixMetadata.getName());
         configElement_.restoreFromXml(fixMetadata);

         // Try to load/create superset fields metadata.
         try {
            getFields();
         }
         catch (ELTMetadataException ex) {
            // A superset failure is only logged, so loading the main metadata still succeeds.
            GlobalSystem.getLogFacility().error().write(ex);
         }
      }
      catch (Exception ex) {
         // Every other failure is reported as a loading error for the requested resource name.
         throw ELTMetadataException.createLoadingError(resourceName, ex.getMessage());
      }
   }

   /**
    * Utility functions used for event notification.
    */
   public void fireProtocolVersionAdded(String protocolVersion, ConfigElement protocolElement)
   {
      Object[] listeners = listenerList_.getListenerList();

      for (int i = 0; i < listeners.length; i += 2) {
         if (listeners[i] == IELTMetaDataListener.class) {
            ((IELTMetaDataListener) listeners[i + 1]).protocolVersionAdded(protocolVersion, protocolElement);
         }
      }
   }

   public void fireProtocolVersionRemoved(String protocolVersion, ConfigElement protocolElement)
   {
      Object[] listeners = listenerList_.getListenerList();

      for (int i = 0; i < listeners.length; i += 2) {
         if (listeners[i] == IELTMetaDataListener.class) {
            ((IELTMetaDataListener) listeners[i + 1]).protocolVersionRemoved(protocolVersion, protocolElement);
         }
      }
   }

   public void fireProtocolVersionRenamed(String oldProtocolVersion, String newProtocolVersion)
   {
      Object[] listeners = listenerList_.getListenerList();

      for (int i = 0; i < listeners.length; i += 2) {
         if (listeners[i] == IELTMetaDataListener.class) {
            ((IELTMetaDataListener) listeners[i + 1]).protocolVersionRenamed(oldProtocolVersion, newProtocolVersion);
         }
      }
   }

   public void fireFixMetaDataSaved()
   {
      Object[] listeners = listenerList_.getListenerList();

      for (int i = 0; i < listeners.length; i += 2) {
         if (listeners[i] == IELTMetaDataListener.class) {
            ((IELTMetaDataListener) listeners[i + 1]).fixMetaDataSaved();
         }
      }
   }

   /**
    * Merges two collections to orientate on collection specified in source param
    * (source collection will be preserved). Destination collection can be changed
    * only within including and removing subelements.
    * @param source collection to orientate on.
    * @param destination collection to merge modifications into.
    * @param removeOnly determines whether elements specified in source element
    * will include into final collection or only excluded from it.
    */
   protected void mergeMessages(XMLData source, XMLData destination,
                                boolean removeOnly)
   {
      if ((source != null) && (destination != null)) {
         ISizedIterator children = source.getChildElements();
         // A single-entry map is reused as the attribute filter for each child.
         HashMap attr = new HashMap(1, 1.0f);

         while (children.hasNext()) {
            XMLData msg = (XMLData) children.next();

            // Remove message of the same type from destination element.
            attr.clear();
            // Children without a "type" attribute match on type "", so they replace each other.
            attr.put("type", msg.getAttributeStringValue("type", ""));

            // Removing before adding keeps one entry per type, with the source entry winning. With
            // removeOnly, the source only deletes from the destination.
            destination.removeChildNode("Message", attr);

            if (!removeOnly) {
               destination.addData(msg);
            }
         }
      }
   }

   /**
    * Same as mergeMessages(...) but for message comments.
    * @param source
    * @param destination
    * @param removeOnly
    */
   protected void mergeComments(XMLData source, XMLData destination,
                                boolean removeOnly)
   {
      if ((source != null) && (destination != null)) {
         ISizedIterator children = source.getChildElements();
         HashMap attr = new HashMap(1, 1.0f);

         while (children.hasNext()) {
            XMLData msg = (XMLData) children.next();

            // Remove comment of the same type from destination element.
            attr.clear();
            attr.put("type", msg.getAttributeStringValue("type", ""));

            // Only "MessageComment" children are matched for removal. Source children with other
            // names are appended beside existing ones.
            destination.removeChildNode("MessageComment", attr);

            if (!removeOnly) {
               destination.addData(msg);
            }
         }
      }
   }

   /**
    * Check whenever resource exists under given name.<br>
    * @param resourceName name of the resource that is desired to check.
    * @return true if exists and false instead.
    */
   protected boolean doesResourceExist(String resourceName)
   {
      boolean result = true;

      try {
         // The ResourceLoader lookup is tried first, and the directory store is asked only when it
         // reports no resource.
         result = ResourceLoader.doesResourceExist(resourceName, true);

         // Fall back to directory storage.
         if (!result) {
            result = SimpleDirectoryAccess.containsResource(resourceName);
         }
      } catch (Exception ex) { // Some kind of a file access error.
         // Any access error counts as "does not exist", so callers fall back to empty metadata
         // instead of failing.
         result = false;
      }

      return result;
   }

   /**
    * Construct fields metadata using given resource.
    * @param resourceName
    * @param includingBaseResource
    */
   protected ELTXMLFieldsMetaData loadFieldsMetaDataResource(String resourceName,
           boolean includingBaseResource)
   {
      ELTXMLFieldsMetaData xmlFields = null;

      try {
         if (resourceName != null && doesResourceExist(resourceName)) {
            xmlFields = (ELTXMLFieldsMetaData) ELTXMLFieldsMetaData.valueOf(
                    UtilityFunctions.bytesToString(ResourceLoader.load(resourceName)));

            if (includingBaseResource) {
               // The fields of this resource are taken before switching to the base.
               // giveFieldsMetaData then hands them to the base result, which becomes the returned
               // object.
               FieldsMetaData fieldsMetaData = xmlFields.getFieldsMetaData();
               String baseResource = xmlFields.getAttributeStringValue(
                       "baseMetaDataResource", "");

               if (!baseResource.equals("")) {
                  ELTXMLFieldsMetaData baseXmlFields = loadFieldsMetaDataResource(
                          baseResource, true);
                  baseXmlFields.giveFieldsMetaData(fieldsMetaData);
                  xmlFields = baseXmlFields;
               }
            }
         }
      }
      catch (Exception ex) {
         GlobalSystem.getLogFacility().error().write(new Object[]
            {
               "Cannot create fields metadata from resource: ",
               resourceName, ". ", (ex.getMessage() != null ? ex.getMessage() : "")
         });
      }

      // The result is never null: on a missing resource or any error, empty fields metadata is
      // returned.
      if (xmlFields == null) {
         xmlFields = new ELTXMLFieldsMetaData();
         xmlFields.setFieldsMetaData(new FieldsMetaData());
      }

      return xmlFields;
   }

   /**
    * Loads comments XML metadata.
    * @param   resourceName
    * @param   includeBaseResource
    */
   protected XMLData loadCommentsMetaData(String resourceName, boolean includeBaseResource)
   {
      XMLData xmlComments = null;

      try {
         if (resourceName != null && doesResourceExist(resourceName)) {
            xmlComments = XMLData.valueOf(UtilityFunctions.bytesToString(ResourceLoader.load(resourceName)));

            if (includeBaseResource) {
               String baseResource = xmlComments.getAttributeStringValue(
                       "baseMetaDataResource", "");

               if (!baseResource.equals("")) {
                  XMLData baseXmlComments = loadCommentsMetaData(baseResource,
                          true);
                  // Same-type comments of this resource replace those of its base, and the merged
                  // base becomes the result.
                  mergeComments(xmlComments, baseXmlComments, false);
                  xmlComments = baseXmlComments;
               }
            }
         }
      } catch (ResourceLoaderException ex) {
         GlobalSystem.getLogFacility().error().write(new Object[]
            {
               "Cannot create comments from resource: ",
               resourceName, ". ", (ex.getMessage() != null ? ex.getMessage() : "")});
      }

      if (xmlComments == null) { // Create empty resource
         xmlComments = new XMLData(new XMLData().createNewElement("Comments"));
      }

      return xmlComments;
   }

   /**
    * Construct messages metadata using given resource.
    * @param resourceName resource to create messages XML metadata from.
    * @param includeBaseResource determines whether messages XMLData have
    * need to include metadata from base resource. If include - result of
    * merging of two collections.
    * @return messages metadata within XMLData representation.
    */
   protected XMLData loadMessagesMetaData(String resourceName, boolean includeBaseResource)
   {
      XMLData xmlMessages = null;

      try {
         if (resourceName != null && doesResourceExist(resourceName)) {
            xmlMessages = XMLData.valueOf(UtilityFunctions.bytesToString(ResourceLoader.load(resourceName)));

            if (includeBaseResource) {
               String baseResource = xmlMessages.getAttributeStringValue(
                       "baseMetaDataResource", "");

               if (!baseResource.equals("")) {
                  XMLData baseXmlMessages = loadMessagesMetaData(baseResource, true);
                  // Same-type messages of this resource replace those of its base, and the merged
                  // base becomes the result.
                  mergeMessages(xmlMessages, baseXmlMessages, false);
                  xmlMessages = baseXmlMessages;
               }
            }
         }
      }
      catch (Exception ex) {
         GlobalSystem.getLogFacility().error().write(new Object[]
            {
               "Cannot create messages metadata from resource: ",
               resourceName, ". ", (ex.getMessage() != null ? ex.getMessage() : "")
         });
      }

      if (xmlMessages == null) { // Create empty resource.
         xmlMessages = createEmptyMessagesXmlData();
      }

      return xmlMessages;
   }

   /**
    * Construct empty XMLData for messages subschema storing.
    * @return XMLData representation of messages metadata element.
    */
   public static XMLData createEmptyMessagesXmlData()
   {
      return XMLData.newInstance("Messages");
   }

   /**
    * Returns list of protocol versions from metadata.
    * @return versions list
    */
   public ArrayList getProtocolVersions()
   {
      ArrayList versions = new ArrayList();

      // User defined resources are presented as a separate version.
      if (getUserDefinedFieldsResourceName() != null ||
          getUserDefinedMessagesResourceName() != null) {
         versions.add(ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION);
      }

      if (configElement_ != null) {
         ArrayList list = configElement_.getChildren("ProtocolVersion");

         for (int i = 0; i < list.size(); i++) {
            final ConfigElement temp = (ConfigElement) list.get(i);
            versions.add(temp.getPropStringValue("version"));
         }
      }

      return versions;
   }

   /**
    * Returns protocol element for protocol version specified in param.
    * @param version name of the fix protocol version.
    * @return protocol element for given protocol version or null if
    * protocol version not exists and is not user defined ("User Defined").
    */
   public ConfigElement getProtocolElement(String version)
   {
      ConfigElement element = null;

      // The version must be non-null. "User Defined" gets a fresh element on each call that is not
      // stored in configElement_, so changes to it are not kept.
      if (version.equals(ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION)) {
         element = ELTMetaData.createProtocolElement();
         element.setPropStringValue("version",
                                    ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION);
         element.setPropStringValue("wireProtocolVersion", "");
      } else {
         HashMap props = new HashMap(1);
         props.put("version", version);
         // Returns null for a version that has no ProtocolVersion child.
         element = configElement_.getChild("ProtocolVersion", props);
      }

      return element;
   }

   public String getResourceName()
   {
      return xmlResourceName_;
   }

   // META-DATA RESOURCE LOCATION SERVICES:

   /**
    * Get resource name for globally used messages metadata.
    * @return name of the resource.
    */
   public String getMessageInfoResourceName()
   {
      return configElement_.getPropStringValue("messagesInfoResource",
                                               createMessagesInfoResourceName(xmlResourcePath_));
   }

   /**
    * Gets resource name for messages metadata for given protocol.
    * @param   protocolVersion
    * @return  name of the resource.
    */
   public String getMessagesResourceName(String protocolVersion)
   {
      String resourceName = null;

      if (protocolVersion.equals(USER_DEFINED_RESOURCE_PRESENTATION)) {
         resourceName = getUserDefinedMessagesResourceName();
      } else {
         ConfigElement protocol = getProtocolElement(protocolVersion);

         if (protocol != null) {
            // A name stored on the protocol element wins over the derived default. An unknown
            // version returns null.
            resourceName = protocol.getPropStringValue("messagesResource",
                                                       createMessagesResourceName(xmlResourcePath_, protocolVersion));
         }
      }

      return resourceName;
   }

   /**
    * Gets resource name for comments metadata for given protocol.
    * @param   protocolVersion
    * @return  name of the resource.
    */
   public String getCommentsResourceName(String protocolVersion)
   {
      String resourceName = null;

      if (protocolVersion.equals(USER_DEFINED_RESOURCE_PRESENTATION)) {
         resourceName = getUserDefinedCommentsResourceName();
      } else {
         ConfigElement protocol = getProtocolElement(protocolVersion);

         if (protocol != null) {
            resourceName = protocol.getPropStringValue("commentsResource",
                                                       createCommentsResourceName(xmlResourcePath_, protocolVersion));
         }
      }

      return resourceName;
   }

   /**
    * Returns user defined messages resource.
    * @return user defined messages resource
    */
   public String getUserDefinedMessagesResourceName()
   {
      String retValue = null;

      if (configElement_ != null) {
         retValue = configElement_.getPropStringValue(
                 "userDefinedMessagesResource",
                 createUserDefinedMessagesResourceName(xmlResourcePath_));
      }

      return retValue;
   }

   /**
    * Returns user defined comments resource.
    * @return user defined comments resource.
    */
   public String getUserDefinedCommentsResourceName()
   {
      String retValue = null;

      if (configElement_ != null) {
         // User-defined comments use the root-level "commentsResource" key, which saveVersion
         // writes for the "User Defined" version.
         retValue = configElement_.getPropStringValue("commentsResource",
                                                      createUserDefinedCommentsResourceName(
                                                              xmlResourcePath_));
      }

      return retValue;
   }

   /**
    * Gets resource name based on given protocol.
    * @param   protocolVersion
    * @return  name of the resource.
    */
   public String getFieldsResourceName(String protocolVersion)
   {
      String resourceName = null;

      if (protocolVersion.equals(USER_DEFINED_RESOURCE_PRESENTATION)) {
         resourceName = getUserDefinedFieldsResourceName();
      } else {
         ConfigElement protocol = getProtocolElement(protocolVersion);

         if (protocol != null) {
            resourceName = protocol.getPropStringValue("fieldsResource",
                                                       createFieldsResourceName(xmlResourcePath_, protocolVersion));
         }
      }

      return resourceName;
   }

   /**
    * Gets resource name for super set collection of FIX fields from container
    * which holds all the things related to the FIX metadata. If parameter
    * doesn't exist, returns XML_FIELDS_RESOURCE.
    * @return name of the resource.
    */
   public String getFieldsResourceName()
   {
      // The root-level "fieldsResource" names the superset. Per-version field resources live on
      // the protocol elements.
      return configElement_.getPropStringValue("fieldsResource", XML_FIELDS_RESOURCE);
   }

   /**
    * Returns user defined fields resource.
    * @return user defined fields resource.
    */
   public String getUserDefinedFieldsResourceName()
   {
      String retValue = null;

      if (configElement_ != null) {
         retValue = configElement_.getPropStringValue("userDefinedFieldsResource",
                                                      createUserDefinedFieldsResourceName(
                                                              xmlResourcePath_));
      }

      return retValue;
   }

   /**
    * Get class name of the superset field metadata implementation.
    * @return class name responsible for creation of superset metadata,
    * or null if not configured.
    */
   public String getSupersetFieldMetadataImplClassName()
   {
      String retValue = null;

      if (configElement_ != null) {
         retValue = configElement_.getPropStringValue("supersetFieldMetaDataImplClass", null);
      }

      return retValue;
   }

   /**
    * Sets name of resource for field metadata within superset collection of
    * the fields.
    * @param fieldsResources to set.
    */
   public void setFieldsResourceName(String fieldsResources)
   {
      configElement_.setPropStringValue("fieldsResource", fieldsResources);
   }

   // META-DATA RESOURCE NAME CREATION:

   /**
    * Creates the name of the messages info resource.
    * @return newly created name of the resource.
    */
   public String createMessagesInfoResourceName(String metaDataResourcePath)
   {
      return metaDataResourcePath + "FIXMessagesInfo.xml";
   }

   /**
    * Creates the name of the fields resource for the user defined part of the
    * built in fields.
    * @return The name in the user environment (file format).
    */
   public String createUserDefinedFieldsResourceName(String metaDataResourcePath)
   {
      return metaDataResourcePath + "FIXUserDefinedFields.xml";
   }

   /**
    * Creates the name of the fields resource for protocol name specified in
    * param.
    * @param   protocolVersion
    * @return  name of the resource.
    */
   public String createFieldsResourceName(String metaDataResourcePath,
                                          String protocolVersion)
   {
      return metaDataResourcePath + protocolVersion + "-Fields.xml";
   }

   /**
    * Creates the name of the messages resource for the user defined part of the
    * built in messages.
    * @return The name in the user environment (file format).
    */
   public String createUserDefinedMessagesResourceName(String metaDataResourcePath)
   {
      return metaDataResourcePath + "FIXUserDefinedMessages.xml";
   }

   /**
    * Creates the name of the comments resource for the user defined part of the
    * built in comments.
    * @return The name in the user environment (file format).
    */
   public String createUserDefinedCommentsResourceName(String metaDataResourcePath)
   {
      return metaDataResourcePath + "FIXUserDefinedComments.xml";
   }

   /**
    * Creates the name of the messages resource for the protocol name specified
    * in given param.
    * @param   protocolVersion
    * @return  name of the resource.
    */
   public String createMessagesResourceName(String metaDataResourcePath,
                                            String protocolVersion)
   {
      return metaDataResourcePath + protocolVersion + "-Messages.xml";
   }

   public String createCommentsResourceName(String metaDataResourcePath,
                                            String protocolVersion)
   {
      return metaDataResourcePath + protocolVersion + "-Comments.xml";
   }

   /**
    * Make full name for resource based on primary metadata resource.
    */
   public String adjustPath(String path)
   {
      // Only the file name part of the given path is kept, under the current path. This is how
      // saveAs moves every resource next to the new main file.
      return xmlResourcePath_ + UtilityFunctions.getFileName(path);
   }

   /**
    * Saves specific protocol version to the resource.
    * Note, this method will replace the previous metadata, using new
    * autogenerated resource for each part of the metadata
    * (fields, messages and comments).
    */
   public void saveVersion(String version)
           throws ELTMetadataException
   {
      String resourceName = "";
      // resourceName is updated before each write, so a saving error names the resource that
      // failed.
      String[] resources = new String[NUMBER_OF_RESOURCE_FILES];

      try {
         String fieldsResourceName = adjustPath(getFieldsResourceName(
                 version));

         ELTXMLFieldsMetaData fields = new ELTXMLFieldsMetaData();
         // getFields must hold a FieldsMetaData for this version, or the cast fails.
         fields.setFieldsMetaData((FieldsMetaData) getFields(version));
         fields.setSystemDtdID(ELTXMLFieldsMetaData.getFieldsDtdResourceName(
                 fieldsResourceName));

         resourceName = fieldsResourceName;
         resources[FIELDS_INDEX] = resourceName;
         ResourceLoader.save(resourceName,
                             UtilityFunctions.stringToBytes(fields.stringValue(true,
                 true)));

         resourceName = adjustPath(ELTXMLFieldsMetaData.getFieldsDtdResourceName(
                 fieldsResourceName));
         // A DTD resource is written beside the fields file, under the name derived from the
         // fields resource name.
         ResourceLoader.save(resourceName,
                             UtilityFunctions.stringToBytes(fields.stringValue()));

         XMLData messages = getMessages(version);
         resourceName = adjustPath(getMessagesResourceName(version));
         resources[MESSAGES_INDEX] = resourceName;
         ResourceLoader.save(resourceName,
                             UtilityFunctions.stringToBytes(messages.stringValue(true,
                 true)));

         XMLData comments = (getDescriptions(version)).getAsXml();
         resourceName = adjustPath(getCommentsResourceName(version));
         resources[DESCRIPTIONS_INDEX] = resourceName;
         ResourceLoader.save(resourceName,
                             UtilityFunctions.stringToBytes(comments.stringValue(true,
                 true)));

         // Set the protocol version information. Includes user defined metadata.
         if (version.equals(USER_DEFINED_RESOURCE_PRESENTATION)) {
            // "User Defined" has no stored protocol element, so its names are kept on the root
            // element.
            configElement_.setPropStringValue("userDefinedFieldsResource",
                                              resources[FIELDS_INDEX]);
            configElement_.setPropStringValue("userDefinedMessagesResource",
                                              resources[MESSAGES_INDEX]);
            this.configElement_.setPropStringValue("commentsResource", resources[DESCRIPTIONS_INDEX]);
         }

         else {
            ConfigElement protocol = getProtocolElement(version);
            protocol.setPropStringValue("fieldsResource", resources[FIELDS_INDEX]);
            protocol.setPropStringValue("messagesResource", resources[MESSAGES_INDEX]);
            protocol.setPropStringValue("commentsResource", resources[DESCRIPTIONS_INDEX]);
         }
      }
      catch (ResourceLoaderException ee) {
         throw ELTMetadataException.createSavingError(resourceName, ee.getMessage());
      }
   }

   /**
    * Save metadata to the resource specified in load method.
    */
   public void save()
           throws ELTMetadataException
   {
      saveAs(xmlResourceName_);
   }

   /**
    * Accessor for main collection (configElement_) member.
    */
   public ConfigElement getConfigElement()
   {
      return configElement_;
   }

   /**
    * Save metadata to resource within param, together with all protocol
    * versions, messages info and superset fields.
    * @param   metadataResourceName
    */
   public void saveAs(String metadataResourceName)
           throws ELTMetadataException
   {
      String resourceName = "";

      // Remember previous resource path and switch to the new one.
      String tmpPath = xmlResourcePath_;
      // The path is switched before anything is written, so every adjustPath call below targets
      // the new location.
      xmlResourcePath_ = UtilityFunctions.getFilePath(metadataResourceName);

      try {
         // Save fix protocol versions resources.
         ArrayList list = getProtocolVersions();

         // Each version is saved through saveVersion, which rewrites its recorded resource names
         // under the new path.
         for (int i = 0; i < list.size(); i++) {
            saveVersion(list.get(i).toString());
         }

         // Save resource that holds globally used messages metadata (attributes).
         XMLData messagesInfo = getMessagesInfo();
         resourceName = adjustPath(getMessageInfoResourceName());
         ResourceLoader.save(resourceName,
                             UtilityFunctions.stringToBytes(messagesInfo.stringValue(true,
                 true)));
         // The stored messages-info name is the adjusted one, so the main file refers to the new
         // location.
         configElement_.setPropStringValue("messagesInfoResource", resourceName);

         getFields().save();

         // Replace previous resource with the new one.
         resourceName = adjustPath(metadataResourceName);
         XMLData fixMetadata = configElement_.getAsXml();
         // The latest version is copied onto the written XML as an attribute.
         fixMetadata.setAttributeValue("latestVersion", getLatestVersion());
         ResourceLoader.save(resourceName,
                             UtilityFunctions.stringToBytes(fixMetadata.stringValue(true,
                 true)));
         xmlResourceName_ = metadataResourceName;

         // This fires only after the main file is written. ResourceManager then deletes the files
         // of removed or renamed versions and resets its tracking.
         fireFixMetaDataSaved();
      }
      catch (ResourceLoaderException ex) { // Restore previous resource path.
         // The old path is restored only for ResourceLoaderException, the error raised by the
         // writes in this method.
         xmlResourcePath_ = tmpPath;
         throw ELTMetadataException.createSavingError(resourceName,
                 ex.getMessage());
      }
   }

   protected boolean performCheck()
   {
      return true;
   }

   /**
    * Any stored names are overwritten with names derived from the version and the current path.
    */
   private void setInitialVersionResourcesNames(ConfigElement protocolElement)
   {
      String versionName = protocolElement.getPropStringValue("version");
      protocolElement.setPropStringValue("messagesResource",
                                         createMessagesResourceName(xmlResourcePath_, versionName));
      protocolElement.setPropStringValue("fieldsResource",
                                         createFieldsResourceName(xmlResourcePath_, versionName));
      protocolElement.setPropStringValue("commentsResource",
                                         createCommentsResourceName(xmlResourcePath_, versionName));
   }

   /**
    * Tracks version changes between saves. addedList holds versions added since the last save.
    * removedList maps a dropped or renamed version to an element whose resource names are deleted
    * when the metadata is saved.
    */
   class ResourceManager
           implements IELTMetaDataListener
   {

      private List addedList = new ArrayList();
      private HashMap removedList = new HashMap();

      public void fixMetaDataSaved()
      {
         removeAllVersionsResources();
      }

      public void protocolVersionAdded(String protocolVersion, ConfigElement protocolElement)
      {
         // Only one copy of any version is tracked.
         if (!addedList.contains(protocolVersion)) {
            addedList.add(protocolVersion);
         }

         // A re-added version must not have its resources removed.
         removedList.remove(protocolVersion);
      }

      public void protocolVersionRemoved(String protocolVersion, ConfigElement protocolElement)
      {
         // Versions added since the last save have no resources to delete.
         if (addedList.contains(protocolVersion)) {
            addedList.remove(protocolVersion);
         } else {
            removedList.put(protocolVersion, protocolElement);
         }
      }

      public void protocolVersionRenamed(String oldProtocolVersion, String newProtocolVersion)
      {
         if (addedList.contains(oldProtocolVersion)) {
            addedList.remove(oldProtocolVersion);
            addedList.add(newProtocolVersion);
         }

         // The old version must still resolve to an element, or this throws. The element is cloned
         // because renameProtocol then overwrites the same object's version and resource names.
         ConfigElement element = getProtocolElement(oldProtocolVersion).clone();
         removedList.put(oldProtocolVersion, element);
      }

      public void removeAllVersionsResources()
      {
         Iterator i = removedList.values().iterator();

         while (i.hasNext()) {
            removeVersionResources((ConfigElement) i.next());
         }

         // Both lists are reset after each save, so the next save starts with no pending
         // deletions.
         removedList.clear();
         addedList.clear();
      }

      protected void removeVersionResources(ConfigElement versionElement)
      {
         // The slots are fields, fields DTD, messages and comments; this order differs from the
         // indices used in saveVersion.
         String[] resourceNames = new String[NUMBER_OF_RESOURCE_FILES];

         // Fill resource names array of all resources of given xml element.
         resourceNames[0] = adjustPath(versionElement.getPropStringValue(
                 "fieldsResource"));
         resourceNames[1] = adjustPath(XMLFieldsMetaData.getFieldsDtdResourceName(
                 resourceNames[0]));
         resourceNames[2] = adjustPath(versionElement.getPropStringValue(
                 "messagesResource"));
         resourceNames[3] = adjustPath(
                 versionElement.getPropStringValue("commentsResource"));

         for (int i = 0; i < resourceNames.length; i++) {
            // Get rid of any protocol prefixes.
            String resourceName = resourceNames[i];
            int p = resourceName.indexOf("://");

            if (p >= 0) {
               resourceName = resourceName.substring(p + 2, resourceName.length());
            }

            try {
               SimpleDirectoryAccess.removeResource(resourceName);
            }
            catch (DirectoryException dex) {
               String msg = "File " + resourceName + " was not removed because of access error." +
                            " You can remove it manually at any time";
               // A failed delete is only logged, and the loop moves on to the remaining files.
               ELTSystem.getLogFacility().error().write(msg);
               ELTSystem.getLogFacility().error().write(dex);
            }
         }
      }

      public boolean wasProtocolRemoved(String protocolName)
      {
         return removedList.containsKey(protocolName);
      }

      public List getRemovedProtocolList()
      {
         // Returns a fixed-size snapshot of the keys that does not follow later changes to the
         // map.
         return Arrays.asList(removedList.keySet().toArray());
      }
   }
}
