/*
 * Client-side tree view that shows a tree element in a tree panel and keeps it in step with a view
 * spec. applyViewSpec is the central path. It builds the element spec from the spec's client tree
 * info, replaces the tree element only when that info changes, and resets sources only when they
 * or the info change. It then applies panel settings, node metadata, alerts and actions. Events
 * reach the tree element through ClientTreeElement, which moves processing onto the Swing event
 * thread. The client tree info field written by applyViewSpec is shared state read by several
 * other methods.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRuleContainer;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTNodeContext;
import com.zalrizo.report.tree.RPTClientTreeElement;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeElement;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewHeader;
import com.zalrizo.report.view.util.alert.IRPTAlertEditorHandler;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.basetree.edit.RPTTreeAlertEditorHandler;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTLevelUsedFieldsProvider;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.RPTBaseTreeView;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Tree view implementation.
 * 
 * @see IRPTView
 * @see RPTTreeViewSpec
 */
public class RPTTreeView extends RPTBaseTreeView {

    public RPTTreeView(RPTTreeViewSpec treeViewSpec) {
        setViewSpec(treeViewSpec);
    }

    /**
     * Returns default tree view creator.
     */
    public static IRPTViewCreator getDefaultTreeViewCreator() {
        return defaultTreeViewCreator;
    }

    /**
     * Returns tree panel of this view.
     */
    public RPTVTreePanel getTreePanel() {
        // The cast relies on the base panel being the RPTVTreePanel made by createViewComponent.
        return (RPTVTreePanel)getBaseTreePanel();
    }
    
    /**
     * Creates a default alert spec for the current level and the active records.
     */
    public RPTAlertSpec createDefaultContextAlertSpec() {
        RPTTreeElementSpec treeSpec = getTreePanel().getTreeElement().getTreeSpec();
        // The alert gets a name derived from "Alert" that is unique among the existing alert
        // names. It is tied to the tree metadata id, the tree's fields metadata, the panel's
        // current level and the active records.
        return RPTVUtilityFunctions.createDefaultContextAlertSpec(
                UtilityFunctions.generateUniqueName("Alert", RPTVUtilityFunctions.getAlertNames(getAlertSpecs())),
                treeSpec.getTreeMetaDataIdentifier(),
                treeSpec.getTreeMetaData().getFieldsMetaData(),
                getTreePanel().getCurrentLevelIdentifier(),
                getActiveRecords(),
                true);
    }

    /**
     * Returns handler of alert spec editor for this view.
     */
    public IRPTAlertEditorHandler getAlertEditorHandler() {
        // A new handler is built on each call from the current tree spec, which is null while the
        // panel has no tree element.
        return new RPTTreeAlertEditorHandler (getTreeSpec());
    }

    public RPTTreeElementSpec getTreeSpec() {
        RPTTreeElement treeElement = getTreePanel().getTreeElement();
        return treeElement != null ? treeElement.getTreeSpec() : null;
    }

    public IRPTCustomTreeFieldsProvider getCustomFieldsProvider() {
        // Relies on applyViewSpec having stored client tree info; the provider comes from the info
        // last applied.
        return clientTreeInfo.getCustomTreeFieldsProvider();
    }

    
    public void uninitialize() {
    	// The panel's state is cleared before the base uninitialize runs, and a missing panel is
    	// skipped.
    	RPTVTreePanel panel = getTreePanel();
    	if (panel != null) {
    		panel.clearState();
    	}
        super.uninitialize();
    }

	/**
	 * Creates and returns tree panel.
	 */
	protected Component createViewComponent() {
			return new RPTVTreePanel(this);
	}

    /** Clean all tree model data . */
    protected void clearState() {
        // Base state is cleared first, then the tree panel's model data.
        super.clearState();
        getTreePanel().clearState();
    }
    
    /**
     * Clear-up specified source from tree.
     * @param source  source to remove
     */
    protected void clearDataFromSource(IRPTEventSource source) {
        getTreePanel().clearDataFromSource(source);
    }

    /** Passes custom events on to the tree panel. */
    protected void processCustomEvent(RPTEvent event) {
        // The base class handles the event first, then the panel receives the same event.
        super.processCustomEvent(event);
        getTreePanel().processEvent(event);
    }

