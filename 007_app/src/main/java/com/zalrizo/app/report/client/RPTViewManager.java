package com.zalrizo.app.report.client;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.config.RPTReportSpecIOEvent;
import com.zalrizo.report.config.RPTResourceIOAdapter;
import com.zalrizo.report.config.RPTResourceIOEvent;
import com.zalrizo.report.config.RPTResourceIONotifier;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.config.IRPTViewSpecResourcesInfo;
import com.zalrizo.report.view.config.RPTViewSpecResourcesInfo;
import com.zalrizo.report.view.container.RPTBaseViewContainer;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.framework.RecentEntityManager;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JOptionPane;

/**
 * The class is responsible for handling the set of views and their behavior in
 * terms of the action system. 
 *
 */
public class RPTViewManager
{
    protected static final String REPORT_PANEL_DESCRIPTION = "Report Panel";

    /**
     * Weak keys let an entry disappear once its view is no longer referenced elsewhere, so closing
     * a view needs no explicit removal here.
     */
    private WeakHashMap<IRPTView, IRPTViewSpecResourcesInfo> viewInfoMap = new WeakHashMap<IRPTView, IRPTViewSpecResourcesInfo>(23);

    /**
     * Creates a new view and opens a dialog to attach report(s) to this view.
     *
     * @return the new view or <code>null</code> if the window is currently locked.
     */
    public IRPTView newView()
    {
        Frame parent = getParentFrame();

        if (checkWindowIsLocked(parent)) {
            return null;
        }

        IRPTView view = RPTVDefaultActions.createViewAndReportByWizard(parent, getDefaultReportsToAttach(), true);

        if (view != null) {
            addView(view);
        }

        return view;
    }

    /**
     * Opens a dialog to retrieve a view from a file and creates a new view.
     *
     * @return the new view or <code>null</code> if the window is currently locked
     * or the view could not be created from the chosen file.
     */
    public IRPTView openViewFromFile()
    {
        return openViewFromFile(false);
    }

    /**
     * Opens a dialog to retrieve a view from a file. If the view with the same
     * name is found, the logic is controlled by <code>activateExisting</code>
     * argument.
     *
     * @param activateExisting Determines whether the view should replace the existing
     * view with the same name.
     * @return the new or activated view or <code>null</code> if the window is currently locked
     * or the view could not be created from the chosen file.
     */
    public IRPTView openViewFromFile(boolean activateExisting)
    {
        return openViewFromFile(
            RPTVDefaultActions.chooseFileName(getParentFrame(), false, REPORT_PANEL_DESCRIPTION, "report"),
            activateExisting);
    }

    /**
     * Creates a view from a specified file.
     *
     * @param chosenFile the name of the file to load the view from
     * @return the new view or <code>null</code> if the window is currently locked
     * or the view could not be created from the given file.
     */
    public IRPTView openViewFromFile(String chosenFile)
    {
        return openViewFromFile(chosenFile, false);
    }

     /**
     * Creates a view from a specified file. If the view with the same
     * name is found, the logic is controlled by <code>activateExisting</code>
     * argument.
     *
     * @param chosenFile The name of the file to load the view from.
     * @param activateExisting Determines whether the view should replace the existing
     * view with the same name.
     * @return the new or activated view or <code>null</code> if the window is currently locked
     * or the view could not be created from the given file.
     */
    public IRPTView openViewFromFile(String chosenFile, boolean activateExisting)
    {
        return openViewFromFile(chosenFile, null, activateExisting);
    }
    
