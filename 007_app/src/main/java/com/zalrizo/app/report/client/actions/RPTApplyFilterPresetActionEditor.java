/*
 * Builds a Swing form that configures an action applying a saved preset. A report combo drives a
 * field-set combo, which drives a level combo, which fills the saved-preset combo from
 * RPTPresetManager. Each refill calls the next update method directly, and three boolean flags
 * suppress the re-entrant calls that selection events fire while a list is rebuilt. setActionSpec
 * pushes a spec into the combos in that same top-down order, and getActionSpec reads them back
 * through the subclass hook createActionSpec. Subclasses supply the preset type and the spec
 * class, and the Advanced button opens a modal chooser whose OK result reloads and reselects the
 * preset list.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTViewsProvider;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.presets.IRPTPresetEditor;
import com.zalrizo.report.view.util.presets.RPTPreset;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.report.view.util.presets.edit.RPTVExpressionFilterPresetEditor;
import com.zalrizo.report.view.util.presets.edit.RPTVPresetsEditor;
import com.zalrizo.report.view.util.presets.edit.RPTVRowGroupingPresetEditor;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.ProportionalGridLayout;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Editor for quick filter, quick select actions.
 * 
 */
public abstract class RPTApplyFilterPresetActionEditor implements IActionSpecEditor {

    protected static final String ACTION_COLUMN_NAME = "Action";

    protected static final String DESCRIPTION_COLUMN_NAME = "Description";

    protected static final int ACTION_COLUMN_INDEX = 0;

    protected static final int DESCRIPTION_COLUMN_INDEX = 1;

    /**
     * Display text the preset renderer shows for the null placeholder that heads the preset list
     * after every refill.
     */
    protected static final String NONE_VALUE = "<none>";

    private JPanel mainPanel;

    private JPanel levelPanel;

    private VSortedComboBox fieldSetSelector;

    private VSortedComboBox levelSelector;

    protected VSortedComboBox presetSelector_;

    private JButton advancedButton;

    private VSortedComboBox reportSelector;

    private JLabel fieldSetLabel = new JLabel("Field set: ");

    private JLabel levelLabel = new JLabel("Level: ");

    private JLabel presetLabel = new JLabel("Saved filter: ");

    private JLabel reportLabel = new JLabel("Report: ");

    /**
     * Snapshot of the preset keys taken once in the constructor; presets saved later through the
     * Advanced dialog add no new levels until a new editor is built.
     */
    private RPTPresetKey[] presetKeys;

    /**
     * Scratch set for de-duplicating combo items, shared by updateFieldSetSelector and
     * updateLevelSelector and cleared before each use.
     */
    private HashSet seenValues = new HashSet();

    /**
     * True while the level list is rebuilt, so updatePresetSelector ignores the selection events
     * fired by each removeAllItems or addItem.
     */
    private boolean updatingLevels;

    /**
     * True while the report list model is replaced, so the report listener's call to
     * updateFieldSetSelector does nothing until the view map is in place.
     */
    private boolean populatingViews = false;

    /**
     * True while the field-set list is rebuilt; it blocks updateLevelSelector until the finally
     * block runs it once with the final selection.
     */
    private boolean updatingFieldSets = false;

    /**
     * Soft reference, so the registry key array can be dropped under memory pressure and fetched
     * again on next use; the cache is per editor instance.
     */
    private SoftReference<Object[]> cachedMetaDataKeys;

    /**
     * Maps view name to report view, in the order the active window lists them; it is null until
     * populateViewNameSelector runs.
     */
    protected Map<String, IRPTView> reportViewMap_;

    /**
     * Default constructor.
     */
    public RPTApplyFilterPresetActionEditor() {
        // Must be loaded before populateViewNameSelector, because that call cascades into
        // updateLevelSelector, which scans presetKeys.
        presetKeys = RPTPresetManager.getInstance().getAllPresetKeys();
        // prepare is overridable and runs before any subclass constructor body, so subclass fields
        // it assigns must have no initializers, which would run afterwards and overwrite them.
        prepare();
        populateViewNameSelector();
    }

    public RPTApplyFilterPresetActionEditor(IActionSpec actionSpec) {
        this();
        // The spec is applied only after the combos are built and the report list is filled, since
        // setActionSpec selects into them.
        setActionSpec(actionSpec);
    }

