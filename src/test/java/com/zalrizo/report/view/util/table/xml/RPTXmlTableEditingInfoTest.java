package com.zalrizo.report.view.util.table.xml;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.RPTGenericValueChangeConfirmer;
import com.zalrizo.util.xml.XMLData;

import org.junit.Test;

/**
 * Table editing settings saved to XML and loaded back keep their per-field settings.
 */
public class RPTXmlTableEditingInfoTest {

    @Test
    public void valueChangeConfirmerKeptOnSaveAndLoad() {
        XMLData stored = XMLData.newInstance("Editing");
        XMLData field = XMLData.newInstance("Field");
        field.setAttributeValue("id", "Qty");
        field.setAttributeValue("valueChangeConfirmerClass", RPTGenericValueChangeConfirmer.class.getName());
        stored.addData(field);

        XMLData saved = XMLData.newInstance("Editing");
        new RPTXmlTableEditingInfo(new RPTXmlTableEditingInfo(null, stored)).save(saved);

        IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor descriptor =
            new RPTXmlTableEditingInfo(null, saved).getCustomFieldEditorDescriptor("Qty");
        assertNotNull(descriptor);
        assertTrue(descriptor.getValueChangeConfirmer() instanceof RPTGenericValueChangeConfirmer);
    }
}
