package com.zalrizo.report.trigger.delta.edit.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.mditable.view.RPTTableViewTest;
import com.zalrizo.report.trigger.delta.RPTDeltaTriggerElementSpec;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.value.Value;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The delta condition of a delta trigger's editor, used where the decimal separator is a comma.
 */
public class RPTVDeltaExprTriggerSpecEditorPanelTest
{
    private Locale locale;

    private RPTVDeltaExprTriggerSpecEditorPanel.DeltaConditionEditorComponent delta;

    @Before
    public void setUp() throws Exception
    {
        RPTTableViewTest.startClient();
        locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        delta = new RPTVDeltaExprTriggerSpecEditorPanel.DeltaConditionEditorComponent();
    }

    @After
    public void tearDown()
    {
        Locale.setDefault(locale);
    }

    @Test
    public void absoluteTurnsATypedNegativeDeltaPositive()
    {
        delta.absoluteCheckBox_.setSelected(false);
        delta.deltaEditor_.setText("-2,5");
        delta.absoluteCheckBox_.setSelected(true);

        assertEquals(2.5, delta.getValue(), 0);
        assertEquals("2,5", delta.deltaEditor_.getText());
    }

    @Test
    public void aStoredDeltaIsShownAsItsValue()
    {
        FieldsMetaData fields = new FieldsMetaData();
        fields.addFieldMetaData(new AbstractFieldMetaData(0, "Qty", Value.typeDouble));
        delta.setCondition(fields, "Qty", RPTDeltaTriggerElementSpec.DeltaOperation.EQUAL, 2.5, true, false);

        assertEquals(2.5, delta.getValue(), 0);
    }
}
