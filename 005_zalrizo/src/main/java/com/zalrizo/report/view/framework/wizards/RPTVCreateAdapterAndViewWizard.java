/*
 * Runs a five-page wizard: it picks where an external adapter lives and its type, then edits the
 * adapter spec, then picks and configures a view over it. prepare builds the pages through
 * overridable factory methods and registers each one by name. The type page leads to the structure
 * page, and the structure page leads to the view list page. getViewSpec joins the results by
 * pointing the view at a report reference built from the adapter spec and the manager name, and
 * that combined spec is what draft files store. setViewSpec goes the other way, pushing a loaded
 * spec back into the pages.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VAbstractWizardDialog;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard for creation of reports (creation of both adapter and view)
 */
public class RPTVCreateAdapterAndViewWizard extends RPTVAbstractCreateWizard implements IRPTViewStructureWizard {
    
	private static final long serialVersionUID = 1L;

	public static String WIZARD_NAME = "New Report Wizard";
    
    private RPTVManagerListPage managerListPage;
    private RPTVAdapterTypeListPage adapterTypeListPage;
    private RPTVReportStructurePage reportStructurePage;
    private RPTViewSpecListPage viewSpecListPage;
    private RPTVViewSpecificationPage viewSpecificationPage;
    
    /**
     * Page title
     */
    private static final String adapterLocationPageTitle = "Select Adapter Location";    
    
    
    /**
     * Constructor
     * @param owner - frame to contain wizard
     */
    public RPTVCreateAdapterAndViewWizard(Frame owner) {
        // Uses the default wizard title and makes the dialog modal.
        this(owner, WIZARD_NAME, true);
    }
    
    /**
     * Constructor
     * @param owner - frame to contain wizard
     * @param title - wizard title
     * @param modal - modality flag
     */
    public RPTVCreateAdapterAndViewWizard(Frame owner, String title, boolean modal) {
        super(owner, title, modal);

        // The superclass constructors build neither pages nor menu, so prepare runs here once the
        // dialog exists.
        prepare();
    }

    /**
     * Initializes dialog
     */
    protected void prepare() {
    	// The Draft menu is installed before the pages are added.
    	super.prepare();
        
    	managerListPage = createAdapterLocationPage();
        managerListPage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        adapterTypeListPage = createAdapterTypeListPage();
        adapterTypeListPage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        reportStructurePage = createAdapterSpecificationPage();
        reportStructurePage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        viewSpecListPage = createViewListPage();
        viewSpecListPage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        viewSpecificationPage = createViewSpecificationPage();
        viewSpecificationPage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // These names are the keys returned by the getNextPageName overrides and tested in
        // setViewSpec, so renaming one breaks navigation.
        addPage("ReportLocationPage", managerListPage);
        addPage("ReportTypePage", adapterTypeListPage);
        addPage("ReportStructurePage", reportStructurePage);
        addPage("ViewListPage", viewSpecListPage);
        addPage("ViewSpecificationPage", viewSpecificationPage);
    }

    /**
     * Makes dialog default size
     */
    protected void makeDefaultSize() {
        setSize(800, 600);
    }

    /**
     * Creates report structure page
     * @return report structure page
     */
    protected RPTVReportStructurePage createAdapterSpecificationPage() {
    	return new AdapterStructurePage();
    }
    
    /**
     * Creates view list page
     * @return view list page
     */
    protected RPTViewSpecListPage createViewListPage() {
    	return new ViewSpecListPage();
    }
    
    /**
     * Creates adapter type list page
     * @return adapter type list page
     */
    protected RPTVAdapterTypeListPage createAdapterTypeListPage() {
    	return new RPTVAdapterTypeListPage() {

			private static final long serialVersionUID = 1L;

			// Finish stays disabled on the type page; the adapter spec still has to be edited.
			public boolean canBeLast() {
				return false;
			}
			
    		public String getNextPageName() {
    			return "ReportStructurePage";
    		}
    		
    	};
    }
    
    
    /**
     * Creates adapter location page
     * @return adapter location page
     */
    protected RPTVManagerListPage createAdapterLocationPage() {
    	return new RPTVManagerListPage() {

			private static final long serialVersionUID = 1L;

			public String getPageTitle() {
                return adapterLocationPageTitle; 
    		}
    		
    	};
    }
    