    protected void prepare() {
        fieldSetSelector = new VSortedComboBox();
        fieldSetSelector.setNullSelectionAllowed(false);
        levelSelector = new VSortedComboBox();
        levelSelector.setNullSelectionAllowed(false);
        
        presetSelector_ = new VSortedComboBox();
        advancedButton = createAdvancedButton();
        reportSelector = new VSortedComboBox();
        // Editable, so a user may type a view name that is not in the list; getActionSpec turns a
        // blank entry into null.
        reportSelector.setEditable(true);

        presetSelector_.setRenderer(new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index,
			        boolean isSelected, boolean cellHasFocus) {
				if(value instanceof RPTPreset){
					value = ((RPTPreset)value).getIdentifier();
				}
				else if (value == null) {
					value = NONE_VALUE;
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}

		});

        fieldSetLabel.setLabelFor(fieldSetSelector);
        levelLabel.setLabelFor(levelSelector);
        // Besides linking the label, setLabelFor stores it under the "labeledBy" client property
        // of presetSelector_, which updatePresetSelector reads to grey out the label; without this
        // line that lookup returns null.
        presetLabel.setLabelFor(presetSelector_);

        mainPanel = new JPanel(new GridBagLayout());
        levelPanel = new JPanel(new BorderLayout(5, 5));
        levelPanel.add(levelLabel, BorderLayout.WEST);
        levelPanel.add(levelSelector, BorderLayout.CENTER);
        JPanel fieldsetPanel = new JPanel(new ProportionalGridLayout(1, 2, 5, 5, null, new double[] { 0.6, 0.4 }));
        fieldsetPanel.add(fieldSetSelector);
        fieldsetPanel.add(levelPanel);
        
