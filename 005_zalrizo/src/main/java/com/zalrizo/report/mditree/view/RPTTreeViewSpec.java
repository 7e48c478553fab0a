/*
 * Holds a tree view's configuration: the client tree info (a tree element spec plus optional
 * per-level custom fields), panel settings with per-level subview settings, and alert specs.
 * checkStructure validates the tree spec and alerts. createValidSpec replaces a broken tree spec
 * with a corrected copy and merges its problems with those of the base class. Before either step
 * reads the alerts, ensureAlertSpecsPreprocessed lazily pushes each level's restricted field
 * metadata into the level-bound condition triggers, once per instance. findMinimumStructure
 * derives a cloned tree spec whose levels keep only the fields that settings, alerts, custom
 * fields or permissions need.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.permissions.tree.view.RPTTreeViewStructurePermission;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.trigger.util.tree.IRPTTreeTriggerSpec;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.report.view.IRPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewSpecCorrectionException;
import com.zalrizo.report.view.RPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTLevelUsedFieldsProvider;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.RPTTreeViewStructureException;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IParameterProvider;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Specification of a tree view
 */
public class RPTTreeViewSpec extends RPTAbstractViewSpec
{
    /**
     * The creator matches sources and query classes against these event classes.
     */
    public static final Class<?>[] PROCESSABLE_EVENT_CLASSES = new Class<?>[]
                                                                            {
                                                                                RPTTreeEvent.class,
                                                                                RPTBufferedTreeEvent.class
                                                                            };

    protected IRPTClientTreeInfo treeInfo_;
    protected IRPTTreePanelSettings panelSettings_;
    protected RPTAlertSpec[] alertSpecs_;
    /**
     * Makes ensureAlertSpecsPreprocessed run its loop at most once per instance; nothing in this
     * class clears it, and a copy made by the copy constructor starts false.
     */
    protected boolean alertSpecsPreprocessed_ = false;
    
    /**
     * The tree info, panel settings and alert array are passed as references, so the copy shares
     * them with the source spec; the header, close mode, include name, include context, resource
     * path and configurable actions are then copied separately because the main constructor does
     * not take them.
     */
    public RPTTreeViewSpec(RPTTreeViewSpec spec) {
        this(spec.getViewName(), spec.getClientTreeInfo(),
            spec.getPanelSettings(), spec.getAlertSpecs(), spec.getMenuConfigProvider(),
            spec.getSourceReportReferences(), spec.getUnavailableSourceReportReferences(),
            spec.isViewLive());

        viewHeaderSettings_ = spec.getViewHeaderSettings();
        setViewCloseMode(spec.getViewCloseMode());
        setViewIncludeName(spec.getViewIncludeName());
        setIncludeContext(spec.isIncludeContext());
        setResourceFilePath(spec.getResourceFilePath());
        setConfigurableActionsSpec(spec.getConfigurableActionsSpec());
    }

    public RPTTreeViewSpec(String name, IRPTClientTreeInfo treeInfo, IRPTTreePanelSettings panelSettings,
        RPTAlertSpec[] alertSpecs, IRPTMenuConfigProvider menuConfigProvider, IRPTReportReference[] sourceReferences)
    {
        // Delegates with no unavailable source references and with live set to true.
        this(name, treeInfo, panelSettings, alertSpecs, menuConfigProvider, sourceReferences, null, true);
    }
    
    public RPTTreeViewSpec(String name,
        IRPTClientTreeInfo treeInfo, IRPTTreePanelSettings panelSettings, RPTAlertSpec[] alertSpecs,
        IRPTMenuConfigProvider menuConfigProvider, IRPTReportReference[] sourceReferences,
        IRPTReportReference[] unavailableSourceReferences, boolean live)
    {
        super(name, menuConfigProvider, sourceReferences, unavailableSourceReferences, live);
        treeInfo_ = treeInfo;
        panelSettings_ = panelSettings;
        alertSpecs_ = alertSpecs;
    }

    /**
     * Creates spec with default values.
     * @param name the name of the element.
     * @param spec the tree element spec
     */
    public RPTTreeViewSpec(String name, RPTTreeElementSpec spec)
    {
        // Wraps the tree element spec without custom fields and passes no panel settings, an empty
        // alert array, no menu config and no source references.
        this(name, new RPTClientTreeInfo(spec, null), null, new RPTAlertSpec[0], null, null);
    }

