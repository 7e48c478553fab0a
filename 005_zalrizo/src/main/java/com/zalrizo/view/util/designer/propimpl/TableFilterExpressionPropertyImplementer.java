/*
 * Applies the "Filter Expression" property by binding the boolean expression to the panel's
 * current fields metadata and installing it, wrapped in a row filter, on the panel.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

public class TableFilterExpressionPropertyImplementer
    extends AbstractTableImplementer< BoolExpr >
{
    @Override
    public String getPropertyName()
    {
        return "Filter Expression";
    }

    @Override
    public void applyProperty( VTableDataEditorPanel component , BoolExpr expression )
    {
        IFieldsMetaData fieldsMetaData = component.getFieldsMetaData();
        // A null expression skips the metadata binding but is still wrapped in a row filter and
        // set on the panel.
        if( expression != null )
        {
            expression.setFieldsMetaData( fieldsMetaData );
        }
        BoolExprRowFilter expressionFilter = new BoolExprRowFilter( expression );
        component.setFilterExpression( expressionFilter );
    }

}
