/*
 * Edits the settings of a full tree map view, split between an outer editor and the inner
 * FullMapNestedEditor. The outer editor holds the view name, tab settings, the bottom-most nodes
 * check box and a zoom-level map that it only passes through. The nested editor holds the Data,
 * Filter, Format and Properties pages and builds the per-view settings object from them. Reading
 * settings takes the nested editor's fresh object and then sets the name, tab settings and zoom
 * map on it. Writing settings goes the other way: the outer fields are set first, then the object
 * is handed to the nested editor.
 */
package com.zalrizo.report.mditree.view.treemap.full.edit;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.mditree.edit.view.RPTSubViewEditorInitializationData;
import com.zalrizo.report.mditree.view.treemap.full.RPTTreeSelectionFullMapViewSettings;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.view.util.chart.edit.RPTVTreeMapDataEditorPanel;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTVFilterEditorPanel;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.mditree.edit.RPTAbstractTreeSelectionViewSettingsEditor;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.treemap.TreeMapColorScheme;
import com.zalrizo.view.chart.treemap.TreeMapHighlightScheme;
import com.zalrizo.view.chart.treemap.edit.VTreeMapColorSchemeEditorPanel;
import com.zalrizo.view.chart.treemap.edit.VTreeMapHighlightSchemeEditorPanel;
import com.zalrizo.view.chart.treemap.edit.VTreeMapPropertiesEditPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The tree spec is stored at initialize and later read by the nested editor's level listener, so
 * initialize must run before the user changes the detail level.
 */
public class RPTTreeSelectionFullMapViewSettingsEditor extends RPTAbstractTreeSelectionViewSettingsEditor
{
    /**
     * The box is laid out on the root page and its state is read in three places: the nested
     * editor's getSubViewSettings, template creation and setTreeSelectionViewSettings.
     */
    private JCheckBox bottomMostCheckBox;

    public RPTTreeSelectionFullMapViewSettingsEditor()
    {
        // setTreeSelectionViewSettings below uses the nested editor and the check box, so both
        // must be in place once super() returns.
        super();

        setTreeSelectionViewSettings(new RPTTreeSelectionFullMapViewSettings());
    }

    /**
     * Row 0 holds the synchronization panel on the left and the template selector on the right,
     * row 1 the check box, and row 2 the tab panel across both columns; only the tab panel takes
     * extra vertical space.
     */
    protected JPanel createRootPage()
    {
        JPanel result = new JPanel(new GridBagLayout());

        result.add(getSynchronizationPanel(),
            new GridBagConstraints(
                0, 0,
                1, 1,
                1.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0, 0));

        result.add(getTemplateSelector().getSelectorComponent(getTemplateConsumer()),
            new GridBagConstraints(
                1, 0,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5),
                0, 0));

