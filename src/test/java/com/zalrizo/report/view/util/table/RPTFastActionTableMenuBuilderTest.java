package com.zalrizo.report.view.util.table;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VTable;

import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The quick filter menu of a table whose selected cell changes while the menu is open.
 */
public class RPTFastActionTableMenuBuilderTest
{
    @Test
    public void suggestionFiltersByNewCellValue()
    {
        RPTPresetManager.initialize(new RPTPresetManager()
        {
            public void savePresets(Object metaDataId)
            {
            }

            public void loadPresets(Object metaDataId)
            {
            }
        });
        final FieldsMetaData fields = new FieldsMetaData();
        fields.addFieldMetaData(new AbstractFieldMetaData(0, "Symbol", Value.typeAlphaNumeric));
        DefaultTableModel orders = new DefaultTableModel(new Object[][] { { "IBM" } }, new Object[] { "Symbol" });
        final VTable table = new VTable(orders);
        table.changeSelection(0, 0, false, false);
        IRPTGeneralTableView view = (IRPTGeneralTableView) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IRPTGeneralTableView.class },
            (proxy, method, args) -> method.getName().equals("getTable") ? table
                : method.getName().equals("getFieldsMetaData") ? fields : null);
        final List<String> filters = new ArrayList<String>();
        RPTFastActionTableMenuBuilder builder = new RPTFastActionTableMenuBuilder(view)
        {
            protected String getName()
            {
                return "Quick Filter";
            }

            protected Object getPresetType()
            {
                return "Filter";
            }

            protected void doFilterAction(String expression, ActionEvent e)
            {
                filters.add(expression);
            }

            protected IRowFilter getCurrentFilter()
            {
                return null;
            }

            protected boolean isPresetsOnlyMode()
            {
                return false;
            }
        };
        builder.getState().update();
        builder.rebuild(builder.getMenu());

        orders.setValueAt("MSFT", 0, 0);
        builder.getState().updateCellContents();
        builder.lightRebuild();
        builder.getMenu().getItem(0).doClick();

        assertEquals(builder.getMenu().getItem(0).getText(), builder.getFilterCachedPresentation(filters.get(0)));
        assertEquals("Symbol = 'MSFT'", filters.get(0));
    }
}
