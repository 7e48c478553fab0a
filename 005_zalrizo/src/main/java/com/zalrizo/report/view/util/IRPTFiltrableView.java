/*
 * Declares what a filterable view exposes: a text filter expression, field metadata, selection by
 * boolean expression, and building of preset keys.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.view.util.filters.RPTPresetKey;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.bool.BoolExpr;

public interface IRPTFiltrableView {

    public void setFilterExpression(String filterExpression);
    public String getFilterExpression();
    public IFieldsMetaData getFieldsMetaData();
    public boolean isSelectionFiltrable();
    public void selectByFilterExpression(BoolExpr expr);
    public RPTPresetKey buildPresetKey(Object type);
}
