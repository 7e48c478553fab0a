/*
 * Creates facade reports from facade specs and names the element and spec classes this creator
 * handles. To decide whether a query class is acceptable, it asks the creator of the first
 * referenced source report's spec, when that report and its creator can be found.
 */
package com.zalrizo.report.facade;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;

public class RPTFacadeReportCreator extends RPTAbstractElementCreator
{
    public Class getElementClass()
    {
        return RPTFacadeReport.class;
    }

    public Class getElementSpecClass()
    {
        return RPTFacadeReportSpec.class;
    }

    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec spec)
    {
        // delegates to the creator of the first referenced source report, if available
        try {
            RPTFacadeReportSpec facadeSpec = (RPTFacadeReportSpec)spec;
            // Falls back to the parent's answer when there are no references, the first source
            // report is not found, it has no spec, or no creator is registered for its spec class.
            // Access errors are logged and also fall back.
            if (facadeSpec.getReportReferenceCount() > 0) {
                IRPTReportReference reference = facadeSpec.getReportReferenceAt(0);
                IRPTReport report = RPTUtilityFunctions.findReport(reference);
                if (report != null) {
                    IRPTElementSpec sourceSpec = report.getSpec();
                    if (sourceSpec != null) {
                        IRPTElementCreator creator = RPTElementCreatorRegistry
                                .getInstance().getElementFactory(sourceSpec.getClass());
                        if (creator != null) {
                            return creator.isQueryClassAcceptable(queryClass,
                                    sourceSpec);
                        }
                    }
                }
            }
        }
        catch (RPTAccessException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return super.isQueryClassAcceptable(queryClass, spec);
    }

    public IRPTElement createReportElement(IRPTElementSpec spec)
        throws RPTReportCreationException
    {
        try {
            RPTFacadeReportSpec facadeSpec = (RPTFacadeReportSpec)spec;
            // A structure error from the report's setSpec, such as an empty report name, is
            // wrapped as a creation failure.
            return new RPTFacadeReport(facadeSpec);
        }
        catch (RPTElementStructureException ex) {
            throw new RPTReportCreationException(ex);
        }
    }

}