    /**
     * Creates view specification page
     * @return view specification page
     */
    protected RPTVViewSpecificationPage createViewSpecificationPage() {
    	return new RPTVViewSpecificationPage();
    }
    
	public Class getViewSpecClass() {
		return viewSpecListPage.getViewSpecClass();
	}

	
    /**
     * Returns null while no view is configured. Otherwise each call replaces the view's sources
     * with one new reference, built from the current adapter spec, getSourceReportReferences (null
     * here) and the manager name.
     */
    public IRPTViewSpec getViewSpec() {
    	IRPTViewSpec spec = viewSpecificationPage.getViewSpec();
    	
    	if (spec != null) {
    		RPTReportReference dr = new RPTReportReference(
    				new RPTReportInfo(getReportSpec(), getSourceReportReferences()),
    				new String[] { getManagerName() });
    		spec.setSourceReportReferences(new IRPTReportReference[] { dr });
    	}    	
    	
        return spec;
    }

	protected boolean saveFile(String filename) {
    	boolean result = false;
    	
    	try {
        	// A second getViewSpec call follows for the actual save and rebuilds the source
        	// reference. Errors are shown and logged, and the false result keeps close from
        	// closing.
        	if (getViewSpec() == null)
        		JOptionPane.showMessageDialog(this,
        				"Cannot save unspecified view - select view type first",
						"Error While Saving",
						JOptionPane.ERROR_MESSAGE);
        	else {
        		RPTVUtilityFunctions.saveViewSpecWithoutSourcesChecking(getViewSpec(), filename);
        		result = true;
        	}
    	} catch (RPTException e) {
    		JOptionPane.showMessageDialog(this, e.getMessage(), "Error While Saving", JOptionPane.ERROR_MESSAGE);
    		GlobalSystem.getLogFacility().error().write(e);
    	}
    	
    	return result;
    }
	
    protected String getFileExtension() {
    	return "report";
    }

	protected String getOpenSaveDialogHeader() {
		return "Report Panel";
	}

	/**
	 * Returns to the first page and resets the structure page, which also clears reportSpecSet.
	 * Finish is disabled until pages allow it again.
	 */
	protected void newFile() {
        doFirst();
        reportStructurePage.initialize();
        setAllowToFinish(false);
	}