        result.add(bottomMostCheckBox,
            new GridBagConstraints(
                0, 1,
                1, 1,
                1.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0),
                0, 0));

        result.add(getTabPanel(),
            new GridBagConstraints(
                0, 2,
                2, 1,
                1.0, 1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0, 0));

        return result;
    }

    protected RPTNestedSubViewEditor createNestedEditor()
    {
        return new FullMapNestedEditor(this);
    }

    protected String getViewSettingsType()
    {
        return "Full Map View Settings";
    }

    protected String getTemplateSelectorId()
    {
        return "FullTreeMapTemplateSelectorId";
    }

    /**
     * The editor never changes this map; it is kept from the last settings loaded and written back
     * unchanged.
     */
    private IntToObjectHashMap<?> zoomLevelToLabeledMap;

    private RPTTreeElementSpec treeSpec;

    protected void prepare()
    {
        // createRootPage adds this box, so it is created before super.prepare to be ready before
        // that page is laid out.
        bottomMostCheckBox = new JCheckBox("Always return bottom-most nodes from selection");

        super.prepare();
    }

    public void initialize(IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters ip,
                           IRPTTableSubViewEditor.IIconUpdateListener listener)
    {
        // Clears the map left by an earlier session; a later setTreeSelectionViewSettings call
        // fills it again.
        zoomLevelToLabeledMap = null;

        // The parameters must be RPTSubViewEditorInitializationData, or the cast throws. The spec
        // is stored before super.initialize so it is already set for any step that depends on it.
        treeSpec = ((RPTSubViewEditorInitializationData)ip).getTreeSpec();

        super.initialize(ip, listener);
    }

    public IRPTTreeSelectionViewSettings getTreeSelectionViewSettings()
    {
        // The nested editor returns a new object whose name and zoom map are null, so those fields
        // are filled in here.
        RPTTreeSelectionFullMapViewSettings result = (RPTTreeSelectionFullMapViewSettings) getNestedEditor().getSubViewSettings();

        result.setName(getName());
        result.setTabSettings(getTabSettings());

        result.setZoomLevelToLabeledMap(zoomLevelToLabeledMap);
        return result;
    }

    public void setTreeSelectionViewSettings(IRPTTreeSelectionViewSettings tss)
    {
        setName(tss.getName());
        setTabSettings(tss.getTabSettings());

        // Any other settings type makes this cast throw ClassCastException.
        RPTTreeSelectionFullMapViewSettings fvs = (RPTTreeSelectionFullMapViewSettings) tss;
        getNestedEditor().setSubViewSettings(fvs);

        zoomLevelToLabeledMap = fvs.getZoomLevelToLabeledMap();
        
        // The box is loaded last. The nested editor also reads it when it builds settings, so it
        // holds the loaded value until the user changes it.
        bottomMostCheckBox.setSelected(fvs.getProvideLeafsInSelection());
    }

    public void uninitialize()
    {
        super.uninitialize();
    }

    protected IRPTTreeSelectionViewSettings createTreeSelectionViewSettingsFromTemplate(RPTMDITableTreeSelectionViewSettingsTemplate t)
    {
        // Only full map templates are accepted; any other settings type throws.
        if(!(t.getSettings() instanceof RPTTreeSelectionFullMapViewSettings))
        {
            throw new IllegalArgumentException();
        }

        // Everything except the name, tab settings, zoom map and bottom-most flag keeps the
        // template's values.
        RPTTreeSelectionFullMapViewSettings res = (RPTTreeSelectionFullMapViewSettings) t.getSettings();

        res.setName(getName());
        res.setTabSettings(getTabSettings());

        res.setZoomLevelToLabeledMap(zoomLevelToLabeledMap);
        res.setProvideLeafsInSelection(bottomMostCheckBox.isSelected());

        return res;
    }

    public class FullMapNestedEditor extends RPTNestedSubViewEditor
    {
        /**
         * Each full page id equals its short id, so a page is found by the same string both ways.
         */
        public static final String DATA_PAGE_ID = "Data";
        public static final String DATA_PAGE_FULL_ID = DATA_PAGE_ID;
        public static final String FORMAT_PAGE_ID = "Format";
        public static final String FORMAT_PAGE_FULL_ID = FORMAT_PAGE_ID;
        public static final String PROPERTIES_PAGE_ID = "Properties";
        public static final String PROPERTIES_PAGE_FULL_ID = PROPERTIES_PAGE_ID;

        protected static final String COLOR_TAB_ID = "Color";
        protected static final String HIGHLIGHT_TAB_ID = "Highlight";

        /**
         * The HTML start string makes the tooltip text render as HTML.
         */
        private final String levelHelpText = VUtilityFunctions.getHtmlInitString() +
                "The level to take data from. All nodes below selected level are ignored.";

        private RPTVTreeMapDataEditorPanel dataEditorPanel;
        private VTreeMapColorSchemeEditorPanel colorSchemeEditorPanel;
        private VTreeMapHighlightSchemeEditorPanel highlightEditorPanel;

        private JTabbedPane formatTabPane;

        private VTreeMapPropertiesEditPanel propertiesEditPanel;

        private VComboBox lastLevelSelector;

        public FullMapNestedEditor(RPTSubViewEditor parent)
        {
            super(parent);

            registerPages();
        }

        public Object getSubViewSettings()
        {
            // The first and last arguments are passed as null; the outer editor sets the name and
            // zoom map afterwards.
            return new RPTTreeSelectionFullMapViewSettings(
                null,
                lastLevelSelector.getSelectedItem(),
                dataEditorPanel.getSizingFieldId(),
                dataEditorPanel.getFirstVolatileLevelId(),
                dataEditorPanel.getColoringFieldId(),
                dataEditorPanel.getHighlightingFieldId(),
                dataEditorPanel.getLegendFormat(),
                dataEditorPanel.getLabelFormat(),
                colorSchemeEditorPanel.getColorScheme(),
                highlightEditorPanel.getHighlightScheme(),
                propertiesEditPanel.getProperties(),

                getFilterEditorPanel().getFilterInfo(),
                getSynchronizationPanel().getSynchronizationParameters(),
                bottomMostCheckBox.isSelected(),
                null);
        }

        public void setSubViewSettings(Object settings)
        {
            RPTTreeSelectionFullMapViewSettings vs = (RPTTreeSelectionFullMapViewSettings) settings;

            // With a null level id the selector keeps the deepest level that initialize selected.
            if(vs.getLastLevelId() != null)
            {
                lastLevelSelector.setSelectedItem(vs.getLastLevelId());
            }

            getFilterEditorPanel().setFilterInfo(vs.getFilterInfo());
            getSynchronizationPanel().setSynchronizationParameters(vs.getSynchronizationParameters());

            dataEditorPanel.setSizingFieldId(vs.getSizingFieldId());
            // With a null id the panel keeps the first grouper id that initialize set.
            if(vs.getFirstVolatileLevelId() != null)
            {
                dataEditorPanel.setFirstVolatileLevelId(vs.getFirstVolatileLevelId());
            }

            dataEditorPanel.setColoringFieldId(vs.getColoringFieldId());
            dataEditorPanel.setHighlightingFieldId(vs.getHighlightingFieldId());

            dataEditorPanel.setLegendFormat(vs.getLegendFormat());
            dataEditorPanel.setLabelFormat(vs.getLabelFormat());

            TreeMapColorScheme cs = vs.getColorScheme();

            // Missing schemes fall back to the defaults, so the scheme panels are never given
            // null.
            colorSchemeEditorPanel.setColorScheme(cs == null ? RPTTreeSelectionFullMapViewSettings.DEFAULT_COLOR_SCHEME : cs);

            TreeMapHighlightScheme hs = vs.getHighlightScheme();

            highlightEditorPanel.setHighlightScheme(hs == null ? RPTTreeSelectionFullMapViewSettings.DEFAULT_HIGHLIGHT_SCHEME : hs);

            propertiesEditPanel.setProperties(vs.getTreeMapProperties());
        }

        protected RPTVTreeMapDataEditorPanel createDataEditorPanel()
        {
            return new RPTVTreeMapDataEditorPanel();
        }

        protected JPanel createDataEditorPage()
        {
            JPanel result = new JPanel(new GridBagLayout());

            JLabel lastLevelLabel = new JLabel("Detail level:");
            lastLevelLabel.setToolTipText(levelHelpText);

            lastLevelSelector = createLastLevelSelector();
            // Each change of detail level rebuilds the data, filter and properties panels for that
            // level, using the tree spec stored at initialize.
            lastLevelSelector.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    Object selId = lastLevelSelector.getSelectedItem();

                    IFieldsMetaData fmd = treeSpec.getFieldsMetaData(selId);

                    // The fields meta data is cut down to these identifiers, so only fields of the
                    // selected level can be chosen.
                    Object[] fIds = treeSpec.getLevelSpec(selId).getFieldIdentifiers();

                    Object[] glIds = treeSpec.getGrouperIds();

                    // grouper ids down to and including the selected level
                    Object[] gIds = new Object[UtilityFunctions.indexOfInArray(selId, glIds) + 1];

                    // For grouper ids [A, B, C] with B selected, the index is 1, gIds has length 2
                    // and holds [A, B].
                    System.arraycopy(glIds, 0, gIds, 0, gIds.length);

                    fmd = UtilityFunctions.buildFieldsMetaDataSubset(fmd, fIds);

                    dataEditorPanel.initialize(fmd, gIds);

                    getFilterEditorPanel().initialize(
                            treeSpec.getTreeMetaDataIdentifier(),
                            fmd, selId);

                    propertiesEditPanel.initialize(gIds);
                }
            });

            dataEditorPanel  = createDataEditorPanel();

            // The page is placed NORTH in a BorderLayout, so the data panel keeps its preferred
            // height instead of stretching.
            result.setLayout(new BorderLayout());
            // The label and selector go into row 0 of the data panel itself, above that panel's
            // own fields.
            dataEditorPanel.add(lastLevelLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5), 0, 0));
            dataEditorPanel.add(lastLevelSelector, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5), 0, 0));
            result.add(dataEditorPanel, BorderLayout.NORTH);

            return result;
        }

        protected VTreeMapColorSchemeEditorPanel createColorSchemeEditorPanel()
        {
            return new VTreeMapColorSchemeEditorPanel();
        }

        protected VTreeMapHighlightSchemeEditorPanel createHighlightEditorPanel()
        {
            return new VTreeMapHighlightSchemeEditorPanel();
        }

        protected VTreeMapPropertiesEditPanel createPropertiesEditorPanel()
        {
            return new VTreeMapPropertiesEditPanel();
        }

        protected RPTVFilterEditorPanel createFilterEditorPanel()
        {
            return new RPTVFilterEditorPanel();
        }

        protected void registerPages()
        {
            // The format tab pane and properties panel come from prepare, so they must exist by
            // the time the constructor calls this.
            registerPage(createDataEditorPage(), DATA_PAGE_ID, DATA_PAGE_FULL_ID);
            registerPage(getFilterEditorPanel(), "Filter", "Filter");

            registerPage(formatTabPane,
                         FORMAT_PAGE_ID, FORMAT_PAGE_FULL_ID);

            registerPage(propertiesEditPanel,
                         PROPERTIES_PAGE_ID, PROPERTIES_PAGE_FULL_ID);
        }

        /**
         * Left empty, so no pages are added after the four above.
         */
        protected void registerLastPages()
        {
        }

        protected void prepare()
        {
            super.prepare();

            colorSchemeEditorPanel = createColorSchemeEditorPanel();
            highlightEditorPanel = createHighlightEditorPanel();

            // Colour and highlight schemes share the Format page as two tabs instead of two pages.
            formatTabPane = new JTabbedPane();

            formatTabPane.addTab(COLOR_TAB_ID, colorSchemeEditorPanel);
            formatTabPane.addTab(HIGHLIGHT_TAB_ID, highlightEditorPanel);

            propertiesEditPanel = createPropertiesEditorPanel();
        }

        protected void initFilterEditorPanel(IRPTSubViewEditor.IEditorInitializationParameters ip)
        {
            // The filter starts at the outer editor's level; the level listener later
            // reinitializes it for the chosen detail level.
            getFilterEditorPanel().initialize(getMetaDataId(), getFieldsMetaData(),
                                              RPTTreeSelectionFullMapViewSettingsEditor.this.getLevelId());
        }

        protected void initialize(IRPTSubViewEditor.IEditorInitializationParameters ip)
        {
            initFilterEditorPanel(ip);

        	Object[] gIds = ((RPTSubViewEditorInitializationData)ip).getTreeSpec().getGrouperIds();

            // The selector offers the outer level and every deeper grouper level. For grouper ids
            // [A, B, C] with outer level B, depth is 1, the choices are [B, C], C is selected, and
            // the box is enabled because there are two choices.
            int levelDepth = UtilityFunctions.indexOfInArray(RPTTreeSelectionFullMapViewSettingsEditor.this.getLevelId(), gIds);

            DefaultComboBoxModel model = new DefaultComboBoxModel();

            for(int i = levelDepth; i < gIds.length; ++i)
            {
                model.addElement(gIds[i]);
            }

            lastLevelSelector.setModel(model);

            lastLevelSelector.setSelectedItem(model.getElementAt(model.getSize() - 1));

            // With a single choice there is nothing to pick, so the selector is disabled.
            lastLevelSelector.setEnabled(model.getSize() > 1);

            // The first volatile level defaults to the topmost grouper id, and loaded settings may
            // then replace it.
            dataEditorPanel.setFirstVolatileLevelId(gIds[0]);
        }

        protected void uninitialize()
        {
        }

        protected VComboBox createLastLevelSelector()
        {
            VComboBox selector = new VComboBox();

            // Disallowing null keeps a level always selected; the level listener passes the
            // selection to the tree spec.
            selector.setNullSelectionAllowed(false);

            return selector;
        }

        /**
         * A path from the superclass takes priority. If it has none, a "tabPanel" parameter gives
         * an empty path, and otherwise the Data page is opened.
         */
        protected Object[] getActivationPath(IRPTEditorActivationParameters ap)
        {
            Object[] result = super.getActivationPath(ap);

            if(result != null)
            {
                return result;
            }

            else
            {
                if(ap.getParameterValue("tabPanel") != null)
                {
                    return new String[0];
                }

                return new String[] { DATA_PAGE_ID };
            }
        }

    }
}