        mainPanel.add(reportLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        mainPanel.add(fieldSetLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        mainPanel.add(fieldsetPanel, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        mainPanel.add(presetLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        mainPanel.add(reportSelector, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        // presetSelector_ is added here and then to presetPanel below; a Swing component has only
        // one parent, so it ends up in presetPanel beside the Advanced button.
        mainPanel.add(presetSelector_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        JPanel presetPanel = new JPanel(new GridBagLayout());
        presetPanel.add(presetSelector_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        presetPanel.add(advancedButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(presetPanel, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Empty filler in row 3 with weighty 1.0 takes the spare height, so the rows above stay at
        // the top.
        mainPanel.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // listeners
        reportSelector.addActionListener(new ActionListener() {

            // Start of the cascade: a new report choice rebuilds the field sets, which rebuild the
            // levels, which rebuild the presets.
            public void actionPerformed(ActionEvent e) {
                updateFieldSetSelector((String) reportSelector.getSelectedItem());
            }

        });
        
        fieldSetSelector.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateLevelSelector(fieldSetSelector.getSelectedItem());
            }

        });

        levelSelector.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updatePresetSelector(fieldSetSelector.getSelectedItem(), levelSelector.getSelectedItem());
            }

        });

        // Level row starts hidden and the preset combo disabled until the cascade finds levels and
        // presets.
        levelPanel.setVisible(false);
        presetSelector_.setEnabled(false);
    }

    protected void populateViewNameSelector() {
        populatingViews = true;
        try {
            Map<String, IRPTView> map = new LinkedHashMap<String, IRPTView>();
            // Views come from whichever window the frame manager reports as active when the editor
            // is built; if that window provides no views, the map and report list stay empty.
            Window activeWindow = FrameManagerRegistry.getInstance().getActiveWindow();
            if (activeWindow instanceof IRPTViewsProvider)
                for (IRPTView view: ((IRPTViewsProvider)activeWindow).getViewList()) {
                    if(view instanceof IRPTReportView)
                    	map.put(view.getName(), view);
                }
            reportSelector.setModel(new DefaultComboBoxModel<>(map.keySet().toArray()));
            this.reportViewMap_ = map;
        } finally {
            populatingViews = false;
        }
        // Runs once after the guard is cleared, so the field sets match whichever report the new
        // model selected.
        updateFieldSetSelector((String) reportSelector.getSelectedItem());
    }
    
    protected void updateFieldSetSelector(String viewName) {
        // Ignored while the report model is being replaced; populateViewNameSelector calls it
        // itself afterwards.
        if(populatingViews)
            return;
        updatingFieldSets = true;
        try {
            Object oldValue = fieldSetSelector.getSelectedItem();
            fieldSetSelector.removeAllItems();
            // Returning here still runs the finally block, so levels are refreshed with the
            // now-empty field set, which hides the level row.
            if (this.reportViewMap_ == null) {
            	return;
            }
            // A typed name that is not in the map gives a null view, handled the same as no view.
            IRPTView view = viewName != null ? reportViewMap_.get(viewName) : null;
            
            Object metaDataId = view != null ? RPTVUtilityFunctions.getMetaDataId(view) : null;
            // Without a known metadata id, every registry key is offered once; for example, keys
            // [A, B, A] give the items A and B.
            if(metaDataId == null){
                // if metaDataId is not known, then just fill the combo-box with all possible values
                Object[] keys = getCachedMetaDataKeys(); // available keys
                // put metaDataId into selector
                seenValues.clear();
                for (int i = 0; i < keys.length; i++) {
                    if (!seenValues.contains(keys[i])) {
                        fieldSetSelector.addItem(keys[i]);
                        seenValues.add(keys[i]);
                    }
                }
                fieldSetSelector.setEnabled(true);
            }else{
                // if metaDataId is known, just use it and disable editing
                fieldSetSelector.addItem(metaDataId);
                // With a resolved view, its metadata id is the only valid field set, so the combo
                // is locked to it.
                fieldSetSelector.setEnabled(false);
            }
            // Tries to keep the previous field-set choice across rebuilds; whether an item missing
            // from the new list is accepted depends on VSortedComboBox.
            if(oldValue != null)
                fieldSetSelector.setSelectedItem(oldValue);
        } finally {
            updatingFieldSets = false;
            // Called in finally after the flag is cleared, so levels are rebuilt once per
            // field-set rebuild, including on the early return.
            updateLevelSelector(fieldSetSelector.getSelectedItem());
        }
    }

    protected void updateLevelSelector(Object selectedMetaDataIdObj) {
        // Skipped during a field-set rebuild, whose finally block calls it once afterwards.
        if(updatingFieldSets)
            return;
        if (selectedMetaDataIdObj != null) {
            updatingLevels = true;
            seenValues.clear();
            levelSelector.removeAllItems();
            // Collects distinct level ids from keys matching both this editor's preset type and
            // the chosen field set; e.g. (Quick filter, A, L1), (Quick filter, A, L1), (Row
            // grouping, A, L2) yield only L1 for a quick-filter editor on A.
            for (int i = 0; i < presetKeys.length; i++) {
                if (!getPresetType().equals(presetKeys[i].getType()))
                    continue; // apply only presets of this editor's type
                if (!presetKeys[i].getMetaDataId().equals(selectedMetaDataIdObj))
                    continue; // apply only presets for selected metadata
                String levelId = presetKeys[i].getLevelId();
                if (!seenValues.contains(levelId)) {
                    levelSelector.addItem(levelId);
                    seenValues.add(levelId);
                }
            }
            if (levelSelector.getItemCount() == 0) {
                // With no matching presets, a single "All" placeholder keeps a level selected, so
                // getActionSpec and checkEditorData still find one.
                levelSelector.addItem("All");
            }
            updatingLevels = false;
            updatePresetSelector(fieldSetSelector.getSelectedItem(), levelSelector.getSelectedItem());
            // The level row is shown unless the "All" placeholder added above is the selection.
            levelPanel.setVisible(levelSelector.getSelectedItem() != "All");
        } else {
            // With no field set there is nothing to choose a level for; the level list is left as
            // it was.
            levelPanel.setVisible(false);
        }
    }

    protected void updatePresetSelector(Object metaDataId, Object level) {
        // Skipped while levels are rebuilt; updateLevelSelector calls it once when done.
        if (updatingLevels) {
            return;
        }
        presetSelector_.removeAllItems();
        presetSelector_.addItem(null);
        boolean enable = false;
        if (level != null) {
            // once level selected, then we find out what filters corresponding
            // filters defined.
            RPTPresetKey presetKey = RPTPresetKey.newInstance(metaDataId, getPresetType(), level);
            // Presets are looked up by field set, this editor's preset type and level, so changing
            // any of the three refills the list.
            RPTPreset[] presets = RPTPresetManager.getInstance().getPresets(presetKey);
            // put results in to combobox
            for (int i = 0; i < presets.length; i++) {
                presetSelector_.addItem(presets[i]);
            }
            if (presets.length > 0) {
                enable = true;
            }
        }
        ((Component) presetSelector_.getClientProperty("labeledBy")).setEnabled(enable);
        presetSelector_.setEnabled(enable);
    }
    
    /**
     * Return a nicely formatted name of this action
     */
    protected abstract String getName();

    /**
     * This class is editor component for "Edit Advanced" dialog window button.
     */
    static class RPTVFilterPresetsEditorAdvanced extends RPTVPresetsEditor {

        private static final long serialVersionUID = 1L;

        public RPTVFilterPresetsEditorAdvanced(RPTPresetKey presetKey, IRPTPresetEditor presetEditor) {
            super(presetKey, presetEditor, "Saved filters");
        }

        /**
         * Returns whatever the chooser's combo currently holds; the Advanced handler selects this
         * value in presetSelector_ after OK.
         */
        public Object getCurrentPresetId() {
            return presetsComboBox_.getSelectedItem();
        }

        public boolean isValidData() {
            boolean result = super.isValidData();
            if (result) {
                // Even when the base editor accepts the data, a missing or blank preset id such as
                // "  " is rejected, so the action points at a saved filter.
                result = result && (getCurrentPresetId() != null) && (getCurrentPresetId().toString().trim().length() > 0);
                if (!result) {
                    JOptionPane.showMessageDialog(this, "Current filter is not saved. One of saved filters should be selected.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            return result;
        }
    }

    static class RPTVGroupPresetsEditorAdvanced extends RPTVPresetsEditor {

        private static final long serialVersionUID = 1L;

        /**
         * These overrides supply the wording of the inherited save dialog for groupings.
         */
        protected String getSaveDlgHeader() {
            return "Grouping name:";
        }

        protected String getSaveDlgText() {
            return "Save Grouping";
        }

        public RPTVGroupPresetsEditorAdvanced(RPTPresetKey presetKey, RPTVRowGroupingPresetEditor presetEditor,
                String tabTitle) {
            super(presetKey, presetEditor, tabTitle);
        }

        public boolean isValidData() {
            // Unlike the filter chooser, the error is shown whenever the check fails, including
            // when the base validation itself rejected the data.
            boolean result = super.isValidData() && (getSelectedPreset() != null);
            if (!result) {
                JOptionPane.showMessageDialog(this, "Current grouping is not saved. One of saved groupings should be selected.", "Error", JOptionPane.ERROR_MESSAGE);
            }
            return result;
        }
    }

    protected JButton createAdvancedButton() {
        JButton tmpButton = new JButton("Advanced...");
        tmpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // we first create filter preset editor which is basically
                // supports editing
                // advanced filters
                String metaDataId = fieldSetSelector.getSelectedItem().toString();
                // Both field set and level must have a selection here; their string forms,
                // together with the preset type, key the presets the dialog edits.
                String level = levelSelector.getSelectedItem().toString();
                // The expression editor offers the fields of the selected field set's metadata.
                RPTVExpressionFilterPresetEditor presetEditor = new RPTVExpressionFilterPresetEditor(MetaDataRegistry.getInstance().getMetaData(metaDataId).getFieldsMetaData());
                // We need to set initial state of currently selected preset. If
                // it was null,
                // then no changes are made to preset editor.
                RPTPreset oldPreset = (RPTPreset) presetSelector_.getSelectedItem();
                if (oldPreset != null && oldPreset.getPresetValue() != null)
                    presetEditor.setPresetValue(oldPreset.getPresetValue());
                RPTVFilterPresetsEditorAdvanced presetChooserEditor = new RPTVFilterPresetsEditorAdvanced(
                        RPTPresetKey.newInstance(metaDataId, getPresetType(), level), presetEditor);

                VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(VFrame.getTopmostFrame(),
                        "Edit Advanced " + getName(), true, presetChooserEditor);
                // Only OK reloads the list for the same field set and level, picking up presets
                // saved in the dialog, and then selects the chooser's current choice; cancel
                // leaves the selection untouched.
                if (dialog.showModal() == JOptionPane.OK_OPTION) {
                    updatePresetSelector(metaDataId, level);
                    presetSelector_.setSelectedItem(presetChooserEditor.getCurrentPresetId());
                }
                // Disposed on either outcome.
                dialog.dispose();

            }

        });
        return tmpButton;
    }

    public java.awt.Component getEditorComponent() {
        return mainPanel;
    }

    public void setActionSpec(IActionSpec spec) {
        // Rejects any other spec type; the message names the class the subclass reports.
        if (!(spec instanceof RPTApplyFilterPresetActionSpec)) {
            throw new IllegalArgumentException("Given specification must be instance of " + this.getActionSpecClass());
        }
        RPTPresetKey presetKey = ((RPTApplyFilterPresetActionSpec) spec).getPresetKey();
        // Order matters: each selection can fire the listener cascade that rebuilds the next
        // combo, so report, field set and level are set top-down before the preset is chosen from
        // the rebuilt list.
        reportSelector.setSelectedItem(((RPTApplyFilterPresetActionSpec) spec).getViewName());
        fieldSetSelector.setSelectedItem(presetKey.getMetaDataId());
        levelSelector.setSelectedItem(presetKey.getLevelId());
        RPTPresetManager manager = RPTPresetManager.getInstance();
        RPTPreset preset = manager.getPreset(presetKey, ((RPTApplyFilterPresetActionSpec) spec).getPresetIdentifier());
        presetSelector_.setSelectedItem(preset);
        selectPreset(((RPTApplyFilterPresetActionSpec) spec).getPresetIdentifier());
    }

    public IActionSpec getActionSpec() {
        RPTPreset selected = null;
        // Both selections are dereferenced, so a null field set or level fails here;
        // checkEditorData tests exactly these two.
        String metaDataId = fieldSetSelector.getSelectedItem().toString();
        String level = levelSelector.getSelectedItem().toString();
        selected = (RPTPreset) presetSelector_.getSelectedItem();
        String viewName = (String) reportSelector.getSelectedItem();
        // A blank typed view name such as "   " becomes null; a non-blank name is kept untrimmed.
        if (viewName != null && viewName.trim().length() == 0) {
            viewName = null;
        }
        return createActionSpec(RPTPresetKey.newInstance(metaDataId, getPresetType(), level), selected != null ? selected.getIdentifier() : null, level, viewName);
    }

    public void checkEditorData() throws ActionConfigurationException {
        // Only field set and level are required; choosing no preset is valid and yields a null
        // preset id.
        if (fieldSetSelector.getSelectedItem() == null)
            throw new ActionConfigurationException("Field set is not selected.");
        if (levelSelector.getSelectedItem() == null)
            throw new ActionConfigurationException("Level is not selected.");
    }

    private void selectPreset(String presetIdentifier) {
        boolean presetFound = false;
        int count = presetSelector_.getItemCount();
        for (int i = 0; i < count; i++) {
            RPTPreset preset = (RPTPreset) presetSelector_.getItemAt(i);
            // Skips the null placeholder; the first preset whose identifier equals the given one
            // wins.
            if (preset != null && preset.getIdentifier().equals(presetIdentifier)) {
                presetSelector_.setSelectedItem(preset);
                presetFound = true;
                break;
            }
        }
        if (!presetFound)
            presetSelector_.setSelectedItem(null); // if filter not found
    }

    protected abstract String getPresetType();

    protected abstract IActionSpec createActionSpec(RPTPresetKey presetKey, String presetId, String level,
            String viewName);

    private synchronized Object[] getCachedMetaDataKeys() {
        // Refetches when the keys were never loaded or the soft reference has been cleared.
        if(cachedMetaDataKeys == null ||cachedMetaDataKeys.get() == null) {
            Object[] result = MetaDataRegistry.getInstance().getMetaDataKeys();
            cachedMetaDataKeys = new SoftReference(result);
        }
        return cachedMetaDataKeys.get();
    }

    /**
     * Action editor for built-in quick filter action
     * 
     */
    public static class QuickFilterActionEditor extends RPTApplyFilterPresetActionEditor {

        public static String NAME = "Quick Filter";

        /**
         * Spec class this editor produces and accepts, also named in the type-mismatch message.
         */
        public Class getActionSpecClass() {
            return RPTApplyFilterPresetActionSpec.QuickFilterActionSpec.class;
        }

        protected IActionSpec createActionSpec(RPTPresetKey presetKey, String presetId, String level, String viewName) {
            return new RPTApplyFilterPresetActionSpec.QuickFilterActionSpec(presetKey, presetId, level, viewName);
        }

        protected String getPresetType() {
            return "Quick filter";
        }

        protected String getName() {
            return NAME;
        }

    }

    /**
     * Action editor for built-in quick select action
     * 
     */

    public static class QuickSelectActionEditor extends RPTApplyFilterPresetActionEditor {

        public static String NAME = "Quick Select";

        private JCheckBox groupSelectedRowsCheckBox;

        private JRadioButton wholeDataSetRadio;

        private JRadioButton selectedRowsRadio;

        public Class getActionSpecClass() {
            return RPTApplyFilterPresetActionSpec.QuickSelectActionSpec.class;
        }

        /**
         * Uses the same preset type as Quick Filter, so it offers the same saved filters.
         */
        protected String getPresetType() {
            return "Quick filter";
        }

        protected String getName() {
            return NAME;
        }

        protected IActionSpec createActionSpec(RPTPresetKey presetKey, String presetId, String level, String viewName) {
            // Adds the grouping flag and the scope choice, selected rows versus whole data set, to
            // the spec.
            boolean autoGrouping = groupSelectedRowsCheckBox.isSelected();
            boolean currentSelectionOnly = selectedRowsRadio.isSelected();
            return new RPTApplyFilterPresetActionSpec.QuickSelectActionSpec(presetKey, presetId, level, viewName, autoGrouping,
                    currentSelectionOnly);
        }

        public void setActionSpec(IActionSpec spec) {
            // Checks the narrower spec type before the base class applies the shared fields.
            if (!(spec instanceof RPTApplyFilterPresetActionSpec.QuickSelectActionSpec)) {
                throw new IllegalArgumentException("Given specification must be instance of " + this.getActionSpecClass());
            }
            super.setActionSpec(spec);
            RPTApplyFilterPresetActionSpec.QuickSelectActionSpec typedSpec = (RPTApplyFilterPresetActionSpec.QuickSelectActionSpec) spec;
            groupSelectedRowsCheckBox.setSelected(typedSpec.isAutoGrouping());
            // The two radios share a ButtonGroup, so selecting one clears the other.
            if (typedSpec.isCurrentSelectionOnlyMode()) {
                selectedRowsRadio.setSelected(true);
            } else {
                wholeDataSetRadio.setSelected(true);
            }
        }

        protected void prepare() {
            // Runs from the base constructor; these fields have no initializers, so the values set
            // here are not overwritten afterwards.
            super.prepare();
            groupSelectedRowsCheckBox = new JCheckBox("Group selected rows");
            wholeDataSetRadio = new JRadioButton("whole data set");
            selectedRowsRadio = new JRadioButton("selected rows");
            ButtonGroup scopeGroup = new ButtonGroup();
            scopeGroup.add(wholeDataSetRadio);
            scopeGroup.add(selectedRowsRadio);
            wholeDataSetRadio.setSelected(true);
            // gridx 0 with gridy RELATIVE puts each added component on a new row below the
            // previous one, after the base rows; reusing one constraints object works because
            // GridBagLayout keeps its own copy per component.
            GridBagConstraints c = new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
            JPanel scopePanel = new JPanel();
            scopePanel.setLayout(new BoxLayout(scopePanel, BoxLayout.X_AXIS));
            scopePanel.add(new JLabel("Scope:"));
            scopePanel.add(Box.createHorizontalStrut(5));
            scopePanel.add(wholeDataSetRadio);
            scopePanel.add(Box.createHorizontalStrut(5));
            scopePanel.add(selectedRowsRadio);
            super.mainPanel.add(scopePanel, c);
            super.mainPanel.add(groupSelectedRowsCheckBox, c);
        }
    }

    public static class QuickGroupActionEditor extends RPTApplyFilterPresetActionEditor {

        public static final String NAME = "Quick Group";

        public Class getActionSpecClass() {
            return RPTApplyFilterPresetActionSpec.QuickGroupActionSpec.class;
        }

        protected String getPresetType() {
            // The "Row grouping" type lists grouping presets instead of filters.
            return "Row grouping";
        }

        protected String getName() {
            return NAME;
        }

        protected void prepare() {
            super.prepare();
            // Fills the report list during prepare; the base constructor calls
            // populateViewNameSelector again afterwards.
            super.populateViewNameSelector();
            super.presetLabel.setText("Saved grouping: ");
        }

        protected JButton createAdvancedButton() {
            JButton tmpButton = new JButton("Advanced...");
            tmpButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Nothing can be resolved before the report map has been filled.
                    if( reportViewMap_ == null )
                        return;
                    IRPTView view = getSelectedView();
                    // The fields metadata comes from the selected field set; resolveFieldsMetaData
                    // does not read the view passed to it.
                    IFieldsMetaData fieldsMetaData = resolveFieldsMetaData(view);
                    // Grouper ids come from the table groupers registered for that metadata
                    // identifier.
                    Object[] groupers = RPTVUtilityFunctions.collectGrouperIds(RPTUtilityFunctions.resolveTableMetaDataGroupers(fieldsMetaData.getIdentifier()), fieldsMetaData,
                            false);
                    RPTVRowGroupingPresetEditor presetEditor = new RPTVRowGroupingPresetEditor(groupers);
                    // We need to set initial state of currently selected
                    // preset. If it was null,
                    // then no changes are made to preset editor.
                    String setName = fieldsMetaData.getName();
                    RPTPreset oldPreset = (presetSelector_.getSelectedItem() instanceof RPTPreset)? (RPTPreset) presetSelector_.getSelectedItem():null;
                    if (oldPreset != null)
                        presetEditor.setPresetValue(oldPreset.getPresetValue());
                    // The key is built from the fields metadata name and the grouping type,
                    // without a level.
                    RPTVGroupPresetsEditorAdvanced presetChooserEditor = new RPTVGroupPresetsEditorAdvanced(
                            RPTPresetKey.newInstance(setName, "Row grouping"), presetEditor, "Saved grouping");
                    VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(VFrame.getTopmostFrame(), "Edit Advanced " + NAME,
                            true, presetChooserEditor);
                    // Keeps the dialog from shrinking below its preferred size.
                    dialog.setMinimumSize(dialog.getPreferredSize());
                    if (dialog.showModal() == JOptionPane.OK_OPTION) {
                        // Reloads presets for the current field set and level, so groupings saved
                        // in the dialog appear before the chosen one is selected.
                        refreshPresetSelector();
                        presetSelector_.setSelectedItem(presetChooserEditor.getSelectedPreset());
                    }
                    dialog.dispose();
                }

           });
            return tmpButton;
        }

