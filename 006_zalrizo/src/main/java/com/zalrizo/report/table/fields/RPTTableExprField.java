/*
 * Evaluates a numeric expression against a table record. The constructor builds the expression
 * once. Each numeric read binds a reused value filler to the record, evaluates into a reused
 * result holder and returns it as a double.
 */
package com.zalrizo.report.table.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.IRPTExprFieldMetaData;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.table.IRPTStatefulTableField;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.value.Value;

/**
 * Field that has the value calculated through the expression. Field metadata
 * should be an instance of IRPTExprFieldMetaData.
 * 
  */
public class RPTTableExprField extends RPTTableFieldBase implements IRPTStatefulTableField
{

    //Expression to calculate
    private IExpression expr_;

    /**
     * Each call rebinds this to the current record, so it holds the last record evaluated.
     */
    private RPTRecordFieldValueFiller valueFiller_ = new RPTRecordFieldValueFiller();
    /**
     * Receives every evaluation result, which avoids allocating a holder per record.
     */
    private Value resultContainer_ = new Value();


    public RPTTableExprField(IRPTTableFieldMetaData metaData) throws Exception
    {
        super(metaData);
        // Only expression meta data carries the expression text and the usable fields, so other
        // meta data is rejected before the cast.
        if (!(metaData instanceof IRPTExprFieldMetaData))
        {
            throw new IllegalStateException("Field meta data should be of \""
                    + IRPTExprFieldMetaData.class.getName() + "\" type");
        }
        IRPTExprFieldMetaData exprMetaData = (IRPTExprFieldMetaData) metaData;
        // Initializing expression to calculate
        expr_ = UtilityFunctions.createExpression(exprMetaData.getExpression(), metaData.getType(), 
            exprMetaData.getFieldsMetaData());
    }

    public String getStringValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        throw new IllegalStateException("Field " + getIdentifier() + " has a non string type.");
    }


    public double getNumericValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        valueFiller_.setRecord(record);
        // The expression reads its inputs through the filler, so the record has to be set first.
        UtilityFunctions.calculateExpression(valueFiller_, expr_, getType(), resultContainer_);
        return resultContainer_.doubleValue();
    }

    public Object[] getDependencies(RPTTableElementSpec spec)
    {
        // The field names the expression reads become this field's dependencies.
        return expr_.getFieldNames();
    }

    public Object clone()
    {
        RPTTableExprField copy = (RPTTableExprField) super.clone();
        try
        {
            copy.expr_ = (IExpression) expr_.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        // Copies get their own scratch holders, so evaluating with a clone cannot overwrite the
        // original's result or record binding.
        copy.resultContainer_ = (Value) resultContainer_.clone();
        copy.valueFiller_ = new RPTRecordFieldValueFiller();
        return copy;
    }
}
