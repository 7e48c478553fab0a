/*
 * Tree view for the engine state report, which exposes the connections selected at the
 * "Connection" level as ELTConnectionName objects. Selected records come from the active
 * tree-selection sub-view and their group values become connection names, cached in a static map
 * shared by all instances. Panel settings are saved to and restored from user preferences under
 * one fixed key. A selection is stored on the first flush event and restored after the next group
 * event, so regrouping does not lose it.
 */
package com.zalrizo.eltrader.view.engine.report;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.mditree.view.RPTTreeViewCreator;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.mditree.view.RPTVTreePanel;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.RPTVBaseTreePanelHeader;
import com.zalrizo.report.view.util.mditree.xml.RPTXmlTreePanelSettings;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;

public class ELTVTreeView extends RPTTreeView
{
    protected static final String HISTORY_PREFIX = ELTVTreeView.class.getName();
    /**
     * The class name and suffix are concatenated with no separator, and the key is the same for
     * every instance, so all views share one saved layout.
     */
    protected static final String REPORT_PANEL_SETTINGS_KEY = HISTORY_PREFIX + "tree_panel_settings_";
    private static IRPTViewCreator viewCreator = new EngineViewCreator();
    /**
     * Shared by all instances and created lazily, so a given connection name string maps to one
     * ELTConnectionName object across views.
     */
    private static Map connectionNames;

    /**
     * True between the first flush event that stored the selection and the group event that
     * restores it.
     */
    private boolean selectionStored;
    

    public ELTVTreeView(RPTTreeViewSpec spec)
    {
        super(spec);
    }


    public static IRPTViewCreator getViewCreator()
    {
        return viewCreator;
    }


    public boolean isConnectionLevelSelected()
    {
        return "Connection".equals(getTreePanel().getCurrentLevelIdentifier());
    }

    
    public boolean isEngineLevelSelected()
    {
        return "Engine".equals(getTreePanel().getCurrentLevelIdentifier());
    }
    
    
    /**
     * Never returns null: an empty array is returned unless the connection level is current and
     * records are selected; each selected record must be an IRPTNodeData.
     */
    public ELTConnectionName[] getSelectedConnectionNames()
    {
        IRPTRecord[] selectedRecs = getActiveRecords();
        if(isConnectionLevelSelected() && selectedRecs != null && selectedRecs.length != 0)
        {
            ELTConnectionName[] connectionNames = new ELTConnectionName[selectedRecs.length];
            for(int i = 0; i < selectedRecs.length; i++)
            {
                IRPTNodeData nodeData = (IRPTNodeData)selectedRecs[i];
                String groupValue = nodeData.getGroupValue().toString();
                connectionNames[i] = createEltConnectionName(groupValue);
            }
            return connectionNames;
        }
        else
        {
            return new ELTConnectionName[0];
        }                   
    }


    /**
     * Null when no connection is selected; with several selected, the first one is used.
     */
    public ELTConnectionName getSelectedConnectionName()
    {
        ELTConnectionName[] names = getSelectedConnectionNames();
        return names.length > 0 ? names[0] : null;
    }


    public void saveReportPanelSettings()
    {
        // Settings are stored together with the tree spec's grouper ids.
        RPTXmlTreePanelSettings xmlPanelSettings = new RPTXmlTreePanelSettings(
                getTreePanel().getPanelSettings(),
                                        ((RPTTreeViewSpec)getViewSpec()).getTreeSpec().
                                        getGrouperIds());
        XMLData xmlData = new XMLData();
        xmlPanelSettings.save(xmlData);
        UserPreferences.getInstance().putString(REPORT_PANEL_SETTINGS_KEY,
                                                xmlData.stringValue());
    }


    public void restoreReportPanelSettings()
    {
        String settingsXml = UserPreferences.getInstance().getString(
                REPORT_PANEL_SETTINGS_KEY,
                null);
        // No saved settings leaves the panel unchanged.
        if(settingsXml != null)
        {
            try
            {
                RPTXmlTreePanelSettings panelXmlSettings = new RPTXmlTreePanelSettings(
                        XMLData.valueOf(settingsXml),
                        getTreeSpec(),
                        getTreeSpec().getTreeMetaDataIdentifier());

                getTreePanel().setPanelSettings(panelXmlSettings);
            }
            catch(RPTConfigurationException e)
            {
                // A bad saved configuration is logged and the panel keeps its current settings.
                ELTSystem.getLogFacility().error().write(e);
            }
        }
    }


