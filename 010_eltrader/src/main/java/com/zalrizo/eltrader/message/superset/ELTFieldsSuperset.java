/*
 * Merges the field metadata of every protocol version held by an ELTMetaData into one entry per
 * field tag, and can write that merge out as a fields resource. The constructor first loads a
 * saved superset, filing its fields under the pseudo-protocol "Superset". Only if nothing loads
 * does it build the merge by adding every version's fields. Two maps are kept in step: tag to
 * ELTSupersetFieldMetadata, and name to tag. Entries whose isPreloaded is true are rebuilt from
 * the per-version metadata by rebuildField before they are listed, removed or changed.
 */
package com.zalrizo.eltrader.message.superset;

import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.util.xml.fields.ELTXMLFieldsMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.xml.XMLBadDataException;

import java.util.Iterator;

public class ELTFieldsSuperset {

	private ELTMetaData metaData_ = null;

	private String latestVersion_ = null;

	/**
	 * Values are ELTSupersetFieldMetadata, cast back on every read; each field name in
	 * fieldNameTagMap_ points at one of these keys.
	 */
	private IntToObjectHashMap fieldTagToMetadataMap_ = new IntToObjectHashMap();

	private ObjectToIntHashMap fieldNameTagMap_ = new ObjectToIntHashMap();

	private String supersetFieldMetadataImplClassName_;

	/**
	 * Set after the first failure to use the custom class, so every later entry goes straight to
	 * the default class without retrying.
	 */
	private boolean supersetFieldMetadataImplClassError_;

	/**
	 * The class name and latestVersion_ are read before load() because addField and
	 * createSupersetFieldMetadata use both of them while loading.
	 */
	public ELTFieldsSuperset(ELTMetaData metaData) {
		super();
		metaData_ = metaData;
		supersetFieldMetadataImplClassName_=metaData_.getSupersetFieldMetadataImplClassName();
		latestVersion_ = metaData_.getLatestVersion();
		load();
		// An empty map after load() means no saved superset was read, so one is built from the
		// per-version metadata.
		if (this.fieldTagToMetadataMap_.isEmpty())
			create();
	}

	/**
	 * A path without a resource protocol is turned into a "directory" resource. The superset sits
	 * beside the metadata file under XML_FIELDS_RESOURCE and is generated and saved only when it
	 * cannot be found there.
	 */
	public static void generateSuperset(String metadataPath) throws ResourceLoaderException, ELTMetadataException {

		if (UtilityFunctions.getResourceProtocolName(metadataPath) == null)
			metadataPath = ResourceLoader.ResourcePath.toExternalForm("directory", metadataPath);
		String supersetPath = UtilityFunctions.getFilePath(metadataPath) + ELTMetaData.XML_FIELDS_RESOURCE;
		if (!doesSupersetExist(supersetPath)) {
			ELTSystem.getLogFacility().info().write("Generating fields' superset ...");
			ELTMetaData metaData = new ELTMetaData();
			metaData.load(metadataPath);
			ELTFieldsSuperset fieldsSuperset = new ELTFieldsSuperset(metaData);
			fieldsSuperset.save();
			ELTSystem.getLogFacility().info().write("Generating fields' superset was successfully finished!");
		}
	}

	/**
	 * Checks ResourceLoader first, then SimpleDirectoryAccess; any exception from either is
	 * treated as "not present", so generation goes ahead.
	 */
	protected static boolean doesSupersetExist(String supersetPath) {
		boolean result = false;
		try {
			result = ResourceLoader.doesResourceExist(supersetPath, true);
			if (!result)
				result = SimpleDirectoryAccess.containsResource(supersetPath);
		}
		catch (Exception ex) {
			result = false;
		}
		return result;
	}

	/**
	 * Goes through getFieldsMetadata, so preloaded entries are rebuilt before the array is made.
	 */
	public AbstractFieldMetaData[] getMetadataAsArray() {
		FieldsMetaData metaData = getFieldsMetadata();
		return metaData.getFieldsMetaData(metaData.getFieldTags());
	}

	/**
	 * An unknown tag leaves a null in the matching array slot, because getMetadataByTag returns
	 * null for it.
	 */
	public AbstractFieldMetaData[] getMetadataAsArray(int[] fieldTags) {
		AbstractFieldMetaData[] result = new AbstractFieldMetaData[fieldTags.length];
		for (int i = 0; i < fieldTags.length; i++) {
			result[i] = getMetadataByTag(fieldTags[i]);
		}

		return result;
	}

	public AbstractFieldMetaData[] getMetadataAsArray(String[] fieldNames) {
		AbstractFieldMetaData[] result = new AbstractFieldMetaData[fieldNames.length];
		for (int i = 0; i < fieldNames.length; i++) {
			result[i] = getMetadataByName(fieldNames[i]);
		}

		return result;
	}

	public int getTagForName(String fieldName) {
		return fieldNameTagMap_.get(fieldName);
	}

	public AbstractFieldMetaData getMetadataByName(String fieldName) {
		return getMetadataByTag(getTagForName(fieldName));
	}

