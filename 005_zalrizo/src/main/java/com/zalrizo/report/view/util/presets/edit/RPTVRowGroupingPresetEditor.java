package com.zalrizo.report.view.util.presets.edit;

import com.zalrizo.report.view.util.presets.IRPTPresetValue;
import com.zalrizo.report.view.util.presets.RPTRowGroupingPresetValue;
import com.zalrizo.report.view.util.table.IRPTRowGroupingInfo;
import com.zalrizo.report.view.util.table.edit.RPTVRowGroupingEditorPanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * A class implementing interactive editor of the row grouping presets.
 */
public class RPTVRowGroupingPresetEditor extends RPTVRowGroupingEditorPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance of the row grouping preset editor.
     *
     * @param fieldList list of available fields that can be used for grouping; cannot be null
     */
    public RPTVRowGroupingPresetEditor(Object[] fieldList) {
        // The base panel is built first, so the field list is applied to a fully constructed
        // panel.
        super(true);
        initialize(fieldList);
    }

    /**
     * Preset editing never alters locked groupers, whatever the base panel would otherwise allow.
     */
    @Override
    protected boolean canChangeLockedGroupers() {
        return false;
    }

    /**
     * Builds a new preset value from the editor's current columns and level settings on every
     * call.
     */
    @Override
    public IRPTPresetValue getPresetValue() {
        IRPTRowGroupingInfo rowGroupingInfo = getRowGroupingInfo();
        return new RPTRowGroupingPresetValue(rowGroupingInfo.getGroupingColumns(),
                rowGroupingInfo.getLevelSettings());
    }


    /**
     * Standalone harness that shows the editor with sample field names.
     */
    public static void main(String[] args) {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        JFrame frame = new JFrame("Test");
        RPTVRowGroupingPresetEditor editor = new RPTVRowGroupingPresetEditor(new String[]{"Some Field", "GrouperA", "GrouperB", "GrouperC"});
        frame.setLayout(new BorderLayout());
        frame.add(editor);
        frame.pack();
        frame.setVisible(true);
    }
}
