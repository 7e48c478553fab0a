/*
 * Supplies the chart variant of tree selection views, identified by the key "Chart". It builds a
 * chart view from chart settings, hands out the XML settings converter and the settings editor,
 * and makes default settings. When a level identifier is given, the default settings receive that
 * identifier wrapped in the shared TextFormatter's value-key prefix and suffix.
 */
package com.zalrizo.report.mditree.view.chart.xml;

import com.zalrizo.report.mditree.view.chart.RPTTreeSelectionChartView;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewCreator;
import com.zalrizo.report.view.util.mditree.chart.RPTTreeSelectionChartViewSettings;
import com.zalrizo.report.view.util.mditree.chart.edit.RPTTreeSelectionChartViewSettingsEditor;
import com.zalrizo.report.view.util.mditree.chart.xml.RPTXmlTreeSelectionChartViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;
import com.zalrizo.util.text.TextFormatter;

public class RPTTreeSelectionChartViewCreator extends RPTAbstractTreeSelectionViewCreator{

    @Override
    public Object getIdentifier() {
        return "Chart";
    }

    @Override
    public IRPTTreeSelectionView createTreeSelectionView(IRPTTreeSelectionViewSettings settings, IRPTView ownerView, Object levelIdentifier) {
        // Any other settings type is rejected here with an IllegalArgumentException, so the cast
        // below cannot fail.
        if (!(settings instanceof RPTTreeSelectionChartViewSettings)) throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionChartViewSettings.class.getName());
        return new RPTTreeSelectionChartView((RPTTreeSelectionChartViewSettings) settings, ownerView, levelIdentifier);
    }

    @Override
    public IRPTTreeSelectionViewSettingsToStringConverter getSettingsConverter() {
        // A new converter is built on every call; no instance is cached.
        return new RPTXmlTreeSelectionChartViewSettingsToStringConverter();
    }

    @Override
    public IRPTTreeSelectionViewSettings createDefaultSettings(Object[] levelFieldIds, Object treeView, Object levelIdentifier) {
        // With no level there is nothing to key on, so the no-argument settings are used.
        if (levelIdentifier == null) return new RPTTreeSelectionChartViewSettings();
        TextFormatter tf = TextFormatter.getInstance();
        // For a level identifier "Region" the argument is prefix + "Region" + suffix, both taken
        // from the TextFormatter instance.
        return new RPTTreeSelectionChartViewSettings(tf.getValueKeyPrefix() + levelIdentifier.toString() + tf.getValueKeySuffix());
    }

    @Override
    protected IRPTTreeSelectionViewSettingsEditor createSettingsEditor() {
        return new RPTTreeSelectionChartViewSettingsEditor();
    }
}