    /**
     * Checks the subviews of all registered levels to find unacceptable structures.
     * @throws RPTViewStructureException
     */
    protected void checkUncorrectablePart() throws RPTViewStructureException
    {
        Object[] levels = panelSettings_.getRegisteredLevelIds();
        // Remembers the level being checked so the wrapped exception names the level whose subview
        // failed.
        Object lastLevelId = null;
        try
        {
            for (int i = 0; i < levels.length; i++)
            {
                lastLevelId = levels[i];
                IRPTLevelSettings effSettings = panelSettings_.getLevelSettings(levels[i]);
                int currentSubViewCount = effSettings.getSubViewCount();
                for (int j = 0; j != currentSubViewCount; j++)
                {
                    IRPTTreeSelectionViewSettings viewSettings = effSettings.getSubViewSettingsAt(j);
                    // Any RPTException from a subview check stops the scan and is rethrown as a
                    // tree view structure exception carrying the level id.
                    viewSettings.checkStructure(null);
                }
            }
        }
        catch (RPTException ex)
        {
            throw new RPTTreeViewStructureException(lastLevelId, ex);
        }
    }

    /**
     * Checks the tree spec and the alert specs of this view.
     */
    public void checkStructure() throws RPTViewStructureException
    {
        // Base checks run first, and a tree element structure error is rethrown as a view
        // structure exception before any alert is checked.
        super.checkStructure();
        try
        {
            getTreeSpec().checkStructure();
        }
        catch (RPTElementStructureException ex)
        {
            throw new RPTViewStructureException(ex);
        }
        //init alert's trigger's metadata
        ensureAlertSpecsPreprocessed();
        // Alerts are checked only after preprocessing, because that step fills the condition
        // triggers' field metadata.
        RPTVUtilityFunctions.checkViewSpecAlerts(alertSpecs_);
    }

    /**
     * Corrects the tree spec and the alert specs and returns the collected problems.
     */
    public IRPTViewSpecCorrectionResult createValidSpec() throws RPTViewSpecCorrectionException
    {
        IRPTViewSpecCorrectionResult baseCorrectionResult = super.createValidSpec();
        // Problems from the base correction seed the container, so the returned result lists base,
        // tree and alert problems together.
        RPTSpecCorrectionProblemContainer allProblems = new RPTSpecCorrectionProblemContainer(baseCorrectionResult.getProblems());

        /**
         * Tree spec
         */
        RPTTreeElementSpec treeSpec = getTreeSpec();
        try
        {
            // The tree spec is replaced only when its structure check fails; a valid tree spec is
            // kept as is and adds no problems.
            treeSpec.checkStructure();
        }
        catch (RPTElementStructureException e1)
        {
            try
            {
                IRPTSpecCorrectionResult treeSpecResult = treeSpec.createValidSpec();
                RPTTreeElementSpec treeSpecCopy = (RPTTreeElementSpec)treeSpecResult.getCorrectedSpec();
                // The corrected copy is wrapped together with the current custom fields provider,
                // and treeInfo_ is replaced on this instance.
                treeInfo_ = new RPTClientTreeInfo(treeSpecCopy, getCustomTreeFields());
                allProblems.addAllProblems(treeSpecResult.getProblems());
            }
            catch (RPTSpecCorrectionException ex)
            {
                throw new RPTViewSpecCorrectionException(ex);
            }
        }
        /**
         * Alert trigger specs validation.
         */
        ensureAlertSpecsPreprocessed();
        RPTVUtilityFunctions.correctViewSpecAlerts(alertSpecs_, allProblems);

        // The corrected spec reported is this instance itself, now holding the corrected tree
        // info.
        return new RPTViewSpecCorrectionResult(this, allProblems.getAllProblems());
    }

    public IRPTClientTreeInfo getClientTreeInfo()
    {
        return treeInfo_;
    }

    public IRPTTreePanelSettings getPanelSettings()
    {
        return panelSettings_;
    }

    public RPTAlertSpec[] getAlertSpecs()
    {
        return alertSpecs_;
    }

    public RPTTreeElementSpec getTreeSpec()
    {
        // Null tree info yields null here and in getCustomTreeFields.
        return treeInfo_ != null ? treeInfo_.getTreeSpec() : null;
    }
    
    public IRPTCustomTreeFieldsProvider getCustomTreeFields() {
        return treeInfo_ != null ? treeInfo_.getCustomTreeFieldsProvider() : null;
    }
    
