package com.zalrizo.util.expr.bool;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTCompositeFieldValueFiller;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.arguments.IArgumentsBuilder;
import com.zalrizo.util.expr.bool.arguments.ValueArgumentsBuilder;

/**
 * Boolean expression which utilizes the {@link Value} for it's operands.
 * 
 * 
 */
public class ValueBoolExpr extends BoolExpr {
    /**
     * Creates the {@link ValueBoolExpr} object with the given metadata for
     * fields/tags identification, and uses the
     * {@link com.zalrizo.util.expr.bool.arguments.ValueArgumentsBuilder} as
     * an argumentsBuilder_ member.
     * 
     * @param metaData IFieldsMetaData contains the info for field<->tag
     *            mapping.
     */
    public ValueBoolExpr(IFieldsMetaData metaData) {
        // Only the metadata is stored here; no arguments builder is created until
        // getArgumentsBuilder() is first called.
        super(metaData);
    }

    /**
     * Constructs the expression from the given string, using specified
     * argumentsBuilder_ and metadata.
     * 
     * @param metaData IFieldsMetaData the source for tags/fields mapping.
     *            Should not be <code>null</code>.
     * @param exprString the string to construct expression from.
     * @throws com.zalrizo.util.expr.ExprException if some error occurred during
     *             expression construction.
     * @see #BoolExpr(IFieldsMetaData metaData,String exprString,IArgumentsBuilder argumentBuilder)
     */
    public ValueBoolExpr(IFieldsMetaData metaData, String exprString) throws ExprException {
        // The expression text is handed to the base class, which reports any construction error as
        // ExprException.
        super(metaData, exprString);
    }

    /**
     * Convenience constructor which constructs the expression from the given
     * elemens.
     * 
     * @param metaData IFieldsMetaData the source for tags/fields mapping.
     *            Should not be <code>null</code>.
     * @param elements BoolExprElement[] expression elements.
     * @see #BoolExpr(IFieldsMetaData metaData,BoolExprElement[] elements,
     *      IArgumentsBuilder argumentBuilder)
     */
    public ValueBoolExpr(IFieldsMetaData metaData, BoolExprElement[] elements) {
        // The elements are passed on as given; this constructor declares no ExprException.
        super(metaData, elements);
    }

    /**
     * Creates an empty expression without metadata.
     */
    public ValueBoolExpr() {
    }

    /**
     * Returns the {@link ValueArgumentsBuilder}, creating it on first use.
     * 
     * @return the instance of {@link ValueArgumentsBuilder}
     * @see BoolExpr#getArgumentsBuilder()
     */
    public IArgumentsBuilder getArgumentsBuilder() {
        // A builder already stored in argumentsBuilder_ is kept, so only the first call creates a
        // ValueArgumentsBuilder and later calls return that same instance.
        if (null == argumentsBuilder_) argumentsBuilder_ = new ValueArgumentsBuilder();
        return argumentsBuilder_;
    }

    /**
     * Evaluates the expression on the fields of the record, packed and composite fields included.
     * An expression that cannot be evaluated is logged and gives false.
     */
    public boolean getBooleanValue(IRPTRecord record) {
        return evaluateWithErrorReporting(
            new RPTCompositeFieldValueFiller(new RPTRecordFieldValueFiller(), getFieldsMetaData()).getInstance(record));
    }

    /**
     * @return this expression, as held by the conditions that carry it
     */
    public BoolExpr getExpression() {
        return this;
    }
}
