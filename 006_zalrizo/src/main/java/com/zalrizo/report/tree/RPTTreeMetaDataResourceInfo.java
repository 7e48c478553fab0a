package com.zalrizo.report.tree;

import com.zalrizo.util.IResourceInfo;

/**
 * This class aggregates IResourceInfo's of FieldsMetaData and GroupersMetaData together with the
 * levels' metadata file url.
 * 
 */
public class RPTTreeMetaDataResourceInfo implements IResourceInfo {

    /**
     * Constructor.
     * 
     * @param fieldsMetaDataRI Resource info for field meta data.
     * @param groupersMetaDataRI Resource info for grouper meta data.
     * @param levelsMetaDataFileUrl File url for levels' metadata.
     */
    public RPTTreeMetaDataResourceInfo(IResourceInfo fieldsMetaDataRI, IResourceInfo groupersMetaDataRI, String levelsMetaDataFileUrl) {
        // References are stored as given, with no null checks, so each getter can return null if
        // the constructor received null.
        fieldsMetaDataRI_ = fieldsMetaDataRI;
        groupersMetaDataRI_ = groupersMetaDataRI;
        levelsMetaDataFileUrl_ = levelsMetaDataFileUrl;
    }

    /**
     * @return Resource info for field meta data.
     */
    public IResourceInfo getFieldsMetaDataResourceInfo() {
        return fieldsMetaDataRI_;
    }

    /**
     * @return Resource info for grouper meta data.
     */
    public IResourceInfo getGroupersMetaDataResourceInfo() {
        return groupersMetaDataRI_;
    }

    /**
     * @return file url for levels' metadata.
     */
    public String getLevelsMetaDataFileUrl() {
        return levelsMetaDataFileUrl_;
    }

    ///////////////////////////////
    // PRIVATE SECTION
    //////////////////////////////

    private IResourceInfo fieldsMetaDataRI_;
    private IResourceInfo groupersMetaDataRI_;
    /**
     * Unlike the fields and groupers metadata, the levels metadata is kept only as a URL string,
     * not as an IResourceInfo.
     */
    private String levelsMetaDataFileUrl_;
}
