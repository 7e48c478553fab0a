/*
 * Describes a facade report as a report name plus an array of references to source reports. The
 * first reference is the defining source: outgoing event classes come from the spec of that report
 * while it can be found, and from the parent otherwise. Copies made by clone get their own
 * reference array but share the reference objects. checkStructure only requires a non-blank name.
 */
package com.zalrizo.report.facade;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;

public class RPTFacadeReportSpec extends RPTAbstractReportSpec
{
    /**
     * May be null, in which case the count is zero.
     */
    private IRPTReportReference[] references_;

    protected RPTFacadeReportSpec()
    {
        super(null);
    }

    public RPTFacadeReportSpec(String reportName, IRPTReportReference[] references)
    {
        super(reportName);
        setReportReferences(references);
    }

    public RPTFacadeReportSpec(RPTFacadeReportSpec sourceSpec)
    {
        // Copies the name and clones the reference array through copyFrom.
        copyFrom(sourceSpec);
    }

    protected void addOutgoingEventClasses(ArrayList eventClasses,
        IRPTStateQuery query)
    {
        super.addOutgoingEventClasses(eventClasses, query);
    }

    public IRPTElementSpec getDefiningSourceSpec()
    {
        try {
            // Returns null when there are no references, the first report is not found, or the
            // lookup fails; failures are logged.
            if (getReportReferenceCount() <= 0) {
                return null;
            }

            IRPTReportReference reference = getReportReferenceAt(0);
            IRPTReport report = RPTUtilityFunctions.findReport(reference);
            if (report == null) {
                return null;
            }

            return report.getSpec();
        }
        catch (RPTAccessException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            return null;
        }
    }
    
    public Class[] getOutgoingEventClasses(IRPTStateQuery query)
    {
        IRPTElementSpec defSpec = getDefiningSourceSpec();
        // The result can change as the first source report appears or disappears.
        return defSpec != null ? defSpec.getOutgoingEventClasses(query)
                : super.getOutgoingEventClasses(query);
    }
    
    public boolean canHaveSource(IRPTElementSpec sourceSpec)
    {
        // Returns false for every source spec.
        return false;
    }
    
    protected void copyFrom(RPTFacadeReportSpec sourceSpec)
    {
        setReportName(sourceSpec.getReportName());
        // The array is cloned so the two specs can replace entries independently, while the
        // reference objects stay shared.
        references_ = sourceSpec.references_ != null ? (
                sourceSpec.references_.clone()) : null;
    }

    public int getReportReferenceCount()
    {
        return references_ != null ? references_.length : 0;
    }

    public IRPTReportReference getReportReferenceAt(int index)
    {
        // index must be below getReportReferenceCount().
        return references_[index];
    }

    protected void setReportReferences(IRPTReportReference[] references)
    {
        // Keeps the caller's array without copying it, so later changes to that array show
        // through.
        this.references_ = references;
    }

    public IRPTReportReference[] getReportReferences()
    {
        // Returns the internal array itself, not a copy.
        return references_;
    }

    public Object clone()
    {
        return new RPTFacadeReportSpec(this);
    }

    public void checkStructure()
        throws RPTElementStructureException
    {
        // Rejects a null or whitespace-only name; references are not checked.
        if (getReportName() == null || getReportName().trim().equals("")) {
            throw RPTElementStructureException.createReportNameIsEmpty();
        }
    }

    public String toString()
    {
        // With two references the result is the heading followed by each reference's toString on
        // its own line.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Facade Report Specification");
        final int count = getReportReferenceCount();
        for (int i = 0; i < count; i++)
        {
            IRPTReportReference reference = getReportReferenceAt(i);
            buffer.append('\n');
            buffer.append(reference.toString());
        }
        return buffer.toString();
    }
}