    /**
     * Adds custom fields for the given level.
     */
    public void addCustomTreeFields(Object levelId, IFieldMetaData[] fields) {
        // Without an existing provider, a new one is created and installed in a new tree info at
        // the end; that step dereferences treeInfo_, so it must be non-null.
        IRPTCustomTreeFieldsProvider provider = getCustomTreeFields();
        boolean newProvider = provider == null;
        if (newProvider) {
            provider = new RPTCustomTreeFieldsProvider();
        }
        // Merges by field identifier, with new fields overwriting existing ones. Example: existing
        // a, b plus new b', c gives a, b', c. The array is built from HashMap values, so its order
        // is not insertion order.
        HashMap map = new HashMap();
        for (int i = 0; i < provider.getFieldMetaDataCount(levelId); i++) {
            IFieldMetaData fieldMetaData = provider.getFieldMetaDataAt(levelId, i);
            map.put(fieldMetaData.getIdentifier(), fieldMetaData);
        }
        for (int i = 0; i < fields.length; i++) {
            map.put(fields[i].getIdentifier(), fields[i]);
        }
        IFieldMetaData[] referenceArray = new IFieldMetaData[map.size()];
        ((RPTCustomTreeFieldsProvider)provider).putFieldMetaDatas(levelId, (IFieldMetaData[])map.values().toArray(referenceArray));
        if (newProvider) {
            treeInfo_ = new RPTClientTreeInfo(this.treeInfo_.getTreeSpec(), provider);
        }
    }
    
    /**
     * Modifies the level spec of the current tree spec in place. Identifiers the level already
     * contains are skipped, so repeated names are added once. An unknown level throws
     * IllegalStateException.
     */
    public void addFieldsToStructure(Object activeLevelId, Object[] fieldNames) {
        RPTLevelSpec levelSpec = treeInfo_.getTreeSpec().getLevelSpec(activeLevelId);
        if(levelSpec != null) {
            for (Object element : fieldNames) {
                if(!levelSpec.containsFieldIdentifier(element)) {
                    levelSpec.addFieldIdentifier(element);
                }
            }
            
        } else {
            throw new IllegalStateException("Trying to add fields to level '"+activeLevelId+"' that is not present in this this tree view");
        }
    }

    protected void ensureAlertSpecsPreprocessed()
    {
        if (alertSpecsPreprocessed_)
            return;

        int alertsCount = alertSpecs_ != null ? alertSpecs_.length : 0;
        for (int i = 0; i < alertsCount; i++)
        {
            RPTAlertSpec currentAlertSpec = alertSpecs_[i];
            IRPTTriggerElementSpec triggerSpec = currentAlertSpec.getTriggerSpec();
            // Only triggers that are both tree triggers and condition triggers get level metadata.
            if (triggerSpec instanceof IRPTTreeTriggerSpec && triggerSpec instanceof RPTConditionTriggerElementSpec)
            {
                //tree level condition trigger
                Object levelIdentifier = ((IRPTTreeTriggerSpec)triggerSpec).getLevelIdentifier();
                IFieldsMetaData levelMetaData = treeInfo_.getTreeSpec().getFieldsMetaData(levelIdentifier);
                // Narrows the level's metadata to the field identifiers the tree spec lists for
                // that level, so conditions only see fields the level loads.
                IFieldsMetaData restrictedMetaData = UtilityFunctions.buildFieldsMetaDataSubset(levelMetaData,
                    treeInfo_.getTreeSpec().getFieldIdentifiers(levelIdentifier));
                ((RPTConditionTriggerElementSpec)triggerSpec).setFieldsMetaData(restrictedMetaData);
            }
        }
        alertSpecsPreprocessed_ = true;
    }

    /**
     * Exploits metadata to find all parameter fields.
     */
    private void collectParameterIds(IFieldsMetaData metaData,
        IParameterProvider provider, Set<Object> result) {
        // Adds every parameter id of the provider. It recurses only into parameters whose metadata
        // is a frontend field that is itself a parameter provider, and resolves them all against
        // the same metadata.
        ArrayList parameterIds = provider.getParameterIds(new ArrayList());
        for (Object parameterId:parameterIds) {
            result.add(parameterId);
            IFieldMetaData subfield = metaData.getFieldMetaDataById(parameterId);
            if (subfield instanceof IRPTFieldMetaData && ((IRPTFieldMetaData)subfield).isFrontendField()) {
                if (subfield instanceof IParameterProvider) {
                    IParameterProvider aProvider = (IParameterProvider)subfield;
                    collectParameterIds(metaData, aProvider, result);
                }
            }
        }
    }
    
