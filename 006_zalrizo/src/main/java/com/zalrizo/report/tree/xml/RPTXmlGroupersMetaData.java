package com.zalrizo.report.tree.xml;

import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.grouping.RPTGroupersMetaData;
import com.zalrizo.report.tree.grouping.RPTRecordFieldDescriptionGrouperMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;

/**
 * XML based implementation of grouper meta data.
 */
public class RPTXmlGroupersMetaData extends XMLBaseFieldsMetaData {
	//attributes
	private IRPTGroupersMetaData groupersMetaData_ = null;
	private Object metaDataId_ = null;
	
	/**
	 * Constructs this meta data from a config file and the id of the
	 * associated fields meta data.
	 * @param configFileURL String representing URL of config file with meta
	 * 		data to be loaded.
	 * @param metaDataId Object representing the id of fields meta data
	 * 		associated with this grouper meta data.
	 **/
	public RPTXmlGroupersMetaData(String configFileURL, Object metaDataId) {
		super(configFileURL);
		metaDataId_ = metaDataId;
	}
	
	public RPTXmlGroupersMetaData(XMLData xmlData, Object metaDataId) {
		super(xmlData);
		metaDataId_ = metaDataId;
	}
    
    /**
     * @return An <code>IRPTGroupersMetaData</code> instance associated with this 
     * 		service.
     **/
	public IRPTGroupersMetaData getGroupersMetaData() 
	throws XMLBadDataException {
		// The result is built on the first call and cached. Later calls return the same instance
		// and do not re-read the fields meta data.
		if (groupersMetaData_ == null) {
			RPTGroupersMetaData groupersMetaData = new RPTGroupersMetaData();
			IFieldMetaData [] metaDatas = getFieldsMetaData().getAllFieldMetaDatas();
			for (int i = 0, count = metaDatas.length; i < count; i++) {
				groupersMetaData.addFieldMetaData(metaDatas[i]);
				if (metaDatas[i] instanceof RPTRecordFieldDescriptionGrouperMetaData) {
					RPTRecordFieldDescriptionGrouperMetaData descriptionGrouperMetaData = 
						(RPTRecordFieldDescriptionGrouperMetaData) metaDatas[i];
					// A description grouper field with no source meta data name defaults to this
					// instance's meta data id. This changes the field meta data object itself, and
					// metaDataId_ must not be null when such a field exists.
					if (descriptionGrouperMetaData.getDescriptionSourceFieldsMetaDataName() == 
							null) {
						descriptionGrouperMetaData.setDescriptionSourceFieldsMetaDataName(
								metaDataId_.toString());
					}
				}
			}

			groupersMetaData.setResourceInfo(fieldsMetaData_.getResourceInfo());
			// The cache is assigned only after the loop. If getFieldsMetaData throws, nothing is
			// cached and the next call tries again.
			groupersMetaData_ = groupersMetaData;
		}
		return groupersMetaData_;
	}
}
