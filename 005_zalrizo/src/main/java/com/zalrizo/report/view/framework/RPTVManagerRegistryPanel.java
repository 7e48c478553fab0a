package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.DefaultSortedTreeModel;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VTree;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * RPTVManagerRegistryPanel is a panel which represents a 
 * number of registered component and report managers and allows
 * selecting one or several reports registered with them.
 */
public class RPTVManagerRegistryPanel extends JPanel implements IVValidateable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The name of a root node in the component tree.
	 */
	protected static final String ROOT_NAME = "Managers";
	
	private AbstractButton propertiesButton;
	private AbstractButton runtimeInfoButton;
	private AbstractButton refreshButton;
	
	// the tree of the report manager nodes
	private VTree registryTree;
	// the model of the tree of the report manager nodes
	private RegistryTreeModel registryTreeModel;
	
	// the related report manager registry
	private RPTReportManagerRegistry registry;
	
	// a sorting string comparator
	private Comparator stringComparator;
	
	// the reports that will be added as a source into 
	// a report chart.
	protected IRPTReport[] reportsToAttach_;
	
	
	/**
	 * Default Constructor.
	 */
	public RPTVManagerRegistryPanel(){
		// The shared registry instance is used, and no reports are preselected.
		this(RPTReportManagerRegistry.getInstance(), null);		
	}
	
	/**
	 * Constructor with specifying the RPTReportManagerRegistry instance.
	 */
	public RPTVManagerRegistryPanel(RPTReportManagerRegistry registry){
		this(registry, null);
	}
	
	/**
	 * Constructor with specifying reports that can be added to the source.
	 */
	public RPTVManagerRegistryPanel(IRPTReport[] reportsToAttach){
		this(RPTReportManagerRegistry.getInstance(),reportsToAttach);
	}
	
	/**
	 * Constructor with specifying the RPTReportManagerRegistry instance
	 * and the report sources.
	 */
	public RPTVManagerRegistryPanel(RPTReportManagerRegistry registry,	
						IRPTReport[] reportsToAttach){
		
		// prepare() must run first because setRegistryData reads the selection from the tree and
		// sorts with stringComparator, and both are created there.
		prepare();
		
		// This is assigned before setRegistryData because, on the first build, the selection is
		// empty and these reports are selected instead.
		this.reportsToAttach_ = reportsToAttach;	
		
		setRegistryData(registry);
	}		
	
	/**
	 * Reinitializes the registry panel (e.g. upon the user pressed Refresh).
	 */
	protected void setRegistryData(RPTReportManagerRegistry registry){
		if (registry==null) 
			throw new IllegalArgumentException("Registry cannot be null");

		// store the previous selection
		IRPTReport[] selRep = getSelectedReports();
		
		// The previous selection was turned into reports while the old registry was still in
		// place. On refresh those reports are then looked up again in the rebuilt tree.
		this.registry = registry;	
		
		TreeNode rootNod = (TreeNode)getRegistryTreeModel().getRoot();		
		// The tree is rebuilt from scratch on every call. reload() below then tells the tree the
		// whole structure changed.
		rootNod.removeAll();
		
		String[] managerList = registry.getRegisteredManagerNames();			
		int managerCount = managerList.length;			
		
		if(managerCount > 1){
			// Sorting is skipped for zero or one name, since the order cannot change.
			Arrays.sort( managerList, stringComparator );
		}
		
		String[] reportList = null;
		
		for( int i = 0; i < managerCount; i++ ){
			
			String manager = managerList[i];
					
			
			// Managers that cannot be accessed are left out of the tree entirely.
			if(RPTVUtilityFunctions.canReportManagerBeAccessed(manager)){
			
				TreeNode nodM = new ManagerNode( manager );
				
				// also load all the reports
				IRPTReportManager rm = getReportManager(manager);
				try {
					reportList = rm.getRegisteredReportNames();						
					if(reportList.length > 1){
						Arrays.sort( reportList, stringComparator );
					}
				} catch (RPTAccessException e1) {
					// If the report names cannot be read, the manager is still shown, but with no
					// children. reportList is reassigned on every pass, so names from a previous
					// manager never leak in.
					reportList = new String[]{};
				}						
	
				int reportCount = reportList.length;
				for( int j = 0; j < reportCount; j ++ ){
					String sTemp = reportList[j];
					TreeNode repNod = new ReportNode(sTemp);							
					nodM.addChild(repNod);
				}					
				rootNod.addChild(nodM);
			}
		}	
			
		if( getRegistryTreeModel() != null ){
			getRegistryTreeModel().reload();
		}
		
		// collapse all
		getRegistryTree().collapseOrExpandRecursively(new TreePath(getRegistryTreeModel().getRoot()), false);			
		
		// A selection that survived a refresh takes precedence over the source reports. Null
		// entries from getSelectedReports yield no path in setSelectedReports and are dropped.
		if (selRep!=null && selRep.length > 0){
			// restore the last selection 
			setSelectedReports(selRep);
		} else if (reportsToAttach_!=null){
			// select the reports if any
			setSelectedReports(reportsToAttach_);
		}
	}
	
	/**
	 * Method is called from the constructors in order to prepare GUI's
	 */
	protected void prepare(){
		
		//----------------------------------------------
		// create UI		
		
		stringComparator = createStringComparator();		
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(createButtonsPanel());
		// The FlowLayout wrapper keeps the button grid at its preferred height instead of
		// stretching it over the whole EAST region.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));		
		
		setLayout(new BorderLayout(5,5));
		add(createRegistryContentPanel());
		add(buttonPanel,BorderLayout.EAST);
		
		//---------------------------------------------
		// add event listeners
		
        getRegistryTree().getSelectionModel().addTreeSelectionListener( new TreeSelectionListener(){            
            public void valueChanged(TreeSelectionEvent e){
            	// The selection model admits only report leaves, so a count of 1 means exactly one
            	// report.
            	boolean selectedOneReport = getRegistryTree().getSelectionCount() == 1;
            	setButtonsEnabled(selectedOneReport);                
            }
        });
        
        // Nothing is selected yet. The refresh button is never disabled.
        setButtonsEnabled(false);
	}
	
	protected JPanel createRegistryContentPanel(){
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new BorderLayout(0,5));
		pnl.add(new JLabel("Available reports: "),BorderLayout.NORTH);	
		pnl.add(new JScrollPane(getRegistryTree()), BorderLayout.CENTER);
		
		return pnl;
	}
	
	/**
	 * Creates the buttons for the client panel
	 * @return JComponent the buttons panel
	 */
	protected JComponent createButtonsPanel() {
				
		propertiesButton = createPropertiesButton();
		runtimeInfoButton = createRuntimeInfoButton();
		refreshButton = createRefreshButton();
		
		// Zero rows and one column stack any number of buttons vertically, all with the same size.
		JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 5, 5));
		buttonPanel.add(propertiesButton);
		buttonPanel.add(runtimeInfoButton);
		buttonPanel.add(refreshButton);

        return buttonPanel;
	}	
	
	/**
	 * The buttons are assigned in createButtonsPanel, so this must not run before prepare() has
	 * built them.
	 */
	private void setButtonsEnabled(boolean enable){
		runtimeInfoButton.setEnabled(enable);
		propertiesButton.setEnabled(enable);
	}
	
	/**
	 * Creates the string comparator used to sort the registered managers and reports
	 * @return Comparator
	 */
	protected Comparator createStringComparator(){
		return new DefaultSortedTreeModel.DefaultComparator();
	}
	
	
	protected AbstractButton createPropertiesButton(){
		
		JButton btn = new JButton("Properties...");
		btn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Frame mFrame = VUtilityFunctions.getParentFrame(RPTVManagerRegistryPanel.this);
				IRPTReport rep = getSelectedReport();
				// A null report with a selected report name means the lookup failed. With no
				// report selected, the click does nothing.
				if (rep!=null) {
					RPTVDefaultActions.editReportProperties(mFrame, rep);
				} else if (getSelectedReportName() != null){
					// If the report has not been found
					JOptionPane.showMessageDialog(mFrame, "Selected report not found.", "Error", JOptionPane.ERROR_MESSAGE);					
				}
			}
		});

		return btn;
	}
	
	protected AbstractButton createRuntimeInfoButton(){
		
		JButton btn = new JButton("Runtime Info...");
		btn.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
				Frame mFrame = VUtilityFunctions.getParentFrame(RPTVManagerRegistryPanel.this);
				IRPTReport rep = getSelectedReport();
				// The same rule as the Properties button applies: an error is shown only when a
				// report node is selected but cannot be resolved.
				if (rep!=null) {
					RPTVDefaultActions.showRuntimeInfo(mFrame, rep);
				} else if(getSelectedReportName() != null) {
					// If the report was not found
					JOptionPane.showMessageDialog(mFrame, "Selected report not found.", "Error", JOptionPane.ERROR_MESSAGE);					
				}
			}
		});

		return btn;
	}
	
	protected AbstractButton createRefreshButton(){
		JButton btn = new JButton("Refresh");
		btn.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
				refreshRegisteredReportsInformation();
			}
		});

		return btn;
	}
	
	
	/**
	 * The model is created lazily because getRegistryTree() needs it while prepare() runs.
	 */
	protected RegistryTreeModel getRegistryTreeModel(){
		if (registryTreeModel==null){
			registryTreeModel = createRegistryTreeModel(createTreeRoot());
		}
		return registryTreeModel;
	}
	
	protected VTree getRegistryTree(){
		if (registryTree==null){
			registryTree = createRegistryTree(getRegistryTreeModel()); 
			
			// Overrides of createRegistryTree must return a tree. Many methods here call
			// getRegistryTree() without a null check.
			if(registryTree == null){
				throw new IllegalStateException("Registry tree cannot be null");
			}
		}
		return registryTree;
	}	
	
	protected VTree createRegistryTree( TreeModel model ){		
		VTree tree = new VTree(model);
		// The custom selection model is what keeps manager nodes out of the selection.
		tree.setSelectionModel(createTreeSelectionModel());
		return tree;
	}	
	
	protected TreeSelectionModel createTreeSelectionModel(){
		return new ReportSelectionTreeModel();
	}	
	
	
	public void refreshRegisteredReportsInformation(){
		// This rebuilds from the current registry and keeps the reports that were selected.
		setRegistryData(registry);
	}	
	
	protected RegistryTreeModel createRegistryTreeModel(TreeNode root){
		return new RegistryTreeModel(root);
	}
	
	protected TreeNode createTreeRoot(){
		return new RegistryNode(ROOT_NAME);
	}	
	
	
	public void setSelectedReport(IRPTReport rep){
		getRegistryTree().setSelectionPath(convertReportToTreePath(rep));
	}
	
	protected String getSelectedReportName(){
		TreePath sel = getRegistryTree().getSelectionPath();
		// This returns null for no selection or when the selection is not a report node.
		return sel!=null && sel.getLastPathComponent() instanceof ReportNode ?
			((ReportNode)sel.getLastPathComponent()).getName() : null;
	}
	
	protected IRPTReport getSelectedReport(){
		TreePath sel = getRegistryTree().getSelectionPath();
		return sel!=null ? convertTreePathToReport(sel) : null;
	}
	
	public void setSelectedReports(IRPTReport[] reps){
		if (reps!=null){
			ArrayList paths = new ArrayList();			
			for (int i = 0; i < reps.length; i++){
				TreePath path = convertReportToTreePath(reps[i]);
				if (path!=null)
					paths.add(path);
			}			
			
			getRegistryTree().setSelectionPaths((TreePath[])paths.toArray(new TreePath[paths.size()]));
		}
	}
	
	public IRPTReport[] getSelectedReports(){
		//--------------------------------------------------
		// get selection paths
		TreePath[] paths = getRegistryTree().getSelectionPaths();
		IRPTReport[] reps;
		if(paths != null){
			final int length = paths.length;
			reps = new IRPTReport[length];

			for (int i = 0; i < length; i++){
				TreePath path = paths[i];
				// Only a depth of 3 (root, manager, report) names a report. The array keeps one
				// slot per selected path, so other depths leave null entries.
				if(path.getPathCount() == 3)
					reps[i] = convertTreePathToReport(path);
				else
					reps[i] = null;
			}		
		} else {
			// With no selection this returns an empty array, never null.
			reps = new IRPTReport[0];
		}
		
		return reps;
	}
	
	public void setSourceReports( IRPTReport reportsToAttach[] ){
		
		//---------------------------------
		// set the source reports
		
		this.reportsToAttach_ = reportsToAttach;
		
		//---------------------------------
		// select the reports
		
		setSelectedReports(reportsToAttach_);
	}
	
	public IRPTReport[] getSourceReports(){
		
		return reportsToAttach_;
	}
	
	
	protected TreePath convertReportToTreePath(IRPTReport rep){
		
		//-----------------------------------------------------
		// get the node for the selected report				
		
		TreeNode[] rootPath = new TreeNode[3];
		rootPath[0] = (TreeNode)getRegistryTreeModel().getRoot();
		
		if (rep!=null){						
			try {
				// Only the first manager the report is registered with is searched. The same
				// report under another manager node is not found this way.
				String managerName = rep.getRuntimeInfo().getManagersReportIsRegisteredWith()[0];
				for (int i = 0; i < rootPath[0].getChildCount(); i++){
					// The cast holds because setRegistryData adds only ManagerNodes under the
					// root.
					ManagerNode manNode = (ManagerNode)rootPath[0].getChildAt(i);
					if (managerName.equals(manNode.getName())){
						rootPath[1] = manNode;
						break;
					}
				}
				String repName = rep.getName();
				if (rootPath[1]!=null){
					for (int i = 0; i < rootPath[1].getChildCount(); i++){
						ReportNode repNode = (ReportNode)rootPath[1].getChildAt(i);
						if (repName.equals(repNode.getName())){
							rootPath[2] = repNode;
							break;
						}
					}
				}
				
				// The path is built only when the root, the manager and the report were all found.
				// Otherwise null is returned, and callers skip it.
				boolean containsNulls = false;
				for (int i = 0; i < rootPath.length; i++){
					if (rootPath[i] == null){
						containsNulls = true;
						break;
					}
				}
							
				// if we didn't find both report and its manager
				return containsNulls ? null : new TreePath(rootPath);					
			} catch (RPTAccessException e){
				GlobalSystem.getLogFacility().error().write(e);				
			}	
		}
		return null;
	}
	
	protected IRPTReport convertTreePathToReport(TreePath path){
		IRPTReport rep = null;
		// Paths of depth 1 or 2 yield null. An access failure is logged and also yields null.
		if (path.getPathCount() == 3){				
			IRPTReportManager manager = getReportManager(
				((RegistryNode)path.getPathComponent(1)).getName());
			try {
				rep = manager.getReport(((RegistryNode)path.getPathComponent(2)).getName());					
			} catch (RPTAccessException ex){
				GlobalSystem.getLogFacility().error().write(ex);
				rep = null;
			}	
		}
		return rep;
	}
	
	
	protected IRPTReportManager getReportManager(String managerName){
		return registry.getReportManager(managerName);
	}	
	
	
	/**
	 * Checks whether All selected reports are viewable 
	 * @return Boolean true all selected reports are viewable false otherwise
	 */
	protected boolean checkWhetherReportViewable(){
		
		boolean result = true;
		
		//-----------------------------------------------------------------
		// retrieve all selected reports
		
		IRPTReport[] selectedReports = getSelectedReports();
		
		try{
			//-----------------------------------------------------------------
			// iterate through each selected report
			
			for(int i = 0; i != selectedReports.length; i++){
				
				IRPTElementSpec report = selectedReports[i].getSpec();
				
				//--------------------------------------------------
				// if report specs is null, then false
				
				if(report == null){
					result = false;
					break;
				}
				
				//--------------------------------------------------
				// if report has nonViewable meta value, then return false.
				
				if(report instanceof IRPTReportSpec){
				
					Object nonViewable = ((IRPTReportSpec)report).getMetaValue("nonViewable");
					
					// The meta value is compared by its string form, ignoring case. For example,
					// "TRUE" or Boolean.TRUE marks the report non-viewable, while "yes" or "1"
					// does not.
					Boolean v = nonViewable != null ? Boolean.valueOf(nonViewable.toString()) :
						null;
					
					if(v != null && v.booleanValue() == true){
						
						result = false;
						break;
					}
				}
			}//>>	end of iteration process
			
		}catch(Exception ex){
			
			GlobalSystem.getLogFacility().error().write(ex);
			result = false;
		}

		//----------------------------------------------------
		// if report is not viewable, then show error message.
		
		if(result == false)
			showInvalidSelectedReportMessage();
		
		return result;
	}
	
	/**
	 * Error dialog for invalid report selection
	 */
	protected void showInvalidSelectedReportMessage(){
		
		JOptionPane.showMessageDialog(this, 
				"Selected report(s) cannot be used as a source", 
				"Error", JOptionPane.ERROR_MESSAGE);
	}
	
	
	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVValidateable#isValidData()
	 */
	public boolean isValidData (){
		return checkWhetherReportViewable();
	}
	
	/**
	 * RegistryNode -- a TreeNode that contains the name of a managers or a report and
	 * can be a leaf 
	 */
	protected static class RegistryNode extends TreeNode {
		private static final long serialVersionUID = 1L;
		
		private String name;
		
		public RegistryNode(String name){
			this.name = name;
		}
		
		public String getName(){
			return name;
		}
		
		public String toString(){
			return getName();
		}
	}
	
	/**
	 * ReportNode is a leaf TreeNode that represents the name of a report
	 */
	protected static class ReportNode extends RegistryNode {
		private static final long serialVersionUID = 1L;
		
		public ReportNode(String name){
			super(name);
		}
		
		/**
		 * Being a leaf is what makes a report node selectable under ReportSelectionTreeModel.
		 */
		public boolean isLeaf(){
			return true;
		}		
	}

	/**
	 * ManagerNode is a non-leaf TreeNode that represents the name of a report manager
	 */
	protected static class ManagerNode extends RegistryNode {
		private static final long serialVersionUID = 1L;
		
		public ManagerNode(String name){
			super(name);
		}
		
		/**
		 * A manager stays a non-leaf even with no reports, so it is never selectable.
		 */
		public boolean isLeaf(){
			return false;
		}		
	}
	
	/**
	 * RegistryTreeModel -- TreeModel representing the structure
	 * of registered report manager.
	 */
	protected static class RegistryTreeModel implements TreeModel {

		protected EventListenerList listenerList_ = new EventListenerList();
		
		private TreeNode root;
		
		public RegistryTreeModel(TreeNode root){
			this.root = root;
		}
		
		/**
		 * Notifies all listeners that the structure of the whole tree
		 * has changed.
		 */
		public void reload() {
			// Null child indices and children mark the whole subtree under the root as changed.
			fireTreeStructureChanged(new TreeModelEvent(this, new TreePath(getRoot()), null, null));			
		}	

		public Object getRoot(){
			return root;
		}
		
		public Object getChild(Object parent, int index){
			return ((TreeNode)parent).getChildAt(index);
		}
		
		public int getChildCount(Object parent){
			return ((TreeNode)parent).getChildCount();
		}
		
		public boolean isLeaf(Object node){
			return ((TreeNode)node).isLeaf();
		}
		
		public void valueForPathChanged(TreePath path, Object newValue){
			
			TreeNode changedNode = (TreeNode)path.getLastPathComponent();
			// The path must have a parent, so this cannot be called with the root path alone.
			TreeNode parent = (TreeNode)path.getParentPath().getLastPathComponent();
			
			int index = parent.getIndex(changedNode);
			
			// The event carries the node's index within its parent and the new value. The node's
			// own name is left as it was.
			fireTreeNodesChanged(new TreeModelEvent(this,path.getParentPath(),new int[]{index},
					new Object[]{newValue}));
		}
		
		public int getIndexOfChild(Object parent, Object child){
			
			return ((TreeNode)parent).getIndex((TreeNode)child);
		}
		
		// Events
	    
		public void addTreeModelListener( TreeModelListener l ){
			listenerList_.add( TreeModelListener.class, l );
		}

		public void removeTreeModelListener( TreeModelListener l ){
			listenerList_.remove( TreeModelListener.class, l );
		}

	    /*
	     * Notify all listeners that have registered interest for
	     * notification on this event type.
	     * @see EventListenerList
	     */
	    protected void fireTreeNodesChanged( TreeModelEvent e ) {
	        // Guaranteed to return a non-null array
	        Object[] listeners = listenerList_.getListenerList();
	        // Process the listeners last to first
	        for( int i = listeners.length-2; i>=0; i -= 2 ){
	            ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
	        }
	    }

	    /*
	     * Notify all listeners that have registered interest for
	     * notification on this event type.
	     * @see EventListenerList
	     */
	    protected void fireTreeNodesInserted( TreeModelEvent e ) {
	        Object[] listeners = listenerList_.getListenerList();
	        // The listener array alternates between class and listener, so stepping by 2 from the
	        // last pair notifies listeners in reverse order of registration.
	        for( int i = listeners.length-2; i>=0; i -=2 ) {
	            ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
	        }
	    }

	    /*
	     * Notify all listeners that have registered interest for
	     * notification on this event type.
	     * @see EventListenerList
	     */
	    protected void fireTreeNodesRemoved( TreeModelEvent e ) {
	        Object[] listeners = listenerList_.getListenerList();
	        for( int i = listeners.length - 2; i >= 0; i -= 2 ){
	            ((TreeModelListener)listeners[i+1]).treeNodesRemoved( e );
	        }
	    }

	    /*
	     * Notify all listeners that have registered interest for
	     * notification on this event type.
	     * @see EventListenerList
	     */
	    protected void fireTreeStructureChanged( TreeModelEvent e) {
	        Object[] listeners = listenerList_.getListenerList();
	        for( int i = listeners.length - 2; i >= 0; i -= 2 ){
	            ((TreeModelListener)listeners[i+1]).treeStructureChanged( e );
	        }
	    }
	
	}	

	/**
	 * ReportSelectionTreeModel -- TreeSelectionModel that does not allow
	 * selection of manager nodes, only report nodes
	 */
	protected static class ReportSelectionTreeModel extends DefaultTreeSelectionModel {		
		private static final long serialVersionUID = 1L;
			
		/**
		 * Don't select managers
		 * @see javax.swing.tree.DefaultTreeSelectionModel#addSelectionPaths(javax.swing.tree.TreePath[])
		 */
		public void addSelectionPaths(TreePath[] paths){
			// Only leaves survive the filter. ReportNodes are always leaves and ManagerNodes never
			// are, so managers cannot be selected even if they hold no reports.
			super.addSelectionPaths(paths!=null && paths.length > 0 ? getFilteredPaths(paths) : paths);
	    }
	    	    
	    public void setSelectionPaths(TreePath[] paths) {	        
	        // If every path is filtered out, an empty array is passed on, and
	        // DefaultTreeSelectionModel clears the selection.
	        super.setSelectionPaths(paths != null && paths.length > 0 ? getFilteredPaths(paths) : paths);
	    }	
	    
	    // Get only leafs
	    protected TreePath[] getFilteredPaths(TreePath[] paths){
	    	
	    	TreePath[] newPaths;	    	
	    	// Null or empty input is returned unchanged.
	    	if ( paths != null && paths.length > 0){
		    	final int newPathsLen = paths.length;
		    	ArrayList newPathsList = new ArrayList(newPathsLen);
		    	TreePath p;
		    	for (int i = 0; i < newPathsLen; i++){
		    		p = paths[i];
		    		if (((TreeNode)p.getLastPathComponent()).isLeaf())
		    			newPathsList.add(p);
		    	}		    	
		    	newPaths = new TreePath[newPathsList.size()];
		    	newPathsList.toArray(newPaths);
	    	} else
	    		newPaths = paths;
	    	
	    	return newPaths;
	    } 
		
	}	
}