	/**
	 * Does not rebuild, so for a preloaded entry this returns whatever getField holds for the
	 * loaded data.
	 */
	public AbstractFieldMetaData getMetadataByTag(int tag) {
		ELTSupersetFieldMetadata supersetMetadata = (ELTSupersetFieldMetadata) fieldTagToMetadataMap_.get(tag);
		return supersetMetadata == null ? null : supersetMetadata.getField();
	}

	public AbstractFieldMetaData getCommonFieldMetadataByTag(int tag) {
		ELTSupersetFieldMetadata supersetMetadata = (ELTSupersetFieldMetadata) fieldTagToMetadataMap_.get(tag);
		return supersetMetadata == null ? null : supersetMetadata.generateCommonFieldMetadata();
	}

	public AbstractFieldMetaData getCommonFieldMetadataByName(String fieldName) {
		return getCommonFieldMetadataByTag(getTagForName(fieldName));
	}

	public String[] getFieldsNames() {
		return (String[]) fieldNameTagMap_.keySet().toArray(new String[] {});
	}

	/**
	 * Rebuilds each entry as it iterates, so the result reflects the per-version data. Entries
	 * whose merged field is null are left out.
	 */
	public FieldsMetaData getFieldsMetadata() {
		FieldsMetaData result = new FieldsMetaData();
		AbstractFieldMetaData supersetField;
		ELTSupersetFieldMetadata supersetMetadata;
		for (IIntIterator iterator = fieldTagToMetadataMap_.intKeyIterator(); iterator.hasNext();) {
			supersetMetadata = (ELTSupersetFieldMetadata) fieldTagToMetadataMap_.get(iterator.next());
			rebuildField(supersetMetadata);
			supersetField = supersetMetadata.getField();
			if (supersetField != null)
				result.addFieldMetaData(supersetField);
		}
		return result;
	}

	/**
	 * A new tag gets an entry created with latestVersion_. For an existing preloaded entry, the
	 * incoming metadata is not merged; the entry is rebuilt from the versions instead. The name
	 * map is written every time, so a renamed field leaves its old name pointing at the same tag.
	 */
	public void addField(AbstractFieldMetaData fieldMetadata,String protocol) {
		int fieldTag = fieldMetadata.getTag();
		ELTSupersetFieldMetadata supersetMetadata = (ELTSupersetFieldMetadata) fieldTagToMetadataMap_.get(fieldTag);
		if (supersetMetadata == null) {
			supersetMetadata = createSupersetFieldMetadata(fieldMetadata,protocol,latestVersion_);
		}
		else {
			if (supersetMetadata.isPreloaded())
				rebuildField(supersetMetadata);
			else
				supersetMetadata.addVersionFieldMetadata(fieldMetadata,protocol);
		}
		fieldTagToMetadataMap_.put(fieldTag, supersetMetadata);
		fieldNameTagMap_.put(fieldMetadata.getName(), fieldTag);
	}

	public void addFields(IFieldMetaData[] fields,String protocol) {
		for (int i = 0; i < fields.length; i++) {
			addField((AbstractFieldMetaData) fields[i],protocol);
		}
	}

	/**
	 * The tag must be looked up before the name is removed, because it is found through the name.
	 */
	private void removeFieldByName(String fieldName) {
		fieldTagToMetadataMap_.remove(getTagForName(fieldName));
		fieldNameTagMap_.remove(fieldName);
	}

	/**
	 * Drops only this protocol's contribution. The tag and name are removed once no merged field
	 * is left, and an unknown tag is ignored.
	 */
	public void removeField(AbstractFieldMetaData fieldMetadata, String protocol) {
		ELTSupersetFieldMetadata supersetMetadata = (ELTSupersetFieldMetadata) fieldTagToMetadataMap_.get(fieldMetadata.getTag());
		if (supersetMetadata != null) {
			rebuildField(supersetMetadata);
			supersetMetadata.removeVersionFieldMetadata(protocol);
			if (supersetMetadata.getField() == null)
				removeFieldByName(fieldMetadata.getName());
		}
	}

	public void changeField(AbstractFieldMetaData fieldMetadata, String protocol) {
		ELTSupersetFieldMetadata supersetMetadata = (ELTSupersetFieldMetadata) fieldTagToMetadataMap_.get(fieldMetadata.getTag());
		// Rebuilding first makes the change apply to per-version data rather than to the loaded
		// snapshot.
		rebuildField(supersetMetadata);
		supersetMetadata.changeVersionFieldMetadata(fieldMetadata, protocol);
	}