    /**
     * Null when the active sub-view does not provide active records.
     */
    public IRPTRecord[] getActiveRecords()
    {
        IRPTRecord[] activeRecords = null;
        IRPTTreeSelectionView tableView = getActiveTreeSelectionView();
        if(tableView instanceof IRPTActiveRecordProvider)
        {
            activeRecords = ((IRPTActiveRecordProvider)tableView).getActiveRecords();
        }
        return activeRecords;
    }


    /**
     * Null when the active sub-view is not a general table view.
     */
    public VSpreadsheet getActiveViewSpreadsheet()
    {
        VSpreadsheet spreadsheet = null;
        IRPTTreeSelectionView tableView = getActiveTreeSelectionView();
        if(tableView instanceof IRPTGeneralTableView)
        {
            spreadsheet = ((IRPTGeneralTableView)tableView).getSpreadsheet();
        }
        return spreadsheet;
    }


    protected void prepare()
    {
        super.prepare();
        // Stale mode is turned off after the base preparation has run.
        setStaleModeSupported(false);
    }


    protected Component createViewComponent()
    {
        return new EngineViewTreePanel(this);
    }


    protected IRPTViewHeader createViewHeader()
    {
        // The header icon is null when no presentation is registered for the view spec's class.
        IRPTViewPresentation presentation = RPTViewPresentationRegistry.getInstance().getPresentation(getViewSpec().getClass());
        Icon icon = null;
        if (presentation != null)
        {
            icon = presentation.getIcon();
        }
        return new RPTVBaseTreePanelHeader(icon, this) {

            private static final long serialVersionUID = 1L;

            public void addAction(Action action)
            {
                // no actions are available for tree view
            }
        };
    }
    
    
	protected void processFlushEvent(RPTFlushEvent flushEvent)
	{
        // Only the first flush before a group event stores the selection, so later flushes do not
        // overwrite it with a partly updated state.
        if (!selectionStored)
        {
            storeSelection();
            selectionStored = true;
        }
		super.processFlushEvent(flushEvent);
	}
	
    protected void processGroupEvent(RPTGroupEvent groupEvent)
    {
        super.processGroupEvent(groupEvent);
        // The selection is restored only after the base class has handled the group event.
        if (selectionStored)
        {
            restoreSelection();
            selectionStored = false;
        }
    }
    
    
    public IRPTReportReference[] getReportReferences()
    {
        return getSourceReportReferences();
    }


    protected synchronized ELTConnectionName createEltConnectionName(
        String name) {
        // Looks the name up in the shared cache and creates and stores an entry only on a miss.
        if(connectionNames == null)
            connectionNames = new HashMap(10);
        ELTConnectionName connName = (ELTConnectionName)connectionNames.get(name);
        if(connName == null)
        {
            connName = new ELTConnectionName(name);
            connectionNames.put(name, connName);
        }
        return connName;
    }


    

    /**
     * Builds ELTVTreeView instances for the report framework; other spec types yield null.
     */
    protected static class EngineViewCreator extends RPTTreeViewCreator
    {
        public IRPTView createView(IRPTViewSpec viewSpec)
        {
            if(viewSpec instanceof RPTTreeViewSpec)
            {
                RPTTreeViewSpec spec = (RPTTreeViewSpec)viewSpec;
                return new ELTVTreeView(spec);
            }
            return null;
        }


        public IRPTView createView()
        {
            // Creates a view with a null spec.
            return new ELTVTreeView(null);
        }
    }
    
    
    protected static class EngineViewTreePanel extends RPTVTreePanel
    {
        private static final long serialVersionUID = 1L;


        public EngineViewTreePanel(IRPTView ownerView)
        {
            super(ownerView);
        }


        protected JMenu createTreeMenu()
        {
            // A new menu is built on each call and filled with the tree actions that are currently
            // available.
            JMenu treeMenu = new VMenu("Tree");
            treeActionSet_.fillMenuWithAvailableActions(treeMenu);
            
            return treeMenu;
        }
    }
    
}
