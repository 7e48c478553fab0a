/*
 * Loads required fields per group from XML resources named "<group>.required", looked up in the
 * user's "fields" profile folder, and registers them with the base provider, which then answers
 * the query. Each group is loaded only when the base has no metadata for it; a missing resource,
 * or an error while checking for it, marks the group empty. Include resources are loaded
 * recursively before the file's own Field entries, then each Level's entries are read, using the
 * level id as the view id. A Field with exclude="true" removes the field instead of adding it.
 */
package com.zalrizo.report.view.util.fields.xml;

import com.zalrizo.report.view.util.fields.RPTRequiredFieldsProvider;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ViewSystem;

import java.util.Collection;

public final class RPTXmlRequiredFieldsProvider extends RPTRequiredFieldsProvider {

	private static final String FIELDS_FOLDER = "fields";
	private static final String REQUIRED_SUFFIX = ".required";

	private static final String INCLUDE_TAG = "Include";
	private static final String LEVEL_TAG = "Level";
	private static final String FIELD_TAG = "Field";
	private static final String RESOURCE_ATTRIBUTE = "resource";
	private static final String ID_ATTRIBUTE = "id";
	private static final String EXCLUDE_ATTRIBUTE = "exclude";

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Collection<Object>> T getRequiredFields(Object groupId, Object viewId, T fields) {
		// Once a group has metadata, later calls go straight to the base lookup.
		if ( !containsMetaData(groupId) ) {
			String resourceName = new StringBuilder(groupId.toString())
				.append(REQUIRED_SUFFIX).toString();
			String resource = SecurityUtilities
				.findResourceForProcessInUserProfile(FIELDS_FOLDER, resourceName);
			try {
				// A missing resource still records empty metadata, so the lookup is not repeated.
				if ( ( resource == null ) || !ResourceLoader.doesResourceExist(resource) ) {
					setEmptyMetaData(groupId);
				}
				else {
					try {
						loadRequiredFields(resource, groupId);
					}
					catch ( ResourceLoaderException ex ) {
						// A failure during loading is only logged; unlike the outer handler, it
						// does not mark the group empty.
						ViewSystem.getLogFacility().error().write(ex);
					}
				}
			}
			catch ( ResourceLoaderException ex ) {
				setEmptyMetaData(groupId);
				ViewSystem.getLogFacility().error().write(ex);
			}
		}
		return super.getRequiredFields(groupId, viewId, fields);
	}

	private void addOrRemoveRequiredField(XMLData xmlData, Object groupId, Object viewId) {
		// Field entries without an id are skipped.
		String field = xmlData.getAttributeStringValue(ID_ATTRIBUTE, null);
		if ( field != null ) {
			// Because includes load first, a file can drop an included field: an include adds X,
			// then Field id="X" exclude="true" here removes it.
			boolean exclude = xmlData.getAttributeBooleanValue(EXCLUDE_ATTRIBUTE, false);
			if ( !exclude ) {
				addRequiredField(groupId, viewId, field);
			}
			else {
				removeRequiredField(groupId, viewId, field);
			}
		}
	}

	private void addRequiredFieldsFromData(XMLData xmlData, Object groupId) {
		// For top-level entries this is the root element's id, or null when it has none.
		String levelId = xmlData.getAttributeStringValue(ID_ATTRIBUTE, null);
		ISizedIterator it = xmlData.getDocumentPartsByTagName(FIELD_TAG, false);
		while ( it.hasNext() ) {
			addOrRemoveRequiredField((XMLData) it.next(), groupId, levelId);
		}
	}

	private void loadRequiredFields(String resource, Object groupId)
		throws ResourceLoaderException {
		// Rechecked because included resources reach this method without the caller's existence
		// check.
		if ( ResourceLoader.doesResourceExist(resource) ) {
			XMLData xmlData = new XMLData(resource);
			ISizedIterator it = xmlData.getDocumentPartsByTagName(INCLUDE_TAG, false);
			while ( it.hasNext() ) {
				XMLData subData = (XMLData) it.next();
				String subResource = subData.getAttributeStringValue(RESOURCE_ATTRIBUTE, null);
				if ( subResource != null ) {
					loadRequiredFields(subResource, groupId);
				}
			}

			// Order matters for exclusions: includes first, then top-level Field entries, then
			// each Level.
			addRequiredFieldsFromData(xmlData, groupId);

			ISizedIterator levelIt = xmlData.getDocumentPartsByTagName(LEVEL_TAG, false);
			while ( levelIt.hasNext() ) {
				XMLData subData = (XMLData) levelIt.next();
				addRequiredFieldsFromData(subData, groupId);
			}
		}
	}

}