    /**
     * Opens default view stored in the given file.
     *
     * Workspace with the given name is searched in the schema provided by
     * the RPTWorkspaceManager.
     *
     * @param defaultFileName The name of the file that stores the view spec.
     * @param activateExisting Determines whether the view should replace the existing
     * view with the same name.
     */
    public void openDefaultView(String defaultFileName, boolean activateExisting)
    {
        Pair<IRPTViewSpec, String> defaultSpecPair = RPTWorkspaceLoader.getInstance().loadWorkspace(
            RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace(), IRPTViewSpec.class, defaultFileName);

        // A null spec means the workspace could not be loaded. The second element, when present,
        // is the resource name searched for; otherwise the message falls back to defaultFileName.
        if (defaultSpecPair.getFirst() != null) {
            // The resource name found by the loader becomes the file name the view is associated
            // with.
            openViewFromFile(defaultSpecPair.getSecond(), defaultSpecPair.getFirst(), activateExisting);
        } else {
            JOptionPane.showMessageDialog(VFrame.getTopmostFrame(),
                    "Could not load default view of type '" + defaultFileName + "': resource '" +
                    (defaultSpecPair.getSecond() != null ? defaultSpecPair.getSecond() : defaultFileName) + "' not found",
                    "Error", 
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates a view from a specified spec obtained from the provided file.
     *
     * @param chosenFile The name of the file to associate the view with.
     * @param viewSpec The spec of the view to create.
     * @param activateExisting Determines whether the view should replace the existing
     * view with the same name.
     * @return the new or activated view or <code>null</code> if the window is currently locked
     * or the view could not be created from the given file.
     */
    public IRPTView openViewFromFile(String chosenFile, IRPTViewSpec viewSpec, boolean activateExisting)
    {
        IRPTView view = null;

        if (chosenFile != null) {
            Frame parent = getParentFrame();

            if (checkWindowIsLocked(parent)) {
                return null;
            }

            // The collector listens only while the spec is read, so it records report resources
            // loaded by createViewSpecFromFile. When viewSpec is passed in, nothing is read and
            // the info holds just the file name.
            RPTViewSpecResourcesInfo resourcesInfo = new RPTViewSpecResourcesInfo(chosenFile);
            ReportSpecResourcesCollector reportSpecResourcesCollector = new ReportSpecResourcesCollector(resourcesInfo);
            RPTResourceIONotifier.getInstance().addResourceIOListener(reportSpecResourcesCollector);

            if (viewSpec == null) {
                viewSpec = RPTVUtilityFunctions.createViewSpecFromFile(parent, chosenFile);
            }

            RPTResourceIONotifier.getInstance().removeResourceIOListener(reportSpecResourcesCollector);

            if (viewSpec != null) {
                // The same-named view is activated before the file check, so it stays active even
                // if a new view replaces it below.
                if (activateExisting) {
                    // Activate the existing view if it is loaded from the same file
                    IRPTView existingView = findAndActivateView(viewSpec.getViewName());

                    if (existingView != null) {
                        IRPTViewSpecResourcesInfo existingResourcesInfo = viewInfoMap.get(existingView);

                        // Here we activate existing view if it was loaded from the same file or if
                        // it has no resources info associated with it.
                        if ((existingResourcesInfo == null) ||
                             chosenFile.equals(existingResourcesInfo.getViewSpecResourceName())) {

                            // If views spec changed, reattach reports from the repository
                            if (!UtilityFunctions.propertiesEqual(existingView.getViewSpec().getSourceReportReferences(),
                                viewSpec.getSourceReportReferences())) {
                                RPTVUtilityFunctions.createReportsAndAttachViewLater(
                                    parent, 
                                    existingView,
                                    viewSpec.getSourceReportReferences(),
                                    RPTVUtilityFunctions.DEFAULT_REUSE_CREATED_REPORTS);
                            }

                            // The existing view takes the newly collected resources info in place
                            // of its old entry.
                            viewInfoMap.put(existingView, resourcesInfo);
                            return existingView;
                        }
                    }
                }

                // Reached also when a same-named view exists but came from a different file;
                // addView then replaces it in its slot because activateExisting is passed as
                // replaceExisting.
                view = RPTVDefaultActions.createViewAndReportFromSpec(parent, viewSpec);

                if (view != null) {
                    addView(view, chosenFile, activateExisting, null);
                    viewInfoMap.put(view, resourcesInfo);
                    // The recent-files list keeps the file only when a view was built from it; a
                    // failed spec or view creation removes it.
                    RecentEntityManager.getInstance().registerEntityFileName(IRPTView.class, chosenFile);
                } else {
                    RecentEntityManager.getInstance().unregisterEntityFileName(IRPTView.class, chosenFile);
                }
            } else {
                RecentEntityManager.getInstance().unregisterEntityFileName(IRPTView.class, chosenFile);
            }
        }

        return view;
    }

    /**
     * Finds the view by the given name and activates it if it is found. The first found view
     * with the given name is used.
     *
     * @param viewName The name of the view to be found.
     * @return the found and activated view or <code>null</code> if the view is not found.
     */
    public IRPTView findAndActivateView(String viewName)
    {
        // getViewIndex returns -1 when no view matches, which activateAndGetView turns into null.
        return activateAndGetView(getViewIndex(viewName));
    }

    /**
     * Finds the first view of the given class and activates it.
     *
     * @param viewClass The class of the view to find and activate.
     * @return the found and activated view or <code>null</code> if the view of the
     * given class has not been found.
     */
    public IRPTView findAndActivateView(Class<? extends IRPTView> viewClass)
    {
        return activateAndGetView(indexOfViewOfClass(viewClass));
    }

    /**
     * Opens a wizard view to create a new view and bind it to an existing report
     * from the server.
     */
    public void openViewFromServer()
    {
        Frame parent = getParentFrame();

        if (checkWindowIsLocked(parent)) {
            return;
        }

        IRPTView view = createViewByWizard(parent);

        if (view != null) {
            addView(view);
        }
    }

    /**
     * Shows a "Save As..." dialog and saves currently active view into the
     * chosen file. If no views are open, no action is done.
     */
    public void saveAsView()
    {
        saveAsView(true);
    }

    /**
     * Shows a "Save As..." dialog and saves currently active view into the
     * chosen file. If no views are open, no action is done.
     */
    public void saveAsView(boolean showFileChoice)
    {
        IRPTView view = RPTActionDataProvider.getInstance().getSelectedView();

        if (view != null) {
            saveAsViewToFile(getParentFrame(), view, showFileChoice);
        }
    }

    /**
     * Closes the currently active view.
     */
    public void closeView()
    {
        if (checkWindowIsLocked(getParentFrame())) {
            return;
        }

        IRPTView view = RPTActionDataProvider.getInstance().getSelectedView();

        if (view != null) {
            RPTVDefaultActions.removeView(RPTActionDataProvider.getInstance().getViewContainer(), view);
        }
    }

    /**
     * Closes all the views if the window is not locked.
     */
    public void closeAllViews()
    {
        if (checkWindowIsLocked(getParentFrame())) {
            return;
        }

        IRPTViewContainer viewContainer = RPTActionDataProvider.getInstance().getViewContainer();

        // With no container or no views there is nothing to close.
        if (viewContainer == null || viewContainer.getViewCount() == 0) {
            return;
        }

        // It is safer to remove views from the copy array, because removeView()
        // can modify the actual views array. In case the views were removed
        // from viewContainer.getViewAt(i), the behavior could be unpredictable.
        IRPTView[] views = new IRPTView[viewContainer.getViewCount()];

        for (int i = 0; i < views.length; i++) {
            views[i] = viewContainer.getViewAt(i);
        }

        for (IRPTView view : views) {
            IRPTViewSpec viewSpec = view.getViewSpec();

            // Views whose spec is not an RPTAbstractViewSpec are always closed.
            if (viewSpec instanceof RPTAbstractViewSpec) {
                // If view closing is forbidden, do not remove this view.
                if (((RPTAbstractViewSpec) viewSpec).isViewClosingForbidden()) {
                    continue;
                }
            }

            RPTVDefaultActions.removeView(viewContainer, view);
        }
    }

    /**
     * Provides a way to associate the view spec file name with the given view.
     * This name will be used to save the view if no "Save As..." will be chosen.
     *
     * @param view The view to store the file name for.
     * @param fileName The file name to associate with the view.
     */
    public void setViewFileName(IRPTView view, String fileName)
    {
        // A null file name leaves any existing entry for the view untouched.
        if (fileName != null) {
            viewInfoMap.put(view, new RPTViewSpecResourcesInfo(fileName));
        }
    }

    /**
     * Returns the file name that was associated with the view in the
     * {@link #setViewFileName(IRPTView, String)} method.
     *
     * @param view The view to retrieve the file name for.
     * @return the file name that was associated with the view in the
     * {@link #setViewFileName(IRPTView, String)} method if it can be found
     * or <code>null</code> otherwise.
     */
    public String getViewFileName(IRPTView view)
    {
        IRPTViewSpecResourcesInfo info = viewInfoMap.get(view);

        return (info != null ? info.getViewSpecResourceName() : null);
    }

    /**
     * Returns the map of resources that were used by this view.
     * If the view was not saved or loaded previously, may return <code>null</code>.
     *
     * Notice that the returned map is transient and should NOT be saved into
     * the view spec.
     *
     * @param view The view to retrieve the source references map.
     * @return the map of resources that were used by this view.
     */
    protected Map getViewSourceReferencesMap(IRPTView view)
    {
        IRPTViewSpecResourcesInfo info = viewInfoMap.get(view);

        return (info != null ? info.getSourceReportNamesMap() : null);
    }

    /**
     * Saves the view into the given file.
     *
     * @param parent The parent frame to display the dialog, if needed.
     * @param view The view to save.
     * @param resourcesInfo Resources info appropriate for the view spec to save.
     * @param showFileChoice <code>true</code> to ask for file to save if necessary,
     * <code>false</code> to disable this behavior.
     */
    protected void saveViewToFile(Frame parent, IRPTView view, IRPTViewSpecResourcesInfo resourcesInfo, boolean showFileChoice)
    {
        // The wait status is set even when view is null, and the ready status is restored
        // afterwards in both cases.
        RPTActionDataProvider.getInstance().setWaitStatus("Saving a report panel...", true);

        if (view != null) {
            try {
                // Names collected during the save go into a new info built from resourcesInfo,
                // which then becomes the view's entry.
                RPTViewSpecResourcesInfo resourcesInfoToUse = new RPTViewSpecResourcesInfo(resourcesInfo);

                ReportSpecResourcesCollector reportSpecResourcesCollector = new ReportSpecResourcesCollector(resourcesInfoToUse);
                // The listener is attached only around saveView, so report specs written as part
                // of the view are recorded.
                RPTResourceIONotifier.getInstance().addResourceIOListener(reportSpecResourcesCollector);

                RPTVDefaultActions.saveView(parent, view, resourcesInfoToUse, showFileChoice);

                RPTResourceIONotifier.getInstance().removeResourceIOListener(reportSpecResourcesCollector);

                viewInfoMap.put(view, resourcesInfoToUse);
                RecentEntityManager.getInstance().registerEntityFileName(IRPTView.class,
                    resourcesInfo.getViewSpecResourceName());
            } catch (RPTException e) {
                // On failure the view's previous map entry is kept, but its file is dropped from
                // the recent list.
                RecentEntityManager.getInstance().unregisterEntityFileName(IRPTView.class, getViewFileName(view));
            }
        }

        RPTActionDataProvider.getInstance().setReadyStatus();
    }

    protected void saveAsViewToFile(Frame parent, IRPTView view, boolean showFileChoice)
    {
        // The file is always chosen here; showFileChoice only controls any further prompting
        // inside saveView.
        String chosenFile = RPTVDefaultActions.chooseFileName(parent, true, REPORT_PANEL_DESCRIPTION, "report");

        if (chosenFile != null) {
            saveViewToFile(parent, view, new RPTViewSpecResourcesInfo(chosenFile), showFileChoice);
        }
    }

    /**
     * Subclasses may override this; the base class supplies no reports.
     */
    protected IRPTReport[] getDefaultReportsToAttach()
    {
        return null;
    }

    /**
     * Adds the view to the view container.
     *
     * @param view The view to add to the container.
     */
    public void addView(IRPTView view)
    {
        this.addView(view, null);
    }

    /**
     * Adds the view to the view container.
     *
     * @param view The view to add to the container.
     * @param fileName The file name to associate with the added view.
     */
    public void addView(IRPTView view, String fileName)
    {
        addView(view, fileName, false, null);
    }
    
    /**
     * Adds the view to the view container. If there is already
     * a view with the same name as the added view, it is optionally 
     * replaced. 
     *
     * @param view The view to add to the container.
     * @param fileName The file name to associate with the added view.
     * @param replaceExisting determines whether an existing view
     * in the container has to be replaced if there is a view with
     * the same name in the container.
     * @param container the container to add the view to. If
     * this parameter is <code>null</code>, the container is 
     * retrieved via {@link RPTActionDataProvider#getViewContainer()}.
     */
    public void addView(IRPTView view, String fileName, boolean replaceExisting, RPTBaseViewContainer container)
    {
        if (container == null) {
            container = (RPTBaseViewContainer) RPTActionDataProvider.getInstance().getViewContainer();
        }

        // Replacement reuses the slot of the first view with the same name and returns before
        // setViewFileName, so no file name is recorded on that path.
        if (replaceExisting && container != null) {
            int oldViewIndex = getViewIndex(view.getName());
            
            if (oldViewIndex >= 0) {
                container.setViewAt(view, oldViewIndex);
                return;
            }
        }
        
        // Without a container the view is neither added nor given a file name.
        if (container != null) {
            // Set file name corresponding to the view to use in future "Save" requests,
            // as soon as the new view is placed to the list of views.
            setViewFileName(view, fileName);

            // New views are always appended after the last view.
            container.insertViewAt(view, container.getViewCount());
        }
    }

    /**
     * Returns all views in view container as an array.
     *
     * @return all views in view container as an array.
     */
    public IRPTView[] getViewsList()
    {
        IRPTViewContainer viewContainer = RPTActionDataProvider.getInstance().getViewContainer();

        // Returns an empty array when there is no container.
        ArrayList viewsList = new ArrayList(viewContainer == null ? 0 : viewContainer.getViewCount());

        if (viewContainer != null) {
            for (int i = 0; i < viewContainer.getViewCount(); i++) {
                viewsList.add(viewContainer.getViewAt(i));
            }
        }

        return (IRPTView[]) viewsList.toArray(new IRPTView[viewsList.size()]);
    }

    protected Frame getParentFrame()
    {
        return RPTActionDataProvider.getInstance().getParentFrame();
    }

    protected boolean checkWindowIsLocked(Frame parent)
    {
        return RPTActionDataProvider.getInstance().checkWindowIsLocked(parent);
    }

    protected IRPTView createViewByWizard(Frame parent)
    {
        return RPTVDefaultActions.createViewAndBindToReportsByWizard(parent);
    }

    protected int getViewIndex(String viewName)
    {
        IRPTViewContainer viewContainer = RPTActionDataProvider.getInstance().getViewContainer();

        if (viewContainer != null) {
            for (int i = 0; i < viewContainer.getViewCount(); i++) {
                // This is an exact, case-sensitive match, and the first match wins.
                if (viewContainer.getViewAt(i).getName().equals(viewName)) {
                    return i;
                }
            }
        }

        return -1;
    }

    private int indexOfViewOfClass(Class<? extends IRPTView> viewClass)
    {
        IRPTViewContainer viewContainer = RPTActionDataProvider.getInstance().getViewContainer();

        if (viewContainer != null) {
            for (int i = 0; i < viewContainer.getViewCount(); i++) {
                // isInstance also matches subclasses of viewClass.
                if (viewClass.isInstance(viewContainer.getViewAt(i))) {
                    return i;
                }
            }
        }

        return -1;
    }
    
    private IRPTView activateAndGetView(int foundIndex)
    {
        IRPTView view = null;

        if (foundIndex >= 0) {
            // A non-negative index only comes from a lookup in this same container, so the
            // container is non-null here.
            RPTActionDataProvider.getInstance().getViewContainer().activateViewAt(foundIndex);
            view = RPTActionDataProvider.getInstance().getViewContainer().getViewAt(foundIndex);
        }

        return view;
    }

    /**
     * The implementation of resource IO adapter that collects resource names
     * for all the reports added to the view.
     *
     */
    protected static class ReportSpecResourcesCollector extends RPTResourceIOAdapter
    {
        RPTViewSpecResourcesInfo resourcesInfo_;

        /**
         * Creates the resource collector.
         *
         * @param resourcesInfo Resources info to store collected resource names
         * into.
         */
        public ReportSpecResourcesCollector(RPTViewSpecResourcesInfo resourcesInfo)
        {
            this.resourcesInfo_ = resourcesInfo;
        }

        /**
         * Both saves and loads record the report reference and its resource name; events other
         * than report spec events are ignored.
         */
        public void resourceWasSaved(RPTResourceIOEvent resourceIOEvent)
        {
            if (resourceIOEvent instanceof RPTReportSpecIOEvent) {
                resourcesInfo_.addSourceReportResourceName(((RPTReportSpecIOEvent)resourceIOEvent).getReportReference(),
                    resourceIOEvent.getResourceName());
            }
        }

        public void resourceWasLoaded(RPTResourceIOEvent resourceIOEvent)
        {
            if (resourceIOEvent instanceof RPTReportSpecIOEvent) {
                resourcesInfo_.addSourceReportResourceName(((RPTReportSpecIOEvent)resourceIOEvent).getReportReference(),
                    resourceIOEvent.getResourceName());
            }
        }
    }
}
