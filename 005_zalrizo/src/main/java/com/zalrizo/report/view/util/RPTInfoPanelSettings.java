/*
 * Holds the settings of an info panel: visibility, location, panel structure, two split positions
 * and a metadata id, all fixed at construction. It can also list the field identifiers that the
 * panel layout uses.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.view.VFieldValuePanel;
import com.zalrizo.view.VLayoutPanel;

import java.util.ArrayList;
import java.util.List;

public class RPTInfoPanelSettings implements IRPTInfoPanelSettings
{
    private boolean visible;
    private InfoLocation location;
    private VFieldValuePanel.PanelStructure panelStructure;
    private RPTSplitPosition horizontalSplitPosition;
    private RPTSplitPosition verticalSplitPosition;
    private Object metaDataId;

    public RPTInfoPanelSettings()
    {
        // Defaults to a hidden panel at the bottom with an empty panel structure, the default
        // split position on both axes and no metadata id.
        this(false, InfoLocation.BOTTOM, new VFieldValuePanel.PanelStructure(),
                DEFAULT_SPLIT_POSITION, DEFAULT_SPLIT_POSITION, null);
    }

    public RPTInfoPanelSettings(boolean visible, InfoLocation location,
            VFieldValuePanel.PanelStructure panelStructure,
            RPTSplitPosition horizontalSplitPosition, RPTSplitPosition verticalSplitPosition,
            Object metaDataId)
    {
        this.visible = visible;
        this.location = location;
        this.panelStructure = panelStructure;
        this.horizontalSplitPosition = horizontalSplitPosition;
        this.verticalSplitPosition = verticalSplitPosition;
        this.metaDataId = metaDataId;
    }

    @Override
    public InfoLocation getLocation()
    {
        return location;
    }

    @Override
    public VFieldValuePanel.PanelStructure getPanelStructure()
    {
        return panelStructure;
    }

    @Override
    public boolean isVisible()
    {
        return visible;
    }

    @Override
    public RPTSplitPosition getHorizontalSplitPosition()
    {
        return horizontalSplitPosition;
    }

    @Override
    public RPTSplitPosition getVerticalSplitPosition()
    {
        return verticalSplitPosition;
    }

    @Override
    public Object getMetaDataId()
    {
        return metaDataId;
    }

    @Override
    public Object[] getUsedFieldIdentifiers(boolean respectCustomLayoutFieldOrder)
    {
        // Requires a non-null panel structure with a layout config; the default constructor
        // supplies a new panel structure.
        VLayoutPanel.ILayoutConfig layout = panelStructure.getLayoutConfig();
        if (layout.getLayoutType() == VLayoutPanel.ILayoutConfig.LayoutType.Custom)
        {
            // A custom layout takes its field names from the editor component metadata holder.
            return layout.getCustomLayoutConfig().getEditorComponentMetaDataHolder().getFieldNames();
        }
        else
        {
            String[] order = layout.getFieldsOrder();
            List result = new ArrayList(order.length);

            for (String fieldName : order)
            {
                // Null slots in the field order are dropped, so an order of a, null, b yields a
                // and b.
                if (fieldName != null)
                {
                    result.add(fieldName);
                }
            }

            // Returned as Object[] even though every entry is a String.
            return result.toArray(new Object[result.size()]);
        }
    }

}
