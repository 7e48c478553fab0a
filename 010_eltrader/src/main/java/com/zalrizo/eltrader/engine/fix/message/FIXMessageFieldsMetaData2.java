/*
 * Loads and caches FIX field metadata per protocol version, plus a "Superset" entry that spans all
 * versions. A lookup checks a synchronized static map; on a miss it finds the resource named in
 * the FIX metadata configuration, loads it through createFieldsMetaData (which follows
 * baseMetaDataResource chains), merges user-defined fields and message types into it, then caches
 * it under its key. For a version other than "Superset", the merge also copies message types and
 * fields from the Superset, so loading a version can trigger a Superset load. reloadMetadata swaps
 * in an empty map and re-fetches every key cached before.
 */
package com.zalrizo.eltrader.engine.fix.message;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.message.xml.ELTMessagesXMLMetaData;
import com.zalrizo.eltrader.util.xml.fields.ELTXMLFieldsMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FIXMessageFieldsMetaData2 {  

	/**
	 * Keys are protocol version strings or "Superset". The synchronized wrapper makes each get and
	 * put atomic, but not a check-then-load sequence.
	 */
	private static Map MetaDataMap_ = Collections.synchronizedMap(new HashMap(1,1));
	/**
	 * FIX metadata configuration element, fetched lazily by getFixMetaData and kept for later
	 * lookups.
	 */
	private static XMLData FixMetaData_;

  public final static FieldsMetaData getFieldsMetaData() {
    FieldsMetaData fieldsMetaData = (FieldsMetaData)MetaDataMap_.get("Superset");
    if (null == fieldsMetaData) {
      // The class lock covers only the re-check; loading below runs outside it, so two threads
      // missing together may both load, and the later put replaces the earlier entry.
      synchronized (FIXMessageFieldsMetaData2.class) {
        fieldsMetaData = (FieldsMetaData)MetaDataMap_.get("Superset");
        if (fieldsMetaData != null) {
          return fieldsMetaData;
        }
      }
      ELTSystem.getLogFacility().debug().write("Loading all version fields metadata");
      try {
        ELTXMLFieldsMetaData xmlFieldsMetaData = null;
        String metaDataResource = getMetaDataResource("Superset");
				// The Superset is parsed with metadata class 1 and versions with class 2; the same
				// class is passed on to the user-defined merge.
				xmlFieldsMetaData = createFieldsMetaData(metaDataResource, 1);

        // createFieldsMetaData returns null on a parse failure; nothing is cached then, so the
        // next call tries again.
        if (xmlFieldsMetaData != null) {
          fieldsMetaData = xmlFieldsMetaData.getFieldsMetaData();
          // User-defined data is merged before the put, so the map only ever holds merged
          // metadata.
          addUserDefinedMetadata(fieldsMetaData, "Superset", 1);
          MetaDataMap_.put("Superset", fieldsMetaData);
        }
      } catch (XMLBadDataException ex) {
        // If the merge throws after fieldsMetaData was set, that unmerged object is returned but
        // not cached.
        ELTSystem.getLogFacility().error().write(ex);
      } catch (IOException ex) {
        ELTSystem.getLogFacility().error().write(ex);
      }
      ELTSystem.getLogFacility().debug().write("Loading all version fields metadata - done");
      return fieldsMetaData;
    } else {
      return fieldsMetaData;
    }
  }
  
  public final static FieldsMetaData getFieldsMetaData(String protocolVersion) {
    FieldsMetaData fieldsMetaData = (FieldsMetaData)MetaDataMap_.get(protocolVersion);
    if (null == fieldsMetaData) {
      synchronized (FIXMessageFieldsMetaData2.class) {
        fieldsMetaData = (FieldsMetaData)MetaDataMap_.get(protocolVersion);
        if (fieldsMetaData != null) {
          return fieldsMetaData;
        }
      }
      ELTSystem.getLogFacility().debug().write("Loading " + 
        protocolVersion + " fields metadata");
      try {
        ELTXMLFieldsMetaData xmlFieldsMetadata = null;
        String metaDataResource = getMetaDataResource(protocolVersion);
        // Null when no configured child element matches this version; null is then returned and
        // logged.
        if (metaDataResource != null){
        	xmlFieldsMetadata = createFieldsMetaData(metaDataResource, 2);
          if (xmlFieldsMetadata != null) {
            fieldsMetaData = xmlFieldsMetadata.getFieldsMetaData();

            addUserDefinedMetadata(fieldsMetaData, protocolVersion, 2);
            
            MetaDataMap_.put(protocolVersion, fieldsMetaData);
          }
        }
        
        if (fieldsMetaData == null) {
          ELTSystem.getLogFacility().debug().write(
            "NULL obtained as fields metadata resource for version: \"" +
            protocolVersion + "\"");
        }
        ELTSystem.getLogFacility().debug().write("Loading " + protocolVersion + " fields metadata - done");
        return fieldsMetaData;
      } catch (XMLBadDataException ex) {
        ELTSystem.getLogFacility().error().write(ex);
        return fieldsMetaData;
      } catch (IOException ex) {
        ELTSystem.getLogFacility().error().write(ex);
        return fieldsMetaData;
      }
    } else {
      return fieldsMetaData;
    }
  }

	/**
	 * Reloads, from the configured metadata resources, all known metadata.
	 *
	 */
	public static void reloadMetadata() {
		// The map reference is replaced rather than cleared; the old map is kept only to list the
		// keys to reload.
		Map oldMetadataMap = MetaDataMap_;
		MetaDataMap_ = Collections.synchronizedMap(new HashMap(oldMetadataMap.size()));
		
		Iterator oldMetadatas = oldMetadataMap.keySet().iterator();
		
		// Loading the Superset first caches it with class 1, so when the loop reaches the
		// "Superset" key, getFieldsMetaData(String) finds it cached instead of loading it through
		// the version path.
		getFieldsMetaData();
		while(null != oldMetadatas && oldMetadatas.hasNext()) {
			getFieldsMetaData((String)oldMetadatas.next());
		}
	}
	
	/** if missing, add user defined fields and messages and messagetypes metadata **/
	protected static void addUserDefinedMetadata(FieldsMetaData fieldsMetaData,
		String protocolVersion, int metaDataClass) throws IOException{
		
		FieldsMetaData userDefinedFieldsMetaData = null;
	    String addMetaDataResource = getUserDefinedMetaDataResource();
		
	    if (addMetaDataResource != null) {
			ELTXMLFieldsMetaData xmlUserDefinedFieldsMetaData = null;
			try {
				// The user-defined resource is parsed with the same metadata class as the metadata
				// it extends.
				xmlUserDefinedFieldsMetaData = createFieldsMetaData(addMetaDataResource, metaDataClass);
				if (xmlUserDefinedFieldsMetaData == null) {
					return;
				}
				userDefinedFieldsMetaData = xmlUserDefinedFieldsMetaData.getFieldsMetaData();
				
				// add metadata
				for (Iterator i = userDefinedFieldsMetaData.iterator(); i.hasNext();) {
					AbstractFieldMetaData afmd = (AbstractFieldMetaData)i.next();
					// Tag 35 (MsgType) is not copied here; its enumerated values are merged
					// separately below.
					if (afmd.getTag() != 35){
						fieldsMetaData.addFieldMetaData(afmd);
					}
				}
				
				// IF msg type exist then the value will be added
				AbstractFieldMetaData udMsgTypeMd = userDefinedFieldsMetaData.getFieldMetaData(35);
				AbstractFieldMetaData msgTypeMd = fieldsMetaData.getFieldMetaData(35);
				// Without a target tag 35, the user-defined entry is added whole and read back so
				// the code below works on the stored object.
				if (msgTypeMd == null){
					fieldsMetaData.addFieldMetaData(udMsgTypeMd);
					msgTypeMd = fieldsMetaData.getFieldMetaData(35);
				}else if (udMsgTypeMd != null){
					String[] validValues = msgTypeMd.getArrayOfValues().clone();				
					String[] udValidValues = udMsgTypeMd.getArrayOfValues().clone();
					// Values in udSpecific, derived by excludeFromArray from both value arrays,
					// are added with their user-defined descriptions.
					String[] udSpecific = UtilityFunctions.excludeFromArray(udValidValues,  validValues);
					
					for(String udValue : udSpecific) {
						((ELTFieldVersionSpecificMetaData)msgTypeMd).addValueInfo((Object)udValue, udMsgTypeMd.getValueDescription(udValue));
					}
				}
				
				// The clone is sorted because binarySearch at 486 needs a sorted array, and
				// cloning keeps the metadata's own value array in its original order.
				String[] validValues = msgTypeMd.getArrayOfValues().clone();
				java.util.Arrays.sort(validValues);
				
				// Add missing messages definitions
				if (!"Superset".equals(protocolVersion)){
					
					String metadataResource = FIXMessagesMetaData2.getUserDefinedMetadataResource();
					if (null != metadataResource) {
						ELTMessagesXMLMetaData xmlMessageMetadata = FIXMessagesMetaData2.createMessagesMetaData (metadataResource, "Superset");
						
						if (null != xmlMessageMetadata) {
							ELTAllMessagesMetaData userDefinedMessagesMetadata = xmlMessageMetadata.getMetaData();
							
							// May itself load and cache the Superset if it is not cached yet.
							FieldsMetaData fieldsSuperSet = getFieldsMetaData();
							
							// msg type exist for superset but is missing for current versions
							for (Iterator j = userDefinedMessagesMetadata.getMessageMetaDataIterator(); j.hasNext();) {
								ELTMessageMetaData mt = (ELTMessageMetaData)j.next();
								// E.g. with sorted values {"0","A"} and a user message whose group
								// id is "U1", the search returns a negative index, so "U1" is
								// added as a message type named after the message.
								if (!(java.util.Arrays.binarySearch(validValues, mt.getFieldGroupMetadata().getGroupId()) >= 0)){
									// ADD MESSAGE INFO
									((ELTFieldVersionSpecificMetaData)msgTypeMd).addValueInfo(mt.getFieldGroupMetadata().getGroupId(), mt.getMessageName());
								}
								
								ELTFieldVersionSpecificMetaData fm;
								
								// add fields
								int[] fields = mt.getMessageFields();
								if (null != fields) {
									for (int k = 0; k < fields.length; k++) {
										// Only fields this version lacks are copied from the
										// Superset, carrying over tag, validation style, name,
										// type and every enumerated value with its description.
										if (!fieldsMetaData.fieldExists(fields[k])) {
											// need to add field
											AbstractFieldMetaData afm = fieldsSuperSet.getFieldMetaData(fields[k]);
											fm = new ELTFieldVersionSpecificMetaData(afm.getTag(), afm.getValidationStyle(), "", afm.getName());
											fm.setType(afm.getType());
											Object[] fValues = afm.getValueArray();
											if (null != fValues) {
												for (int w=0, count = fValues.length; w < count; w++) {
													fm.addValueInfo(fValues[w], afm.getValueDescription(fValues[w]));
												}
											}
											fieldsMetaData.addFieldMetaData(fm);
										}
									}
								}
							}
						}else {
							ELTSystem.getLogFacility().error().write("Cannot load user defind messages metadata " + metadataResource);	
						}
					}
				}
			} catch (XMLBadDataException ex1) {
			    ELTSystem.getLogFacility().error().write(ex1);
			}
	    }
    }
	
	/** get the user-defined fields metadata resource **/
	protected static String getUserDefinedMetaDataResource() throws IOException{
      	String result = null;
      	
		// Null when no configuration is available or it has no userDefinedFieldsResource
		// attribute, in which case addUserDefinedMetadata adds nothing.
		XMLData fixMetaData = getFixMetaData();
      	    if (fixMetaData != null) {
          		result = fixMetaData.getAttributeStringValue("userDefinedFieldsResource", null);
      	    }
		return result;	
	}

	/** get the fields metadata resource configured for a version **/
	protected static String getMetaDataResource(String version) throws IOException{
  		String metaDataResource = null;
		XMLData fixMetaData = getFixMetaData();

		// The Superset resource is an attribute of the root element; a version's resource comes
		// from the child whose version attribute equals it, the last match winning and null if
		// none matches.
		if (version.equals("Superset")) {
			metaDataResource = fixMetaData.getAttributeStringValue("fieldsResource", null);
			if (metaDataResource == null) {
    	   		ELTSystem.getLogFacility().error().write(
        	   		new Object[] {
            	   		"fieldsResource",
            	   		" attribute is required for ",
            	   		"FIXMetaData",
            	   		" section" });
			}
		}else {
		    ISizedIterator iterator = fixMetaData.getChildElements();
		    while (iterator.hasNext()) {
	        	XMLData tmpData =(XMLData) iterator.next();
	        	String cfgVersion = tmpData.getAttributeStringValue("version");
	        	if (cfgVersion.compareTo(version) == 0) {
	        		metaDataResource = tmpData.getAttributeStringValue("fieldsResource", null);
				}
	      	}
		}
		return metaDataResource;	
	}
	
	/**
	 * Synchronized so the lazy fetch runs under one lock; if ELTSystem gives null, the error is
	 * logged and the next call fetches again.
	 */
	public static synchronized XMLData getFixMetaData() {
       	if (FixMetaData_ == null) {
	   		FixMetaData_ = ELTSystem.getFixMetaData();
         	if (FixMetaData_ == null) {
           		ELTSystem.getLogFacility().error().write(
             		"MessageFieldsMetaData: fixMetaDataResource attribute is required for ELTSystem section");
	     		}
		}
  		return FixMetaData_;
    }
    
	/** load the metadata from a resource; must specify the metadata class */
	protected static ELTXMLFieldsMetaData createFieldsMetaData(String metaDataResource, int metaDataClass){
		ELTXMLFieldsMetaData result = null;
	       	try {
	       			ResourceLoader.getInstance();
	       			// The resource bytes are turned into a string and parsed with the given
	       			// metadata class.
	       			result = (ELTXMLFieldsMetaData)ELTXMLFieldsMetaData.valueOf(
					UtilityFunctions.bytesToString(ResourceLoader.load(metaDataResource)),
					metaDataClass);
				// if there is a basemetadataresource - load the base and give it ours
				String baseMetaDataResource = result.getAttributeStringValue("baseMetaDataResource", null);
				// E.g. resource A naming base B: B is loaded recursively, including its own base,
				// A's fields are handed to B, and B is returned, so the result is the root of the
				// chain.
				if (baseMetaDataResource != null) {
					ELTXMLFieldsMetaData baseMetaData = createFieldsMetaData(baseMetaDataResource, metaDataClass);
					baseMetaData.giveFieldsMetaData(
					result.getFieldsMetaData());
					// return the base metadata
					result = baseMetaData;
				}
		} catch (Exception ex) {
            // The error is logged and result is returned as it stood; if the resource itself
            // failed to parse, that is null.
            ELTSystem.getLogFacility().error().write(new Object[] { 
				"Cannot create fields metadata from resource ", metaDataResource,
				". ", ex.getMessage() != null ? ex.getMessage() : "" });
		}
		return result;
    }        	
}
