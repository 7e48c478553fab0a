package com.zalrizo.report.mditree.edit.view;

import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.mditree.view.IRPTClientTreeInfo;
import com.zalrizo.report.mditree.view.IRPTCustomTreeFieldsProvider;
import com.zalrizo.report.mditree.view.RPTClientTreeInfo;
import com.zalrizo.report.mditree.view.RPTCustomTreeFieldsProvider;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFieldUtil;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.fields.RPTDefaultFieldsValidator;
import com.zalrizo.report.view.util.fields.edit.IRPTCustomFieldsEditorHandler;
import com.zalrizo.report.view.util.fields.edit.RPTVCustomFieldsEditorPanel;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.treetabbedpane.IPage;
import com.zalrizo.view.treetabbedpane.VTreeTabbedPane;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * An editor for custom tree fields and a helper for tree fields related operations during
 * tree spec corrections. <br>
 * To be used as follows: <br>
 * 1. Create an instance of this class and a tree spec editor. <br>
 * 2. Install the editor using the {@code install} method. <br>
 * 3. Pass {@code IRPTCustomElementSpecEditor} corresponding to the spec editor to 
 * {@code RPTCustomTreeFieldsEditor#install} to be able to show custom fields for every tree pane. <br> 
 * 4. Before tree spec will change from outside (from the code, editing in other panels etc.):
 * invoke {@link #editingStarted()}.  <br>
 * 5. After tree spec has been changed from outside: invoke {@link #editingFinished()}.<br>
 */
public class RPTCustomTreeFieldsEditor
{
    /**
     * Shown when correcting the spec reports problems. The user's answer decides whether the
     * corrected spec is applied.
     */
    static final String SPEC_CORRECTION_MESSAGE =
        VUtilityFunctions.getHtmlInitString() + "Tree structure will be corrected after the changes." +
        "<br>Continue anyway?";
    
    private VTreeTabbedPane treeTabbedPane;
    private Object editorIdentifier;

    /**
     * Set in install. editingStarted and editingFinished require install to have run.
     */
    protected IRPTCustomElementSpecEditor treeSpecEditor_;
    protected RPTTreeElementSpec          treeSpec_;
    protected RPTTreeElementSpec          sourceTreeSpec_;

    // It is used instead of a page component for each tree,
    // and the corresponding RPTVCustomFieldsEditorPanel instance is moved to
    // the appropriate tab of the VTreeTabbedPane when needed.
    protected JPanel                        fieldsEditorContainer_ = new JPanel(new BorderLayout());
    protected RPTVCustomFieldsEditorPanel   fieldsEditor_;
    protected RPTCustomTreeFieldsProvider   fieldsMetaDataMap_;
    
    //When editorReady is true, update of custom tree fields is allowed. This is used
    //to prevent unwanted updates caused by PropertyChangeEvents, which can happen
    //during editor initialization, because the same listener handles both
    //initialization and the editing.
    private boolean editorReady;
    
    private IRPTCustomTreeFieldsProvider fieldsBeforeEdit;
    
    private PropertyChangeListener treeSpecUpdateListener;
    
    protected void ensureFieldsEditorPrepared()
    {
        if (fieldsEditor_ == null)
        {
            fieldsEditor_ = createFieldsEditor();
            fieldsEditor_.setFieldsValidator(new RPTDefaultFieldsValidator());
        }
        
        fieldsEditorContainer_.add(fieldsEditor_, BorderLayout.CENTER);
    }
    
    protected RPTVCustomFieldsEditorPanel createFieldsEditor()
    {
        return new RPTVCustomFieldsEditorPanel(true, 
            RPTCustomTreeFieldsProvider.getFieldDefinitions());
    }
    
    /**
        Installs the editor for custom tree fields.
        @param pageContainer component with the fields split up into separate 
                pages depending on the tree levels.
        @param identifier identifier of the editor page (should be different 
                from the grouper ids).
        @throws IllegalArgumentException if {@code pageContainer }, {@code identifier }
                or {@code editor } is null. 
    */    
    public void install(final VTreeTabbedPane pageContainer, final Object identifier,
                        IRPTElementSpecEditor editor)
    {
        if (pageContainer == null)
        {
            throw new IllegalArgumentException("Page container cannot be null");
        }

        if (identifier == null)
        {
            throw new IllegalArgumentException("Editor identifier cannot be null");
        }

        if (editor == null)
        {
            throw new IllegalArgumentException("Tree spec editor cannot be null");
        }

        // Reinstalling removes the page added by the previous install, so only one set of field
        // pages exists.
        if (treeTabbedPane != null)
        {
            treeTabbedPane.removePage(new Object [] { editorIdentifier });
        }

        treeTabbedPane = pageContainer;
        editorIdentifier = identifier;
      
        // The fake page is the parent of all level pages. Its identifier shares the page tree with
        // the grouper ids, so it must not equal any of them.
        treeTabbedPane.setPage(new Object [] {}, editorIdentifier, new JPanel());   // a fake page
        
        treeTabbedPane.addTreeSelectionListener(new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent event)
            {
                // The old page's edits are stored before the new page is loaded. Restore
                // reinitializes the one editor panel that every level shares, so reversing the
                // order would lose the fields typed on the page being left.
                boolean storeNeeded = storeLevelFieldsIfNeeded(event.getOldLeadSelectionPath());
                boolean restoreNeeded = restoreLevelFieldsIfNeeded(event.getNewLeadSelectionPath());
                
                // Entering a fields page from another kind of page starts an edit session and
                // takes a snapshot. Leaving a fields page for another kind ends it, but only once
                // the editor is ready, so selection changes during initialization push no spec
                // updates. Moving between two fields pages does neither, so the session stays
                // open.
                if (restoreNeeded && !storeNeeded)
                {
                    editingStarted();
                }
                else if (storeNeeded && !restoreNeeded)
                {
                    if (isEditorReady())
                    {
                        editingFinished();
                    }
                }
            }
        });
        
        treeSpecEditor_ = (IRPTCustomElementSpecEditor) editor;
        
        treeSpecEditor_.addPropertyChangeListener("spec",
            new PropertyChangeListener(){
                public void propertyChange(PropertyChangeEvent e)
                {
                    RPTTreeElementSpec newTreeSpec = (RPTTreeElementSpec) e.getNewValue();
                    // Pages are rebuilt only when the level ids differ. A spec change that keeps
                    // the same levels leaves the pages and the stored fields as they are.
                    if (RPTCustomTreeFieldsEditor.this.treeSpec_ == null || 
                        newTreeSpec == null || !Arrays.equals(RPTCustomTreeFieldsEditor.this.treeSpec_.getGrouperIds(), newTreeSpec.getGrouperIds()))
                    {
                        // All level pages hang under the fake page registered in install, so
                        // removing that parent's children clears every level page at once.
                        Object[] fakeParentPath = new Object[] { editorIdentifier };
                        
                        treeTabbedPane.removePages(fakeParentPath);
                        treeSpec_ = newTreeSpec;
            
                        //create pages for the custom fields
                        Object[] levelIds = treeSpec_ != null ? treeSpec_.getGrouperIds() : new Object[0];
                        
                        for (int i = 0; i < levelIds.length; ++i)
                        {
                            // Every level page uses the same container. restoreLevelFieldsIfNeeded
                            // fills the editor for whichever level is selected.
                            treeTabbedPane.setPage(fakeParentPath, levelIds[i], fieldsEditorContainer_);
                        }
            
                        // Create a new map where each level has corresponding metadata defined (but do not fill it).
                        fieldsMetaDataMap_ = new RPTCustomTreeFieldsProvider(fieldsMetaDataMap_, levelIds); 
                    }
                }
            });

        // Later "spec" events are compared against this spec. An event carrying the same level ids
        // creates no pages.
        treeSpec_ = (RPTTreeElementSpec) editor.getElementSpec();
    }

    public void setEnabled(boolean enable)
    {
        ensureFieldsEditorPrepared();
        
        fieldsEditor_.setEnabled(enable);
    }

    /**
     Sets the listener that is notified whenever tree spec is updated during
     the editing.
     @see #getTreeSpecUpdateListener()
    */
    public void setTreeSpecUpdateListener(PropertyChangeListener treeSpecUpdateListener)
    {
        this.treeSpecUpdateListener = treeSpecUpdateListener;
    }

    /**
     Gets the listener that is notified whenever tree spec is updated during
     the editing.
     @see #setTreeSpecUpdateListener(PropertyChangeListener)
    */
    public PropertyChangeListener getTreeSpecUpdateListener()
    {
        return treeSpecUpdateListener;
    }

    protected void setSourceTreeSpec(RPTTreeElementSpec sourceTreeSpec)
    {
        this.sourceTreeSpec_ = sourceTreeSpec;
    }

    protected RPTTreeElementSpec getSourceTreeSpec()
    {
        return sourceTreeSpec_;
    }

    /**
     Sets the provider of field meta data.
     There is no need to build additional levels manually in this provider - they all exist by definition.
     @see #getCustomTreeFields()
    */
    public void setCustomTreeFields(IRPTCustomTreeFieldsProvider treeFieldsProvider)
    {
        // Without a tree spec the levels are unknown, so an empty provider is used. Otherwise the
        // provider is built over the current level ids.
        fieldsMetaDataMap_ = 
            (treeFieldsProvider == null || treeSpec_ == null ? new RPTCustomTreeFieldsProvider()
             : new RPTCustomTreeFieldsProvider(treeFieldsProvider, treeSpec_.getGrouperIds()));
        
        // Reloads the shared editor when a fields page is selected, so it shows the new provider's
        // fields.
        restoreLevelFieldsIfNeeded(treeTabbedPane.getSelectionPath());
    }

    /**
     Returns a provider for custom tree field meta data.
     @see #setCustomTreeFields(IRPTCustomTreeFieldsProvider)
    */
    public IRPTCustomTreeFieldsProvider getCustomTreeFields()
    {
        // Unsaved edits on the visible page are pulled into the map first, so callers get what is
        // on screen.
        storeLevelFieldsIfNeeded(treeTabbedPane.getSelectionPath());
        
        // Null when no provider has been set or created. Without a tree spec the returned
        // provider has no levels.
        return fieldsMetaDataMap_ != null ? 
            new RPTCustomTreeFieldsProvider(fieldsMetaDataMap_,
                treeSpec_ != null ? treeSpec_.getGrouperIds() : new Object[0]) : null;
    }

    /**
     * Checks whether the given tree path points to one of the custom fields pages.
     * @return {@code true} if the last path component is a page showing the custom fields editor;
     *          {@code false} otherwise.
     */
    public boolean isSubPath(TreePath treePath)
    {
        IPage page = (treePath != null ? treeTabbedPane.getModel().convertTreeModelNodeToPage(treePath.getLastPathComponent()) : null);

        return (page != null && page.getPageComponent() == fieldsEditorContainer_);
    }

    protected void setEditorReady(boolean editorReady)
    {
        this.editorReady = editorReady;
    }
    
    protected boolean isEditorReady()
    {
        return editorReady;
    }
    
    /**
     This method should be invoked at the start of the tree spec modification.
     */
    public void editingStarted()
    {
        treeSpec_ = (RPTTreeElementSpec)treeSpecEditor_.getElementSpec();
        // Snapshot compared against in editingFinished to detect changes.
        fieldsBeforeEdit = new RPTCustomTreeFieldsProvider(fieldsMetaDataMap_, treeSpec_.getGrouperIds());
    }
    
    /**
     * This method should be invoked at the end of the tree spec modification.
     */
    public void editingFinished()
    {
        IRPTCustomTreeFieldsProvider fieldsProvider = getCustomTreeFields();
        // Nothing happens when the fields equal the snapshot taken in editingStarted.
        if (fieldsProvider != null && !fieldsProvider.equals(fieldsBeforeEdit))
        {
            RPTTreeElementSpec editedTreeSpec = 
                new RPTClientTreeInfo(treeSpec_, fieldsProvider).getTreeSpec();
            
            Object[] levelIds = editedTreeSpec.getGrouperIds();
            for (int i = 0; i < levelIds.length; ++i)
            {
                int fieldCount = fieldsProvider.getFieldMetaDataCount(levelIds[i]);
                // Without a snapshot, every field counts as new.
                int fieldCountBefore = fieldsBeforeEdit != null ? 
                    fieldsBeforeEdit.getFieldMetaDataCount(levelIds[i]) : 0;
                
                Object[] allowedFieldIdentifiers = getAllowedFieldIds(editedTreeSpec, levelIds[i]);

                for (int j = 0; j < fieldCount; ++j)
                {
                    Object fieldId = fieldsProvider.getFieldMetaDataAt(levelIds[i], j).getIdentifier();
                    
                    // Only fields allowed under this level are considered. Others never enter the
                    // level spec.
                    if (UtilityFunctions.indexOfInArray(fieldId, allowedFieldIdentifiers) != -1)
                    {
                        boolean inserted = false;
                        for (int p = 0; p < fieldCountBefore; ++p)
                        {
                            if (fieldsBeforeEdit.getFieldMetaDataAt(levelIds[i], p).getIdentifier()
                                    .equals(fieldId))
                            {
                                inserted = true;
                                break;
                            }
                        }

                        // Only fields that were absent from the snapshot are added to the level
                        // spec. Fields that existed before keep whatever the spec already says
                        // about them.
                        if (!inserted)
                        {
                            RPTLevelSpec levelSpec = editedTreeSpec.getLevelSpec(levelIds[i]);
                            // Prevents duplicate ids in the level spec.
                            if (!levelSpec.containsFieldIdentifier(fieldId))
                            {
                                levelSpec.addFieldIdentifier(fieldId);
                            }
                        }
                    }
                }
            }
            
            fireTreeSpecUpdated(treeSpec_, editedTreeSpec);
        }
    }
    
    /*
      Returns only those ids that can be displayed under a certain tree level. However, the returned 
      fields might not have been added to the tree level in the tree spec.
    */
    private Object[] getAllowedFieldIds(RPTTreeElementSpec treeSpec, Object levelId)
    {
        // When a source spec is set, its field ids for the level bound what is allowed. Otherwise
        // the backend fields from the tree meta data are used.
        Object[] levelFrontEndFieldIds = 
            sourceTreeSpec_ != null ? 
            sourceTreeSpec_.getFieldIdentifiers(levelId) :
            RPTTreeFieldUtil.getBackendFieldIds(RPTTreeElementSpec.getTreeMetaData(
                treeSpec.getTreeMetaDataIdentifier()), levelId);
        
        return RPTTreeFieldUtil.getAllowedFrontendFields(
            treeSpec, levelFrontEndFieldIds, levelId);
    }
    
    /*
      Returns meta data only for those fields that can be displayed under a certain
      tree level. However, the returned fields might not have been added to the tree level in the tree
      spec.
    */
    private IFieldsMetaData getLevelFieldsMetaData(Object levelId)
    {
        RPTTreeElementSpec treeSpec = treeSpec_;
        
        IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(treeSpec_.getTreeMetaDataIdentifier());
        Object[] fieldIds = getAllowedFieldIds(treeSpec_, levelId);

        return UtilityFunctions.buildFieldsMetaDataSubset(treeMetaData.getFieldsMetaData(), fieldIds);
    }
    
    protected boolean storeLevelFieldsIfNeeded(TreePath treePath)
    {
        IPage page = (treePath != null ? treeTabbedPane.getModel().convertTreeModelNodeToPage(treePath.getLastPathComponent()) : null);
        
        boolean stored = false;
        
        // Only pages showing the fields container hold custom fields. Any other page is ignored
        // and false is returned.
        if (page != null && page.getPageComponent() == fieldsEditorContainer_ &&
            fieldsMetaDataMap_ != null)
        {
            fieldsMetaDataMap_.putFieldMetaDatas(page.getIdentifier(), fieldsEditor_.getFieldMetaDatas());
            stored = true;
        }
        
        return stored;
    }
    
    protected boolean restoreLevelFieldsIfNeeded(TreePath treePath)
    {
        IPage page = (treePath != null ? treeTabbedPane.getModel().convertTreeModelNodeToPage(treePath.getLastPathComponent()) : null);
        boolean restored = false;
        
        if (page != null && page.getPageComponent() == fieldsEditorContainer_ &&
            fieldsMetaDataMap_ != null)
        {
            ensureFieldsEditorPrepared();
            Object levelId = page.getIdentifier();
            // The editor is reinitialized on every restore because one panel serves all levels.
            // The handler is bound to this level id, so its callbacks change the right level.
            fieldsEditor_.initialize(getLevelFieldsMetaData(levelId), 
                createFieldsEditorHandler(levelId));
            fieldsEditor_.setFieldMetaDatas(fieldsMetaDataMap_.getFieldMetaDatas(page.getIdentifier()));
            restored = true;
        }
        
        return restored;
    }
    
    protected IRPTCustomFieldsEditorHandler createFieldsEditorHandler(Object levelId)
    {
        return new FieldsEditorHandler(levelId);
    }
    
    protected void fireTreeSpecUpdated(RPTTreeElementSpec oldTreeSpec, RPTTreeElementSpec newTreeSpec)
    {
        // treeSpec_ is updated first, so anything triggered by setElementSpec already sees the new
        // spec there.
        treeSpec_ = newTreeSpec;
        treeSpecEditor_.setElementSpec(newTreeSpec);
        
        if (treeSpecUpdateListener != null)
        {
            treeSpecUpdateListener.propertyChange(new PropertyChangeEvent(this, 
                "treeElementSpec", 
                oldTreeSpec, newTreeSpec));
        }
    }
    
    /**
     * Callbacks for one level's fields page. Each accepted change is applied to the tree spec and
     * announced through fireTreeSpecUpdated.
     */
    class FieldsEditorHandler implements IRPTCustomFieldsEditorHandler
    {
        private Object levelId;
        
        public FieldsEditorHandler(Object levelId)
        {
            this.levelId = levelId;
        }
        
        public boolean doesFieldExist(Object fieldId)
        {
            Object[] levelFieldIds = RPTTreeElementSpec.getTreeMetaData(
                treeSpec_.getTreeMetaDataIdentifier()).getLevelsMetaData().
            	getFieldIdentifiers(levelId);

            return UtilityFunctions.indexOfInArray(fieldId, levelFieldIds) >= 0; 
        }

        /**
         * Returns false and fires nothing when correction fails or the user declines the
         * correction.
         */
        public boolean fieldsWillBeUpdated(IFieldMetaData[] fields)
        {
            RPTCustomTreeFieldsProvider fieldsProvider = 
                (RPTCustomTreeFieldsProvider) getCustomTreeFields();
            
            for (int i = 0; i < fields.length; ++i)
            {
                fieldsProvider.replaceFieldMetaData(levelId, fields[i]);
            }
            
            RPTClientTreeInfo editedTreeInfo = new RPTClientTreeInfo(treeSpec_, fieldsProvider);
            
            RPTTreeElementSpec correctedTreeSpec = correctTreeSpec(editedTreeInfo.getTreeSpec(), SPEC_CORRECTION_MESSAGE);                     
            
            if (correctedTreeSpec != null)
            {
                fireTreeSpecUpdated(treeSpec_, correctedTreeSpec);
            }
            
            return correctedTreeSpec != null;
        }

        public boolean fieldsWillBeRemoved(IFieldMetaData[] fields)
        {
            RPTCustomTreeFieldsProvider fieldsProvider = 
                (RPTCustomTreeFieldsProvider) getCustomTreeFields();
            
            for (int i = 0; i < fields.length; ++i)
            {
                fieldsProvider.removeFieldMetaData(levelId, fields[i].getIdentifier());
            }
            
            RPTTreeElementSpec treeSpec = new RPTClientTreeInfo(treeSpec_, 
                fieldsProvider).getTreeSpec();
            RPTLevelSpec levelSpec = treeSpec.getLevelSpec(levelId);
            
            for (int i = 0; i < fields.length; ++i)
            {
                levelSpec.removeFieldIdentifier(fields[i].getIdentifier());
            }
            
            treeSpec = correctTreeSpec(treeSpec, SPEC_CORRECTION_MESSAGE);                     
            
            if (treeSpec != null)
            {
                IRPTClientTreeInfo treeInfo = new RPTClientTreeInfo(treeSpec, fieldsProvider);
                
                fireTreeSpecUpdated(treeSpec_, treeInfo.getTreeSpec());
                
                // The snapshot is replaced, so a later editingFinished compares against the state
                // after removal.
                fieldsBeforeEdit = fieldsProvider;
                return true;
            }
            
            return false;
        }
        
        private RPTTreeElementSpec correctTreeSpec(RPTTreeElementSpec treeSpec, String message)
        {
            RPTTreeElementSpec result = null;
            
            try
            {
                IRPTSpecCorrectionResult correctionResult = treeSpec.createValidSpec(2);
                
                // The corrected spec is taken when there are no problems, or when the user
                // confirms the dialog listing them. A null result or a declined dialog yields
                // null.
                if (correctionResult != null &&
                    (correctionResult.getProblems().length == 0 ||
                     RPTVUtilityFunctions.showSpecCorrectionResult(
                         VUtilityFunctions.getParentFrame(fieldsEditor_), 
                         message, "Tree Structure Error", 
                         correctionResult.getProblems())))
                {
                    result = (RPTTreeElementSpec) correctionResult.getCorrectedSpec();
                }
            }
            catch (RPTSpecCorrectionException e)
            {
                e.printStackTrace();
            }
            
            return result;
        }
    }
}