    protected RPTTreeElement createTreeElement(RPTTreeElementSpec treeElementSpec) throws RPTElementStructureException {
        // Wrapping the spec in ClientTreeElement makes its event handling run on the Swing event
        // thread. The cast requires a client tree element spec.
        return new ClientTreeElement((RPTClientTreeElementSpec)treeElementSpec);
    }

    protected boolean applyViewSpec(IRPTViewSpec viewSpec) {
        // Any other spec type, null included, is rejected with an exception rather than a false
        // result.
        if (!(viewSpec instanceof RPTTreeViewSpec)) {
            throw new IllegalArgumentException("Spec should be an instance of " + RPTTreeViewSpec.class);
        }

        boolean result = false;

        RPTTreeViewSpec newViewSpec = (RPTTreeViewSpec)viewSpec;
        try {
            // The element spec is built adjusted for local fields and checked for structure before
            // any view field is changed, so a failure here leaves the view untouched.
            RPTTreeElementSpec treeElementSpec = newViewSpec.getClientTreeInfo().createAdjustedForLocalFieldsSpec();
            treeElementSpec.checkStructure();
            // Sources count as unchanged only when both the available and the unavailable
            // reference arrays equal the current ones element by element.
            boolean sourcesAreTheSame = Arrays.equals(getSourceReportReferences(), viewSpec.getSourceReportReferences()) &&
                                        Arrays.equals(getUnavailableSourceReportReferences(), viewSpec.getUnavailableSourceReportReferences());
            // On the first apply the stored info is null, so the tree is treated as changed and a
            // tree element is created.
            boolean clientTreeIsTheSame = clientTreeInfo == null ? false : clientTreeInfo.equals(newViewSpec.getClientTreeInfo());
            clientTreeInfo = newViewSpec.getClientTreeInfo();

            if (!sourcesAreTheSame || !clientTreeIsTheSame) {
                // Listening to all sources stops whenever either sources or tree differ; sources
                // are attached again further down, after panel settings and node metadata are in
                // place.
                stopListeningAllSources();
                if (!clientTreeIsTheSame) {
                // Only a changed client tree replaces the element. The outgoing element is handed
                // to uninitializeTreeElement, which does nothing in this class.
                RPTTreeElement existingTreeElement = getTreePanel().getTreeElement();
                if (existingTreeElement != null) {
                    uninitializeTreeElement(existingTreeElement);
                }
                RPTTreeElement newTreeElement = createTreeElement(treeElementSpec);
                getTreePanel().setTreeElement(newTreeElement);
                // A targeted element subscribes to targeted fields only while the view is not
                // stale, matching what turnLiveUpdatesOn and turnLiveUpdatesOff do later.
                if ((Object)newTreeElement instanceof RPTTargetedTreeElement) {
                    ((RPTTargetedTreeElement)(Object)newTreeElement).setTargetedFieldsSubscribed(!isViewStale());
                }
                }
            }
            getTreePanel().setPanelSettings(newViewSpec.getPanelSettings());
            // Node metadata is taken from the new element spec even when the existing tree element
            // is kept.
            updateTreeWithNodesMetaData(treeElementSpec);
            if (!sourcesAreTheSame || !clientTreeIsTheSame) {
                setSourceReportReferences(newViewSpec.getSourceReportReferences(),
                                          newViewSpec.getUnavailableSourceReportReferences());
            }
            // The tree metadata identifier also serves, as a string, as the renderer settings key.
            Object treeId = newViewSpec.getTreeSpec().getTreeMetaDataIdentifier();
            setTreeMetaDataId(treeId);
            setRendererSettingsKey(treeId.toString());
            setAlertSpecs(newViewSpec.getAlertSpecs());
            setConfigurableActionsSpec(newViewSpec.getConfigurableActionsSpec());
            result = true;
        } catch (RPTElementStructureException e) {
            // Structure errors from checkStructure or createTreeElement are logged, and the method
            // then reports false.
            GlobalSystem.getLogFacility().error().write(e);
        }

        return result;
    }

    /**
     * Empty hook that receives the outgoing tree element when the client tree changes; subclasses
     * can override it.
     */
    protected void uninitializeTreeElement(RPTTreeElement treeElement) {
    }

