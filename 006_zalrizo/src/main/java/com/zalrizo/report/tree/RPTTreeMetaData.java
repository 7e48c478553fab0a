/*
 * Bundles a tree's identifier with its level, field and grouper metadata and validates them during
 * construction, so every constructed instance has passed checkStructure. Resource info is optional
 * and stays null until setResourceInfo is called.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;

public class RPTTreeMetaData implements IRPTTreeMetaData{
    
    private Object identifier_;
    
    private IRPTLevelsMetaData levelsMetaData_;
    
    private IFieldsMetaData fieldsMetaData_;
    
    private IRPTGroupersMetaData groupersMetaData_;
    
    private IResourceInfo resourceInfo_;
    
    public RPTTreeMetaData(
            Object identifier, 
            IRPTLevelsMetaData levelsMetaData,
            IFieldsMetaData fieldsMetaData,
            IRPTGroupersMetaData groupersMetaData) throws RPTMetaDataException
    {
        this.identifier_ = identifier;
        this.levelsMetaData_ = levelsMetaData;
        this.fieldsMetaData_ = fieldsMetaData;
        this.groupersMetaData_ = groupersMetaData;
        // Runs last, after every field is assigned, because the levels check receives this object
        // and may read any of them.
        this.checkStructure();
    }
    
    public Object getIdentifier() {
        return identifier_;
    }

    public IRPTLevelsMetaData getLevelsMetaData() {
        return levelsMetaData_;
    }

    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData_;
    }

    public IRPTGroupersMetaData getGroupersMetaData() {
        return groupersMetaData_;
    }

    public IResourceInfo getResourceInfo() {
        return this.resourceInfo_;
    }

    public void setResourceInfo(IResourceInfo ri) {
        this.resourceInfo_ = ri;
    }

    
    /**
     * Tree-specific field metadata is checked first, and other field kinds are skipped; then the
     * levels are checked against the whole tree. An exception from either step aborts
     * construction.
     */
    public void checkStructure() throws RPTMetaDataException {
        IFieldMetaData[] fmds = this.fieldsMetaData_.getAllFieldMetaDatas();
        for(int i = 0; i < fmds.length; i++) {
            if(fmds[i] instanceof IRPTTreeFieldMetaData) {
                ((IRPTTreeFieldMetaData)fmds[i]).checkStructure();
            }
        }
        this.levelsMetaData_.checkStructure(this);
    }
    
    @Override
    public String toString() {
        // Groupers and resource info are left out of this text.
        return "Identifier: " + this.getIdentifier() 
                + " fieldsMetaData: " + this.getFieldsMetaData()
                + " levelsMetaData: " + this.getLevelsMetaData();
    }
}