    /**
     * Returns a copy of the tree spec whose levels keep only the fields used by the panel settings,
     * alerts, custom fields and the required fields of this view.
     */
    public RPTTreeElementSpec findMinimumStructure()
    {
        // Get tree spec
        RPTTreeElementSpec treeSpec = null;
        // Without a tree spec, null is returned.
        if( getTreeSpec() != null )
        {
            // Works on a clone, so trimming levels leaves this spec's own tree spec untouched.
            treeSpec = (RPTTreeElementSpec)getTreeSpec().clone();
            Object treeMetaData = treeSpec.getTreeMetaDataIdentifier();
            // Grouper ids and level specs are matched by position, so levels[i] must describe
            // getLevelSpecAt(i).
            Object[] levels = treeSpec.getGrouperIds();
            
            // Process all levels Specs
            for( int i = 0; i < levels.length; i++ )
            {
                RPTLevelSpec levelSpec = treeSpec.getLevelSpecAt(i);
                IRPTLevelSettings levProps = panelSettings_.getLevelSettings(levels[i]);
                //accumulator for collecting loaded fields.
                Set<Object> keyHolder = new HashSet<Object>();
                
                // Get view usages
                if( levProps != null ){ 
                    for (int j = 0; j < levProps.getSubViewCount(); j++) {
                        IRPTTreeSelectionViewSettings curViewSettings = levProps.getSubViewSettingsAt(j);
                        // A subview that provides level-specific fields is asked about this level;
                        // any other subview reports its used fields with false.
                        UtilityFunctions.addAll(keyHolder, curViewSettings instanceof IRPTLevelUsedFieldsProvider ?
                            ((IRPTLevelUsedFieldsProvider)curViewSettings).getUsedFieldIdentifiers(levels[i]) :
                            curViewSettings.getUsedFieldIdentifiers(false));
                    }
                }
                
                if( alertSpecs_ != null )
                {
                    for (int a = 0; a < alertSpecs_.length; a++){
                        // Alert condition fields count only for condition triggers bound to this
                        // level.
                        if( alertSpecs_[a].getTriggerSpec() instanceof RPTConditionTriggerElementSpec
                            && alertSpecs_[a].getTriggerSpec() instanceof IRPTTreeTriggerSpec
                            && levels[i].equals(((IRPTTreeTriggerSpec)alertSpecs_[a].getTriggerSpec())
                                .getLevelIdentifier())){
                            keyHolder.addAll(Arrays.asList(((RPTConditionTriggerElementSpec)alertSpecs_[a].getTriggerSpec())
                                .getFieldNames()));
                        }
                    }
                }
                
                //custom fields processing.
                IRPTCustomTreeFieldsProvider customTreeFieldsProvider = treeInfo_.getCustomTreeFieldsProvider();
                if (customTreeFieldsProvider != null) {
                    int customFieldsAtLevel = customTreeFieldsProvider.getFieldMetaDataCount(levels[i]);
                    for (int f = 0; f < customFieldsAtLevel; f++) {
                        IFieldMetaData  metaData = customTreeFieldsProvider.getFieldMetaDataAt(levels[i], f);
                        // A custom field that is already used and takes parameters pulls in its
                        // parameter ids, resolved against the whole tree metadata.
                        if (keyHolder.contains(metaData.getIdentifier())
                                && metaData instanceof IParameterProvider) {
                            collectParameterIds(treeSpec.getTreeMetaData().getFieldsMetaData(),
                                    (IParameterProvider)metaData, keyHolder);
                        }
                    }
                }
                
                ArrayList requiredFieldIds = new ArrayList();
                Object[] allFieldIds = levelSpec.getFieldIdentifiers();
                // Fields the user's TreeViewStructure permission requires are kept even if nothing
                // else uses them.
                Object[] requiredFieldsForThisLevel = getViewRequiredFieldIds(treeMetaData, levels[i].toString());
                // The level's original field order is kept. Example: fields [a, b, c, d], used {c,
                // x} and required [a] give [a, c]; x is dropped because the level does not hold
                // it.
                for (int j = 0; j < allFieldIds.length; j++) {
                    if(keyHolder.contains(allFieldIds[j]) ||
                       UtilityFunctions.indexOfInArray(allFieldIds[j], requiredFieldsForThisLevel) != -1)
                        requiredFieldIds.add(allFieldIds[j]);
                }
                
                // The level is rebuilt at the same index with its grouping condition, group filter
                // and share flag, differing only in its field list.
                treeSpec.removeLevelAt(i);
                RPTLevelSpec filteredLevelSpec = new RPTLevelSpec(levelSpec.getGroupingConditionIdentifier(), levelSpec.getGroupFilter(),
                        requiredFieldIds.toArray(new Object[requiredFieldIds.size()]), levelSpec.isShareFieldValues());
                treeSpec.insertLevelAt(filteredLevelSpec, i);
            }
        }

        return treeSpec;
    }
    
    /**
     * @param treeMetaData tree metadata identifier
     * @param levelId level identifier
     * @return fields this view requires for the level or an empty array
     */
    public static Object[] getViewRequiredFieldIds(Object treeMetaData, String levelId){
    	// Looks up the current user's "TreeViewStructure" permission for "*"; a missing permission
    	// or one of another type yields an empty array.
    	BasePermission permission = SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(), "*", "TreeViewStructure");    	
    	if(permission instanceof RPTTreeViewStructurePermission)
    		return ((RPTTreeViewStructurePermission)permission).getRequiredFieldsForLevel(treeMetaData, levelId);			
    	return EmptyArrays.OBJECT_ARRAY;
    }
}