    protected IRPTEventContext getQueryEventContext(IRPTEventSource eventSource, IRPTStateQuery query) {
        // The context comes from the tree element bound to the panel model; any other kind of
        // source yields null.
        IRPTEventContext result = null;
        IRPTEventSource internaltreesource = getTreePanel().getModel().getSource();
        if (internaltreesource instanceof RPTTreeElement) {
            RPTTreeElement treeElement = (RPTTreeElement)internaltreesource;

            result = treeElement.getPreferredSourceEventContext();
        }

        // In a tree context, each level context that can hold a field-processor rule gets the rule
        // for this event source, looked up by the level identifier as a string. For example,
        // contexts for levels region and city receive the rules keyed "region" and "city".
        if ((Object)result instanceof RPTTreeEventContext) {
            RPTTreeEventContext actualTreeContext = (RPTTreeEventContext)(Object)result;
            int size = actualTreeContext.getLevelCount();
            for (int i = 0; i < size; i++) {
                IRPTNodeContext item = actualTreeContext.getLevelContextAt(i);
                if (item instanceof IRPTFieldProcessorRuleContainer) {
                    IRPTFieldProcessorRuleContainer container = (IRPTFieldProcessorRuleContainer)item;
                    container.setFieldProcessorRule(
                            RPTUtilityFunctions.getFieldProcessingRuleForSource(eventSource,
                                                                   item.getLevelIdentifier().toString(), true));
                }
            }
        }

        return result;
    }

    protected void updateTreeWithNodesMetaData(RPTTreeElementSpec newSpec) {
        // Grouper metadata from the new spec's tree metadata becomes the node metadata of the
        // panel's tree.
        IRPTGroupersMetaData groupersMetaData = newSpec.getTreeMetaData().getGroupersMetaData();

        getTreePanel().getTree().setNodesMetaData(groupersMetaData);
    }

    public IRPTClientTreeInfo getClientTreeInfo() {
        // For an RPTClientTreeInfo, callers receive a clone. Other types, and a clone that fails,
        // return the stored instance itself.
        if (clientTreeInfo instanceof RPTClientTreeInfo) {
            try {
                return (IRPTClientTreeInfo)((RPTClientTreeInfo) clientTreeInfo).clone();
            } catch (CloneNotSupportedException e) {
            }
        }
        return clientTreeInfo;
    }

    public IFieldsMetaData getFieldsMetaData(Object context) {
        // The level's fields metadata is cut down to the field ids listed in its level spec. A
        // context with no level spec is logged and yields null.
        RPTLevelSpec levelSpec = getTreeSpec().getLevelSpec(context);
        if (levelSpec != null) {
            return UtilityFunctions.buildFieldsMetaDataSubset(getTreeSpec().getFieldsMetaData(context),
                                                              levelSpec.getFieldIdentifiers());
        } else { 
            GlobalSystem.getLogFacility().error().write("Tree View " + getName() + " could not provide metadata for level " + context + ": no level spec for this level.");
            return null;
        }
    }

    
    public IRPTViewSpec getViewSpecImpl() {
        // The live-updated flag is stored as the inverse of isViewStale. Header settings are
        // copied only when the header is an RPTVViewHeader.
        RPTTreeViewSpec result = new RPTTreeViewSpec(getName(),
                                                     getClientTreeInfo(),
                                                     getTreePanel().getPanelSettings(),
                                                     getAlertSpecs(),
                                                     getMenuConfig(),
                                                     getSourceReportReferences(),
                                                     getUnavailableSourceReportReferences(),
                                                     !isViewStale()                                                     
                                                     );
        if(getViewHeader() instanceof RPTVViewHeader) {
            result.setViewHeaderSettings(((RPTVViewHeader)getViewHeader()).getViewHeaderSettings());
        }
        result.setConfigurableActionsSpec(getConfigurableActionsSpec());
        return result;
    }

    /**
     * Returns fields meta data identifiers for given level identifier from custom tree fields provider.
     *
     * @param provider  custom tree field provider
     * @param grouperId the level identifier for which field identifiers will be returned
     * @return array of field identifiers for specified level
     */
    public static Object[] getCustomTreeFieldIdentifiers(IRPTCustomTreeFieldsProvider provider, Object grouperId) {
        // The result is an empty array when the provider is null or reports no fields for the
        // level; otherwise it holds one identifier per provider field, in provider order.
        Object[] result = EmptyArrays.OBJECT_ARRAY;
        if (provider != null && provider.getFieldMetaDataCount(grouperId) > 0) {
            result = new Object[provider.getFieldMetaDataCount(grouperId)];
            for (int k = 0; k < result.length; k++) {
                result[k] = provider.getFieldMetaDataAt(grouperId, k).getIdentifier();
            }
        }

        return result;
    }