	protected boolean openFile(String filename) {
		try {
			// Any exception from loading or from setViewSpec, such as a non-adapter source, is
			// shown and logged. The false result keeps the previous file name.
			setViewSpec(RPTVUtilityFunctions.loadViewSpec(filename));
			return true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					e.getMessage(),
					"Error While Loading",
					JOptionPane.ERROR_MESSAGE);
			GlobalSystem.getLogFacility().error().write(e);
			return false;
		}
	}

	/**
	 * Sets view specification to wizard pages
	 * @param spec - specification to set
	 */
	protected void readViewSpec(IRPTViewSpec spec){
		viewSpecListPage.setViewSpecClass(spec.getClass());
		viewSpecificationPage.setViewSpec(spec);
	}
	
    public void setViewSpec(IRPTViewSpec spec) throws Exception {
        
        // Only the first source reference is used. Its adapter type is selected before the spec is
        // stored, so a later onActivate finds matching types and keeps the loaded spec.
        IRPTReportReference[] drefs = spec.getSourceReportReferences();
        if ((drefs != null) && (drefs.length > 0)) {
            
			IRPTReportInfo dinfo = drefs[0].getReportInfo();
            adapterTypeListPage.updateForReport(drefs[0]);
            if (dinfo != null) {
                IRPTReportSpec dspec = dinfo.getReportSpec();
                
                if (dspec instanceof RPTExternalAdapterSpec) {	
					setReportSpec(dspec);
                    viewSpecListPage.updateForSource(dspec, drefs[0]);
                }
                else {
                    // Stops here without updating the manager page or applying the view spec.
                    throw new Exception("Wrong type of adapter specification.");
                }
            }
            // The manager page is updated even when the reference carries no report info.
            managerListPage.updateForReport(drefs[0]);
            
            // These steps skip past the location and type pages only when the wizard is on them.
            // From the location page, the two calls land on the structure page; from the type
            // page, one call does.
            if("ReportLocationPage".equals(getActivePageName())){
            	doNext();
            }
            if("ReportTypePage".equals(getActivePageName())){
            	doNext();
            }
            
        }
        else {
            // With no sources, the view list page is reset with no source.
            viewSpecListPage.updateForSource(null, null);            
        }
        
        // The view class and settings are applied last, after the source pages are filled.
        readViewSpec(spec);
    }
    
    public String getManagerName() {
        return managerListPage.getManagerName();
    }

    public String getReportTypeName() {
        return adapterTypeListPage.getReportTypeName();
    }
    
    /**
     * Always null, so getViewSpec builds its RPTReportInfo with null source references.
     */
    public IRPTReportReference[] getSourceReportReferences() {
    	return null;
    }
    
    public IRPTReportSpec getReportSpec() {
    	return reportStructurePage.getReportSpec();
    }

    public void setReportSpec(IRPTReportSpec spec) {
        reportStructurePage.setReportSpec(spec);        
    }

    class ViewSpecListPage extends RPTViewSpecListPage{

        private static final long serialVersionUID = 1L;

        protected void prepare(){
			super.prepare();
			
			viewList_.getSelectionModel().addListSelectionListener(
				new ListSelectionListener(){
					public void valueChanged(ListSelectionEvent e){
						// On each selection change in the view list, Finish is enabled or disabled
						// according to whether the active page may be last.
						RPTVCreateAdapterAndViewWizard.this.setAllowToFinish(RPTVCreateAdapterAndViewWizard.this.getPage(RPTVCreateAdapterAndViewWizard.this.getActivePageName()).canBeLast());
					}
				}
			);   
        }
        
    }
    
    protected class AdapterStructurePage extends RPTVReportStructurePage {

        private static final long serialVersionUID = 1L;
        /**
         * This flag is true once a spec is set. It turns false after initialize, or when
         * onActivate swaps in a spec of another type, and canBeLast returns it.
         */
        private boolean reportSpecSet;
        
        public boolean canBeLast() {
            return reportSpecSet;
        }

        public String getNextPageName(){
			return "ViewListPage";
		}
		
        public void initialize() {
            super.initialize();
            reportSpecSet = false;
        }
        
        public void setReportSpec(IRPTReportSpec spec) {
        	super.setReportSpec(spec);
        	reportSpecSet = true;
        }
        
        public void onActivate(VAbstractWizardDialog dialog) {
            RPTVCreateAdapterAndViewWizard wizard = (RPTVCreateAdapterAndViewWizard)dialog;
			wizard_ = wizard;

            // With no spec yet, the page starts from a blank spec of the selected type. A cached
            // spec is kept while its type matches the selected type or no type is selected. Otherwise it is replaced
            // by a blank one and Finish is disabled.
            IRPTReportSpec rpts = wizard.getReportSpec();
            
            if (rpts == null)
            	rpts = wizard.adapterTypeListPage.getAdapterSpec();
            else {
            	final IRPTReportSpec selectedSpec = wizard.adapterTypeListPage.getAdapterSpec();
            	// The cached spec is assumed to be an RPTExternalAdapterSpec.
            	final String cachedType = ((RPTExternalAdapterSpec)rpts).getType();
            	// For example, with a cached "csv" spec and "sql" selected, a blank "sql" spec
            	// replaces it and Finish turns off. With "csv" selected, or nothing selected, the
            	// cached spec and its edits are kept.
            	if (selectedSpec != null && !((RPTExternalAdapterSpec)selectedSpec).getType().equals(cachedType)) {
            		rpts = wizard.adapterTypeListPage.getAdapterSpec();
            		reportSpecSet = false;
            		RPTVCreateAdapterAndViewWizard.this.setAllowToFinish(false);
            	}
            }
            initializeIfActive(rpts);
            
            setActive(true);
        }
        
    }
    
}
