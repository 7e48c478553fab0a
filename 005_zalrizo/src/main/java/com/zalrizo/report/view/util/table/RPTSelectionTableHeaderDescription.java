/*
 * Builds the one-line header text for a selection table from row counts, selection count, font
 * scale and filter info. The text is recomputed only in setFilterInfo. The constructor stores all
 * counts and the preset key before calling it, because buildDescription reads them.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.report.view.util.presets.RPTExpressionFilterPresetValue;
import com.zalrizo.report.view.util.presets.RPTPreset;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.List;

public class RPTSelectionTableHeaderDescription extends RPTHeaderDescription {
    private int totalRows;
    private int visibleRows;
    private int selectedCount;
    private double fontScale;
    private RPTPresetKey presetKey;

    public RPTSelectionTableHeaderDescription(int totalRows, int visibleRows, int selectedCount,
                                               IRPTCompositeFilterInfo filterInfo, RPTPresetKey presetKey, double fontScale) {
        super(null);
        this.totalRows = totalRows;
        this.visibleRows = visibleRows;
        this.selectedCount = selectedCount;
        this.presetKey = presetKey;
        this.fontScale = fontScale;
        setFilterInfo(filterInfo);
    }

    private String buildDescription(IRPTCompositeFilterInfo filterInfo) {
        StringBuilder sb = new StringBuilder();
        // Example: a fontScale of 1.25 gives " [Scale: 125%] "; the cast truncates rather than
        // rounds.
        if (fontScale != 1.0d) {
            int percentage = (int)(fontScale * 100);
            sb.append(" [Scale: ").append(percentage).append("%] ");
        }

        if (selectedCount != 0) {
            sb.append(selectedCount);
            sb.append(" sel");
            sb.append("; ");
        }

        // Example: 2 selected, 5 of 20 visible and scale 1.0 give "2 sel; 5/20". One row out of
        // one gives "1 row", and zero rows give "0 rows".
        if (visibleRows != totalRows)
            sb.append(visibleRows).append("/").append(totalRows);
        else
            sb.append(totalRows).append((totalRows != 1) ? " rows" : " row");


        if (filterInfo != null) {
            List<Object> parts = new ArrayList<Object>();
            if (filterInfo.getPrimaryFilter() != null && !filterInfo.getPrimaryFilter().isEmpty())
                parts.add(filterInfo.getPrimaryFilter().getToolTip());
            if (filterInfo.getQuickFilter() != null && !filterInfo.getQuickFilter().isEmpty()) {
                String filterDesc = filterInfo.getQuickFilter().getToolTip();
                boolean isPreset = false;
                // Presets are searched only when there is no primary filter part. The first preset
                // shown in the context menu whose expression equals the quick filter's tooltip has
                // its identifier shown in place of the tooltip.
                if (parts.isEmpty())
                    for (RPTPreset preset : RPTPresetManager.getInstance().getPresets(presetKey)) {
                        if (preset.getPresetValue() instanceof RPTExpressionFilterPresetValue && preset.getPresetValue().shouldShowInContextMenu() &&
                                ((RPTExpressionFilterPresetValue)preset.getPresetValue()).getExpression().equals(filterDesc)) {
                            isPreset = true;
                            parts.add(preset.getIdentifier());
                            break;
                        }
                    }
                if (!isPreset) {
                    parts.add(filterDesc);
                }
            }
            // The parts are joined with " AND " after a colon; with no filter parts no suffix is
            // added.
            if (!parts.isEmpty())
                sb.append(": ").append(UtilityFunctions.listToString(parts, " AND ", ""));

        }

        return sb.toString();
    }

    /**
     * Does not rebuild the text; the new scale shows up the next time setFilterInfo runs.
     */
    public void setFontScale(double fontScale) {
        this.fontScale = fontScale;
    }

    @Override
    public void setFilterInfo(IRPTCompositeFilterInfo filterInfo) {
        super.setFilterInfo(filterInfo);
        setText(buildDescription(filterInfo));
    }
}
