/*
 * Builds a Swing panel for editing editor-handler configurations: rule sets for the
 * editing-started and editing-finished events and for each field's value-changed event. A
 * three-section combo box chooses the event, and one shared rule editor shows that event's rules.
 * On every change of event, the panel validates the current rules, writes them back into the combo
 * model and loads the rules for the new event. The combo model holds the working configuration and
 * moves a field into a "has handler" section once it gets rules. Loaded configurations and
 * templates pass through a validator that drops invalid rules and can show the user an error
 * dialog first.
 */
package com.zalrizo.view.dataedit.handler.edit;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.actions.IDefaulterValidationAction;
import com.zalrizo.util.defaulting.rules.EditorHandlerConfiguration;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.xml.XmlSimpleTemplateConverter;
import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.util.template.config.xml.XmlTemplateConverterRegistryLoader;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.MultiSectionComboModel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.dataedit.handler.template.EditorHandlerTemplate;
import com.zalrizo.view.defaulting.IRuleValidator;
import com.zalrizo.view.defaulting.VDefaulterRuleListEditorPanel;
import com.zalrizo.view.defaulting.action.VDefaulterActionsPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

public class VEditorHandlerConfigurationPanel extends JPanel implements
        IStorableComponent, IVValidateable {
    /**
     * Shared key prefix for the rule editor's tree and divider history; per-event keys append
     * "_tmp_" and the event id.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Ids of the two editing events; each is used as both the id and the display name of its combo
     * entry.
     */
    protected static final String ON_EDIT_START_STRING = "OnEditingStarted";
    protected static final String ON_EDIT_FINISH_STRING = "OnEditingFinished";
    protected static final String WHEN_CHANGED_STRING = " - when changed";
    /**
     * Shared instances returned by getIdNamePair, so isFieldName can tell events from fields by
     * identity.
     */
    protected static final ModelElement ON_EDIT_START_PAIR = new ModelElement(ON_EDIT_START_STRING, ON_EDIT_START_STRING);
    protected static final ModelElement ON_EDIT_FINISH_PAIR = new ModelElement(ON_EDIT_FINISH_STRING, ON_EDIT_FINISH_STRING);
    
    /**
     * Re-exposes the rule list editor's error categories so callers of this panel can pass the
     * same set.
     */
    public static final String[] ERRORS_ON_SET_RULES = VDefaulterRuleListEditorPanel.ERRORS_ON_SET_RULES;
    
    protected IFieldsMetaData fieldsMetaData_;
    
    private final static String settingsKeyPrefix = VEditorHandlerConfigurationPanel.class.getSimpleName() + " history";
    
    protected VEditorHandlerRuleListEditorPanel ruleEditorPanel_;
    protected EditorHandlerConfigurationValidator handlerValidator_;
    protected VComboBox<ModelElement> eventsComboBox_;
    protected EventsComboBoxModel eventsModel_;
    protected JButton clearConfigurationButton_;
    
    /**
     * When false, onEventsListSelectionChanged ignores selection changes; setConfigurationImpl
     * clears it while it rebuilds the model.
     */
    protected boolean checkListSelectionChange_ = true;
    /**
     * Stays false during the constructor's call to initialize, so the first build skips removeAll
     * and the repaint/revalidate step.
     */
    private boolean initialized;
    
    /**
     * Combo entry pairing an id (first) with a display name (second); ordering uses the display
     * name, and a null name sorts before any other.
     */
    protected static class ModelElement extends Pair<String, String> implements Comparable<ModelElement> {
        private static final long serialVersionUID = -971244857420184439L;
        
        public ModelElement(String first, String second) {
            super(first, second);
        }
        
        public int compareTo(ModelElement other) {
            if (getSecond() == null) {
                if (other.getSecond() == null)
                    return 0;
                return -1;
            }
            return (getSecond()).compareTo(other.getSecond());
        }
        
        public String toString() {
            return getNameFromPair(this);
        }
    }
    
    /**
     * Combo model that owns the working configuration; section 0 holds the two editing events,
     * section 1 the fields with a change handler, section 2 all other fields.
     */
    protected static class EventsComboBoxModel extends MultiSectionComboModel<ModelElement> {
        private static final long serialVersionUID = 1L;
        
        private EditorHandlerConfiguration configuration = new EditorHandlerConfiguration();
        private IFieldsMetaData fieldsMetaData;
        
        public EventsComboBoxModel(IFieldsMetaData fieldsMetaData) {
            // sections: editing events, fields with handlers, other fields
            super(3, true);
            // Keeps the editing events in the fixed order started, finished, while the field
            // sections stay sortable.
            allowSorting(0, false);
            addItem(0, ON_EDIT_START_PAIR);
            addItem(0, ON_EDIT_FINISH_PAIR);
            // Every field starts in section 2, since a new model has no handlers; setDefaulterAt
            // and setConfiguration move fields to section 1.
            Object[] fields = fieldsMetaData.getAllFieldIds();
            for (Object field : fields)
                addItem(2, getIdNamePair(field));
            // Stored after the loop, and used by getConfiguration to drop handlers for fields that
            // no longer exist.
            this.fieldsMetaData = fieldsMetaData;
        }
        
        /**
         * Returns a new configuration rather than the working one, so callers can't change the
         * model's state behind its sections. Field handlers are copied only when the metadata is
         * null or still knows the field; with metadata present, a handler for an unknown id is
         * left out.
         */
        public IEditorHandlerConfiguration getConfiguration() {
            EditorHandlerConfiguration result = new EditorHandlerConfiguration();
            result.setOnEditingStartedDefaulter(
                    configuration.getOnEditingStartedDefaulter());
            result.setOnEditingFinishedDefaulter(
                    configuration.getOnEditingFinishedDefaulter());
            Object[] ids = configuration.getOnFieldChangedIds();
            for (int i = 0; i < ids.length; ++i) {
                if (!(fieldsMetaData == null || fieldsMetaData.fieldExists(ids[i])))
                    continue;
                IDefaulter defaulter = configuration.getOnFieldChangedDefaulter(
                        ids[i]);
                if (defaulter != null)
                    result.setOnFieldChangedDefaulter(ids[i], defaulter);
            }
            return result;
        }
        
        /**
         * Maps an entry to its handler; any entry other than the two editing events is treated as
         * a field and looked up by its id.
         */
        public IDefaulter getDefaulterAt(ModelElement element) {
            IDefaulter defaulter = null;
            if (ON_EDIT_START_PAIR.equals(element))
                defaulter = configuration.getOnEditingStartedDefaulter();
            else if (ON_EDIT_FINISH_PAIR.equals(element))
                defaulter = configuration.getOnEditingFinishedDefaulter();
            else
                defaulter = configuration.getOnFieldChangedDefaulter(
                        element.getFirst());
            return defaulter;
        }
        
        public IDefaulter getDefaulterAt(int index) {
            return getDefaulterAt(getElementAt(index));
        }
        
        /**
         * Stores or removes an event's handler and keeps each field's section in step. For
         * example, giving field X its first defaulter moves X from section 2 to 1, and setting its
         * defaulter to null later removes the handler and moves X back to 2. Replacing one
         * non-null defaulter with another moves nothing.
         */
        public void setDefaulterAt(ModelElement element, IDefaulter defaulter) {
            if (ON_EDIT_START_PAIR.equals(element))
                configuration.setOnEditingStartedDefaulter(defaulter);
            else if (ON_EDIT_FINISH_PAIR.equals(element))
                configuration.setOnEditingFinishedDefaulter(defaulter);
            else {
                Object field = element.getFirst();
                IDefaulter oldDefaulter = configuration.getOnFieldChangedDefaulter(
                        field);
                if (defaulter == null)
                    configuration.removeFieldDefaulter(field);
                else
                    configuration.setOnFieldChangedDefaulter(field, defaulter);
                if (oldDefaulter == null && defaulter != null)
                    moveItem(element, 2, 1);
                if (oldDefaulter != null && defaulter == null)
                    moveItem(element, 1, 2);
            }
        }
        
        /**
         * Removes every handler and returns all fields in section 1 to section 2, which leaves the
         * model as a freshly built one.
         */
        public void clear() {
            configuration.setOnEditingStartedDefaulter(null);
            configuration.setOnEditingFinishedDefaulter(null);
            configuration.clear();
            moveSectionElements(1, 2);
        }
        
        /**
         * Replaces the working configuration with a copy of the given one, clearing first so
         * fields from the old configuration go back to section 2. Each handled field is then moved
         * to section 1; the entry is rebuilt from its id, so the move relies on that entry
         * matching the one the constructor added.
         */
        public void setConfiguration(IEditorHandlerConfiguration configuration) {
            clear();
            this.configuration.setOnEditingStartedDefaulter(
                    configuration.getOnEditingStartedDefaulter());
            this.configuration.setOnEditingFinishedDefaulter(
                    configuration.getOnEditingFinishedDefaulter());
            Object[] ids = configuration.getOnFieldChangedIds();
            for (int i = 0; i < ids.length; ++i) {
                this.configuration.setOnFieldChangedDefaulter(ids[i],
                        configuration.getOnFieldChangedDefaulter(ids[i]));
                moveItem(getIdNamePair(ids[i]), 2, 1);
            }
        }
        
    }
    
    /**
     * Renders field entries with a " - when changed" suffix and shows editing events and fields
     * with handlers in bold. For example, a field in section 1 reads bold "Name - when changed",
     * one in section 2 reads plain "Name - when changed", and an editing event is bold with no
     * suffix.
     */
    protected final static class EventsComboBoxRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;
        
        private EventsComboBoxModel model;
        
        public EventsComboBoxRenderer(EventsComboBoxModel model) {
            this.model = model;
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            Component component = super.getListCellRendererComponent(list, value,
                    index, isSelected, cellHasFocus);
            if (value != null) {
                int section = model.getSection(value);
                if (section > 0)
                    setText(value.toString() + WHEN_CHANGED_STRING);
                if (section <= 1)
                    component.setFont(component.getFont().deriveFont(Font.BOLD));
            }
            return component;
        }
        
    }
    
    /**
     * Authorizer for the editing-started event and for field events: it allows what the handler
     * authorizer allows, except validation actions.
     */
    private static final VDefaulterActionsPanel.IActionRegistrationAuthorizer defaultActionAuthorizer = new VDefaulterActionsPanel.IActionRegistrationAuthorizer() {
        public boolean allowRegistration(Object actClass) {
            return VEditorHandlerRuleListEditorPanel.HANDLER_ACTION_AUTHORIZER.allowRegistration(actClass)
                    && !(IDefaulterValidationAction.class.isAssignableFrom(
                            (Class)actClass));
        }
    };
    
    /**
     * Template consumer and selector, both created in createControlButtonsPanel; the selector's
     * component is placed at the right edge of the button row.
     */
    protected ITemplateConsumer editorHandlerTemplateConsumer_;
    protected ITemplateSelector editorHandlerTemplateSelector_;
    
    protected static final String EDITOR_HANDLER_TEMPLATE_SELECTOR_ID =
            "EditorHandlerTemplateSelectorId";
    /**
     * Event whose rules the rule editor currently shows; updateHandlerDataFromControls writes
     * edits back to it, and it is null when nothing is loaded.
     */
    protected ModelElement lastSelectedEvent_ = null;
    
    public VEditorHandlerConfigurationPanel(IFieldsMetaData fieldsMetaData) {
        initialize(fieldsMetaData);
        initialized = true;
    }
    
    /**
     * Builds or rebuilds the whole panel for the given field metadata. On rebuild, the old
     * children are removed first, and repaint/revalidate then show the new layout. The validator
     * is created last because it wraps the rule validator of the rule editor that preparePanel has
     * just created.
     */
    public void initialize(IFieldsMetaData fieldsMetaData) {
        fieldsMetaData_ = fieldsMetaData;
        if (initialized)
            removeAll();
        preparePanel();
        if (initialized) {
            repaint();
            revalidate();
        }
        handlerValidator_ = new EditorHandlerConfigurationValidator(
                ruleEditorPanel_.getRuleValidator());
    }
    
    /**
     * Writes the editor's pending edits into the model before taking the snapshot, so the current
     * event's unsaved changes are included.
     */
    public IEditorHandlerConfiguration getConfiguration() {
        updateHandlerDataFromControls();
        return eventsModel_.getConfiguration();
    }
    
    /**
     * Validates before loading: the validator returns a configuration with invalid rules removed
     * and a map from error category to messages. Without errors, the filtered configuration loads
     * at once; with errors, it loads only if the user accepts the warning dialog, and cancelling
     * leaves the panel unchanged. A null configuration, which the Clear All button sends, has no
     * errors and so empties the panel.
     */
    public void setConfiguration(IEditorHandlerConfiguration configuration) {
        Pair<IEditorHandlerConfiguration, OrderedMap<String, List<String>>>
                pair = handlerValidator_.validateConfiguration(configuration,
                VDefaulterRuleListEditorPanel.ERRORS_ON_SET_RULES);
        configuration = pair.getFirst();
        OrderedMap<String, List<String>> errors = pair.getSecond();
        
        boolean loadAllowed = !handlerValidator_.hasErrors();
        if (!loadAllowed) {
            VDetailsPanel detailsPanel = new VDetailsPanel(
                    errors.keyArray(new String[errors.keySet().size()]),
                    errors.valueArray(new List[errors.size()]));
            int res = VErrorDetailsDialog.showMessage(this,
                    new JLabel(
                            VUtilityFunctions.getHtmlInitString() +
                            "Some errors were encountered in loaded configuration. " +
                            "Select 'Ignore' to load configuration with invalid items excluded."
                            ) {
                private static final long serialVersionUID = 1L;
                // Fixes the message label at 200 pixels wide so the HTML text wraps instead of
                // widening the dialog.
                public Dimension getPreferredSize() {
                    Dimension size = super.getPreferredSize();
                    size.width = 200;
                    return size;
                }
            }, "Warning", VErrorDetailsDialog.OK_CANCEL_OPTION, VErrorDetailsDialog.WARNING_MESSAGE, detailsPanel, "Ignore", false);
            // An OK result is taken as the choice to load with invalid items excluded.
            if (res == VErrorDetailsDialog.OK_OPTION)
                loadAllowed = true;
        }
        if (loadAllowed)
            setConfigurationImpl(configuration);
    }
    
    /**
     * Checks the rule editor's current content first, then every event's stored handler against
     * that event's authorizer. The first disallowed action found is reported in a dialog naming
     * the action type and the event, and the check then returns false. For example, a validation
     * action stored under a field's handler fails, because field events use
     * defaultActionAuthorizer.
     */
    public boolean isValidData() {
        if (!ruleEditorPanel_.isValidData())
            return false;
        int count = eventsModel_.getSize();
        for (int i = 0; i < count; ++i) {
            ModelElement element = eventsModel_.getElementAt(i);
            IDefaulter defaulter = eventsModel_.getDefaulterAt(element);
            IDefaulterAction action = getInvalidActions(defaulter,
                    getAuthorizer(element.getFirst()));
            if (action != null) {
                JOptionPane.showMessageDialog(this,
                        "The '" + action.getActionType().toString() +
                        "' action type is not allowed for the '" +
                        getEventDescription(element.getFirst()) + "' event.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Settings persistence is delegated entirely to the rule editor panel.
     */
    public void restoreSettings(Object settings) {
        ruleEditorPanel_.restoreSettings(settings);
    }
    
    public void saveSettings(Object settings) {
        ruleEditorPanel_.saveSettings(settings);
    }
    
    /**
     * The combo box is created inside createControlButtonsPanel, and the rule editor is created
     * before the combo's first selection. That selection runs onEventsListSelectionChanged, which
     * needs the editor to load rules into.
     */
    protected void preparePanel() {
        Component buttonsPanel = createControlButtonsPanel();
        // Unlimited minimum and maximum width at the preferred height lets the vertical BoxLayout
        // stretch the button row across the panel without giving it extra height.
        buttonsPanel.setMinimumSize(new Dimension(Integer.MAX_VALUE,
                buttonsPanel.getPreferredSize().height));
        buttonsPanel.setMaximumSize(buttonsPanel.getMinimumSize());
        
        JSeparator separator = new JSeparator();
        
        ruleEditorPanel_ = createEventRulesPanel();
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(buttonsPanel);
        add(Box.createVerticalStrut(5));
        add(separator);
        add(Box.createVerticalStrut(5));
        add(ruleEditorPanel_);
        
        lastSelectedEvent_ = null; // force restore of saved history
        eventsComboBox_.setSelectedIndex(0); // directing events are always present
    }
    
    /**
     * Lays out one GridBag row: label, event combo, Clear All, an empty filler with weight 1 that
     * takes up the spare width, and the template selector pushed to the right end.
     */
    protected Component createControlButtonsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        JLabel entityTypeLabel = new JLabel("Event type:");
        eventsComboBox_ = createEventsCombo(fieldsMetaData_);
        clearConfigurationButton_ = new JButton("Clear All");
        clearConfigurationButton_.setToolTipText("Clear all rules for all event types");
        clearConfigurationButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setConfiguration(null);
            }
        });
        
        // The selector and consumer must exist before getEditorHandlerTemplateComponent is called
        // below.
        editorHandlerTemplateSelector_ = createEditorHandlerSelector();
        editorHandlerTemplateConsumer_ = createEditorHandlerConsumer();
        
        panel.add(entityTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(eventsComboBox_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(clearConfigurationButton_, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(getEditorHandlerTemplateComponent(), new GridBagConstraints(4, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));
        
        return panel;
    }
    
    protected VEditorHandlerRuleListEditorPanel createEventRulesPanel() {
        return new VEditorHandlerRuleListEditorPanel(fieldsMetaData_);
    }
    
    /**
     * The combo reacts to every action event through onEventsListSelectionChanged, which handles
     * validation, saving and loading on each change of event.
     */
    protected VComboBox<ModelElement> createEventsCombo(IFieldsMetaData fieldsMetaData) {
        eventsModel_ = new EventsComboBoxModel(fieldsMetaData);
        VComboBox<ModelElement> combo = new VComboBox<ModelElement>(eventsModel_);
        combo.setNullSelectionAllowed(false);
        combo.setMaximumRowCount(25);
        combo.setRenderer(new EventsComboBoxRenderer(eventsModel_));
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onEventsListSelectionChanged(e);
            }
        });
        // Widens the combo by 15% over its preferred width; for example, 200 pixels becomes 230
        // after the result is truncated back to an int.
        Dimension size = combo.getPreferredSize();
        size.width *= 1.15;
        combo.setPreferredSize(size);
        return combo;
    }
    
    protected ITemplateSelector createEditorHandlerSelector() {
        return new EditorHandlerTemplateSelector(
                EDITOR_HANDLER_TEMPLATE_SELECTOR_ID, this);
    }
    
    protected ITemplateConsumer createEditorHandlerConsumer() {
        return new EditorHandlerTemplateConsumer();
    }
    
    protected Component getEditorHandlerTemplateComponent() {
        return editorHandlerTemplateSelector_.getSelectorComponent(
                editorHandlerTemplateConsumer_);
    }
    
    /**
     * Runs each time the combo fires. Nothing happens while checks are off or when the same entry
     * is chosen again. If the current rules are invalid, the old entry is re-selected; that nested
     * event returns early, because the selection then equals the saved one. Otherwise, the old
     * event's rules are stored in the model and its view history saved, and then the new event's
     * authorizer, rules and view history are loaded.
     */
    protected void onEventsListSelectionChanged(ActionEvent e) {
        ModelElement savedSelection = lastSelectedEvent_;
        ModelElement selectedEvent = (ModelElement)eventsComboBox_.getSelectedItem();
        if (!checkListSelectionChange_ || selectedEvent == savedSelection)
            return;
        if (!isValidData()) {
            eventsComboBox_.setSelectedItem(savedSelection);
            return;
        }
        
        updateHandlerDataFromControls();
        
        // Tree state is kept per event id, but all events share one divider key, so the split
        // position carries over from event to event.
        if (savedSelection != null) {
            // save tmp history for last selection
            ruleEditorPanel_.saveTreeSettings(false,
                    settingsKeyPrefix + "_tmp_" + savedSelection.getFirst());
            ruleEditorPanel_.saveDividerSettings(false,
                    settingsKeyPrefix + "_tmp_Divider");
        }
        
        if (selectedEvent != null) {
            VDefaulterActionsPanel.IActionRegistrationAuthorizer authorizer =
                    getAuthorizer(selectedEvent.getFirst());
            // The authorizer is set before the rules are loaded, so the editor offers only the
            // action types allowed for this event.
            ruleEditorPanel_.setActionAuthorizer(authorizer);
            ruleEditorPanel_.setVisible(true); // set defaulter on hidden panel doesn't work
            IDefaulter defaulter = eventsModel_.getDefaulterAt(selectedEvent);
            IDefaulterRulesContainer defaulterRules = null;
            if (defaulter != null)
                defaulterRules = defaulter.getDefaulterRules();
            ruleEditorPanel_.setDefaulterRules(defaulterRules);
            // restore tmp history for the selection
            ruleEditorPanel_.restoreTreeSettings(false,
                    settingsKeyPrefix + "_tmp_" + selectedEvent.getFirst()
                    );
            ruleEditorPanel_.restoreDividerSettings(false,
                    settingsKeyPrefix + "_tmp_Divider");
            // A null selection clears the rule editor and hides it.
            ruleEditorPanel_.selectRoot();
        }
        else {
            ruleEditorPanel_.setDefaulterRules(null);
            ruleEditorPanel_.setVisible(false);
        }
        
        // Recorded last, so a failed check earlier in this method leaves the previous event as the
        // one being edited.
        lastSelectedEvent_ = selectedEvent;
    }
    
    /**
     * Turns the rule editor's content into a defaulter and stores it under the event being edited.
     * Empty rules, or rules the Defaulter constructor rejects (logged), store null, which for a
     * field removes its handler and moves it back to the section without handlers.
     */
    protected void updateHandlerDataFromControls() {
        if (lastSelectedEvent_ != null) {
            IDefaulterRulesContainer rules = ruleEditorPanel_.
                    getDefaulterRules(false, false);
            Defaulter defaulter = null;
            if (rules != null) {
                try {
                    defaulter = new Defaulter(rules);
                } catch (DefaulterException e) {
                    GlobalSystem.getLogFacility().error().write(e);
                }
            }
            eventsModel_.setDefaulterAt(lastSelectedEvent_, defaulter);
        }
    }
    
    /**
     * Returns the first action in the defaulter's rules that the authorizer rejects, or null; a
     * null defaulter has nothing to reject.
     */
    protected IDefaulterAction getInvalidActions(IDefaulter defaulter,
            VDefaulterActionsPanel.IActionRegistrationAuthorizer authorizer) {
        if (defaulter == null)
            return null;
        IDefaulterRulesContainer container = defaulter.getDefaulterRules();
        for (int i = 0; i < container.getRuleCount(); ++i) {
            IDefaulterAction action = getInvalidActions(container.getRuleAt(i),
                    authorizer);
            if (action != null)
                return action;
        }
        return null;
    }
    
    /**
     * Depth-first search: the rule's own actions are checked before its nested rules, so the first
     * rejected action in that order is returned.
     */
    protected IDefaulterAction getInvalidActions(IDefaulterRule rule,
            VDefaulterActionsPanel.IActionRegistrationAuthorizer authorizer) {
        for (int i = 0; i < rule.getActionCount(); ++i) {
            IDefaulterAction action = rule.getActionAt(i);
            if (!authorizer.allowRegistration(action.getClass()))
                return action;
        }
        for (int i = 0; i < rule.getRuleCount(); ++i) {
            IDefaulterAction action = getInvalidActions(rule.getRuleAt(i),
                    authorizer);
            if (action != null)
                return action;
        }
        return null;
    }
    
    /**
     * Rebuilds the model with change checks switched off, so the combo events fired while entries
     * move between sections don't validate or save anything. Clearing lastSelectedEvent_ and the
     * editor first keeps the old event's rules out of the new configuration. The final selection
     * of index 0 then loads as a new event and, with checks back on, passes through the normal
     * path.
     */
    protected void setConfigurationImpl(IEditorHandlerConfiguration configuration) {
        checkListSelectionChange_ = false;
        lastSelectedEvent_ = null;
        ruleEditorPanel_.setDefaulterRules(null);
        if (configuration != null)
            eventsModel_.setConfiguration(configuration);
        else
            eventsModel_.clear();
        checkListSelectionChange_ = true;
        eventsComboBox_.setSelectedIndex(0);
    }
    
    /**
     * Builds the event name used in error messages: editing-event ids and null are returned
     * unchanged, and a field becomes its presentation text followed by " - when changed".
     */
    protected static Object getEventDescription(Object idObj) {
        if (idObj != null && !(ON_EDIT_START_STRING.equals(idObj) ||
                ON_EDIT_FINISH_STRING.equals(idObj)))
            idObj = PresentationUtil.getPresentation(idObj).toString() +
                    WHEN_CHANGED_STRING;
        return idObj;
    }
    
    /**
     * Combo display name for an id. A field whose presentation text equals its id is shown by that
     * text alone; otherwise the id follows in brackets, so id "px" shown as "Price" gives "Price
     * [px] " with a trailing space.
     */
    protected static Object getPresentation(Object idObj) {
        if (idObj == null || ON_EDIT_START_STRING.equals(idObj) ||
                ON_EDIT_FINISH_STRING.equals(idObj))
            return idObj;
        String disp = PresentationUtil.getPresentation(idObj).toString();
        if (disp.equals(idObj))
            idObj = disp;
        else
            idObj = disp + " [" + idObj + "] ";
        return idObj;
    }
    
    /**
     * Field events and the editing-started event get defaultActionAuthorizer; only the
     * editing-finished event gets the full handler authorizer.
     */
    protected static VDefaulterActionsPanel.IActionRegistrationAuthorizer getAuthorizer(Object idObj) {
        // validation actions are allowed only for the editing finished event
        if (ON_EDIT_START_STRING.equals(idObj))
            return defaultActionAuthorizer;
        if (ON_EDIT_FINISH_STRING.equals(idObj))
            return VEditorHandlerRuleListEditorPanel.HANDLER_ACTION_AUTHORIZER;
        return defaultActionAuthorizer;
    }
    
    /**
     * Null maps to an empty string, so every entry has a non-null id and name.
     */
    public static String stringIdValue(Object idObj) {
        return idObj == null ? "" : idObj.toString();
    }
    
    /**
     * Returns the shared constants for the two editing events, so identity checks such as
     * isFieldName hold; each field gets a new entry named by getPresentation.
     */
    protected static ModelElement getIdNamePair(Object idObj) {
        if (ON_EDIT_START_STRING.equals(idObj))
            return ON_EDIT_START_PAIR;
        if (ON_EDIT_FINISH_STRING.equals(idObj))
            return ON_EDIT_FINISH_PAIR;
        // we aply this here to take presentation naming into account
        // not just localizationKey or field name
        return new ModelElement(stringIdValue(idObj),
                stringIdValue(getPresentation(idObj)));
    }
    
    /**
     * Compares by identity, so only the shared event constants count as events; any other non-null
     * pair counts as a field.
     */
    public static boolean isFieldName(ModelElement pair) {
        return pair != null && pair != ON_EDIT_START_PAIR &&
                pair != ON_EDIT_FINISH_PAIR;
    }
    
    /**
     * Falls back to the id when the display name is empty.
     */
    protected static String getNameFromPair(ModelElement pair) {
        String name = pair.getSecond();
        if (UtilityFunctions.isEmpty(name))
            return pair.getFirst();
        return name;
    }
    
    /**
     * Validates a whole configuration with the rule editor's validator, one handler at a time, and
     * collects every error into a single map. It holds per-call state: errorsFound is reset at the
     * start of validateConfiguration and read afterwards through hasErrors.
     */
    private static class EditorHandlerConfigurationValidator {
        
        private IRuleValidator ruleValidator;
        private boolean errorsFound;
        
        public EditorHandlerConfigurationValidator(IRuleValidator ruleValidator) {
            this.ruleValidator = ruleValidator;
        }
        
        /**
         * Each of the three handler kinds is validated under its own location label: the two event
         * ids, and "<id> - when changed" for fields. Every surviving defaulter goes into a new
         * configuration, and the field ids are also checked for presence. The validator's location
         * is reset to null at the end. When no defaulter survives, including for a null input, the
         * given configuration is returned unchanged together with an error map that may be empty.
         */
        private Pair<IEditorHandlerConfiguration, OrderedMap<String, List<String>>>
                validateConfiguration(IEditorHandlerConfiguration configuration,
                String[] errorsOnSetRules) {
            OrderedMap<String, List<String>> allErrors =
                    new OrderedMap<String, List<String>>();
            IEditorHandlerConfiguration result = null;
            errorsFound = false;
            if (configuration != null) {
                Pair<IDefaulter, OrderedMap<String, List<String>>> resultAndErrors =
                        validateDefaulter(configuration.getOnEditingStartedDefaulter(),
                        getAuthorizer(ON_EDIT_START_STRING), ON_EDIT_START_STRING,
                        errorsOnSetRules);
                if (resultAndErrors.getSecond() != null) {
                    mergeErrors(allErrors, resultAndErrors.getSecond());
                    errorsFound = true;
                }
                if (resultAndErrors.getFirst() != null) {
                    if (result == null)
                        result = new EditorHandlerConfiguration();
                    ((EditorHandlerConfiguration)result).setOnEditingStartedDefaulter(
                            resultAndErrors.getFirst());
                }
                resultAndErrors = validateDefaulter(
                        configuration.getOnEditingFinishedDefaulter(),
                        getAuthorizer(ON_EDIT_FINISH_STRING), ON_EDIT_FINISH_STRING,
                        errorsOnSetRules);
                if (resultAndErrors.getSecond() != null) {
                    mergeErrors(allErrors, resultAndErrors.getSecond());
                    errorsFound = true;
                }
                if (resultAndErrors.getFirst() != null) {
                    if (result == null)
                        result = new EditorHandlerConfiguration();
                    ((EditorHandlerConfiguration)result).setOnEditingFinishedDefaulter(
                            resultAndErrors.getFirst());
                }
                Object[] ids = configuration.getOnFieldChangedIds();
                if (ids != null && ids.length > 0) {
                    for (Object id : ids) {
                        resultAndErrors = validateDefaulter(
                                configuration.getOnFieldChangedDefaulter(id),
                                getAuthorizer(id), id + WHEN_CHANGED_STRING,
                                errorsOnSetRules);
                        if (resultAndErrors.getSecond() != null) {
                            mergeErrors(allErrors, resultAndErrors.getSecond());
                            errorsFound = true;
                        }
                        if (resultAndErrors.getFirst() != null) {
                            if (result == null)
                                result = new EditorHandlerConfiguration();
                            ((EditorHandlerConfiguration)result).setOnFieldChangedDefaulter(
                                    id, resultAndErrors.getFirst());
                        }
                    }
                }
                if (((VEditorHandlerRuleListEditorPanel.EditorHandlerRuleValidator)ruleValidator).checkFieldsPresence(ids)) {
                    mergeErrors(allErrors, ruleValidator.getErrorMap());
                    errorsFound = true;
                }
            }
            ((VEditorHandlerRuleListEditorPanel.EditorHandlerRuleValidator)ruleValidator).setRulesLocation(null);
            // A null result means no handler produced a defaulter, so the given configuration is
            // passed through as it is.
            if (result == null)
                result = configuration;
            return new Pair<IEditorHandlerConfiguration, OrderedMap<String, List<String>>>(
                    result, allErrors);
        }
        
        /**
         * Holds the outcome of the last validateConfiguration call only.
         */
        public boolean hasErrors() {
            return errorsFound;
        }
        
        /**
         * Merges one validator error map into the total. The first merge copies each list, so
         * later changes inside the validator don't alter the collected errors. Later merges
         * require exactly the same key set and append per key; for example, {A:[x]} merged with
         * {A:[y]} gives {A:[x,y]}.
         */
        private void mergeErrors(OrderedMap<String, List<String>> allErrors,
                OrderedMap<String, List<String>> errors) {
            if (allErrors.keySet().size() == 0) {
                for (String key : (Set<String>)(Set)errors.keySet()) {
                    List<String> list = errors.get(key);
                    allErrors.put(key, new ArrayList<String>(list));
                }
            }
            else {
                if (!errors.keySet().equals(allErrors.keySet()))
                    throw new IllegalArgumentException("allErrors map keyset " +
                            "does not math the keyset of map the was return " +
                            "by rule validator");
                for (String key : (Set<String>)(Set)errors.keySet()) {
                    List<String> list = errors.get(key);
                    allErrors.get(key).addAll(new ArrayList<String>(list));
                }
            }
        }
        
        /**
         * Validates one handler. A null defaulter yields (null, null). Otherwise, the rules are
         * filtered by the validator for this location and authorizer, and the error map is
         * returned only when errors were found. The valid rules are wrapped in a new Defaulter; if
         * construction fails, the error is logged and the defaulter is null, so that handler is
         * left out of the result.
         */
        private Pair<IDefaulter, OrderedMap<String, List<String>>> validateDefaulter(
                IDefaulter oldDefaulter, VDefaulterActionsPanel.IActionRegistrationAuthorizer authorizer,
                String rulesLocation, String[] errorsOnSetRules) {
            Defaulter result = null;
            OrderedMap<String, List<String>> errorMap = null;
            if (oldDefaulter != null) {
                IDefaulterRulesContainer rules = oldDefaulter.getDefaulterRules();
                ((VEditorHandlerRuleListEditorPanel.EditorHandlerRuleValidator)ruleValidator).setRulesLocation(
                        rulesLocation);
                rules = ruleValidator.getValidRules(rules, authorizer,
                        errorsOnSetRules);
                if (ruleValidator.hasErrors())
                    errorMap = ruleValidator.getErrorMap();
                try {
                    result = new Defaulter(rules);
                } catch (DefaulterException e) {
                    GlobalSystem.getLogFacility().error().write(
                            "Failed to create defaulter: " + e);
                }
            }
            return new Pair<IDefaulter, OrderedMap<String, List<String>>>(
                    result, errorMap);
        }
        
    }
    
    /**
     * Connects editor-handler templates to this panel. Applying a template goes through
     * setConfiguration, so it is validated and may show the error dialog; saving one takes a
     * snapshot that includes pending edits.
     */
    protected class EditorHandlerTemplateConsumer implements ITemplateConsumer {
        
        public void setTemplate(ITemplate template)
                throws CannotConsumeTemplateException {
            // Any other template type is refused with an exception naming both the expected type
            // and the actual one.
            if (!(template instanceof EditorHandlerTemplate))
                throw new CannotConsumeTemplateException(getTemplateType(),
                        template.getType());
            IEditorHandlerConfiguration handlerConfiguration =
                    ((EditorHandlerTemplate)template).getEditorHandlerConfiguration();
            setConfiguration(handlerConfiguration);
        }
        
        public ITemplate getTemplate(Object templateName) {
            EditorHandlerTemplate template =
                    new EditorHandlerTemplate(templateName);
            template.setEditorHandlerConfiguration(
                    getConfiguration());
            return template;
        }
        
        /**
         * Type name that setTemplate's error reports as the expected type.
         */
        public Object getTemplateType() {
            return "EditorHandler";
        }
        
    }
    
    /**
     * Template selector that passes this panel to its superclass as the IVValidateable, shows no
     * confirmation dialog, and uses this panel as the parent of its dialogs.
     */
    private class EditorHandlerTemplateSelector extends
            VDefaulterRuleListEditorPanel.ValidatingTemplateSelector {
        private static final long serialVersionUID = 1L;
        
        public EditorHandlerTemplateSelector(String key,
                IVValidateable validator) {
            super(key, validator);
        }
        
        protected boolean showConfirmDialog() {
            return false;
        }
        
        protected Component getParentComponent() {
            return VEditorHandlerConfigurationPanel.this;
        }
        
    }
    
    /**
     * Standalone harness: it sets up the directory system, template converters and look and feel,
     * loads a field metadata file, and shows the panel in a modal OK/Cancel dialog before exiting.
     * Each setup failure is printed and the run continues, so the panel may get null metadata.
     */
    public static void main(String[] args) {
        boolean useFieldsMetaData = true;
        
        try {
            DirectorySystem.initializeDefault("D:\\ExampleCorp\\Projects\\TMS\\trunk\\release\\backend\\Directory");
            TemplateConverterRegistry.registerConverter(new XmlSimpleTemplateConverter("DefaulterRules"));
            TemplateConverterRegistry.registerConverter(new XmlSimpleTemplateConverter("EditorHandlerRules"));
            new XmlTemplateConverterRegistryLoader("/ElTrader/EngineView/Config/TemplateConverters.xml");
        } catch (Exception e) {
            System.err.println("Exception: " + e);
        }
        
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
            System.err.println("Exception: " + e);
        }
        
        IFieldsMetaData fieldsMetaData = null;
        if (useFieldsMetaData) {
            try {
                XMLBaseFieldsMetaData tmp = new XMLBaseFieldsMetaData(
                        "directory://ElTrader/TMS/Config/ElementSettings/TableElement/PortfolioTableFieldsMetaData.xml");
                tmp.setShouldInitialize(false);
                fieldsMetaData = tmp.getFieldsMetaData();
            } catch (XMLBadDataException e) {
                System.out.println("XMLBaseFieldsMetaData.getFieldsMetaData() " +
                        "XMLBadDataException: " + e);
                e.printStackTrace();
            }
        }
        
        VEditorHandlerConfigurationPanel panel = new VEditorHandlerConfigurationPanel(fieldsMetaData);
        VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(panel);
        dialog.showModal();
        System.exit(0);
    }
    
}
