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

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The quick filter menu of a table whose selected cell changes while the menu is open.
 */
public class RPTFastActionTableMenuBuilderTest
{
    @BeforeClass
    public static void initializePresets()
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
    }

    @Test
    public void suggestionFiltersByNewCellValue()
    {
        DefaultTableModel orders = new DefaultTableModel(new Object[][] { { "IBM" } }, new Object[] { "Symbol" });
        List<String> filters = new ArrayList<String>();
        RPTFastActionTableMenuBuilder builder = createBuilder(orders, Value.typeAlphaNumeric, filters);
        builder.getState().update();
        builder.rebuild(builder.getMenu());

        orders.setValueAt("MSFT", 0, 0);
        builder.getState().updateCellContents();
        builder.lightRebuild();
        builder.getMenu().getItem(0).doClick();

        assertEquals(builder.getMenu().getItem(0).getText(), builder.getFilterCachedPresentation(filters.get(0)));
        assertEquals("Symbol = 'MSFT'", filters.get(0));
    }

    @Test
    public void suggestionsFollowNewCountOfTemplates()
    {
        DefaultTableModel orders = new DefaultTableModel(new Object[][] { { Double.NaN } }, new Object[] { "Price" });
        List<String> filters = new ArrayList<String>();
        RPTFastActionTableMenuBuilder builder = createBuilder(orders, Value.typeDouble, filters);
        builder.getState().update();
        builder.rebuild(builder.getMenu());

        orders.setValueAt(Double.valueOf(5), 0, 0);
        builder.getState().updateCellContents();
        builder.lightRebuild();
        builder.getMenu().getItem(5).doClick();

        assertEquals("Price <= 5", filters.get(0));
    }

    private static RPTFastActionTableMenuBuilder createBuilder(DefaultTableModel model, int type,
        final List<String> filters)
    {
        final FieldsMetaData fields = new FieldsMetaData();
        fields.addFieldMetaData(new AbstractFieldMetaData(0, model.getColumnName(0), type));
        final VTable table = new VTable(model);
        table.changeSelection(0, 0, false, false);
        IRPTGeneralTableView view = (IRPTGeneralTableView) Proxy.newProxyInstance(
            RPTFastActionTableMenuBuilderTest.class.getClassLoader(), new Class[] { IRPTGeneralTableView.class },
            (proxy, method, args) -> method.getName().equals("getTable") ? table
                : method.getName().equals("getFieldsMetaData") ? fields : null);
        return new RPTFastActionTableMenuBuilder(view)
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
    }
}
