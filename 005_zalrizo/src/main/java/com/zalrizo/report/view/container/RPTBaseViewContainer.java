package com.zalrizo.report.view.container;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewHeaderListener;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewContainerEvent;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.RPTViewHeaderEvent;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTRecentSelectionProvider;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.IRPTViewSpecTranslator;
import com.zalrizo.report.view.util.RPTReportViewCloseMode;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/** 
 * This class provides basic functionality for the view container, which is 
 * responsible for:
 * <ul>
 * <li> adding and removing views
 * <li> keeping track of the selected view
 * <li> routing active record events from the selected view if it
 *      supports event processing
 * </ul>
 * It also specifies requirements to the view presentation component,
 * which is created by subclasses. 
 */
abstract public class RPTBaseViewContainer extends RPTAbstractActiveRecordProvider
											implements IRPTViewContainer, ILockableView
{

	/**
	 * Name of the view.
	 */
	private String viewName;

	/**
	 * Helper object used to store any listeners that were added to
	 * view container. 
	 */
	protected EventListenerList listenerList = new EventListenerList();
	
	/**
	 * All views that this container displayes at the moment.
	 * This is an ordered structure that maps view header onto
	 * view component.
	 */
	protected OrderedMap<IRPTViewHeader, IRPTView> views_ = new OrderedMap<IRPTViewHeader, IRPTView>(7);

	/**
	 * The view that is currently selected
	 */
	private IRPTView selectedView = null;
	
	/**
	 * Listener for events coming from the views added to the container.
	 * Used to keep track of the selected view.
	 */
	private IRPTViewHeaderListener viewHeaderListener = new SelectedViewUpdater();  
    
	/**
	 * Remembers the actions added to each view's header so that releaseActionsFromView removes
	 * exactly those.
	 */
	private HashMap<IRPTView, Action[]> viewActions = new HashMap<IRPTView, Action[]>(7);
	
	/**
	 * Created once and reused, so removeListener gets the same object that addListener was given.
	 */
	private IRPTActiveRecordListener activeRecordEventsRedirector;
	
	/**
	 * Used to keep track of the view, that is currently selected, 
	 * and also informs view header about the state and view container about
	 * the event of change in the selection state.
	 * @param view View, that has been selected. Can be null, if currently
	 * there is no view selected.
	 */
	protected void setSelectedView(IRPTView view){
		// Identity check: selecting the already selected view fires no events.
		if( selectedView != view ){
			final IRPTView oldView = selectedView; 
			selectedView = view;
			
			if( oldView != null ){
				oldView.getViewHeader().setActive(false);
				// The redirector is attached only while this container has active-record
				// listeners; addListener and removeListener attach or detach it when the count
				// goes from 0 to 1 or from 1 to 0.
				if( getListenerCount() > 0 && oldView instanceof IRPTActiveRecordProvider ){
					((IRPTActiveRecordProvider)oldView).removeListener( getActiveRecordEventsRedirector() );
				}
			}

			if( view != null ){
				view.getViewHeader().setActive(true);
				if( getListenerCount() > 0 && view instanceof IRPTActiveRecordProvider){
					((IRPTActiveRecordProvider)view).addListener( getActiveRecordEventsRedirector() );
				}
			}
			
			// -1 is reported when the selection was cleared.
			int idx = selectedView!=null ? getIndexOfView( selectedView ) : -1; 
			// Type 6 is fired on every selection change, including a change to no selection.
			fireViewContainerEvent( new RPTViewContainerEvent(this, RPTViewContainerEvent.ACTION_VIEW_ACTIVATED, selectedView, idx ) );
			
			// Listeners get the new selection's active records, or an empty array when nothing is
			// selected or the view provides none.
			fireActiveRecordEvent( new RPTActiveRecordEvent( this, getActiveRecords() ) );
		}
	}
    /**
     * Returns the selected view 
     * @return An instance of {@link IRPTView} interface 
     */
	
	public IRPTView getSelectedView(){
		return selectedView;
	}
	
	protected IRPTActiveRecordListener getActiveRecordEventsRedirector(){
		if( activeRecordEventsRedirector == null ){
			activeRecordEventsRedirector = new IRPTActiveRecordListener(){
				public void processEvent(RPTActiveRecordEvent event) {
					fireActiveRecordEvent(event);
				}
			};
		}
		return activeRecordEventsRedirector;
	}
	
	/**
	 * Helper method that creates necessary reports for views.
	 * It completes the list of source report references for those view specs 
	 * that do not manage sources associated with them -- so that connection 
	 * between the view and the report are restored.
	 * @param viewSpecs Array of view specs of views inserted into the container.
	 */	
	protected void createAllNecessaryReports(IRPTViewSpec [] viewSpecs){
		// Keyed by report, so two references that resolve to the same report keep only the last
		// source list.
		HashMap<IRPTReport, IRPTReportReference[]> reportReferewnceMap = new HashMap<IRPTReport, IRPTReportReference[]>();
		Frame frameHint = VUtilityFunctions.getParentFrame(getViewComponent());
		for(int vsIdx=0; vsIdx<viewSpecs.length; vsIdx++){
			// Views that manage their own sources are left alone.
			if( !viewSpecs[vsIdx].doesViewManageSources() ){
				IRPTReportReference[] srcArr = viewSpecs[vsIdx].getSourceReportReferences();
				if( srcArr != null ){
					for(int i=0; i<srcArr.length; i++){
						IRPTReportReference refI = srcArr[ i ];
						IRPTReportInfo rIi = refI.getReportInfo();
						boolean reuse = getReusesCreatedReports();
						// A report is created when reuse is off, or when no existing report
						// matches the reference; references without report info are skipped.
						if( rIi != null && (reuse == false || RPTUtilityFunctions.findReport(refI) == null )	){
							// The report's own sources are read before creation, for the
							// attachment pass below.
							IRPTReportReference[] srcSrcArr = rIi.getSourceReportReferences();
							IRPTReport report = null;
							try{
								IRPTReportReference correctRef = RPTVUtilityFunctions.createReportByReferenceWithCorrection(frameHint, refI, reuse);
								report = RPTUtilityFunctions.findReport(correctRef);
								// The corrected reference replaces the old one in place and is
								// written back to the spec after the loop.
								srcArr[ i ] = correctRef;
							}catch(RPTException ex){
								// On failure the error is shown and logged, the original reference
								// stays, and nothing is queued for attachment.
								VMessagingFacility.showErrorMessageEDT(frameHint,  ex.getMessage(), "Server Report Creation Error");
								GlobalSystem.getLogFacility().error().write( "Server Report Creation Error:" , ex);
							}
							if( report != null && srcSrcArr != null ){
								reportReferewnceMap.put(report, srcSrcArr);
							}
						}
					}
					viewSpecs[ vsIdx ].setSourceReportReferences( srcArr );
				}
			}
		}
		// Attachment runs only after every spec is processed, so reports created later in the loop
		// exist before any attaching starts.
		Iterator<Map.Entry<IRPTReport, IRPTReportReference[]>> iter = reportReferewnceMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<IRPTReport, IRPTReportReference[]> entry = iter.next();
			IRPTReport report = entry.getKey();
			IRPTReportReference srcSrcArr[] = entry.getValue();
			try{
				RPTUtilityFunctions.attachReportToSources(report, srcSrcArr);
			}catch(RPTException ex){
				// An attachment failure is shown but not logged, and the remaining reports are
				// still attached.
				VMessagingFacility.showErrorMessageEDT(frameHint, ex.getMessage() );
			}
		}
	}

    
	/**
     * Places view at position specified by index 
     * @param view New view that should be placed in the container.
     * @param newViewIndex Index of the new view in the container.
     */
	protected void insertViewAtImpl(IRPTView view, int newViewIndex){
		final IRPTViewHeader viewHeader = view.getViewHeader();
		// The header is the map key, so a view without one cannot be stored.
		if( viewHeader == null  ) throw new IllegalArgumentException("View header can not be null");

		synchronized (views_) {
			// Inserting a view that is already here moves it: it is removed from its old slot
			// first, so newViewIndex applies to the shortened list.
			int oldViewIndex = getIndexOfView( view );
			boolean replaced = oldViewIndex >= 0; 
			if(replaced){
				// The presentation component is removed while oldViewIndex is still valid in the
				// map.
				getContainerImpl().removeComponent(view.getViewComponent(), oldViewIndex);

				viewHeader.removeListener( viewHeaderListener );
				views_.remove( viewHeader );
			}

			views_.add( newViewIndex, viewHeader, view );
			viewHeader.addListener( viewHeaderListener );

			getContainerImpl().addComponent(view.getViewComponent(), newViewIndex);
			if( replaced ){
				// Only a move repaints; a new component is expected to be laid out by the caller.
				getContainerImpl().getViewComponent().repaint();
			}
			
			// The inserted or moved view always becomes the selected one.
			setSelectedView(view);
			view.setContainer( this );
			fireViewContainerEvent( new RPTViewContainerEvent(this, replaced?RPTViewContainerEvent.ACTION_VIEW_POSITION_CHANGED:RPTViewContainerEvent.ACTION_VIEW_INSERTED, view, newViewIndex ) );
		}
		
	}

	protected void setActionsForView(IRPTView view, Action [] actions){
		for(int i=0, size= actions.length; i<size; i++){
			view.getViewHeader().addAction( actions[i]  );
		}
		viewActions.put(view, actions);
	}

	protected void releaseActionsFromView(IRPTView view){
		Action[] actions = viewActions.get( view );
		if( actions != null ){
			for(int i=0, size= actions.length; i<size; i++){
				view.getViewHeader().removeAction( actions[i]   );
			}

			viewActions.remove(view);
		}
	}

	public void setLayoutSettings(IRPTLayoutSettings l){
		getContainerImpl().setLayoutSettings(l);
	}
      	
  
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Implementation of ViewContainer   
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
     * Implements layout and the others aspects of the container.
     */     
	protected interface ViewContainer {
		
		/* Should release all internal resources, active listeners and others, so that container can be collected.*/
		public void uninitialize();
		
		/**
		 * Returns a layout type for thiscontainer
		 * @return Integer constant from {@link IRPTViewContainer}
		 */
		public int getLayoutType();
		
        /**
         * Activates the component placed at the specified index.
         * @param index Index of the component to be activated
         */
		public void activateComponentAt(int index);

        /**
         * This method is called when content container is requesting to add a new child window at specific position.
         * @param component The component to be added to container
         * @param index Thes index to place componenta at
         */
		public void addComponent( Component component, int index );
		
        /**
         * This operaion is equivalent to removing old component ant inserting new one at the same position 
         * in the container.
         * @param component The component to be added to container
         * @param index Thes index to place componenta at
         */
		public void replaceComponent( Component component, int index );
		
        /**
         * This method is called when content container is requesting to remove a child component specified by index
         * @param component The component to be removed to container
         * @param index Index of the component to be removed
         */
		public void removeComponent( Component component, int index );
		
		public void setLayoutSettings(IRPTLayoutSettings l);
		public IRPTLayoutSettings getLayoutSettings();
		
		/**
		 * Should adjust component locations and sizes, by choosing optimal settings.
		 */
		public void doOptimalLayout();
		
        /**
         * Returns a visual component 
         * @return Graphics component 
         */
		public Component getViewComponent();		

		public void setComponentVisible( int index, boolean visible );
		
		public boolean isComponentVisible( int index );
		
	    /**
	     * This method is called when content container is requesting to fill the menu with supported actions 
	     * @param menu {@link JMenu} object 
	     */
		public void fillMenuWithAvailableActions(JMenu menu);
		
		public void setSmartResizing( boolean b );
		public boolean isSmartResizing();
		
		public void setSmartResizingGridStep( int stp );
		public int getSmartResizingGridStep();		
	}
	
    /**
     * The implementation for the container. 
     */	
	protected ViewContainer containerImpl_;

	/**
	 * Returns the implementation of the container.
	 * @return An instance of {@link ViewContainer} interface
	 */
	protected ViewContainer getContainerImpl(){
		// Fails until setViewSpec has created an implementation, and again after uninitialize.
		if( containerImpl_ == null ) throw new IllegalStateException("Container implementation/presentation cannot be null.");
		return containerImpl_;
	}
    /**
     * Creates the layout of the container depending on the type of layout 
     * @param layoutType Type of the layout
     * @return The instance of {@link ViewContainer} 
     */
	
	protected abstract ViewContainer createContainerImpl(int layoutType);
    /**
     * Sets the implementation of the container and places its component into the view panel 
     * @param ci The container implementation, can be null 
     */
	private void setContainerImpl(ViewContainer ci){
        // The old component leaves the panel before the new one is added, so the CENTER slot holds
        // only one; null leaves the panel empty.
        if( containerImpl_ != null ){
			Component oldCompImpl = containerImpl_.getViewComponent();
			if( oldCompImpl != null ){
				viewPanel.remove( oldCompImpl );
			}
		}
		containerImpl_ = ci;
		if( containerImpl_ != null ){
			Component newCompImpl = containerImpl_.getViewComponent();
			viewPanel.add(newCompImpl, BorderLayout.CENTER );
		}
	}
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Implementation of IRPTViewContainer (skipping from View)  
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
    /**
     * Places the view at specified position  in this container.
     * @param view The view to be inserted in this container.
     * @param index Position at which to insert the view; should be within a range 0 to {@link #getViewCount()}-1.
     */
	public void setViewAt(IRPTView view, int index) {
		synchronized (views_) {
			// A negative index does nothing.
			if( index >= 0  ){
				IRPTView oldView = getViewAt( index );
				oldView.getViewHeader().removeListener( viewHeaderListener );
				// Listener and actions of the old view are released; no actions are added for the
				// new view here.
				releaseActionsFromView( oldView );
				views_.remove( index );
				oldView.setContainer( null );

				IRPTViewHeader viewHeader = view.getViewHeader();
				views_.add( index, viewHeader, view );
				viewHeader.addListener( viewHeaderListener );

				getContainerImpl().replaceComponent(view.getViewComponent(), index);

				view.setContainer( this );
				// Re-setting the same view keeps its active state; replacing the selected view
				// moves the selection to the new one; otherwise the new header starts inactive.
				if( oldView == view ){
					viewHeader.setActive( getSelectedView() == view );
				}else if( getSelectedView() == oldView ){
					setSelectedView(view);
				} else {
					viewHeader.setActive( false );
				}
				// A removal (2) for the old view and an insertion (1) for the new one are always
				// fired, even when they are the same view.
				fireViewContainerEvent( new RPTViewContainerEvent(this, RPTViewContainerEvent.ACTION_VIEW_REMOVED, oldView, index ) );
				fireViewContainerEvent( new RPTViewContainerEvent(this, RPTViewContainerEvent.ACTION_VIEW_INSERTED, view, index ) );
			}
		}
	}	
	
    /**
     * Activates a view component placed at the specified index in this container.
     * @param index Index of the view to be activated; should be within the range 0 to {@link #getViewCount()}-1.
     */
	public void activateViewAt(int index){
		getContainerImpl().activateComponentAt(index);
	}
	
    /**
     * Places view at position specified by index and optimally lays out the report views.  
     * @param index Index of the view to be activated; should be within the range 0 to {@link #getViewCount()}-1.
     */
	public void insertViewAt(IRPTView view, int index){
		insertViewAtImpl( view, index );
		// Every public insert triggers a full layout; setViewSpec calls insertViewAtImpl directly
		// to skip this and then applies saved settings.
		getContainerImpl().doOptimalLayout();
	}

    /**
     * Removes the view from this container
     * @param view The view to be removed
     */
	public void removeView(IRPTView view){
		final IRPTViewHeader viewHeader = view.getViewHeader();
		if( viewHeader == null  ) throw new IllegalArgumentException("View header can not be null");
		
		synchronized (views_) {
			int index = getIndexOfView( view );
			if( index >= 0 ){
				// The component is removed before the map entry so the index still matches the
				// presentation.
				getContainerImpl().removeComponent( view.getViewComponent(), index );
				
				viewHeader.removeListener( viewHeaderListener );
				
				releaseActionsFromView( view );
				
				views_.remove( viewHeader );
				
				if( selectedView == view ){
					setSelectedView( null );
				}
				
				view.setContainer( null );
				
				// Type 2 marks a removal; the removed view is not uninitialized here.
				fireViewContainerEvent( new RPTViewContainerEvent(this, RPTViewContainerEvent.ACTION_VIEW_REMOVED, view, index ) );
			}
		}
	}
	
	public void removeViewAt(int index){
		// The lock spans lookup and removal so the index cannot shift between them; synchronized
		// is reentrant, so removeView may lock again.
		synchronized (views_) {
			IRPTView view = getViewAt( index );
			removeView( view );
		}
	}
    /**
     * Returns the count of views placed in this container.
     * @return count of view sin this container
     */	
	public int getViewCount() {
		synchronized (views_) {
			return views_.size();
		}
	}

	public IRPTView getViewAt(int i) {
		synchronized (views_) {
			return views_.getByIndex(i);
		}
	}

    /**
     * Returns the index of the view in this container.
     * @param view The view which index is searched
     * @return  Index of the view in the container or -1 if the view was not found in the container
     */	
	public int getIndexOfView(IRPTView view) {
		synchronized (views_) {
			return views_.indexOfKey( view.getViewHeader() );
		}
	}

    /**
     * Returns the index of the view which name is specified in this container.
     * @param viewName The name of the view which index is searched
     * @return  Index of the view in the container or -1 if the view with that name was not found in the container
     */	
	public int getIndexOfView(String viewName){
		synchronized (views_) {
			for(int i=0; i<views_.size(); i++){
				if( views_.getByIndex(i).getName().equals(viewName) )return i;
			}
		}
		return -1;
	}
	
    /**
     * Sets the visibility of the view in this container.
     * @param view The view which visibility is changed
     * @param visible <i>true</i> to make view to be visibile or <i>false</i> otherwise  
     */	
	public void setVisible(IRPTView view, boolean visible){
		// Yields -1 for a view not in this container; that index is passed on as is.
		int idx = getIndexOfView( view );
		// Nothing happens and no event fires when the state already matches.
		if( getContainerImpl().isComponentVisible(idx) != visible ){
			// While locked, visibility stays as it is and a warning dialog is shown instead.
			if (!isViewLocked()){
				getContainerImpl().setComponentVisible(idx, visible);
				int eventType = visible ? RPTViewContainerEvent.ACTION_VIEW_SHOWN : RPTViewContainerEvent.ACTION_VIEW_HIDDEN;
				fireViewContainerEvent( new RPTViewContainerEvent(this, eventType, view, idx ) );
			}else{
				JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame( this.getViewComponent() ), "Window is locked", "Warning", JOptionPane.WARNING_MESSAGE);	
			}
		}
	}
	
   /**
    * Returns the flag, indicating, whether the view is visible
    * @param view The view which visibility is sought 
    * @return <i>true</i> if the view is visibile or <i>false</i> otherwise  
    */ 	
	public boolean isVisible(IRPTView view){
		int idx = getIndexOfView( view );
		return getContainerImpl().isComponentVisible(idx);
	}

    /**
     * Locks this container so that its view visibility cannot be changed. 
     * The flag is propagated to the container implementation if it supports locking.
     * @param lock <i>true</i> if container should be locked, <i>false</i> otherwise
     */
	
	public void setViewLocked(boolean lock){
		// The flag is stored even if the implementation cannot lock; getContainerImpl throws
		// afterwards if none exists.
		viewLocked = lock;
		if( getContainerImpl() instanceof ILockableView ){
			((ILockableView)getContainerImpl()).setViewLocked(lock);
		}
	}
	
    /**
     * Returns the flag of locked container.
     * @return <i>true</i> if view is locked, <i>false</i> otherwise
     * @see #setViewLocked(boolean)
     */
	
	public boolean isViewLocked(){
		return viewLocked;
	}
	
    public String getName() {
        return this.viewName;
    }


    /**
     * Sets the view spec 
     * @param viewSpec The view spec
     * @Throws IllegalArgumentException if view spec is not an instance of {@link RPTViewContainerViewSpec} class
     */
    public void setViewSpec(IRPTViewSpec viewSpec) {
        if( viewSpec instanceof RPTViewContainerViewSpec ){
            RPTViewContainerViewSpec viewSpecIt = (RPTViewContainerViewSpec)viewSpec;

            this.viewName = viewSpecIt.getViewName();
            
            // The implementation is recreated only when missing or of a different layout type;
            // views are rebuilt in every case.
            if( containerImpl_ == null || containerImpl_.getLayoutType() != viewSpecIt.getLayoutType() ){
            	//Create appropriate layout for containers
            	ViewContainer compContainer_ = createContainerImpl(viewSpecIt.getLayoutType() );
            	setContainerImpl( compContainer_ );
            }
            
            //Add views to this component
            synchronized (views_) {
				// Always removes index 0 until empty, since each removal shifts the rest down.
				for(; !views_.isEmpty(); ){
					removeView( views_.getByIndex(0) );
				}

				// Cleared directly, so no selection event fires for this reset.
				this.selectedView = null;
				IRPTViewSpec[] viewsSpecIt = viewSpecIt.getViewsSpecs();
				// Reports are created before the views so that the new views find them.
				createAllNecessaryReports( viewsSpecIt );
				for(int idx=0; idx<viewsSpecIt.length; idx++) {
					try{
						IRPTView newC = RPTViewFactory.getInstance().createView(viewsSpecIt[idx]);
						// This event carries the new view before it is inserted.
						fireViewContainerEvent( new RPTViewContainerEvent(this, newC) );
						insertViewAtImpl( newC, views_.size() );
					}catch(Exception ex){
						GlobalSystem.getLogFacility().error().write( "Failed to insert view '"+viewsSpecIt[idx].getViewName()+"' into container:\n" );
						GlobalSystem.getLogFacility().error().write( ex );
					}
				}
			}
            //Restore layout settings
            setLayoutSettings(  viewSpecIt.getLayoutSettings() );
        }else{
        	// Any other spec, including null, is rejected.
        	throw new IllegalArgumentException("Spec should be an instance of "+RPTViewContainerViewSpec.class);
        }
    }
    
    public void setViewSpecTranslator(IRPTViewSpecTranslator vst)
    {
    }    

	/**
	 * Builds and returns the view spec of this container
	 * @return IRPTViewSpec interface instance
	 */
	public IRPTViewSpec getViewSpec() {
        
		synchronized (views_) {
			IRPTViewSpec[] viewSpecs = new IRPTViewSpec[views_.size()];
			for(int i=0; i<viewSpecs.length; i++){
				viewSpecs[i] = views_.getByIndex(i).getViewSpec();
			}
			// View specs are listed in container order, so a later setViewSpec restores the same
			// order.
			return new RPTViewContainerViewSpec(getName(), viewSpecs, getContainerImpl().getLayoutType(), getContainerImpl().getLayoutSettings() ); 
		}
	}
 
    public Class getViewSpecClass(){
    	return RPTViewContainerViewSpec.class;
    }
    
    public IRPTReportReference[] getUnavailableSourceReportReferences(){
    	throw new UnsupportedOperationException();
    }
    
    /**
     * Not supported by the container.
     */
    public RPTReportViewCloseMode getCloseMode()
    {
    	throw new UnsupportedOperationException();
    }
    
    /**
     * Panel hosting the component of the container implementation.
     */
	private JPanel viewPanel = new JPanel( new BorderLayout() ){
			private static final long serialVersionUID = 1L;

			// Focus requested on the panel is passed on to the selected view's component.
			public void requestFocus() {
				super.requestFocus();
				if( selectedView != null ){
					selectedView.getViewComponent().requestFocus();
				}
			}
		};
	
	public Component getViewComponent()
	{
		return viewPanel;
	}
	
    /**
     * Not supported by the container.
     */	
	public IRPTViewHeader getViewHeader()
	{
		throw new UnsupportedOperationException();
	}
	
    ///////////////////////////////////////////////////////////////////////////////////////////////////
	// Events related methods
    ///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Adds an object which will receive the view messages generated by this container.
	 * @param l Listener for {@link IRPTViewListener} events
	 */
	public void addViewListener( IRPTViewListener l){
		listenerList.add(IRPTViewListener.class, l);
	}

	/**
	 * Removes an object which will receive the view messages generated by this container.
	 * @param l Listener for {@link IRPTViewListener} events
	 */
	public void removeViewListener( IRPTViewListener l){
		listenerList.remove(IRPTViewListener.class, l);
	}
	
	/**
	 * Used to fire the view events.
	 * @param evt Event object
	 */
	protected void fireViewContainerEvent(RPTViewContainerEvent evt) {		 
	   // getListeners returns a copy, so listeners may add or remove themselves during dispatch.
	   Object[] listeners = listenerList.getListeners( IRPTViewListener.class );
       for ( int i = 0; i < listeners.length; i++ ) {
       	((IRPTViewListener)listeners[i]).processViewEvent( evt );
       }
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// Accessor methods
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Implements accessor methods
	 * @param accessorClass Specifies which according accessor should be provided
	 * @return The accessor class or null if it is not supported
	 */
	public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> accessorClass) {
		
		// Only an exact match on IRPTActionsProvider is supported; each call returns a new
		// accessor with no action or input map.
		if( accessorClass == IRPTActionsProvider.class ){
			IRPTActionsProvider accessor = new IRPTActionsProvider(){
				public ActionMap getActionMap(){
					return null;
				}
			    public InputMap getInputMap(){
			    	return null;
			    }
			    
			    public void fillMenuWithAvailableActions(JMenu actionMenu_){
			    	getContainerImpl().fillMenuWithAvailableActions( actionMenu_ );
			    }
			};
			@SuppressWarnings("unchecked")
			T accessor2 = (T)accessor;
			return accessor2;
		}
		return null;
	}
   

	public void startListening(IRPTEventSource source, IRPTStateQuery stateQuery)throws RPTAccessException{
		synchronized (views_) {
			// The first exception stops the loop, leaving later views not listening.
			for(int i=0, size=getViewCount(); i<size; i++){
				getViewAt(i).startListening(source, stateQuery);
			}
		}
	}

	public void stopListening(IRPTEventSource source)throws RPTAccessException{
		synchronized (views_) {
			for(int i=0, size=getViewCount(); i<size; i++){
				getViewAt(i).stopListening(source);
			}
		}
	}
	
	public void stopListeningAllSources(){
		synchronized (views_) {
			for(int i=0, size=getViewCount(); i<size; i++){
				// Each view's failure is shown and logged, and the remaining views are still
				// stopped.
				try{
					getViewAt(i).stopListeningAllSources();
				}catch(RPTAccessException ex){
					VMessagingFacility.showErrorMessageEDT( getViewComponent(), ex.getMessage() );
					GlobalSystem.getLogFacility().error().write( ex );
				}
			}
		}
	}
	/**
	 * Passes the source report references to all views of the container.
	 * @param sourceReportRefs Array of source report references
	 */
	public void setSourceReportReferences(IRPTReportReference[] sourceReportRefs	){
		synchronized (views_) {
			for(int i=0, size=getViewCount(); i<size; i++){
				getViewAt(i).setSourceReportReferences( sourceReportRefs);
			}
		}
	}
	
	public void uninitialize(){
		// Views are detached first, then the implementation is released and its component removed
		// from the panel.
		detachAllViews();
		if( containerImpl_ != null ){
			containerImpl_.uninitialize();
		}
		setContainerImpl( null );
	}
	
	public void detachAllViews(){
		synchronized (views_) {
			// The count is read once and index 0 is used each time, since each removal shifts the
			// next view down.
			for(int i=0, size=getViewCount(); i<size; i++){
				// Each view is uninitialized before it is removed, unlike removeView.
				getViewAt(0).uninitialize();
				removeViewAt(0);
			}
		}
	}
	
	protected class SelectedViewUpdater implements IRPTViewHeaderListener {
       public void activeStatusChanged(RPTViewHeaderEvent evt)
            {
                IRPTViewHeader vh = evt.getSourceViewHeader();
               
				// An activated header selects its view; headers not in this container are ignored.
				if( vh.isActive() ){
					IRPTView v = views_.get( vh );
					if( v != null ){
						setSelectedView( v );
					}
				}else {
					//Check, may be there is another view active at the moment
					boolean f = false;
					// Deactivation clears the selection only when no other header is still active.
					for(int i=0, size=views_.size(); i<size; i++){
						if( views_.getKey(i).isActive() ){
							f = true;
							break;
						}
					}
					if( !f ){
						setSelectedView( null );
					}
	               
				}
            }        
	}


	/**
	 * Existing reports are reused by default when views are rebuilt.
	 */
	protected boolean reusesCreatedReports_ = true;
	public void setReusesCreatedReports( boolean b){
		reusesCreatedReports_ = b;
	}
	
	public boolean getReusesCreatedReports() { return reusesCreatedReports_; }
	
	/**
	 * Sets the view container that contains this container.
	 * 
	 * @param container View container that contains this container.
	 */
	public void setContainer(IRPTViewComposition container)
	{
		//do nothing
	}
	
	public IRPTViewComposition getContainer()
	{
		// A container never reports an enclosing composition.
		return null;
	}
	
	/**
	 * Applies the recent selection in all views that
	 * provide that functionality.
	 */
	public void applyRecentSelection(){
		for(int i=0, size=this.getViewCount(); i<size; i++){
			IRPTView view = getViewAt( i );
			if( view instanceof IRPTRecentSelectionProvider ){
				((IRPTRecentSelectionProvider)view).applyRecentSelection();
			}
		}
	}
	
	/**
	 * Stores the recent selection of all views that
	 * support such functionality.
	 */
	public void storeRecentSelection(){
		for(int i=0, size=this.getViewCount(); i<size; i++){
			IRPTView view = getViewAt( i );
			if( view instanceof IRPTRecentSelectionProvider ){
				((IRPTRecentSelectionProvider)view).storeRecentSelection();			
			}
		}		
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// Support for the active record listener
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	/** This method returns a list of the active records of the selected view */
	public IRPTRecord[] getActiveRecords(){
		return selectedView != null && selectedView instanceof IRPTActiveRecordProvider
				? ((IRPTActiveRecordProvider)selectedView).getActiveRecords()
				: IRPTRecord.EMPTY_ARRAY;  
	}

	/**
	 * This method will add an IRPTActiveRecordListener. When the first listener is added,
	 * active record events of the selected view are redirected to the listeners.
	 */
	public synchronized void addListener(IRPTActiveRecordListener l){
		super.addListener(l);
		// The count is 1 right after the first listener is added, which is when the selected
		// view's events start being redirected.
		if( getListenerCount() == 1 && selectedView instanceof IRPTActiveRecordProvider ){
			((IRPTActiveRecordProvider)selectedView).addListener( getActiveRecordEventsRedirector() );
		}
	}

	/** This method is used to remove a RPTActiveRecordListener. */
	public synchronized void removeListener(IRPTActiveRecordListener l){
		super.removeListener(l);
		// Redirection stops once the last listener is gone.
		if( getListenerCount() == 0 && selectedView instanceof IRPTActiveRecordProvider ){
			((IRPTActiveRecordProvider)selectedView).removeListener( getActiveRecordEventsRedirector() );
		}
	}

	 private boolean viewLocked = false;
	
}
