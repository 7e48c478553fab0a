/*
 * Narrows a record action context to the records that match a boolean filter expression taken from
 * this step's spec. The expression is parsed against the portfolio table report field metadata and
 * evaluated on each mutable record, or on the originals when no mutable array exists. When only
 * some records match, the mutable branch also narrows the original and live arrays to the matching
 * identifiers. The outcome is success with the context unchanged when all match, a warning with a
 * narrowed context when some match, an error with an empty context when none match, or an error
 * when the expression fails.
 */
package com.zalrizo.app.report.client.actions.generic;

import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.action.generic.AbstractActionStep;
import com.zalrizo.view.action.generic.IOperation;
import com.zalrizo.view.action.generic.IResultReport;
import com.zalrizo.view.action.generic.ISpecProvider;
import com.zalrizo.view.action.generic.ProblemReport;
import com.zalrizo.view.action.generic.SuccessReport;
import com.zalrizo.view.action.generic.spec.ISpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class RPTRecordFilterStep extends AbstractActionStep implements IOperation<RPTRecordActionContext, RPTRecordActionContext>
{
    public static final String NAME = "Record Filter";
    
    public static final String FILTER_EXPRESSION_PARAMETER = "FilterExpression";


    public RPTRecordFilterStep()
    {
    }
    
    
    public RPTRecordFilterStep(String id)
    {
        super(id);
    }


    @Override
    public Pair<RPTRecordActionContext, IResultReport> process(RPTRecordActionContext actionContext, ISpecProvider actionSpec)
    {
        IRPTRecord[] originalRecords = actionContext.getOriginalRecords();
        IRPTRecord[] liveRecords = actionContext.getLiveRecords();
        IRPTMutableRecord[] mutableRecords = actionContext.getRecords();
        // No mutable array means earlier steps made no editable copies, so the originals are
        // tested instead.
        boolean isImmutable = (mutableRecords == null);
        IRPTRecord[] sourceRecords = isImmutable ? originalRecords : mutableRecords;

        // The metadata tells the expression parser which field names exist and how to read them.
        IFieldsMetaData metaData = MetaDataRegistry.getInstance().getMetaData("Portfolio table report fields").getFieldsMetaData();
        ISpec stepSpec = actionSpec.getStepSpec(getId());
        // The spec value is cast to String, so a non-string value for this parameter fails with
        // ClassCastException.
        String filterExpression = (stepSpec != null) ? (String)stepSpec.get(FILTER_EXPRESSION_PARAMETER) : null;
        
        if(filterExpression != null)
        {
            try
            {
                List<IRPTRecord> matchingRecords = new ArrayList<>();
                // Identifiers of matches are kept so the original and live arrays can later be cut
                // to the same records by identifier.
                Set<Object> matchingRecordIds = new HashSet<>();
                List<IRPTRecord> notMatchingRecords = new ArrayList<>();
                
                BoolExpr expression = new BoolExpr(metaData, filterExpression);
                // One filler is reused and rebound to each record before it is evaluated.
                RPTRecordFieldValueFiller valueFiller = new RPTRecordFieldValueFiller();
                for(IRPTRecord sourceRecord : sourceRecords)
                {
                    valueFiller.setRecord(sourceRecord);
                    if(expression.evaluate(valueFiller))
                    {
                        matchingRecords.add(sourceRecord);
                        matchingRecordIds.add(sourceRecord.getIdentifier());
                    }
                    else
                    {
                        notMatchingRecords.add(sourceRecord);
                    }
                }
                
                // The array's runtime type follows the source, which lets the later cast to
                // IRPTMutableRecord[] succeed; a plain IRPTRecord[] would fail that cast.
                IRPTRecord[] refMatchingRecords = matchingRecords.toArray(isImmutable ? new IRPTRecord[matchingRecords.size()] : new IRPTMutableRecord[matchingRecords.size()]);
                if(refMatchingRecords.length == 0)
                {
                    // All three arrays are set to empty rather than null, so later steps see zero
                    // records of every kind.
                    actionContext = new RPTRecordActionContext(IRPTRecord.EMPTY_ARRAY);
                    actionContext.setLiveRecords(IRPTRecord.EMPTY_ARRAY);
                    actionContext.setRecords(IRPTMutableRecord.EMPTY_ARRAY);
                    
                    return new Pair<>(actionContext, ProblemReport.ofError("No records are found that match configured filter:\n"+filterExpression));
                }
                
                // Equal lengths mean every record matched, so control falls through to a success
                // result with the incoming context.
                if(refMatchingRecords.length < sourceRecords.length)
                {
                    IRPTRecord[] actionContextRecords;
                    if(isImmutable)
                    {
                        actionContextRecords = refMatchingRecords;
                    }
                    else
                    {
                        mutableRecords = (IRPTMutableRecord[])refMatchingRecords;
                        // For example, with sources whose identifiers are A, B and C and only B
                        // matching, the originals and live records are reduced to those with
                        // identifier B.
                        Predicate<IRPTRecord> filterPredicate = rec -> matchingRecordIds.contains(rec.getIdentifier());
                        actionContextRecords = Arrays.stream(originalRecords).filter(filterPredicate).toArray(IRPTRecord[]::new);
                        // This stream expects the live array to be set whenever mutable records
                        // exist.
                        liveRecords = Arrays.stream(liveRecords).filter(filterPredicate).toArray(IRPTRecord[]::new);
                    }
    
                    actionContext = new RPTRecordActionContext(actionContextRecords);
                    actionContext.setRecords(mutableRecords);
                    actionContext.setLiveRecords(liveRecords);
                    
                    return new Pair<>
                    (
                        actionContext, 
                        ProblemReport.ofWarning("Not all records match configured filter:\n"+filterExpression)
                    );
                }
            }
            catch (ExprException e)
            {
                // The parse or evaluation failure is logged and returned as an error report, so
                // the caller gets the message instead of an exception.
                GlobalSystem.getLogFacility().error().write(e);
                return new Pair<>(actionContext, ProblemReport.ofError(e.getMessage()));
            }
        }
        else
        {
            // A missing spec or expression counts as misconfiguration and is thrown, unlike an
            // empty match, which is only reported.
            throw new IllegalArgumentException(getClass().getName()+": '"+FILTER_EXPRESSION_PARAMETER+"' is not provided.");            
        }
        
        return new Pair<>(actionContext, SuccessReport.INSTANCE);
    }

}
