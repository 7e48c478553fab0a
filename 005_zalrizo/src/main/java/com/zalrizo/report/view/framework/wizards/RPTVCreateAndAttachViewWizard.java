/*
 * Wizard that creates a view over reports that already exist. The user links reports on
 * "LinkToReportsPage", picks a view type on "ViewListPage" and customizes it on
 * "ViewSpecificationPage". The selected reports feed the specification page when it activates.
 * When that page is left, its report references are pushed back to the link page. Views are saved
 * to and loaded from files with the "report" extension; loading restores the linked references,
 * the matching report specs and the view itself.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VAbstractWizardDialog;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RPTVCreateAndAttachViewWizard extends RPTVAbstractCreateWizard 
{
	private static final long serialVersionUID = 1L;
	
	public static String WIZARD_NAME = "New Report Wizard";
	
	private RPTVLinkToReportsPage linkToReportsPage;
	private RPTViewSpecListPage viewSpecListPage;
	private RPTVViewSpecificationPage viewSpecificationPage;
	
	public RPTVCreateAndAttachViewWizard(Frame parent)
	{
		this(parent, WIZARD_NAME, true);
	}
	
	public RPTVCreateAndAttachViewWizard(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		// prepare() is called here, after the superclass constructor, so that the pages exist once
		// construction returns.
		prepare();
	}

	@Override
	protected void prepare()
	{
		super.prepare();
		
		// Each page comes from an overridable factory method, so subclasses can supply their own
		// versions before the pages are registered under their names.
		linkToReportsPage = createLinkToReportsPage();
		linkToReportsPage.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		viewSpecListPage = createViewListPage();
		viewSpecListPage.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		viewSpecificationPage = createViewSpecificationPage();
		viewSpecificationPage.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		addPage("LinkToReportsPage", linkToReportsPage);
		addPage("ViewListPage", viewSpecListPage);
		addPage("ViewSpecificationPage", viewSpecificationPage);
	}

	@Override
	protected void makeDefaultSize()
	{
		setSize(800, 600);
	}


	protected RPTVLinkToReportsPage createLinkToReportsPage() 
	{
		return new RPTVLinkToReportsPage()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean canBeLast()
			{
				return false;
			}

			@Override
			public String getNextPageName()
			{
				return "ViewListPage";
			}

			@Override
			public boolean isValidData()
			{
				// The link page is valid only if the inherited checks pass and
				// checkWhetherReportViewable also agrees; the && skips the second call when the
				// first check fails.
				return super.isValidData() && checkWhetherReportViewable();
			}
		};  
	}


	protected RPTViewSpecListPage createViewListPage()
	{
		return new ViewSpecListPage();
	}

	protected RPTVViewSpecificationPage createViewSpecificationPage()
	{
		return new ViewSpecificationPage();
	}
	
	public IRPTReport[] getReportsToAttach()
	{
		return linkToReportsPage.getSelectedReports();
	}
	
	public IRPTReportReference[] getReportReferencesToAttach()
	{
		return linkToReportsPage.getReportReferences();
	}
	
	//helper function
	protected void setReportsToAttach(IRPTReport[] reports)
	{
		linkToReportsPage.setSelectedReports(reports);
	}
	
	public Class getViewSpecClass()
	{
		return viewSpecListPage.getViewSpecClass();
	}
	
	public IRPTViewSpec getViewSpec()
	{
		return viewSpecificationPage.getViewSpec();
	}


	@Override
	protected boolean saveFile(String fileName)
	{
		try
		{
			// A null spec means no view type was chosen, so the user is told and false is
			// returned. RPTException errors during the save are shown, logged and also turn into
			// false.
			IRPTViewSpec spec = getViewSpec();
			if (spec == null)
			{
				JOptionPane.showMessageDialog(this, "Cannot save unspecified view - select view type first", 
									"Error While Saving", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			RPTVUtilityFunctions.saveViewSpecWithoutSourcesChecking(spec, fileName);
			return true;
		}			
		catch (RPTException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error While Saving", JOptionPane.ERROR_MESSAGE);
			GlobalSystem.getLogFacility().error().write(e);
			return false;
		}
	}

	@Override
	protected String getFileExtension()
	{
		return "report";
	}

	@Override
	protected String getOpenSaveDialogHeader()
	{
		return "Report Panel";
	}

	@Override
	protected void newFile()
	{
		// doFirst returns to the first page before the selection is cleared and the registered
		// report list is reloaded; finishing stays off until a page selection enables it.
		doFirst();
		linkToReportsPage.setSelectedReport(null);
		linkToReportsPage.refreshRegisteredReportsInformation();
		setAllowToFinish(false);
	}

	@Override
	protected boolean openFile(String fileName)
	{
		try
		{
			IRPTViewSpec spec = RPTVUtilityFunctions.loadViewSpec(fileName);
			IRPTReportReference[] references = spec.getSourceReportReferences();
			// References go to the link page first; the reports they name are then looked up so
			// the view list page can match view types to them.
			linkToReportsPage.setReportReferences(references);
			if (references != null && references.length > 0)
			{
				IRPTReport[] reports = RPTUtilityFunctions.findReports(references);
				if (reports != null)
				{
					// specs runs parallel to reports, and a null report leaves null at the same
					// index. For example, reports {r1, null, r3} give specs {spec1, null, spec3}.
					IRPTElementSpec[] specs = new IRPTElementSpec[reports.length];
					for (int i = 0; i < reports.length; i ++)
						specs[i] = reports[i] != null ? reports[i].getSpec() : null;
					viewSpecListPage.updateForSources(specs, references);
				}
			}

			// Runs even when no references or reports were found.
			readViewSpec(spec);

			return true;
		}
		catch (RPTException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error While Loading", JOptionPane.ERROR_MESSAGE);
			GlobalSystem.getLogFacility().error().write(e);
			return false;
		}
	}
	
	protected void readViewSpec(IRPTViewSpec spec)
	{
		// The view type class is set on the list page before the specification page receives the
		// spec.
		viewSpecListPage.setViewSpecClass(spec.getClass());
		viewSpecificationPage.setViewSpec(spec);
	}
	
	/**
	 * View list page that re-evaluates on every selection change whether the wizard may finish,
	 * using canBeLast of whichever page is active.
	 */
	class ViewSpecListPage extends RPTViewSpecListPage
	{
		private static final long serialVersionUID = 1L;

		@Override
		protected void prepare()
		{
			super.prepare();
			// add listener to selection for enabling finish
			viewList_.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
					{
						@Override
						public void valueChanged(ListSelectionEvent e)
						{
							RPTVCreateAndAttachViewWizard.this.setAllowToFinish(
									RPTVCreateAndAttachViewWizard.this.getPage(
											RPTVCreateAndAttachViewWizard.this.getActivePageName()).canBeLast());
						}
					});
		}
	}
	
	/**
	 * Page that enable the selection and customize of view specification 
	 */
	class ViewSpecificationPage extends RPTVViewSpecificationPage
	{
		private static final long serialVersionUID = 1L;
		
		@Override
		public void onActivate(VAbstractWizardDialog wizard)
		{
			// The cast requires this page to be hosted by this wizard class.
			RPTVCreateAndAttachViewWizard attachWizard = (RPTVCreateAndAttachViewWizard) wizard;
			setViewSpecClass(attachWizard.getViewSpecClass());
			
			IRPTReport[] reports = attachWizard.getReportsToAttach();
			// Only the first linked report's spec builds the default view, but every linked
			// reference is passed along. An access failure is logged and the update is skipped.
			if (reports.length > 0)
			{
				try
				{
					// Currently we use a single report for default view creation
					updateForReport((IRPTReportSpec) reports[0].getSpec(), attachWizard.getReportReferencesToAttach());
				}
				catch (RPTAccessException e)
				{
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		}
		
		@Override
		public void onDeactivate(VAbstractWizardDialog wizard)
		{
			// Leaving the page reloads the registered reports and hands the view spec's report
			// references back to the link page, so going back shows the sources the view now uses.
			super.onDeactivate(wizard);
			RPTVCreateAndAttachViewWizard.this.linkToReportsPage.refreshRegisteredReportsInformation();
			RPTVCreateAndAttachViewWizard.this.linkToReportsPage.setReportReferences(getViewSpecReportReferences());
		}
	}
}
