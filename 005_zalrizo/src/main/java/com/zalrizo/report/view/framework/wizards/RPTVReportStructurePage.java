/*
 * Hosts the editor for a report spec, chosen from RPTElementSpecEditorRegistry by the spec's
 * class, and shows its component in the panel's center. While the page is inactive, a spec given
 * to it is kept in pendingReportSpec; on deactivation the editor's current spec is copied there.
 * getReportSpec() returns the editor's spec while active and the pending one otherwise. On
 * activation it reads the type name and spec from the wizard. It keeps the spec if the type is
 * unchanged, and otherwise loads the new type's default spec. Validation corrects structure
 * errors, then refuses a report name already registered on the chosen manager.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.RPTReportTypeRegistry;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.IVPropertyPage;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractWizardDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

class RPTVReportStructurePage extends JPanel implements IVPropertyPage, IVValidateable
{
    private static final long serialVersionUID = 1L;

	protected static final String PAGE_NAME = "ReportStructurePage";
    protected static final String PAGE_TITLE = "Specify Report Structure";

    protected Component editorComponent_;
    private IRPTElementSpecEditor editor;
    
    protected String reportTypeName_;
    protected IRPTReportStructureWizard wizard_;
    
	/**
	 * True between onActivate and onDeactivate; decides whether a spec goes to the editor or is
	 * kept as pending.
	 */
	private boolean active;
	private IRPTReportSpec pendingReportSpec;
    
    public RPTVReportStructurePage()
    {
        prepare();
    }

    protected void prepare()
    {
        setLayout(new BorderLayout());
    }

    protected void initialize(IRPTReportSpec reportSpec)
    {
    	if(isActive())
    		initializeIfActive(reportSpec);
    	else
    		pendingReportSpec = reportSpec;
    }
    
    protected void initializeIfActive(IRPTReportSpec reportSpec)
    {
        // The editor is null when the spec is null or no editor is registered for its class; the
        // editor component is then removed.
        editor =
            reportSpec != null
                ? RPTElementSpecEditorRegistry.getInstance().getElementEditor(reportSpec.getClass())
                : null;

        setEditorComponent(editor != null ? editor.getEditorComponent(reportSpec, true) : null);
        boolean noSource = true;
        // Only the first source reference is used, and only when the wizard is
        // RPTVCreateReportWizard.
        if (wizard_ instanceof RPTVCreateReportWizard)
        {
            IRPTReportReference[] sources = ((RPTVCreateReportWizard) wizard_).getSourceReportReferences();
            if (sources != null && sources.length > 0)
            {
                IRPTReport sourceReport = RPTUtilityFunctions.findReport(sources[0]);
                if (sourceReport != null)
                {
                    try
                    {
                        IRPTReportSpec sourceSpec = (IRPTReportSpec)sourceReport.getSpec();
                        updateForSourceReport(sourceSpec, sources[0].getStateQuery());
                        noSource = false;
                    }
                    catch (RPTAccessException e)
                    {
                        GlobalSystem.getLogFacility().error().write(e);
                    }
                }
            }
        }
        // The editor is still told about the source, with nulls, when there is none or its spec
        // cannot be read.
        if (noSource)
            updateForSourceReport(null, null);
    }

    protected void setEditorComponent(Component editorComponent)
    {
        // The old component is removed first so that only one editor sits in the center.
        if (editorComponent_ != null)
            remove(editorComponent_);
        editorComponent_ = editorComponent;
        if (editorComponent_ != null)
            add(editorComponent_, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public IRPTReportSpec getReportSpec()
    {
    	return isActive() ? getReportSpecImpl() : pendingReportSpec;
    }
    
    protected IRPTReportSpec getReportSpecImpl()
    {
        return editor != null ? (IRPTReportSpec) editor.getElementSpec() : null;
    }

    public void setReportSpec(IRPTReportSpec reportSpec)
    {
        initialize(reportSpec);
    }

    public void updateForSourceReport(IRPTReportSpec sourceSpec, IRPTStateQuery stateQuery)
    {
        if (editor instanceof IRPTCustomElementSpecEditor)
            ((IRPTCustomElementSpecEditor) editor).updateForSourceSpec(sourceSpec, stateQuery, true);
    }
    
    public String getPageTitle()
    {
        return PAGE_TITLE;
    }

    public boolean canBeLast()
    {
		return false;
    }
    
    public String getNextPageName()
    {
        return null;
    }
    
    public void onAdd(VAbstractWizardDialog wizard)
    {
    
    }
	
	public void onActivate(VAbstractWizardDialog wizard)
    {
        wizard_ = (IRPTReportStructureWizard) wizard;
        String newReportTypeName = wizard_.getReportTypeName();
        IRPTReportSpec reportSpec = wizard_.getReportSpec();
        // Coming back with the same type, say "X", rebuilds the editor from the wizard's spec,
        // which is the pending copy kept on deactivation, so the user's edits survive. Switching
        // from "X" to "Y" discards them and loads Y's default spec. With a null type name and no
        // match, the editor is left as it is.
        if (reportTypeName_ != null && reportTypeName_.equals(newReportTypeName) && reportSpec != null)
        	initializeIfActive(reportSpec);
        else if (newReportTypeName != null)
        {
            reportTypeName_ = newReportTypeName;
            IRPTReportSpec defaultReportSpec = RPTReportTypeRegistry.getInstance().getReportType(reportTypeName_).getReportSpec();
            initializeIfActive(defaultReportSpec);
        }

        // Set only after the editor is built, so the wizard's getReportSpec() call above still
        // returned the pending spec.
        setActive(true);
    }
    
	public void onDeactivate(VAbstractWizardDialog wizard)
    {
		setActive(false);
		// Copies the editor's spec so that getReportSpec() and a later return to this page see the
		// user's edits.
		pendingReportSpec = getReportSpecImpl();
    }

	public void onDispose(VAbstractWizardDialog wizard)
	{
	
	}
	
	public void initialize()
	{
	    // Clearing the name makes the next activation treat the type as new and load its default
	    // spec.
	    reportTypeName_ = null;
	}
	
    public boolean isValidData() 
    {
        IRPTReportSpec reportSpec = getReportSpecImpl();
        try
        {
            IRPTSpecCorrectionResult result = RPTUtilityFunctions.checkAndCorrectSpec(reportSpec);
            // A non-null result means problems were found; if the user accepts the correction, the
            // editor is rebuilt with the corrected spec, but false is still returned so the user
            // can review it.
            if(result != null)
            {
                if(RPTVUtilityFunctions.showSpecCorrectionResult(VUtilityFunctions.getParentFrame(this), "Report has structure error(s)", "Report Structure Error", result.getProblems()))
                    initializeIfActive((IRPTReportSpec)result.getCorrectedSpec());
                return false;
            }
        }
        catch(RPTSpecCorrectionException e)
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
      	IRPTReportManager reportManager = RPTReportManagerRegistry.getInstance().getReportManager(wizard_.getManagerName());
      	try
      	{
      		// Passes when the name is free on the manager, or when the wizard is in no-finish
      		// mode, in which the duplicate-name check is skipped.
      		if(!reportManager.isReportRegistered(reportSpec.getReportName()) || wizard_.getNoFinishMode())
      			return true;
          	JOptionPane.showMessageDialog(this, "Report \""+reportSpec.getReportName()+"\" is already registered on manager with name \""+wizard_.getManagerName()+"\"",
          		"Error", JOptionPane.ERROR_MESSAGE);
          	return false;
      	}
      	catch(RPTAccessException e)
      	{
      	  	JOptionPane.showMessageDialog(this, "Report existance cannot be checked:\n"+e.getMessage(),
      	  		"Error", JOptionPane.ERROR_MESSAGE);
      	  	GlobalSystem.getLogFacility().error().write(e);
      	  	return false;
      	}	
    }

	protected boolean isActive()
	{
		return active;
	}

	protected void setActive(boolean active)
	{
		this.active = active;
	}
}
