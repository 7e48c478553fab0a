/*
 * Lets the template framework save the editor's current chain report spec as a template and load
 * one back. getTemplate wraps the editor's spec with the given identifier. setTemplate accepts
 * only RPTChainReportSpecTemplate, rebuilds the spec so one structure check is disabled, and
 * repairs structure errors after asking the user. The result then goes to the editor through
 * setTemplateElementSpec when the editor is custom, or through setElementSpec otherwise.
 */
package com.zalrizo.report.chainreport.edit.view;

import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.chainreport.edit.view.template.RPTChainReportSpecTemplate;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.VMessagingFacility;

/**
 * Provides functionality for setting and working with templates for the 
 * Report creation.
 */
public class RPTChainReportSpecEditorTemplateConsumer implements ITemplateConsumer
{
    /** Holder for the editor */
    private IRPTElementSpecEditor editor;
    
    private static final String STRUCTURE_ERROR_TITLE = "Template Structure Error";
    
    /**
     * Constructor for the editor
     * @param editor
     */
    public RPTChainReportSpecEditorTemplateConsumer(IRPTElementSpecEditor editor)
    {
        this.editor = editor;
    }
    
    
    public Object getTemplateType()
    {
        // This type string is also the expected type reported when setTemplate rejects a template.
        return "Report";
    }

    
    public ITemplate getTemplate(Object identifier)
    {
        // The spec is read from the editor at call time, so the template reflects whatever is
        // being edited right now.
        return new RPTChainReportSpecTemplate((RPTChainReportSpec)editor.getElementSpec(),
                                              identifier);
    }

    
    public void setTemplate(ITemplate template) throws CannotConsumeTemplateException
    {
        // Any other template kind is refused with its own type and the expected type in the
        // exception.
        if (!(template instanceof RPTChainReportSpecTemplate))
        {
            throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
        }
        RPTChainReportSpec spec = ((RPTChainReportSpecTemplate)template).getReportSpec();
        // The copy overrides checkUncorrectablePart with an empty body, so that part of
        // checkStructure cannot fail for a loaded template.
        spec = new RPTChainReportSpec(spec.getReportName(), spec.getElementSpecs())
        {
            private static final long serialVersionUID = 1L;
            
            protected void checkUncorrectablePart() throws RPTElementStructureException 
            {}
        };
        if (spec != null)
        {
            try
            {
                spec.checkStructure();
            }
            catch(RPTElementStructureException e)
            {
                try
                {
                    // The corrected spec replaces the loaded one; if the user declines the dialog
                    // listing the problems, nothing is passed to the editor.
                    IRPTSpecCorrectionResult corrRes = spec.createValidSpec();
                    spec = (RPTChainReportSpec)corrRes.getCorrectedSpec();
                    if (!RPTVUtilityFunctions.showSpecCorrectionResult(null, "Template has structure error(s)", STRUCTURE_ERROR_TITLE, corrRes.getProblems()))
                    {
                        return;
                    }
                }
                catch(RPTSpecCorrectionException ex)
                {
                    // When correction itself fails the error is shown and logged, and the editor
                    // keeps its current spec.
                    VMessagingFacility.showErrorMessageEDT(null, e.getMessage(), STRUCTURE_ERROR_TITLE);
                    GlobalSystem.getLogFacility().error().write(ex);
                    return;
                }
            }
        }
        // Custom editors take the spec through their template-specific setter instead of the plain
        // setter.
        if (editor instanceof IRPTCustomElementSpecEditor)
        {
            ((IRPTCustomElementSpecEditor)editor).setTemplateElementSpec(spec);
        }
        else
        {            
            editor.setElementSpec(spec);
        }
    }
    
}
