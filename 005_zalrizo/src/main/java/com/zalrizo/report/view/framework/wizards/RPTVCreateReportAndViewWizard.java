/*
 * Report wizard extended with two view pages: after the inherited report pages, "ViewListPage"
 * picks a view type and "ViewSpecificationPage" configures it. The link page leads to
 * "ReportStructurePage", which leads to "ViewListPage", and both of those pages report canBeLast
 * as false. A saved file is a view spec. Opening one runs setViewSpec, which the adapter subclass
 * overrides, to restore the source report pages before the view pages.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RPTVCreateReportAndViewWizard extends RPTVCreateReportWizard implements IRPTViewStructureWizard 
{
	private static final long serialVersionUID = 1L;
	
	public static String WIZARD_NAME = "New Report Wizard (with Server Report)";
	
	/**
	 * Protected so that subclasses can read them; the adapter wizard's getViewSpec and setViewSpec
	 * use both fields directly.
	 */
	protected RPTViewSpecListPage viewListPage_;
	protected RPTVViewSpecificationPage viewSpecificationPage_;
	
	private static final String SAVE_ERROR_TITLE = "Error While Saving";
	private static final String LOAD_ERROR_TITLE = "Error While Loading";
	
	public RPTVCreateReportAndViewWizard(Frame parent)
	{
		this(parent, WIZARD_NAME, true);
	}
	
	public RPTVCreateReportAndViewWizard(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}
	
	public RPTVCreateReportAndViewWizard(Frame parent, String title, boolean modal, boolean createStructure)
	{
		super(parent, title, modal, createStructure);
	}
	
	public RPTVCreateReportAndViewWizard(Frame parent, String title, boolean modal, 
			boolean createStructure, IRPTReport[] toAttach)
	{
		this(parent, title, modal, createStructure, toAttach, false);
	}

	public RPTVCreateReportAndViewWizard(Frame parent, String title, boolean modal, 
			boolean createStructure, IRPTReport[] toAttach, boolean isViewCreationOnly)
	{
		super(parent, title, modal, createStructure, toAttach, isViewCreationOnly);
	}

	@Override
	protected void prepare()
	{
		// Inherited pages are added first, then the two view pages, each built through an
		// overridable factory method.
		super.prepare();
		
		viewListPage_ = createViewListPage();
		viewListPage_.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		viewSpecificationPage_ = createViewSpecificationPage();
		viewSpecificationPage_.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		addPage("ViewListPage", viewListPage_);
		addPage("ViewSpecificationPage", viewSpecificationPage_);
	}
	
	@Override
	protected RPTVReportStructurePage createReportStructurePage()
	{
		return new RPTVReportStructurePage()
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
		};
	}

	@Override
	protected RPTVLinkToReportsPage createLinkToReportsPage()
	{
		return new RPTVLinkToReportsPage(defaultReportsToAttach_)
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
				return "ReportStructurePage";
			}
		};	
	}
	
	protected RPTViewSpecListPage createViewListPage()
	{
		return new ViewSpecListPage();
	}
	
	protected RPTVViewSpecificationPage createViewSpecificationPage()
	{
		return new RPTVViewSpecificationPage();
	}

	@Override
	public Class getViewSpecClass()
	{
		return viewListPage_.getViewSpecClass();
	}

	public IRPTViewSpec getViewSpec()
	{
		return viewSpecificationPage_.getViewSpec();
	}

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
						// Finishing is re-evaluated on each selection change from canBeLast of the
						// active page, which may not be the list page itself.
						RPTVCreateReportAndViewWizard.this.setAllowToFinish(
								RPTVCreateReportAndViewWizard.this.getPage(
										RPTVCreateReportAndViewWizard.this.getActivePageName()).canBeLast());
					}
				});
		}
	}
	
	@Override
	protected boolean saveFile(String fileName)
	{
		try
		{
			// A null spec means no view type was chosen, so the user is told and false is
			// returned. Saving does not check the spec's sources.
			IRPTViewSpec spec = getViewSpec();
			if (spec == null)
			{
				JOptionPane.showMessageDialog(this, "Cannot save unspecified view - select view type first", 
									SAVE_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			RPTVUtilityFunctions.saveViewSpecWithoutSourcesChecking(spec, fileName);
			return true;
		}			
		catch (RPTException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), SAVE_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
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
	protected boolean openFile(String fileName)
	{
		try
		{
			// Any exception from loading or from setViewSpec, including those thrown by a subclass
			// override, is shown in a dialog, logged and turned into false.
			IRPTViewSpec spec = RPTVUtilityFunctions.loadViewSpec(fileName);
			setViewSpec(spec);
			return true;
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), LOAD_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
			GlobalSystem.getLogFacility().error().write(e);
			return false;
		}
	}

	public void setViewSpec(IRPTViewSpec spec) throws Exception
	{
		// Only the first source reference is considered. Its info comes from the reference itself
		// or, failing that, from the registered report.
		IRPTReportReference[] references = spec.getSourceReportReferences();
		//Wizard was initialized with some reference to source report.
		if (references != null && references.length > 0)
		{
			IRPTReportInfo info = references[0].getReportInfo();
			if (info == null)
			{
				IRPTReport report = RPTUtilityFunctions.findReport(references[0]);
				if (report != null)
					info = new RPTReportInfo((IRPTReportSpec) report.getSpec(), 
											 report.getRuntimeInfo().getSourceReportReferences());
				else
				{
					// Unknown report: the wizard starts at the view list page with no report spec,
					// and only the view itself is restored.
					setFirstPage("ViewListPage");
					setReportSpec(null);
				}
			}
			
			if (info != null)
			{
				// Known report: the wizard starts at the report location page, and the report
				// pages and view list are filled from the info.
				setFirstPage("ReportLocationPage");
				reportLocationPage_.updateForReport(references[0]);
				super.readReportInformation(info);
				viewListPage_.updateForSource(info.getReportSpec(), references[0]);
			}
		}
		// Always runs, with or without source references.
		readViewSpec(spec);
	}

	protected void readViewSpec(IRPTViewSpec spec)
	{
		// The class is set before the spec, matching the order used when the specification page
		// activates.
		viewListPage_.setViewSpecClass(spec.getClass());
		viewSpecificationPage_.setViewSpec(spec);
	}
}
