/*
 * Answers where a field is used across all protocol versions held by a metadata editor, and
 * renames or retags a field in each of them. Lookups go through the editor's metadata for field
 * definitions and through its per-version message providers for usage in messages. "User Defined"
 * is handled as a special version: it is checked separately and always put last in the list of
 * versions. Metadata exceptions are printed and skipped, so one failing version does not stop the
 * rest.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.message.superset.ELTMetadataException;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTMessagesMetadataProvider;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.IEditableFieldsMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * All versions field usage information provider
 */
public class ELTAllVersionFieldsUsageInfoProvider implements IELTAllVersionFieldsUsageInfoProvider {

	/**
	 * The single source of metadata and per-version message providers for every method here.
	 */
	protected ELTVMetadataEditor metadataEditor_;

	ELTAllVersionFieldsUsageInfoProvider(ELTVMetadataEditor metadataEditor_) {
		this.metadataEditor_ = metadataEditor_;
	}
	
	/**
	 * A version is included if it defines the field, or if it does not but the field is defined
	 * under "User Defined" and that version's own messages use it. For example, with versions B, A
	 * and "User Defined", a field defined in B and "User Defined" and used in A's messages gives
	 * [A, B, User Defined].
	 */
	public List<String> getProtocolVersionsWhereFieldIsUsed(String fieldName) {
		List<String> versions = new ArrayList<String>();
		List<String> metadataVersions = getProtocolVersions();
		// Leaves the "User Defined" version out of the loop; it is appended after sorting when the
		// field is defined there.
		metadataVersions.remove("User Defined");
		
		boolean udFieldExist = false;
		try {
       		// If this lookup throws, udFieldExist stays false, so versions lacking the field are
       		// not checked for usage in their messages.
       		udFieldExist = metadataEditor_.getMetadata().getFields("User Defined").fieldExists(fieldName);
        } catch (ELTMetadataException e) {
			e.printStackTrace();
        }

		for (String versionName: metadataVersions) {
			try {
	            if (metadataEditor_.getMetadata().getFields(versionName).fieldExists(fieldName)) {
	            	versions.add(versionName);
	            } else {
	            	if (udFieldExist) {	
		            	// The provider for the version is assumed to be an
		            	// ELTCommonMessagesMetadataProvider; anything else throws
		            	// ClassCastException. Passing false keeps the user defined providers out,
		            	// so only that version's own messages count, and the null message type
		            	// sends the query to the standard messages provider.
		            	if (((ELTCommonMessagesMetadataProvider)metadataEditor_.getMessagesMetadataProviderForVersion(versionName))
                                                        .isFieldUsedInMessageWithType(fieldName, null, false)) {
	    					versions.add(versionName);
	            		}
        			}
	            }
            } catch (ELTMetadataException e) {
				e.printStackTrace();
            }
		}
		// Sorted by natural string order before "User Defined" is added, so that entry stays last
		// whatever its spelling.
		Collections.sort(versions);
		if (udFieldExist) {
			versions.add("User Defined");
		}
		return versions;
	}

	public List<String> getMessageTagsWhereFieldIsUsed(String protocolVersion, String fieldName) {
		// Arrays.asList gives a fixed-size list, so callers cannot add to or remove from it.
		return Arrays.asList(metadataEditor_.getMessagesMetadataProviderForVersion(protocolVersion).getMsgTypesWhereFieldIsUsed(fieldName));
	}

	/**
	 * Runs over every version, "User Defined" included, changing the field definition and then
	 * every message that refers to it.
	 */
	public void changeFieldNameAndTag(String oldName, String newName, int newTag) {
		for (String version :getProtocolVersions()) {
			try {
				IEditableFieldsMetaData fields = (IEditableFieldsMetaData)metadataEditor_.getMetadata().getFields(version);
				// The field is looked up and removed by its old name; when it is found, it is
				// renamed, retagged and added back, so it is stored under the new name.
				AbstractFieldMetaData fieldMetadata = (AbstractFieldMetaData)fields.removeFieldMetaDataById(oldName);
				if (fieldMetadata != null) {
					fieldMetadata.setName(newName);
					fieldMetadata.setTag(newTag);
					fields.addFieldMetaData(fieldMetadata);
				}
            } catch (ELTMetadataException e) {
				e.printStackTrace();
            }			
            // Runs even if the field update above threw, so the messages of the version are still
            // changed.
            IELTMessagesMetadataProvider messagesProvider = metadataEditor_.getMessagesMetadataProviderForVersion(version);
			messagesProvider.renameFieldInAllMessages(oldName, newName);
			// Must follow the rename, because the tag is set on the field by its new name.
			messagesProvider.setFieldTagInAllMessages(newName, newTag);
		}
	}
	
	protected List<String> getProtocolVersions() {
		return metadataEditor_.getMetadata().getProtocolVersions();
	}

}