    /**
     * Returns identifiers of fields used by the sub-views of the tree levels that are not provided
     * by the tree itself: grouper ids of the current and above levels, fields of the level,
     * custom fields and frontend fields are excluded.
     *
     * @param spec                  chain report spec containing the tree element spec
     * @param newReportReferences   array of all report references
     * @param compareWithBaseReport passed to the sub-view settings when collecting their used fields
     * @return array of field identifiers
     */
    protected Object[] getMissingFields(IRPTElementSpec spec, IRPTReportReference[] newReportReferences,
                                        boolean compareWithBaseReport) {
        Object[] result = EmptyArrays.OBJECT_ARRAY;

        // The spec must be a chain report spec. The last tree element spec in the chain is used,
        // and a chain without one gives an empty array.
        RPTChainReportSpec chainReportSpec = (RPTChainReportSpec)spec;
        final RPTTreeElementSpec newElementSpec = chainReportSpec.findLastElementSpecOfClass(RPTTreeElementSpec.class);

        if (newElementSpec != null) {
            // One set collects fields across all levels, so removals at a later level also drop
            // fields that earlier levels added.
            HashSet resultSet = new HashSet();

            Object[] grouperIds = newElementSpec.getGrouperIds();
            for (int i = 0; i < grouperIds.length; i++) {
                Object levelId = grouperIds[i];

                Object[] currentLevelUsedFields = newElementSpec.getFieldIdentifiers(levelId);

                // Custom and frontend fields come from the view's current client tree info, not
                // from the spec passed in.
                IRPTClientTreeInfo clientTreeInfo = this.clientTreeInfo;
                IRPTCustomTreeFieldsProvider provider = clientTreeInfo.getCustomTreeFieldsProvider();
                Object[] customFieldIds = getCustomTreeFieldIdentifiers(provider, levelId);

                IFieldsMetaData frontendMetaData = clientTreeInfo.getTreeSpec().getFieldsMetaData(levelId);
                Object[] frontendFieldIds = RPTUtilityFunctions.getFrontendFieldIds(frontendMetaData);

                RPTVTreePanel panel = getTreePanel();
                IRPTTreePanelSettings panelSettings = panel.getPanelSettings();
                IRPTLevelSettings levelSettings = panelSettings.getLevelSettings(levelId);
                // Levels without settings add nothing. Each sub-view gives its fields per level
                // when it can; otherwise it gives them according to the compare flag.
                int viewsCount = levelSettings == null ? 0 : levelSettings.getSubViewCount();
                for (int j = 0; j < viewsCount; j++) {
                    IRPTTreeSelectionViewSettings viewSettings = levelSettings.getSubViewSettingsAt(j);
                    Object[] viewFields;
                    if (viewSettings instanceof IRPTLevelUsedFieldsProvider) {
                        viewFields = ((IRPTLevelUsedFieldsProvider) viewSettings).getUsedFieldIdentifiers(levelId);
                    } else {
                        viewFields = viewSettings.getUsedFieldIdentifiers(compareWithBaseReport);
                    }
                    UtilityFunctions.addAll(resultSet, viewFields);
                }

                // remove the grouper ids of the current and above levels
                for (int k = i; k >= 0; k--) {
                    resultSet.remove(grouperIds[k]);
                }
                if (currentLevelUsedFields != null) {
                    UtilityFunctions.removeAll(resultSet, currentLevelUsedFields); // remove current level fields
                }
                UtilityFunctions.removeAll(resultSet, customFieldIds); // remove custom fields
                UtilityFunctions.removeAll(resultSet, frontendFieldIds); // remove frontend fields
            }

            // The order of the returned array follows HashSet iteration and is not defined.
            result = resultSet.toArray();
        }

        return result;
    }

