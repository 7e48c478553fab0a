/*
 * Checks two things about a renderer info. First, changing its renderer reaches each registered
 * change listener, even when an earlier listener removes itself while being told. Second, a
 * field-descriptions format saved to XML loads back with its field name and its default-value
 * flag. The load works only while the fields metadata named in the call is registered with
 * RendererSystem.
 */
package com.zalrizo.view.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.text.Format;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

/**
 * A renderer info tells its change listeners when it changes, and its format is saved and loaded
 * back.
 */
public class ValueRendererInfoTest
{
    @Test
    public void listenerRemovingItselfLetsTheNextOneBeTold()
    {
        final ValueRendererInfo info = new ValueRendererInfo();
        // A one-element array lets the anonymous listener set a flag that the test method then
        // reads.
        final boolean[] told = new boolean[1];
        info.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Removing itself while being told changes the listener list during notification;
                // the second listener must still be reached.
                info.removeChangeListener(this);
            }
        });
        info.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                told[0] = true;
            }
        });
        // Setting the renderer is the change that fires the listeners.
        info.setRenderer(ValueFormatRenderer.getInstance());
        assertTrue(told[0]);
    }

    @Test
    public void savedDescriptionsFormatWithoutDefaultValueLoadsBack() throws Exception
    {
        // a field of listed values only, whose format is implied to be its descriptions
        BaseFieldMetaData side = new BaseFieldMetaData("Side", Value.typeAlphaNumeric);
        side.addValueInfo("1", "Buy");
        side.setValidation(Value.validationValueList);
        BaseFieldsMetaData fields = new BaseFieldsMetaData();
        fields.addFieldMetaData(side);
        // The load resolves field Side through the metadata registered under Orders, so the
        // registration must exist before saving and loading; the finally block removes it again so
        // the shared RendererSystem instance keeps no entry for later tests.
        RendererSystem.getInstance().registerFieldsMetaData("Orders",
            new DefaultFieldsMetaDataRendererSettings("Orders", fields));
        XMLData xml = new XMLData();
        Format loaded;
        try
        {
            ValueRendererInfo.saveFormat(new FieldDescriptionsFormat("Side", false), xml, false, "Orders");
            loaded = ValueRendererInfo.loadFormat(xml, "Orders");
        }
        finally
        {
            RendererSystem.getInstance().unregisterFieldsMetaData("Orders");
        }

        assertTrue(loaded instanceof FieldDescriptionsFormat);
        assertEquals("Side", ((FieldDescriptionsFormat) loaded).getName());
        // The saved format was built with false, and the loaded one must report the same flag.
        assertFalse(((FieldDescriptionsFormat) loaded).getUseDefaultValue());
    }
}
