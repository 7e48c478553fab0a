/*
 * Makes a report view from the currently selected (active) records. First, checkActionSource
 * requires at least one record and no more than the configured limit. Then applyToViewSpec copies
 * the spec's XML through CopingBuilder. Each attribute value holding "$(" is formatted against
 * every active record, and the results are merged. A single AND-combined condition on one field
 * becomes a comma-separated value list; any other text becomes the distinct per-record results
 * joined with " OR ". The copied expression is applied to the view. The report references listed
 * in the copy are loaded, any report that is not found is created, and the references that resolve
 * are set as the view's sources.
 */
package com.zalrizo.app.report.client.querytype;

import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportAccessException;
import com.zalrizo.report.querytype.view.IRPTActionSourceProvider;
import com.zalrizo.report.querytype.view.RPTAbstractReportQueryType;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.system.RPTSystemUtils;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.expr.DefaultMacro;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.bool.operations.AndBooleanOperation;
import com.zalrizo.util.expr.bool.operations.IBooleanOperation;
import com.zalrizo.util.expr.visitor.RecursiveExprVisitor;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.text.SyntaxPosition;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.text.ThrowingProblemResolver;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.parser.XMLDataCopingBuilder;
import com.zalrizo.util.xml.parser.XMLParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RPTActiveRecordMultiReportQueryType<QuerySpec extends RPTActiveRecordMultiReportQuerySpec> extends
        RPTAbstractReportQueryType<QuerySpec>
{

    @Override
    protected String createStateQueryExpression(QuerySpec querySpec, List<String> errors)
    {
        // Returns the fixed condition 1=1, which holds for every row. The selection comes from the
        // expression that applyToViewSpec puts on the view.
        return "1=1";
    }

    @Override
    public void checkActionSource(IRPTActionSourceProvider actionSourceProvider, QuerySpec querySpec, List<String> errors)
    {
        // Read before the record check, so the error text can quote the limit. With limit 1 and 3
        // selected records the message is "More than 1 record cannot be selected."; with limit 3
        // it says "records".
        int limit = querySpec.getActiveRecordsLimit();
        IRPTRecord[] records = actionSourceProvider.getActiveRecords();
        if (records == null || records.length == 0)
        {
            errors.add("At least one record should be selected.");
        } else if (records.length > limit)
        {
            errors.add("More than " + limit + " record" + (limit == 1 ? "" : "s") + " cannot be selected.");
        }

    }

    @Override
    public void applyToViewSpec(IRPTActionSourceProvider actionSourceProvider, IRPTViewSpec viewSpec, QuerySpec querySpec,
            List<String> errors)
    {
        // There is no null check here. It relies on checkActionSource having reported an empty or
        // null selection, and a zero-length array skips all the work.
        IRPTRecord[] records = actionSourceProvider.getActiveRecords();
        if (records.length > 0)
        {
            final XMLData data = querySpec.getData();
            XMLData copy;
            // An exception from the copy step is logged and its message added to errors, and
            // nothing is applied to the view. This includes the unique-value limit being exceeded,
            // if it propagates out of the parser.
            try
            {
                copy = createCopy(records, data, viewSpec, querySpec);
            } catch (Exception ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                errors.add(ex.getMessage());
                return;
            }

            // Uses the substituted expression from the copy, not the original template. A missing
            // attribute applies the empty string.
            applyToViewSpecDefault(viewSpec, copy.getAttributeStringValue(RPTActiveRecordMultiReportQuerySpec.EXPRESSION_ATTR,
                    ""), errors);

            IRPTReportReference[] reportReferences;

            try
            {
                // The references are read from the substituted copy, so any "$(" placeholders in
                // their attributes have already been replaced with record values.
                reportReferences = RPTXmlUtilityFunctions.loadReportReferenceList(copy, true);
            } catch (RPTException ec)
            {
                GlobalSystem.getLogFacility().error().write(ec);
                errors.add(ec.getMessage());
                return;
            }

            if (reportReferences != null && reportReferences.length > 0)
            {
                List<IRPTReportReference> references = new ArrayList<IRPTReportReference>();
                // Each reference has its own try block, so a failure is logged and that reference
                // dropped while the others are still processed.
                for (IRPTReportReference ref : reportReferences)
                {
                    try
                    {
                        if (RPTUtilityFunctions.findReport(ref) == null)
                        {
                            final IRPTReportInfo reportInfo = ref.getReportInfo();
                            if (reportInfo != null)
                            {
                                // A report that cannot be found is recreated from its stored
                                // report spec, using the first manager the reference is registered
                                // with.
                                RPTSystemUtils.createReport(ref.getManagersReportIsRegisteredWith()[0], reportInfo.getReportSpec());
                            } else
                            {
                                // A reference with neither a live report nor report info cannot be
                                // resolved. The exception is caught just below, so only this
                                // reference is skipped.
                                throw new RPTReportAccessException(ref.getReportName());
                            }
                        }
                        references.add(ref);
                    } catch (RPTException ex)
                    {
                        GlobalSystem.getLogFacility().error().write(ex);
                        errors.add(ex.getMessage());
                    }
                }
                // Set only when the copy listed at least one reference. If some references failed,
                // the view gets just the ones that resolved.
                viewSpec.setSourceReportReferences(references.toArray(new IRPTReportReference[references.size()]));
            }
        }
    }

    /**
     * Requires a non-empty records array. The field metadata used to parse placeholders is built
     * only from the first record's context, while each record gets its own filler, in the same
     * order as the selection.
     */
    private XMLData createCopy(IRPTRecord[] records, XMLData data, IRPTViewSpec viewSpec, QuerySpec querySpec)
    {
        BaseFieldsMetaData fmd = RPTUtilityFunctions.createMetaData(records[0].getRecordContext());
        TextFormatter formatter = new TextFormatter();
        formatter.setErrorPrefix("&lt;error:");
        formatter.setErrorSuffix("&gt;");
        RPTRecordFieldValueFiller[] fillers = new RPTRecordFieldValueFiller[records.length];
        for (int i = 0; i < records.length; i++)
        {
            fillers[i] = new RPTRecordFieldValueFiller(records[i]);
        }
        // Parsing the original data through this builder emits a copy in which every attribute
        // value has gone through CopingBuilder.attributeMet.
        XMLDataCopingBuilder builder = new CopingBuilder<>(formatter, fmd, fillers, viewSpec, querySpec);
        new XMLParser(builder).parseData(data);
        return builder.getCopy();
    }


    @Override
    protected void initializeSpec(QuerySpec querySpec)
    {
        // Delegates to the spec's package-private initialize hook.
        querySpec.initialize();
    }

    /**
     * Intercepts the text values that contain active record fields. If a such
     * expression contains single active record only, the reference to the
     * active record is substituted. Otherwise an expression in the OR
     * conjunction between field references related to different active records is created.
     *
     * @param <QuerySpec>
     *     the type of the report query specification
     */
    static class CopingBuilder<QuerySpec extends RPTActiveRecordMultiReportQuerySpec> extends XMLDataCopingBuilder
    {

        private final TextFormatter formatter;
        private final BaseFieldsMetaData metaData;
        private final RPTRecordFieldValueFiller[] fillers;
        private final IRPTViewSpec viewSpec;
        private final QuerySpec querySpec;
        /**
         * A reusable scratch buffer shared by attributeMet and InCompositeValueFiller. Each user
         * resets it before writing.
         */
        private StringBuilder buffer;

        public CopingBuilder(TextFormatter formatter, BaseFieldsMetaData metaData, RPTRecordFieldValueFiller[] fillers,
                IRPTViewSpec viewSpec, QuerySpec querySpec)
        {

            this.formatter = formatter;
            this.metaData = metaData;
            this.fillers = fillers;
            this.viewSpec = viewSpec;
            this.querySpec = querySpec;

            buffer = new StringBuilder();
        }

        @Override
        public void attributeMet(String localName, String qName, String value)
        {
            // Only values containing "$(" are rewritten. Every other attribute is copied
            // unchanged.
            if (value.contains("$("))
            {
                // Formatting errors are rethrown through ProblemResolver and abort the whole copy.
                TextFormatter.QuickFormatter quickFormatter = formatter.createQuickFormatterWithException(value, metaData, true, new ProblemResolver());
                ObjectHolder<Object> fieldIdHolder = new ObjectHolder<>();
                // An "in"-style condition gets one combined value list, not one sub-condition per
                // record.
                if (isInExpression(value, fieldIdHolder))
                {
                    // Fallback value type, used when the view has no metadata id or the field is
                    // not found in it. It only decides whether InCompositeValueFiller quotes
                    // values.
                    int valueType = 3;
                    Object metaDataId = RPTVUtilityFunctions.getMetaDataId(viewSpec);
                    if (metaDataId != null)
                    {
                        Object fieldId = fieldIdHolder.getObject();
                        IFieldMetaData fieldMetaData = MetaDataRegistry.getInstance().getMetaData(metaDataId)
                                .getFieldsMetaData().getFieldMetaDataById(fieldId);
                        if (fieldMetaData != null)
                        {
                            valueType = fieldMetaData.getType();
                        } else
                        {
                            GlobalSystem.getLogFacility().error().write("Metadata for field " + fieldId + " is not found in metadata " + metaDataId);
                        }
                    }
                    // The composite filler puts the values of all records into one placeholder
                    // substitution.
                    value = quickFormatter.format(new InCompositeValueFiller(valueType));
                } else
                {
                    // In the general case the text is formatted once per record. With two records
                    // giving "a=1" and "a=2" the result is "(a=1) OR (a=2)". With a single record
                    // the plain formatted text is used, without parentheses.
                    value = quickFormatter.format(fillers[0]);
                    if (fillers.length > 1)
                    {
                        long uniqueRecordsLimit = querySpec.getUniqueRecordsLimit();
                        Set<String> unique = new HashSet<>();
                        unique.add(value);
                        buffer.setLength(0); // reset
                        buffer.append("(").append(value).append(")");
                        for (int i = 1; i < fillers.length; i++)
                        {
                            String s = quickFormatter.format(fillers[i]);
                            // Duplicates are skipped, and the size is checked only when a new
                            // value is added. With a limit of 2 and results A, B, A, C, the
                            // duplicate A is ignored and C raises the exception because it makes 3
                            // distinct values.
                            if (unique.add(s))
                            {
                                if (uniqueRecordsLimit > 0L && unique.size() > uniqueRecordsLimit)
                                {
                                    throw new IllegalStateException("Too much non-unique rows");
                                }
                                buffer.append(" OR (").append(s).append(")");
                            }
                        }
                        value = buffer.toString();
                    }
                }
            }
            super.attributeMet(localName, qName, value);
        }

        /**
         * Parses the attribute text as a boolean expression. The visitor's field id, or null, goes
         * into the holder, and the method returns true only when a field id was found. A parse
         * failure is logged and counts as false.
         */
        static boolean isInExpression(String expr, ObjectHolder<Object> fieldIdHolder)
        {
            try
            {
                BoolExpr boolExpr = new BoolExpr(expr);
                Object fieldId = new CheckInExprVisitor().check(boolExpr);
                if (fieldIdHolder != null)
                {
                    fieldIdHolder.setObject(fieldId);
                }
                return fieldId != null;
            } catch (ExprException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                return false;
            }
        }

        /**
         * A composite value filler. It sets the value type to <code>3</code>
         * and the value string containing:
         * <ul>
         * <li> the single value returned by the <code>fillers[0]</code> if there is one filler only;
         * <li> the comma-separated list of unique values returned by the different fillers in other case.
         * </ul>
         * Values are quoted when the field type is represented as a string.
         */
        class InCompositeValueFiller implements IValueFiller
        {

            /**
             * Whether each value is wrapped in single quotes, decided from the field's value type.
             */
            private final boolean quoted;

            public InCompositeValueFiller(int valueType)
            {
                quoted = Value.isTypeRepresentedAsString(valueType);
            }

            /**
             * Fills the same Value object from each record's filler in turn, collecting the
             * distinct string values in selection order. It returns the result of the first filler
             * only.
             */
            public boolean fillValue(Object context, Value value)
            {
                boolean result = fillers[0].fillValue(context, value);
                String s = value.stringValue();
                // Reset here because the same buffer may hold text from an earlier call.
                buffer.setLength(0); // reset
                appendValue(s);
                if (fillers.length > 1)
                {
                    long uniqueRecordsLimit = querySpec.getUniqueRecordsLimit();
                    Set<String> unique = new HashSet<>();
                    unique.add(s);
                    // Uses the same distinct-value counting and limit as the OR branch in
                    // attributeMet. For string-represented types, values x, y, x give "'x', 'y'".
                    for (int i = 1; i < fillers.length; i++)
                    {
                        fillers[i].fillValue(context, value);
                        s = value.stringValue();
                        if (unique.add(s))
                        {
                            if (uniqueRecordsLimit > 0L && unique.size() > uniqueRecordsLimit)
                            {
                                throw new IllegalStateException("Too much non-unique rows");
                            }
                            buffer.append(", ");
                            appendValue(s);
                        }
                    }
                }
                // The combined list is always returned as alphanumeric text, whatever the field's
                // original type.
                value.setType(Value.typeAlphaNumeric);
                value.setValue(buffer.toString());
                return result;
            }

            private void appendValue(String s)
            {
                if (quoted)
                {
                    buffer.append("'");
                }
                buffer.append(s);
                if (quoted)
                {
                    buffer.append("'");
                }
            }

        }

        private static class ProblemResolver extends ThrowingProblemResolver
        {

            /**
             * Rethrows runtime causes unchanged and wraps checked ones, so any evaluation error
             * ends the formatting, and so the copy.
             */
            public String onEvaluationError(SyntaxPosition position, Object expression, Throwable cause)
            {
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            }

        }

        /**
         * Checks that an expression has the shape this code handles: a top-level expression of
         * AND-joined elements, exactly one of which contains a macro. That element must use one
         * specific operation with a single-item right-hand list. Any other shape makes check
         * return null.
         */
        private static class CheckInExprVisitor extends RecursiveExprVisitor
        {

            /**
             * Field id of the single element that contains a macro; it stays null if no element
             * contains one.
             */
            private Object inField;

            public Object check(BoolExpr expr)
            {
                try
                {
                    // Any exception thrown by the visit methods below means the shape is not
                    // accepted, and null is returned.
                    expr.accept(this);
                } catch (Exception ex)
                {
                    return null;
                }
                return inField;
            }

            @Override
            public void visit(BoolExpr element)
            {
                // Only the root expression may be visited. A nested expression, one with a parent,
                // is rejected.
                if (element.getParent() != null)
                {
                    throw new IllegalArgumentException();
                }
                super.visit(element);
            }

            @Override
            public void visit(IBooleanOperation element)
            {
                // Any operation other than AND rejects the expression.
                if (!((Object) element instanceof AndBooleanOperation))
                {
                    throw new IllegalArgumentException();
                }
                super.visit(element);
            }

            public void visit(DefaultMacro element)
            {
                // Used as a signal only: it unwinds to the enclosing element's visit, which
                // records that element as the macro-bearing one.
                throw new ArithmeticException();
            }


            @Override
            public void visit(BoolExprElement element)
            {
                try
                {
                    super.visit(element);
                } catch (ArithmeticException ex)
                {
                    // A second element containing a macro rejects the expression, so at most one
                    // field is ever recorded.
                    if (inField != null)
                    {
                        throw new IllegalArgumentException();
                    }
                    // The element must use this exact operation character and have exactly one
                    // right-hand item, or the expression is rejected.
                    if (element.getOperation() != '\u8712' || element.getRightArgAsList().size() != 1)
                    {
                        throw new IllegalArgumentException();
                    }
                    inField = element.getLeftArgAsField().getIdentifier();
                }
            }


        }

    }


}