        private void refreshPresetSelector() {
            updatePresetSelector(super.fieldSetSelector.getSelectedItem(), super.levelSelector.getSelectedItem());
        }

        protected IActionSpec createActionSpec(RPTPresetKey presetKey, String presetId, String level, String viewName) {
            return new RPTApplyFilterPresetActionSpec.QuickGroupActionSpec(presetKey, presetId, level, viewName);
        }

        private IRPTView getSelectedView() {
        	String viewName = (String)super.reportSelector.getSelectedItem();
        	// Also null when a typed name matches no listed view.
        	return viewName != null ? reportViewMap_.get(viewName):null;
        }

        private IFieldsMetaData resolveFieldsMetaData(IRPTView view) {
            IFieldsMetaData fieldsMetaData = null;
            IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(getSelectedFieldSet());
            if (metaData != null)
            	fieldsMetaData = metaData.getFieldsMetaData();
            // Falls back to empty fields metadata when the registry has no entry for the field set
            // or the entry has no fields metadata, so callers get a non-null object.
            if (fieldsMetaData == null) {
                // we return empty meta data if there's no
                // fields meta data
                fieldsMetaData = new BaseFieldsMetaData();
            }
            return fieldsMetaData;
        }

        private Object getSelectedFieldSet() {
            return super.fieldSetSelector.getSelectedItem();
        }
    }

}
