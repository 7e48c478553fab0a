/*
 * Gives a tree selection view settings editor what it needs for one tree level: available,
 * unavailable and custom extra field ids, field metadata, and the tree metadata identifier. Each
 * value is derived from the client tree info and level id fixed at construction. The available
 * ids, the extra ids and the added-field metadata are worked out on the first request and cached,
 * so later changes to the tree info are not seen by those getters.
 */
package com.zalrizo.report.mditree.edit.view;

import com.zalrizo.report.mditree.view.IRPTClientTreeInfo;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.IIconProvider;

public class RPTSubViewEditorInitializationData
    implements IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters
{
    private IRPTClientTreeInfo clientTreeInfo;
    private Object levelId;
    private IRPTTreePanelSettings treePanelSettings;

    private Object[] availableFieldIdsCache;
    private Object[] extraFieldIdsCache;
    private IFieldsMetaData fieldsMetaDataCache;
    
    public RPTSubViewEditorInitializationData(IRPTClientTreeInfo clientTreeInfo,
        Object levelId, IRPTTreePanelSettings treePanelSettings)
    {
        this.clientTreeInfo = clientTreeInfo;
        this.levelId = levelId;
        this.treePanelSettings = treePanelSettings;
    }
    
    public Object[] getAvailableFieldIds()
    {
        if (availableFieldIdsCache == null)
        {
            // The tree spec may give null for a level. An empty array is cached in that case, so
            // the lookup is not repeated and callers never get null.
            availableFieldIdsCache = getTreeSpec().getFieldIdentifiers(getLevelId());
            if (availableFieldIdsCache == null)
            {
                availableFieldIdsCache = EmptyArrays.OBJECT_ARRAY;
            }
        }
        
        return availableFieldIdsCache;
    }
    
    public Object[] getUnavailableFieldIds()
    {
        // Unlike the available ids, this list is recomputed on every call.
        return UtilityFunctions.excludeFromArray(
            RPTLevelSpec.getMetaDataLevelFieldIds(getTreeSpec(), getLevelId()),
            getAvailableFieldIds());
    }

    public Object[] getExtraFieldIds()
    {
        // If no custom provider exists on the first call, the cache is set to an empty array
        // below, and a provider added later is never consulted.
        if (extraFieldIdsCache == null && clientTreeInfo.getCustomTreeFieldsProvider() != null)
        {
            int fieldsCount = clientTreeInfo.getCustomTreeFieldsProvider().getFieldMetaDataCount(levelId);
            
            IFieldMetaData[] extraFields = new IFieldMetaData[fieldsCount];
            for (int i = 0; i < fieldsCount; i++) 
                extraFields[i] = clientTreeInfo.getCustomTreeFieldsProvider().getFieldMetaDataAt(levelId, i);
            if (extraFields != null && extraFields.length > 0)
            {
                Object[] extraFieldsIds = new Object[extraFields.length];
                for (int i = 0; i < extraFields.length; ++i)
                {
                    extraFieldsIds[i] = extraFields[i].getIdentifier();
                }
                // Custom field ids are kept only if the level also lists them among its available
                // ids.
                extraFieldIdsCache = UtilityFunctions.findIntersectionOfArrays(
                    getAvailableFieldIds(), extraFieldsIds);
            }
        }
        
        // Covers both the no-provider case and a level with zero custom fields, so this method
        // never returns null.
        if (extraFieldIdsCache == null)
        {
            extraFieldIdsCache = EmptyArrays.OBJECT_ARRAY;
        }
        
        return extraFieldIdsCache;
    }
    
    public IFieldsMetaData getFieldsMetaData()
    {
        IFieldsMetaData fieldsMetaData = getTreeSpec().getFieldsMetaData(levelId);
        // When the level's own id is already a field, the spec's metadata is returned unchanged
        // and nothing is cached.
        if (fieldsMetaData.fieldExists(getLevelId()))
        {
            return fieldsMetaData;
        }
        
        if (fieldsMetaDataCache == null)
        {
            IRPTGrouperMetaData grouperMetaData =
                getTreeSpec().getTreeMetaData().getGroupersMetaData().getGrouperMetaData(getLevelId());
            
            // the alphanumeric type is used when the grouper has no meta data
            IFieldMetaData rootNodeFieldMetaData = new BaseFieldMetaData(getLevelId(), 
                grouperMetaData != null ? grouperMetaData.getType() : Value.typeAlphaNumeric);
            
            // Otherwise a field named after the level id is added to the metadata once. The copy
            // is reused on later calls.
            fieldsMetaDataCache = UtilityFunctions.addFieldsToMetaData(fieldsMetaData,
                new IFieldMetaData [] { rootNodeFieldMetaData });
        }
        
        return fieldsMetaDataCache;
    }

    public Object getMetaDataIdentifier()
    {
        Object treeMetaDataIdentifier = clientTreeInfo.getTreeSpec().getTreeMetaDataIdentifier();
        // A tree spec without a metadata identifier falls back to the default tree metadata.
        if (treeMetaDataIdentifier == null)
            treeMetaDataIdentifier = RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier();
        
        return treeMetaDataIdentifier;
    }

    public Object getLevelId()
    {
        return levelId;
    }
    
    public IRPTTreePanelSettings getTreePanelSettings()
    {
        return treePanelSettings;
    }
    
    public RPTTreeElementSpec getTreeSpec()
    {
        return clientTreeInfo.getTreeSpec();
    }
    
    public IIconProvider<Object> getItemIconProvider()
    {
        return null;
    }

    public boolean isHorizontalTabPlacement()
    {
        return false;
    }

}
