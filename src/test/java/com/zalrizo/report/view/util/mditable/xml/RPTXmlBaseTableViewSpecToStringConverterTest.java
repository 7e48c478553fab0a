package com.zalrizo.report.view.util.mditable.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.mditable.view.RPTTableSubViewCreatorRegistry;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.mditable.view.RPTTableViewTest;
import com.zalrizo.report.mditable.view.xml.RPTXmlTableViewSpecToStringConverter;
import com.zalrizo.report.view.config.RPTViewSpecConversionParameters;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.RPTGenericValueChangeConfirmer;
import com.zalrizo.report.view.util.table.xml.RPTXmlTableViewEditingSettings;
import com.zalrizo.util.xml.XMLData;

import org.junit.Test;

/**
 * An md-table view spec of the OrderTable metadata saved to XML and read back.
 */
public class RPTXmlBaseTableViewSpecToStringConverterTest
{
    @Test
    public void editingSettingsKeptOnSaveAndLoad() throws Exception
    {
        RPTTableViewTest.startClient();
        RPTTableViewSpec spec = new RPTTableViewSpec("Orders", "OrderTable", RPTTableSubViewCreatorRegistry.getInstance()
            .getCreator("Table").createDefaultSettings(null, new Object[] { "Symbol", "Qty" }, "OrderTable"), null);
        XMLData editing = XMLData.newInstance("Editing");
        editing.setAttributeValue("liveEditableFields", false);
        editing.setAttributeValue("canApplyDefaultValuesAtOnce", true);
        XMLData field = XMLData.newInstance("Field");
        field.setAttributeValue("id", "Qty");
        field.setAttributeValue("valueChangeConfirmerClass", RPTGenericValueChangeConfirmer.class.getName());
        editing.addData(field);
        spec.setEditingSettings(new RPTXmlTableViewEditingSettings(editing));

        RPTXmlTableViewSpecToStringConverter converter = new RPTXmlTableViewSpecToStringConverter();
        RPTViewSpecConversionParameters parameters = new RPTViewSpecConversionParameters();
        IRPTTableViewEditingSettings loaded = ((RPTTableViewSpec)converter.convertStringToViewSpec(
            converter.convertViewSpecToString(spec, parameters), parameters)).getEditingSettings();

        assertFalse(loaded.isLiveEditableFields());
        assertTrue(loaded.canApplyDefaultValuesAtOnce());
        assertTrue(loaded.getCustomFieldEditorDescriptor("Qty").getValueChangeConfirmer() instanceof RPTGenericValueChangeConfirmer);
    }
}
