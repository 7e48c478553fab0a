/*
 * Finds the view an action was fired from and wraps that view's active records in an
 * RPTRecordActionContext. It walks up from the event source to an enclosing IRPTViewComponent, or
 * else uses the selected view from RPTActionDataProvider. The context is returned with a success
 * report, or with an error report when no records are found. Subclasses can change the context
 * type through createActionContext.
 */
package com.zalrizo.app.report.client.actions.generic;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.generic.AbstractActionStep;
import com.zalrizo.view.action.generic.IResultReport;
import com.zalrizo.view.action.generic.ISourceSupplier;
import com.zalrizo.view.action.generic.ISpecProvider;
import com.zalrizo.view.action.generic.ProblemReport;
import com.zalrizo.view.action.generic.SuccessReport;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * This source supplier gets the currently active records of the owning (or selected) view
 * and creates a corresponding RPTRecordActionContext for them.
 */
public class RPTActiveRecordSourceSupplier<ActionSpec extends ISpecProvider> extends AbstractActionStep implements ISourceSupplier<ActionSpec, RPTRecordActionContext>
{
    public static final String NAME = "Active Records Supplier";

    public RPTActiveRecordSourceSupplier()
    {
    }

    public RPTActiveRecordSourceSupplier(String id)
    {
        super(id);
    }
    
    @Override
    public Pair<RPTRecordActionContext, IResultReport> supply(ActionEvent event, ActionSpec actionSpec)
    {        
        // Starts empty so that a view which is not an IRPTActiveRecordProvider yields zero records
        // and the error report.
        IRPTRecord[] records = new IRPTRecord[0];
        // The event source is cast to Component, so this supplier expects events fired by Swing or
        // AWT components.
        IRPTViewComponent viewComponent = VUtilityFunctions.getParentOfType((Component)event.getSource(), IRPTViewComponent.class);
        IRPTView selectedView = viewComponent != null ? viewComponent.getOwnerView() : RPTActionDataProvider.getInstance().getSelectedView();
        if(selectedView instanceof IRPTActiveRecordProvider)
        {
            records = ((IRPTActiveRecordProvider)selectedView).getActiveRecords();
        }
        IResultReport problemReport = null;
        // A null result from getActiveRecords counts the same as an empty array, yet the context
        // below is still built with that value.
        if((records == null) || (records.length == 0))
        {
            problemReport = ProblemReport.ofError("There are no selected records.");
        }
        else
        {
            problemReport = SuccessReport.INSTANCE;
        }
        
        return new Pair<>(createActionContext(records), problemReport);
    }

    /**
     * Hook for subclasses that need a richer context; the default wraps the array as the original
     * records.
     */
    protected RPTRecordActionContext createActionContext(IRPTRecord[] records)
    {
        return new RPTRecordActionContext(records);
    }

}
