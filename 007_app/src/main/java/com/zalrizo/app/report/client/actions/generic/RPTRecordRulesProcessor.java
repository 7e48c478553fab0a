/*
 * Applies defaulting rules loaded from a fixed XML location to each mutable record in the context
 * and gathers validation failures as per-record warnings and errors. A RPTRecordDefaulterHelper
 * bound to the portfolio table report field metadata is pointed at each record in turn before the
 * Defaulter runs. The collected problems become one result report. A DefaulterException while
 * loading or applying the rules is logged, and the method then returns null instead of a pair.
 */
package com.zalrizo.app.report.client.actions.generic;

import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTRecordDefaulterHelper;
import com.zalrizo.report.view.util.RPTRecordBasedProblemIdObject;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.DefaulterValidationException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.generic.AbstractActionStep;
import com.zalrizo.view.action.generic.IOperation;
import com.zalrizo.view.action.generic.IResultReport;
import com.zalrizo.view.action.generic.ISpecProvider;
import com.zalrizo.view.action.generic.ProblemReport;
import com.zalrizo.view.problem.IProblemIdObject;

import java.util.ArrayList;
import java.util.Collection;

public class RPTRecordRulesProcessor extends AbstractActionStep implements IOperation<RPTRecordActionContext, RPTRecordActionContext>
{
    public static final String NAME = "Record Defaulter";

    public RPTRecordRulesProcessor()
    {
    }

    public RPTRecordRulesProcessor(String id)
    {
        super(id);
    }

    @Override
    public Pair<RPTRecordActionContext, IResultReport> process(RPTRecordActionContext actionContext, ISpecProvider actionSpec)
    {
        // The rules location is fixed here and is not read from the action spec.
        String defaulterUrl = "directory://ElTrader/TMS/Common/Actions/Generic/MarketTarget/DemoPostProcessRules.xml";
        XMLData xmlData = new XMLData(defaulterUrl);
        try
        {
            IDefaulterRulesContainer rulesContainer = XMLDefaulterRulesContainerConverter.getSharedInstance().convertFromXMLData(defaulterUrl, xmlData);
            Defaulter defaulter = new Defaulter(rulesContainer);
            IFieldsMetaData metaData = MetaDataRegistry.getInstance().getMetaData("Portfolio table report fields").getFieldsMetaData();
            RPTRecordDefaulterHelper defaulterHelper = new RPTRecordDefaulterHelper(metaData);

            Collection<IProblemIdObject> warnings = new ArrayList<>();
            Collection<IProblemIdObject> errors = new ArrayList<>();
            // Only the mutable array is defaulted, so an earlier step must have set it.
            IRPTMutableRecord[] records = actionContext.getRecords();
            for(IRPTMutableRecord record : records)
            {
                // The helper must be rebound before each defaulting run, since the Defaulter reads
                // and writes through it.
                defaulterHelper.setRecord(record);                
                addDefaultingProblems(defaulter, defaulterHelper, record, warnings, errors);
            }

            IResultReport problemReport = null;
            // Each record adds at most one problem, so with records present equal counts mean
            // every record failed with an error.
            if(errors.size() == records.length)
            {
                String firstErrorMessage = errors.stream().findAny().get().getDescription();
                // When all records fail for the same reason, a single error with that message is
                // clearer than a list of identical entries.
                if(errors.stream().allMatch(problemIdObj -> problemIdObj.getDescription().equals(firstErrorMessage)))
                {
                    problemReport = ProblemReport.ofError(firstErrorMessage);
                }
                else
                {
                    problemReport = ProblemReport.ofWarningAndErrorObjects(getCannotProceedGeneralMessage(), warnings, errors, IResultReport.ProblemDegree.CannotProceed);
                }
            }
            else
            {
                // Partial failure still lets the action go on; the general message is chosen by
                // whether any errors and any warnings exist.
                problemReport = ProblemReport.ofWarningAndErrorObjects(getGeneralMessage(!errors.isEmpty(), !warnings.isEmpty()), warnings, errors);
            }
            
            return new Pair<>(actionContext, problemReport);
        }
        catch (DefaulterException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
        }
        
        // Reached only after a DefaulterException has been logged, so callers get null instead of
        // a result pair.
        return null;
    }

    /**
     * Runs the rules on one record and records at most one problem for it. A
     * DefaulterValidationException goes to warnings or errors according to isWarning. Any other
     * exception is logged and added as a warning, using its message or, when that is null or
     * empty, the exception's class name. A null defaulter adds nothing.
     */
    private static void addDefaultingProblems(IDefaulter defaulter, IDefaulterHelper<?, ?> helper, IRPTRecord record, Collection<IProblemIdObject> warnings, Collection<IProblemIdObject> errors)
    {
        if(defaulter != null)
        {
            try
            {
                defaulter.applyDefaulting(helper, true);
            }
            catch(DefaulterValidationException ex)
            {
                if(ex.isWarning())
                {
                    warnings.add(createProblemIdObject(record, ex.getMessage()));
                }
                else
                {
                    errors.add(createProblemIdObject(record, ex.getMessage()));
                }
            }
            catch(Exception e)
            {
                ViewSystem.getLogFacility().error().write(e);

                String msg = e.getMessage();
                warnings.add(createProblemIdObject(record, ((msg != null) && !msg.isEmpty()) ? msg : e.getClass().getName()));
            }
        }
    }

    /**
     * Plural noun for the processed items; subclasses can override it to name their own entities.
     */
    protected String getEntityNamePlural()
    {
        return "records";
    }

    /**
     * The problem object keeps the record's identifier, the message and the record itself, and the
     * raw cast adapts it to the generic return type.
     */
    private static IProblemIdObject<Object, Object> createProblemIdObject(IRPTRecord recordFilteringProblem, String message)
    {
        return (IProblemIdObject)new RPTRecordBasedProblemIdObject(recordFilteringProblem.getIdentifier(), message, recordFilteringProblem);
    }
}