    public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent e) {
        // The base result must be an RPTEditorActivationParameters or null. Parameters are added
        // only for events that do not come from the view header and only while a current tree
        // level exists; in that case a null base result is replaced by a new one.
        RPTEditorActivationParameters result = (RPTEditorActivationParameters)super.getEditorActivationParameters(e);
        if (!isActionEventForViewHeader(e) && e != null && getTreePanel().getCurrentLevelIdentifier() != null) {
            if (result == null) {
                result = new RPTEditorActivationParameters();
            }

            JComponent invocationSource = (JComponent)e.getSource();
            // Menu components are climbed up to the component that opened the menu, so a context
            // menu shown over the tree counts as the tree.
            Component menuAncestor = getNonMenuAncestor(invocationSource);
            if (menuAncestor != getTreePanel().getTree()) {
                // When invoked outside the tree, for example from a sub-view, the current level is
                // added along with every parameter of the active selection sub-view; an index of
                // -1 means no sub-view is active.
                result.addParameterValue("level", getTreePanel().getCurrentLevelIdentifier());

                IRPTTreeSelectionViewContainer container = getTreePanel().getTreeSelectionViewContainer();
                int activeViewIndex = container.getActiveTreeSelectionViewIndex();
                if (activeViewIndex != -1) {
                    IRPTEditorActivationParameters extraParameters =
                            container.getTreeSelectionViewAt(activeViewIndex).getEditorActivationParameters(e);
                    if (extraParameters != null) {
                        int leftArity = extraParameters.getParameterCount();
                        for (int i = 0; i < leftArity; i++) {
                            Object identifier = extraParameters.getParameterIdentifierAt(i);
                            result.addParameterValue(identifier, extraParameters.getParameterValue(identifier));
                        }
                    }
                }
            } else {
                // When invoked from the tree itself, only a fixed marker value under "view" is
                // added.
                result.addParameterValue("view", "_MDI&TREE&VIEW&TREE&PART_");
            }
        }
        return result;
    }

    /**
     * Walks up while the component is a menu, a menu item or a popup. A popup moves to its invoker
     * and the others move to their parent; for example, an item in a popup over the tree resolves
     * item, then popup, then tree.
     */
    private Component getNonMenuAncestor(JComponent invocationSource) {
        Component result = invocationSource;
        while ((result instanceof JMenu) || (result instanceof JMenuItem) || (result instanceof JPopupMenu)) {
            result = (result instanceof JPopupMenu ? ((JPopupMenu)result).getInvoker() : result.getParent());
        }
        return result;
    }


    protected void turnLiveUpdatesOn() {
        // Subscription is switched on before the base turns live updates on, and
        // turnLiveUpdatesOff switches it off only after the base, so targeted fields stay
        // subscribed for the whole live period.
        if ((Object)getTreePanel().getTreeElement() instanceof RPTTargetedTreeElement) {
            ((RPTTargetedTreeElement)(Object)getTreePanel().getTreeElement()).setTargetedFieldsSubscribed(true);
        }
        super.turnLiveUpdatesOn();
    }

    protected void turnLiveUpdatesOff() {
        super.turnLiveUpdatesOff();
        if ((Object)getTreePanel().getTreeElement() instanceof RPTTargetedTreeElement) {
            ((RPTTargetedTreeElement)(Object)getTreePanel().getTreeElement()).setTargetedFieldsSubscribed(false);
        }
    }

    /**
     * Shared static creator returned by getDefaultTreeViewCreator.
     */
    private static IRPTViewCreator defaultTreeViewCreator = new RPTTreeViewCreator();

    /**
     * Written by applyViewSpec and read by getCustomFieldsProvider, getClientTreeInfo and
     * getMissingFields; it stays null until the first spec is applied.
     */
    private IRPTClientTreeInfo clientTreeInfo;

    protected static final String EDITOR_ACTIVATION_PARAM_TREE_PRESENTATION = "tree";

    /**
     * Client tree element whose events are always processed on the Swing event-dispatch thread.
     */
    protected static class ClientTreeElement extends RPTClientTreeElement {
        protected ClientTreeElement(RPTClientTreeElementSpec elementSpec) throws RPTElementStructureException {
            super(elementSpec);
        }

        public void processEvent(final RPTEvent event) {
            // Off the event thread the call is queued with invokeLater and returns at once, so
            // processing is asynchronous and follows queue order. On the event thread it runs
            // directly.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable () {
                    public void run() {
                        ClientTreeElement.this.processEvent(event);
                    }
                });

            } else {
                super.processEvent(event);
            }
        }
    }
}
