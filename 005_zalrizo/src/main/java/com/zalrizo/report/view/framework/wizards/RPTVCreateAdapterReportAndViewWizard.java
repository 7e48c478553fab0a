/*
 * Extends the report-and-view wizard so that the new report reads from an external adapter report
 * built in the same run. Three adapter pages come first: adapter location, then adapter type, then
 * adapter structure, which hands off to the inherited "ReportLocationPage". The report structure
 * page then leads to "ViewListPage". The view specification page and getViewSpec build the same
 * two-level source chain: a reference to the report whose only source is a reference to the
 * adapter. setViewSpec walks that chain backwards, filling the report pages from the first source
 * and the adapter pages from that report's first source.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.view.VAbstractWizardDialog;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

public class RPTVCreateAdapterReportAndViewWizard extends RPTVCreateReportAndViewWizard {

	private static final long serialVersionUID = 1L;

	public static String WIZARD_NAME = "New Report Wizard (with Adapter Report)";

	/**
	 * Holds the adapter structure page built by createAdapterStructurePage, not the report
	 * structure page the superclass builds through createReportStructurePage.
	 */
	private RPTVManagerListPage                managerListPage;
	private RPTVAdapterTypeListPage            adapterTypeListPage;
	private RPTVReportStructurePage            reportStructurePage;

	private static final String ADAPTER_LOCATION_PAGE_TITLE  = "Select Adapter Location";
	private static final String ADAPTER_LOCATION_PAGE_KEY    = "ADAPTER_LOCATION_PAGE";
	private static final String ADAPTER_TYPES_PAGE_KEY       = "ADAPTER_TYPES_PAGE";
	private static final String ADAPTER_STRUCTURE_PAGE_KEY   = "ADAPTER_STRUCTURE_PAGE";

	public RPTVCreateAdapterReportAndViewWizard(Frame parent) {
		this(parent, WIZARD_NAME, true);
	}

	public RPTVCreateAdapterReportAndViewWizard(Frame parent, String title, boolean modal) {
		super(parent, title, modal, false);
	}

	@Override
	protected void prepare() {
		// super.prepare() registers the inherited pages first; setFirstPage then moves the start
		// to the adapter location page so the adapter is chosen before the report.
		super.prepare();

		managerListPage = createAdapterLocationPage();
		managerListPage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		adapterTypeListPage = createAdapterTypeListPage();
		adapterTypeListPage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		reportStructurePage = createAdapterStructurePage();
		reportStructurePage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		addPage(ADAPTER_LOCATION_PAGE_KEY, managerListPage);
		addPage(ADAPTER_TYPES_PAGE_KEY, adapterTypeListPage);
		addPage(ADAPTER_STRUCTURE_PAGE_KEY, reportStructurePage);

		setFirstPage(ADAPTER_LOCATION_PAGE_KEY);
	}

	protected RPTVManagerListPage createAdapterLocationPage() {

		return new RPTVManagerListPage() {

			private static final long serialVersionUID = 1L;

			@Override
			public String getPageTitle() {
				return ADAPTER_LOCATION_PAGE_TITLE;
			}

			@Override
			public String getNextPageName() {
				return ADAPTER_TYPES_PAGE_KEY;
			}
		};
	}

	protected RPTVAdapterTypeListPage createAdapterTypeListPage() {

		return new RPTVAdapterTypeListPage() {

			private static final long serialVersionUID = 1L;

			// Returning false means the wizard cannot finish on the type page; the adapter
			// structure page has to follow it.
			@Override
			public boolean canBeLast() {
				return false;
			}

			@Override
			public String getNextPageName() {
				return ADAPTER_STRUCTURE_PAGE_KEY;
			}
		};
	}

	protected AdapterStructurePage createAdapterStructurePage() {
		return new AdapterStructurePage();
	}

	@Override
	protected void newFile() {
		super.newFile();
		// Clears hasReportSpec on the adapter structure page. Together with
		// setAllowToFinish(false), this means a new file cannot finish there until a spec is set
		// again.
		reportStructurePage.initialize();
		setAllowToFinish(false);
	}

	public IRPTReportSpec getAdapterSpec() {
		// Prefers the spec held by the adapter structure page and falls back to the one offered by
		// the type list page. Before the structure page has a spec, the spec of the chosen type is
		// returned.
		IRPTReportSpec reportSpec = reportStructurePage.getReportSpec();
		if (reportSpec == null)
			reportSpec = adapterTypeListPage.getAdapterSpec();
		return reportSpec;
	}

	public String getAdapterTypeName() {
		return adapterTypeListPage.getReportTypeName();
	}

	public String getAdapterManagerName() {
		return managerListPage.getManagerName();
	}

	@Override
	protected RPTVReportStructurePage createReportStructurePage() {
		return new RPTVReportStructurePage() {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean canBeLast() {
				return false;
			}

			@Override
			public String getNextPageName() {
				return "ViewListPage";
			}
			
			@Override
			public boolean isValidData() {
				// Adds one check to the inherited ones: the report name must differ from the
				// adapter's name. If both are named "Sales", an error dialog is shown and false is
				// returned.
				boolean valid = super.isValidData();
				if (valid && getReportSpec().getReportName()
						.equals(RPTVCreateAdapterReportAndViewWizard.this.getAdapterSpec().getReportName())) {
					JOptionPane.showMessageDialog(this, 
							"Names of adapter and report should not be the same.", "Error", JOptionPane.ERROR_MESSAGE);
					valid = false;
				}
				return (valid);
			}
		};
	}

	@Override
	protected RPTVViewSpecificationPage createViewSpecificationPage() {

		return new RPTVViewSpecificationPage() {

			private static final long serialVersionUID = 1L;

			@Override
			public void onActivate(VAbstractWizardDialog wizard) {
				// The cast requires this page to be hosted by this wizard class.
				RPTVCreateAdapterReportAndViewWizard adaptersWizard = (RPTVCreateAdapterReportAndViewWizard) wizard;
				setViewSpecClass(adaptersWizard.getViewSpecClass());

				// The adapter reference wraps the adapter spec with no sources of its own and sits
				// under the manager picked on the adapter location page.
				String[] managerNames = new String[] { adaptersWizard.getAdapterManagerName() };
				RPTReportReference adapterReference = new RPTReportReference(
						new RPTReportInfo(RPTVCreateAdapterReportAndViewWizard.this.getAdapterSpec(),
								(IRPTReportReference[]) null), managerNames);

				IRPTReportSpec reportSpec = adaptersWizard.getReportSpec();

				// The report's info lists the adapter reference as its only source. The outer
				// reference uses the report's manager from getManagerName.
				RPTReportInfo reportInfo = new RPTReportInfo(reportSpec, 
										new IRPTReportReference[] { adapterReference });
				
				managerNames = new String[] { adaptersWizard.getManagerName() };
				RPTReportReference reportReference = new RPTReportReference(reportInfo, managerNames);

				updateForReport(adaptersWizard.getReportSpec(), new RPTReportReference[] { reportReference });
				requestFocus();
			}
		};
	}

	@Override
	public IRPTViewSpec getViewSpec() {
		// Rebuilds the same report-over-adapter chain as the view specification page and replaces
		// the spec's source references with it; a null spec is returned unchanged.
		IRPTViewSpec spec = viewSpecificationPage_.getViewSpec();
		if (spec != null) {
			RPTReportReference adapterReportReference = new RPTReportReference(
					new RPTReportInfo(getAdapterSpec(), (IRPTReportReference[]) null), new String[] { getAdapterManagerName() });

			RPTReportReference reportReference = new RPTReportReference(new RPTReportInfo(getReportSpec(),
					new IRPTReportReference[] { adapterReportReference }), new String[] { getManagerName() });

			spec.setSourceReportReferences(new IRPTReportReference[] { reportReference });
		}
		return spec;
	}

	@Override
	public void setViewSpec(IRPTViewSpec spec) throws Exception {
		// Only the first source reference is used; a spec with no references goes straight to
		// readViewSpec.
		IRPTReportReference[] references = spec.getSourceReportReferences();
		// Wizard was initialized with some reference to source report.
		if (references != null && references.length > 0) {
			IRPTReportInfo info = references[0].getReportInfo();
			// When the reference carries no info, the registered report is looked up and its spec
			// and runtime sources are used. A report that is not registered ends the load with an
			// exception.
			if (info == null) {
				IRPTReport report = RPTUtilityFunctions.findReport(references[0]);
				if (report != null) {
					info = new RPTReportInfo((IRPTReportSpec) report.getSpec(),
							report.getRuntimeInfo().getSourceReportReferences());
				} else
					throw new Exception("Cannot find report info for report = " + references[0].getReportName());
			}

			// Select chain of adapters that should be attached.
			references = info.getSourceReportReferences();
			// From here references holds the report's own sources, and the first one is taken as
			// the adapter; an empty or null list throws.
			if (references == null || references.length == 0)
				throw new Exception("Adapter specification was not found.");

			// The inherited report pages are filled from the report's info before the adapter is
			// resolved.
			super.readReportInformation(info);
			viewListPage_.updateForSource(info.getReportSpec(), references[0]);
			reportLocationPage_.updateForReport(references[0]);

			info = references[0].getReportInfo();
			// Same lookup as for the report, this time for the adapter reference. The resulting
			// spec must be an RPTExternalAdapterSpec, otherwise an exception is thrown.
			if (info == null) {
				IRPTReport report = RPTUtilityFunctions.findReport(references[0]);
				if (report != null) {
					info = new RPTReportInfo((IRPTReportSpec) report.getSpec(),
							report.getRuntimeInfo().getSourceReportReferences());
				} else
					throw new Exception("Cannot find report info for report = " + references[0].getReportName());
			}
			if (!(info.getReportSpec() instanceof RPTExternalAdapterSpec))
				throw new Exception("Wrong type of adapter specification.");

			adapterTypeListPage.updateForReport(info);
			// setReportSpec also marks the adapter structure page as holding a spec, so canBeLast
			// returns true for it.
			reportStructurePage.setReportSpec(info.getReportSpec());
			managerListPage.updateForReport(references[0]);

			// Steps forward past the location and type pages in order. Each check reads the active
			// page again after doNext, so a wizard opened on the first page ends on the adapter
			// structure page, where finishing is then allowed.
			if (ADAPTER_LOCATION_PAGE_KEY.equals(getActivePageName()))
				doNext();

			if (ADAPTER_TYPES_PAGE_KEY.equals(getActivePageName()))
				doNext();

			if (ADAPTER_STRUCTURE_PAGE_KEY.equals(getActivePageName()))
				setAllowToFinish(true);
		}

		// Runs whether or not the spec had source references.
		readViewSpec(spec);
	}

	/**
	 * Adapter structure page whose ability to finish tracks whether a spec was set: setReportSpec
	 * turns it on, while initialize and a changed adapter type turn it off.
	 */
	protected class AdapterStructurePage extends RPTVReportStructurePage {

		private static final long serialVersionUID = 1L;

		private boolean hasReportSpec;

		@Override
		public String getNextPageName() {
			return "ReportLocationPage";
		}

		@Override
		public boolean canBeLast() {
			return hasReportSpec;
		}

		@Override
		public void initialize() {
			super.initialize();
			hasReportSpec = false;
		}

		@Override
		public void setReportSpec(IRPTReportSpec reportSpec) {
			super.setReportSpec(reportSpec);
			hasReportSpec = true;
		}

		@Override
		public void onActivate(VAbstractWizardDialog wizard) {
			wizard_ = (RPTVCreateAdapterReportAndViewWizard) wizard;

			// getAdapterSpec returns this page's own spec when it has one; if the result is null,
			// the type list page's spec is used.
			IRPTReportSpec adapterSpec = RPTVCreateAdapterReportAndViewWizard.this.getAdapterSpec();
			if (adapterSpec == null)
				adapterSpec = ((RPTVCreateAdapterReportAndViewWizard) wizard).adapterTypeListPage.getAdapterSpec();
			else {
				// If user changed adapter type from the one initially displayed, wizard should be updated.
				RPTExternalAdapterSpec newSpec = (RPTExternalAdapterSpec) RPTVCreateAdapterReportAndViewWizard.this.adapterTypeListPage.getAdapterSpec();
				// Both this cast and the one above require RPTExternalAdapterSpec instances,
				// otherwise a ClassCastException is thrown.
				RPTExternalAdapterSpec oldSpec = (RPTExternalAdapterSpec) adapterSpec;
				// Example: a loaded adapter of type A, with type B now picked on the type page.
				// B's spec replaces A's, the page forgets it had a spec, and finishing is disabled
				// until a spec is set again.
				if (!newSpec.getType().equals(oldSpec.getType())) {
					adapterSpec = ((RPTVCreateAdapterReportAndViewWizard) wizard).adapterTypeListPage.getAdapterSpec();
					hasReportSpec = false;
					RPTVCreateAdapterReportAndViewWizard.this.setAllowToFinish(false);
				}

			}
			initializeIfActive(adapterSpec);

			// Begin operation with wizard. From this moment wizard data will be updated base on
			// user interaction
			setActive(true);
		}

	}

}