	public void rebuildField(ELTSupersetFieldMetadata supersetMetadata) {
		if (supersetMetadata.isPreloaded()) {
			// The identifier is captured before the "Superset" data is removed, since getField is
			// what supplies it.
			Object identifier = supersetMetadata.getField().getIdentifier();

			// remove currently preloaded field metadata from superset field ....
			supersetMetadata.removeVersionFieldMetadata("Superset");

			AbstractFieldMetaData versionMetadata = null;

			try {
				// add field from the last version first .....
				IFieldsMetaData fieldsMetaData = metaData_.getFields(this.latestVersion_);
				versionMetadata = (AbstractFieldMetaData) fieldsMetaData.getFieldMetaDataById(identifier);
				if (versionMetadata != null)
					supersetMetadata.addVersionFieldMetadata(versionMetadata, this.latestVersion_);

				String version;
				for (Iterator iterator = metaData_.getProtocolVersions().iterator(); iterator.hasNext();) {
					version = iterator.next().toString();
					if (!version.equals(this.latestVersion_)) {
						versionMetadata = (AbstractFieldMetaData) metaData_.getFields(version).getFieldMetaDataById(identifier);
						if (versionMetadata != null)
							supersetMetadata.addVersionFieldMetadata(versionMetadata, version);
					}
				}
			}
			catch (ELTMetadataException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
	}

	private void create() {
		try {
			String version;
			// The first version that has a tag creates its entry through
			// createSupersetFieldMetadata; later versions merge into it through
			// addVersionFieldMetadata.
			for (Iterator iterator = metaData_.getProtocolVersions().iterator(); iterator.hasNext();) {
				version = iterator.next().toString();
				if (!version.equals(this.latestVersion_)) {
					addFields(metaData_.getFields(version).getAllFieldMetaDatas(),version);
				}
			}
			// add fields from the latest version after all other versions ....
			addFields(metaData_.getFields(this.latestVersion_).getAllFieldMetaDatas(),latestVersion_);
		}
		catch (ELTMetadataException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

	private void load() {
		ELTXMLFieldsMetaData xmlFields = metaData_.loadFieldsMetaDataResource(metaData_.adjustPath(ELTMetaData.XML_FIELDS_RESOURCE), false);
		try {
			// Loaded fields are filed under "Superset", the protocol name rebuildField later
			// removes. On bad XML the error is logged and the map stays empty, so the constructor
			// falls back to create().
			addFields(xmlFields.getFieldsMetaData().getAllFieldMetaDatas(),"Superset");
		}
		catch (XMLBadDataException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

	public void save() throws ELTMetadataException, ResourceLoaderException {
		String resourceName = metaData_.adjustPath(ELTMetaData.XML_FIELDS_RESOURCE);
		// The config's fieldsResource property is pointed at the superset before either resource
		// is written.
		metaData_.getConfigElement().setPropStringValue("fieldsResource", resourceName);
		ELTXMLFieldsMetaData fields = new ELTXMLFieldsMetaData();
		fields.setFieldsMetaData(getFieldsMetadata());
		String fieldsDTDResource = ELTXMLFieldsMetaData.getFieldsDtdResourceName(resourceName);
		fields.setSystemDtdID(fieldsDTDResource);
		// The fields are written to resourceName and the DTD text to the name derived from it;
		// both come from the same ELTXMLFieldsMetaData object.
		ResourceLoader.save(resourceName, UtilityFunctions.stringToBytes(fields.stringValue(true, true)));
		ResourceLoader.save(fieldsDTDResource, UtilityFunctions.stringToBytes(fields.stringValue()));
	}

	/**
	 * A custom class needs a public constructor taking (AbstractFieldMetaData, String, String). If
	 * it cannot be created, or the instance is not an ELTSupersetFieldMetadata, the failure is
	 * logged once and the default class is used from then on.
	 */
	protected ELTSupersetFieldMetadata createSupersetFieldMetadata(AbstractFieldMetaData fieldMetadata, String protocol, String latestVersion) {
		ELTSupersetFieldMetadata result = null;
		if (!supersetFieldMetadataImplClassError_ && supersetFieldMetadataImplClassName_ != null) {
			// try to load custom field metadata impl
			try {
				Object resultObj = UtilityFunctions.createInstance(supersetFieldMetadataImplClassName_, new Class[] {
				    AbstractFieldMetaData.class,
				    String.class,
				    String.class
				}, new Object[] {
				    fieldMetadata,
				    protocol,
				    latestVersion
				});
				if (resultObj instanceof ELTSupersetFieldMetadata)
					result = (ELTSupersetFieldMetadata) resultObj;
				else {
					GlobalSystem
					    .getLogFacility()
					    .error()
					    .write(
					        new StringBuilder().append("Wrong cuctom superset field metadata impl class '").append(supersetFieldMetadataImplClassName_).append("': it shold be an instance of ").append(ELTSupersetFieldMetadata.class).append(". Default one will be used.").toString());
					supersetFieldMetadataImplClassError_ = true;
				}
			}
			catch (Exception ex) {
				GlobalSystem.getLogFacility().error().write("Error instantiating custom superset field metadata impl class '" + supersetFieldMetadataImplClassName_ + "'. Default one will be used.");
				GlobalSystem.getLogFacility().error().write(ex);
				supersetFieldMetadataImplClassError_ = true;
			}
		}
		if (result == null)
			result = new ELTSupersetFieldMetadata(fieldMetadata,protocol,latestVersion_);

		return result;
	}

}
