/*
 * Shows a report tree element in an RPTVTreePanel and applies RPTTreeViewSpec settings to that
 * panel. The view also reports selection changes to registered active-record listeners. Swing
 * listeners on the panel's table, tree and tabbed pane are installed when the first listener
 * registers and removed when the last one leaves. applyViewSpec checks the tree structure first.
 * It then swaps the renderer schema listeners, and it replaces the tree spec and sources only when
 * they differ from the current ones.
 */
package com.zalrizo.report.tree.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.IRPTAlertEditorHandler;
import com.zalrizo.report.view.util.alert.IRPTAlertableView;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.basetree.edit.RPTTreeAlertEditorHandler;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.report.view.util.tree.RPTBaseTreeView;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class RPTTreeView extends RPTBaseTreeView implements IRPTActiveRecordProvider, IRPTAlertableView
{
  
  /**
   * A shared creator, returned by getDefaultTreeViewCreator, that builds tree views from specs.
   */
  private static IRPTViewCreator DefaultCreator_ = new TreeViewCreator();
  
  
  /**
   * Each Swing listener is created lazily on first install and then kept, so uninstall can remove
   * the exact instance that was added.
   */
  private ListSelectionListener      listSelectionListener_;
  private TreeSelectionListener      treeSelectionListener_;
  private ChangeListener             tabbedPaneListener_;

  
  public RPTTreeView()
  {
    // The default view has an empty name and the registry's default client tree element spec.
    this(new RPTTreeViewSpec("", 
        (RPTTreeElementSpec)RPTElementSpecToStringConverterRegistry.getInstance().
            createDefaultSpec(RPTClientTreeElementSpec.class)));
  }
  
  public RPTTreeView(RPTTreeViewSpec viewSpec)
  {
    setViewSpec(viewSpec);
  }


  
  

  /**
   * Called from addListener when the listener array reaches one element. Each listener object is
   * created only once and re-added on later installs.
   */
  protected void installSelectionListeners()
  {
    if (listSelectionListener_ == null)
    {
      listSelectionListener_ = new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          // Table row selections count only while the "Table" presentation is showing.
          if ("Table".equals(getTreePanel().getSelectedPresentation()))
          {
            RPTTreeView.this.fireActiveRecordEvent(
              new RPTActiveRecordEvent(RPTTreeView.this, getActiveRecords()));
          }
        }
      };
    }
    getTreePanel().getTable().getSelectionModel().addListSelectionListener(listSelectionListener_);
    if (treeSelectionListener_ == null)
    {
      treeSelectionListener_ = new TreeSelectionListener()
      {
        public void valueChanged(TreeSelectionEvent e)
        {
          // Tree selection drives the active records unless the table presentation is showing with
          // at least one selected row. This matches the choice getActiveRecords makes.
          if (!"Table".equals(getTreePanel().getSelectedPresentation()) ||
              (getTreePanel().getTable().getSelectedRowCount() == 0))
          {
            RPTTreeView.this.fireActiveRecordEvent(
                new RPTActiveRecordEvent(RPTTreeView.this, getActiveRecords()));
          }
        }
      };
    }
    getTreePanel().getTree().addTreeSelectionListener(treeSelectionListener_);
    if (tabbedPaneListener_ == null)
    {
      tabbedPaneListener_ = new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          // Switching tabs changes which presentation supplies the active records, so a fresh
          // event is fired.
          RPTTreeView.this.fireActiveRecordEvent(
            new RPTActiveRecordEvent(RPTTreeView.this, getActiveRecords()));
        }
      };
    }
    getTreePanel().getTabbedPane().addChangeListener(tabbedPaneListener_);
  }

  
  /**
   * Null checks let this run safely even if install never happened.
   */
  protected void uninstallSelectionListeners()
  {
    if (listSelectionListener_ != null)
    {
      getTreePanel().getTable().getSelectionModel().removeListSelectionListener(listSelectionListener_);
    }
    if (treeSelectionListener_ != null)
    {
      getTreePanel().getTree().removeTreeSelectionListener(treeSelectionListener_);
    }
    if (tabbedPaneListener_ != null)
    {
      getTreePanel().getTabbedPane().removeChangeListener(tabbedPaneListener_);
    }
  }

  public static IRPTViewCreator getDefaultTreeViewCreator()
  {
    return DefaultCreator_;
  }
  
  
  public RPTVTreePanel getTreePanel()
  {
    return (RPTVTreePanel)getBaseTreePanel();
  }
  

  protected Component createViewComponent()
  {
    return new RPTVTreePanel(this);
  }
  
  
  protected void clearState()
  {
    super.clearState();
    getTreePanel().clearState();
  }

  protected void processCustomEvent(RPTEvent event)
  {
    super.processCustomEvent(event);
    getTreePanel().processEvent(event);
  }
  
  protected void processStateEvent(RPTStateEvent event)
  {
    super.processStateEvent(event);
    // Only the first state event selects the root by default, so later events keep the user's
    // selection.
    if (event.isFirst())
    {
      applySelectionByDefault();
    }
  }

  protected void applySelectionByDefault()
  {
    getTreePanel().getTree().selectRoot();
  }
  
  /**
   * Returns true only when every step finished. A spec of the wrong type throws
   * IllegalArgumentException. An invalid tree structure returns false before anything changes. A
   * report creation failure is logged and also returns false.
   */
  protected boolean applyViewSpec(IRPTViewSpec spec)
  {
    boolean res = false;
    
    if (!(spec instanceof RPTTreeViewSpec))
    {
      throw new IllegalArgumentException("Spec should be an instance of " + 
          RPTTreeViewSpec.class);
    }
    
    RPTTreeViewSpec treeSpec = (RPTTreeViewSpec)spec;
    try
    {
      treeSpec.getTreeSpec().checkStructure();
      try
      {
        RPTVTreePanel treePanel = getTreePanel();
        
        RPTTreeElementSpec oldTreeSpec = treePanel.getTreeSpec();
        boolean modelWasChanged = false;
        
        // Schema listeners are removed here and re-added below with the new spec's metadata
        // identifiers.
        removeRendererSchemaListeners();
        // Arrays.equals compares the arrays element by element, and two null arrays count as
        // equal.
        boolean wereSourcesChanged = !Arrays.equals(
            getSourceReportReferences(), 
            spec.getSourceReportReferences());
        // A null old spec, as on the first apply, counts as a structure change.
        boolean wasTreeStructureChanged = 
          ( oldTreeSpec == null || !oldTreeSpec.equals(treeSpec.getTreeSpec()) );
        modelWasChanged = wasTreeStructureChanged || wereSourcesChanged;
        
        if (modelWasChanged)
        {
          // Listening stops for every source before the tree spec is replaced. The new references
          // are set near the end, and only in this same changed case.
          stopListeningAllSources();
          if (wasTreeStructureChanged)
          {
            treePanel.setTreeSpec(treeSpec.getTreeSpec());
          }
        }
        
        treePanel.setPanelSettings(treeSpec.getPanelSettings());

        updateTreeWithNodesMetaData(treeSpec);
        
        Object treeMetaDataIdentifier = treeSpec.getTreeSpec().getTreeMetaDataIdentifier();
        // A spec without its own metadata identifier falls back to the default tree metadata's
        // identifier.
        if (treeMetaDataIdentifier == null)
        {
          treeMetaDataIdentifier = RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier();
        }
        addRendererSchemaListeners(
            treeMetaDataIdentifier,
            treeSpec.getPanelSettings().getSummaryFieldsMetaDataIdentifier());
        
        if (modelWasChanged)
        {
          // When nothing changed, the current source references and their listeners are kept as
          // they are.
          setSourceReportReferences(
              treeSpec.getSourceReportReferences(),
              spec.getUnavailableSourceReportReferences());
        }
        
        setAlertSpecs(treeSpec.getAlertSpecs());
        
        res = true;
      }
      catch (RPTReportCreationException e)
      {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
    catch (RPTElementStructureException e)
    {
      // invalid tree structure: the spec is not applied
    }
    return res;
  }
  
  protected void updateTreeWithNodesMetaData(RPTTreeViewSpec treeSpec)
  {
    RPTTreeElementSpec treeElementSpec = treeSpec.getTreeSpec();
    IRPTTreeMetaData treeMetaData = treeElementSpec.getTreeMetaData();
    IRPTGroupersMetaData nodesMetaData = treeMetaData.getGroupersMetaData();
    getTreePanel().getTree().setNodesMetaData(nodesMetaData);
  }
  
  protected void addRendererSchemaListeners(Object treeMetaDataIdentifier, Object summaryFieldsMetaDataIdentifier)
  {
    if (treeMetaDataIdentifier != null)
    {
      String key = RPTRendererSettingsKeyAssociator.getInstance().getRendererSettingsKey(
          RPTTreeViewSpec.class, treeMetaDataIdentifier.toString());
      
      getTreePanel().addDefaultRendererSchemaListener(key);
    }
    if (summaryFieldsMetaDataIdentifier != null)
    {
      String summaryRendererSettingsKey = 
        RPTRendererSettingsKeyAssociator.getInstance().getSummaryRendererSettingsKey(
            RPTTreeViewSpec.class, summaryFieldsMetaDataIdentifier.toString());

      getTreePanel().addDefaultSummaryRendererSchemaListener(summaryRendererSettingsKey);
    }
  }
  
  protected void removeRendererSchemaListeners()
  {
    getTreePanel().removeDefaultRendererSchemaListener();
    getTreePanel().removeDefaultSummaryRendererSchemaListener();
  }
  
  /**
   * Builds a new spec snapshot from the panel's current tree spec and settings plus this view's
   * alerts and sources.
   */
  public synchronized IRPTViewSpec getViewSpecImpl()
  {
    return new RPTTreeViewSpec(
        getName(),
        getTreePanel().getTreeSpec(), 
        getTreePanel().getPanelSettings(), 
        getAlertSpecs(),
        getSourceReportReferences(), 
        getUnavailableSourceReportReferences());
  }
  
  /**
   * The array is copy-on-write: add and remove replace it rather than modify it, so readers can
   * iterate a snapshot without holding the lock.
   */
  private IRPTActiveRecordListener[] listeners_ = new IRPTActiveRecordListener[0];
  
  /**
   * Returns the first index whose entry equals the element, or -1 if there is none. The element
   * must be non-null.
   */
  protected static int getIndexOfElementInArray(Object element, Object[] array)
  {
    int res = -1;
    for (int i = 0; i < array.length; i++)
    {
      if (element.equals(array[i]))
      {
        res = i;
        break;
      }
    }
    return res;
  }

  public synchronized void addListener(IRPTActiveRecordListener l)
  {
    if (l == null)
    {
      throw new IllegalArgumentException("Listener cannot be null");
    }
    // Duplicates are ignored. For example, adding B to [A] copies into a new array of length 2,
    // giving [A, B].
    IRPTActiveRecordListener[] ll = listeners_;
    if (getIndexOfElementInArray(l, ll) < 0)
    {
      int oldLength = ll.length; 
      IRPTActiveRecordListener[] newLL = new IRPTActiveRecordListener[oldLength + 1]; 
      System.arraycopy(ll, 0, newLL, 0, oldLength);
      newLL[oldLength] = l;
      listeners_ = newLL;
    }
    // Reaching one listener means this was the first registration, so the Swing listeners are
    // hooked up.
    if (listeners_.length == 1)
    {
      installSelectionListeners();
    }
  }

  public IRPTActiveRecordListener[] getActiveRecordListeners()
  {
    return listeners_;
  }

  public synchronized void removeListener(IRPTActiveRecordListener l)
  {
    if (l == null)
    {
      throw new IllegalArgumentException("Listener cannot be null");
    }
    IRPTActiveRecordListener[] ll = listeners_;
    // For example, removing B from [A, B, C] gives index 1. A is copied first, then C, into [A,
    // C].
    int ind = getIndexOfElementInArray(l, ll);
    if (ind >= 0)
    {
      int oldLength = ll.length; 
      IRPTActiveRecordListener[] newLL = new IRPTActiveRecordListener[oldLength - 1]; 
      System.arraycopy(ll, 0, newLL, 0, ind);
      System.arraycopy(ll, ind + 1, newLL, ind, oldLength - ind - 1);
      listeners_ = newLL;
    }
    // With no listeners left, the Swing listeners are detached; this is harmless even if they were
    // never installed.
    if (listeners_.length == 0)
    {
      uninstallSelectionListeners();
    }
  }

  protected void fireActiveRecordEvent(RPTActiveRecordEvent visualEvent)
  {
    // A local reference keeps this loop on one snapshot even if add or remove replaces the field
    // meanwhile.
    IRPTActiveRecordListener[] ll = listeners_;
    
    for (int i = 0, len = ll.length; i < len; i++)
    {
      ll[i].processEvent(visualEvent);
    }
  }
  
  public IRPTRecord[] getActiveRecords()
  {
    // Table rows are used when "Table" is the selected presentation and it has at least one
    // selected row. Otherwise the records come from the tree selection.
    String panel = getTreePanel().getSelectedPresentation();
    return (panel != null && panel.equals("Table") &&
        getTreePanel().getTable().getSelectedRowCount() > 0) ?
            getTreePanel().getSelectedTableNodeDatas() : 
              getTreePanel().getSelectedTreeNodeDatas();
  }
  
  public RPTAlertSpec createDefaultContextAlertSpec()
  {
    // The alert name is made unique against the existing alert names, starting from "Alert".
    return RPTVUtilityFunctions.createDefaultContextAlertSpec(
        UtilityFunctions.generateUniqueName("Alert", RPTVUtilityFunctions.getAlertNames(getAlertSpecs())),
        getTreePanel().getTreeSpec().getTreeMetaDataIdentifier(), 
        getTreePanel().getTreeSpec().getTreeMetaData().getFieldsMetaData(),
        getTreePanel().getCurrentLevelIdentifier(),
        getActiveRecords(),
        true);
  }
  
  public IRPTAlertEditorHandler getAlertEditorHandler()
  {
    return new RPTTreeAlertEditorHandler(getTreePanel().getTreeSpec(), false);
  }
  
  

  /**
   * Builds tree views for the view framework. createView with a spec returns null for any spec
   * that is not an RPTTreeViewSpec.
   */
  protected static class TreeViewCreator implements IRPTViewCreator
  {
    /**
     * The default spec has a null name and a null tree spec.
     */
    private IRPTViewSpec defaultViewSpec_ = new RPTTreeViewSpec(null, null);
    
    public IRPTViewSpec getDefaultViewSpec()
    {
      return defaultViewSpec_;
    }
    
    public Class getViewSpecClass()
    {
      return RPTTreeViewSpec.class;
    }    
    
    public IRPTView createView(IRPTViewSpec viewSpec)
    {
      IRPTView view = null;
      if (viewSpec instanceof RPTTreeViewSpec)
      {
        view = new RPTTreeView((RPTTreeViewSpec)viewSpec);
      }
      return view;
    }
    
    public IRPTView createView()
    {
      return new RPTTreeView();
    }
    
    /**
     * An element can be a source if it sends at least one of the event classes the tree view can
     * process.
     */
    public boolean canHaveSource(IRPTElementSpec elementSpec, IRPTStateQuery query)
    {
      return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(
          elementSpec,
          query,
          RPTTreeViewSpec.PROCESSABLE_EVENT_CLASSES);
    }
    
    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec elementSpec)
    {
      return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(
          queryClass, 
          elementSpec, 
          RPTTreeViewSpec.PROCESSABLE_EVENT_CLASSES);
    }
  }
}
