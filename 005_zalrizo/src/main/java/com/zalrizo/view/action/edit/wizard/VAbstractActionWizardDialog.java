/*
 * Base for modal wizard dialogs that create or edit one configured action. The constructor takes
 * steps from the subclass's fillPages, gives each a template selector, and appends it to both the
 * dialog and orderedPages. initialize pushes an existing action's spec and properties into every
 * step, or empty properties for a new action, and can first add a folder-choice step.
 * getEditedAction runs the other way: it builds a spec, takes properties from the properties step,
 * and lets each step fill them before the subclass wraps them in an action. The template consumer
 * reuses both paths, applying templates through initializeActionImpl and saving them through
 * getEditedAction.
 */
package com.zalrizo.view.action.edit.wizard;

import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.IVPropertyPage;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.VAbstractWizardDialog;
import com.zalrizo.view.VWizardDialog;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionTypesRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.edit.ActionTemplate;
import com.zalrizo.view.action.edit.VActionAppearanceSettingsPanel;
import com.zalrizo.view.action.edit.VActionPropertiesEditorPanel;
import com.zalrizo.view.action.edit.VBaseActionEditorDialog;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class VAbstractActionWizardDialog extends VWizardDialog {
    private static final long serialVersionUID = -6669418258237827556L;

    /**
     * Identifier handed to every template selector this dialog creates.
     */
    private static final String TEMPLATE_SELECTOR_ID_KEY = "ActionTemplateSelectorId";

    private ActionTypesRegistry actionTypesRegistry;

    private VChooseFolderStep chooseFolderStep;

    private ActionTemplateConsumer templateConsumer;

    /**
     * Steps in the order they were added. Indexes here produce the "Step n of m" titles, and the
     * loops that apply, fill and validate data walk this list. Only VAbstractStep entries take
     * part in data transfer.
     */
    private List<IVPropertyPage> orderedPages = new ArrayList<>();

    private IActionWizardContext actionWizardContext;

    /**
     * Joined with the action type in getStorableKey.
     */
    final private static String HISTORY_KEY_PREFIX = "ActionWizardHistoryKeyPrefix_";

    public static final String PLEASE_SPECIFY_NAME_VALIDATION_MSG = "Please specify a name for the button.";

    /**
     * Reports which of the given actions have an identifier in the set fixed at construction.
     */
    protected static class DefaulActionWizardContext implements IActionWizardContext {

        private Set<Object> actionIdentifiers;

        public DefaulActionWizardContext(Set<Object> actionIdentifiers) {
            this.actionIdentifiers = actionIdentifiers;
        }

        @Override
        public IAction[] getDuplicateToolbarFolders(IAction[] actions) {
            // A null set yields an empty array, so callers can test the length without a null
            // check. createContextWithExistingFolders always passes a non-null set.
            if (actionIdentifiers == null) {
                return new IAction[0];
            }
            List<IAction> result = new ArrayList<>();
            // Keeps the input order. The actions array itself must not be null.
            for (IAction action : actions) {
                if (actionIdentifiers.contains(action.getIdentifier())) {
                    result.add(action);
                }
            }

            return result.toArray(new IAction[result.size()]);
        }
    }

    /**
     * May be null when the registry knows no type for the supported class. getStorableKey and the
     * identifier prefix both fall back in that case.
     */
    protected String getActionType() {
        return getTypesRegistry().getTypeByActionClass(getSupportedClass());
    }

    /**
     * actionTypesRegistry is set before fillPages runs, so steps built there can use
     * getTypesRegistry. fillPages runs inside this constructor, so fields declared in a subclass
     * are not yet initialised when it runs.
     */
    public VAbstractActionWizardDialog(Frame frame, String title, IActionWizardContext context) {
        super(frame, title, true);
        this.actionWizardContext = context;

        // When no global registry is set, a fresh local registry is used.
        actionTypesRegistry = ViewSystem.getActionTypesRegistry();

        if (actionTypesRegistry == null) {
            actionTypesRegistry = new ActionTypesRegistry();
        }

        VAbstractStep[] pages = fillPages();

        if (pages != null) {
            for (VAbstractStep page : pages) {
                // Each step gets its own selector component, but every one of them shares the
                // single template consumer.
                page.addTemplateComponent(getTemplateComponent());
                orderedPages.add(page);
                addPage(page);
            }
            // The titles are refreshed only after every step is added, so the step count in them
            // is final.
            updateTitle();
        }
    }

    @Override
    public String getStorableKey() {
        // For an action type of "Custom" the key becomes "ActionWizardHistoryKeyPrefix_Custom".
        // With a null type, the superclass key takes its place after the prefix.
        String actionType = getActionType();
        if (actionType == null) {
            actionType = super.getStorableKey();
        }
        return HISTORY_KEY_PREFIX + actionType;
    }

    @Override
    public void setAllowToFinish(boolean allowToFinish) {
        super.setAllowToFinish(allowToFinish);
    }

    public static interface IActionWizardContext {
        IAction[] getDuplicateToolbarFolders(IAction[] actions);
    }

    /**
     * Collects the root identifiers of the menu. A null menu gives an empty set, so the resulting
     * context then reports no duplicates.
     */
    public static IActionWizardContext createContextWithExistingFolders(IMenuSpec menu) {
        Set<Object> existingFoldersIds = new HashSet<>();
        if (menu != null) {
            final Object[] rootActionIdentifiers = menu.getRootActionIdentifiers();
            for (Object identifier : rootActionIdentifiers) {
                existingFoldersIds.add(identifier);
            }
        }
        return new DefaulActionWizardContext(existingFoldersIds);
    }

    public IActionWizardContext getActionWizardContext() {
        return actionWizardContext;
    }

    /**
     * A read-only view backed by the live list, so a folder step added later is visible through
     * it.
     */
    protected List<IVPropertyPage> getOrderedPages() {
        return Collections.unmodifiableList(orderedPages);
    }

    @Override
    protected String getUpdatedPageTitle(IVPropertyPage page) {
        String result = super.getUpdatedPageTitle(page);

        // Pages outside orderedPages keep their plain title. The second of three steps gets "
        // (Step 2 of 3)" appended.
        int index = orderedPages.indexOf(page);
        if (index != -1) {
            result += " (Step " + (index + 1) + " of " + orderedPages.size() + ")";
        }

        return result;
    }

    /**
     * Writes the name into the properties read from the properties step, then applies them back so
     * the panel shows the new name. A null spec is passed, which VCustomButtonPropertiesStep
     * ignores. Nothing happens when the subclass has no properties step.
     */
    public void onNameSet(String name) {
        if (getPropertiesStep() != null) {
            IActionProperties properties = getPropertiesStep().getActionProperties();
            properties.setProperty("Name", name);
            getPropertiesStep().applySpecs(null, properties);
        }
    }

    protected abstract VCustomButtonPropertiesStep getPropertiesStep();

    protected abstract VAbstractStep[] fillPages();

    protected abstract IConfiguredAction createAction(IActionProperties properties);

    protected abstract IActionSpec createActionSpec();

    /**
     * Does not validate. The spec is created first so its class can drive identifier generation.
     * Every step then fills the shared spec and properties in page order before createAction sees
     * the properties. Properties are null when there is no properties step, and that null reaches
     * every step and createAction.
     */
    public IConfiguredAction getEditedAction() {

        IActionSpec spec = createActionSpec();

        IActionProperties properties = prepareActionProperties(spec.getClass());

        for (IVPropertyPage page : orderedPages) {
            if (page instanceof VAbstractStep) {
                VAbstractStep step = (VAbstractStep) page;
                step.fillSpec(spec, properties);
                step.revalidate();
                step.repaint();
            }
        }

        IConfiguredAction configuredAction = createAction(properties);

        // The spec is attached after createAction, so the returned action carries the spec the
        // steps just filled.
        configuredAction.setSpec(spec);

        return configuredAction;
    }

    public void initialize(IConfiguredAction action) {
        initialize(action, null, null);
    }

    /**
     * The consumer is created once, lazily, because this method is first called from the
     * constructor's page loop. Every call returns a new selector component bound to that one
     * consumer.
     */
    public Component getTemplateComponent() {

        if (templateConsumer == null) {
            templateConsumer = new ActionTemplateConsumer();
        }
        return new DefaultTemplateSelector(TEMPLATE_SELECTOR_ID_KEY, null, true)
                .getSelectorComponent(templateConsumer);
    }

    /**
     * The folder step is added only when both menu and registry are given. It is added before the
     * data is applied, so it also receives applySpecs and takes part in the completeness check. A
     * null action makes every step start from a null spec and fresh ActionProperties.
     */
    public void initialize(IConfiguredAction action, final IMenuSpec menu, final IActionRegistry actionRegistry) {
        if (menu != null && actionRegistry != null) {
            initializeChooseFolderStep(menu, actionRegistry);
        }
        if (action != null) {
            ActionTypesRegistry typesRegistry = getTypesRegistry();
            // The type comes from the action's runtime class and is passed to the setActionType
            // hook.
            String type = typesRegistry.getTypeByActionClass(action.getClass());
            setActionType(type);
            initializeActionImpl(action, action.getSpec(), action.getProperties());
        } else {
            initializeActionImpl(null, null, new ActionProperties());
        }
    }

    /**
     * Hook for subclasses. It does nothing here.
     */
    protected void setActionType(String actionType) {
    }

    /**
     * Runs the applyAction hook, then applySpecs on every step in page order. Used both by
     * initialize and by template application.
     */
    protected void initializeActionImpl(IConfiguredAction action, IActionSpec spec, IActionProperties properties) {
        applyAction(action, spec, properties);

        for (IVPropertyPage page : orderedPages) {
            if (page instanceof VAbstractStep) {
                VAbstractStep step = (VAbstractStep) page;
                step.applySpecs(spec, properties);
                step.revalidate();
                step.repaint();
            }
        }

        // The check runs in silent mode, so no error dialogs appear while the data is applied.
        // This method only ever enables finishing; it never disables it.
        if (isCompleteSpecification()) {
            setAllowToFinish(true);
        }

    }

    protected void applyAction(IConfiguredAction action, IActionSpec spec, IActionProperties properties) {
    }

    /**
     * The folder step goes last in both the dialog and orderedPages. assignLastPage lets the
     * subclass link it into the page flow.
     */
    protected void initializeChooseFolderStep(IMenuSpec menu, IActionRegistry actionRegistry) {
        chooseFolderStep = new VChooseFolderStep(menu, actionRegistry);
        addPage(chooseFolderStep);
        orderedPages.add(chooseFolderStep);

        if (getChooseFolderStep() != null) {
            assignLastPage(getChooseFolderStep());
        }
        // The step count has grown, so titles and buttons are refreshed.
        updateTitle();
        updateButtonState();
    }

    protected abstract void assignLastPage(VChooseFolderStep chooseFolderStep);

    protected VChooseFolderStep getChooseFolderStep() {
        return chooseFolderStep;
    }

    public abstract Object getSelectedFolderId();

    protected abstract Class<? extends IAction> getSupportedClass();

    /**
     * Needs an exact class match, so subclasses of the supported class are rejected. It is false
     * when the supported class is null.
     */
    protected boolean isActionClassSupported(Class<? extends IAction> actionClass) {
        return getSupportedClass() != null && getSupportedClass().equals(actionClass);
    }

    protected ActionTypesRegistry getTypesRegistry() {
        return actionTypesRegistry;
    }

    /**
     * Returns the properties step's current properties after an identifier is generated, when
     * needed, from the "Name" value and the spec class. It returns null when there is no
     * properties step.
     */
    private IActionProperties prepareActionProperties(Class<? extends IActionSpec> actionSpecClass) {
        if (getPropertiesStep() == null) {
            return null;
        }

        IActionProperties properties = getPropertiesStep().getActionProperties();

        VWizardUtil.generateAndSetActionIdentifierIfNeed(
                (String) properties.getProperty("Name"),
                properties, actionSpecClass);

        return properties;
    }

    /**
     * Stops at the first invalid step. Silent mode keeps steps from showing messages or moving
     * focus.
     */
    protected boolean isCompleteSpecification() {
        for (IVPropertyPage page : getOrderedPages()) {
            if (page instanceof VAbstractStep) {
                if (!((VAbstractStep) page).isValidData(true)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Base panel for wizard steps. Its dialog reference is set in onAdd and cleared in onDispose.
     * The template panel sits at SOUTH, and subclasses put their content at CENTER.
     */
    public static abstract class VAbstractStep extends JPanel implements IVPropertyPage, IVValidateable {

        private static final long serialVersionUID = 6230554971353449087L;

        private VAbstractActionWizardDialog wizardDialog;


        public VAbstractStep() {
            super(new BorderLayout());
        }

        @Override
        public boolean canBeLast() {
            // By default a step cannot finish the wizard.
            return false;
        }

        public void addTemplateComponent(Component templateComponent) {
            add(VWizardUtil.createTemplatePanel(templateComponent), BorderLayout.SOUTH);
        }

        @Override
        public void onAdd(VAbstractWizardDialog dialog) {
            // The cast requires the step to be added only to a VAbstractActionWizardDialog.
            wizardDialog = (VAbstractActionWizardDialog) dialog;
        }

        @Override
        public void onActivate(VAbstractWizardDialog dialog) {
        }

        @Override
        public void onDeactivate(VAbstractWizardDialog dialog) {
        }

        @Override
        public void onDispose(VAbstractWizardDialog dialog) {
            wizardDialog = null;
        }

        protected VAbstractActionWizardDialog getWizardDialog() {
            return wizardDialog;
        }

        protected void showValidationErrorIfCan(boolean statisticsCollectionMode,
                                                String message) {
            // In silent mode the message is suppressed and only the caller's return value reports
            // the failure.
            if (!statisticsCollectionMode) {
                JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        @Override
        public final boolean isValidData() {
            return isValidData(false);
        }

        /**
         * Called from VCustomButtonPropertiesStep.buildUi during construction, so an override
         * cannot rely on fields of its own subclass.
         */
        protected Component getAdditionalComponents() {
            return null;
        }

        public abstract boolean isValidData(boolean statisticsCollectionMode);

        public abstract void applySpecs(IActionSpec spec, IActionProperties properties);

        public abstract void fillSpec(IActionSpec spec, IActionProperties properties);
    }

    /**
     * Step that edits the action's properties and its appearance. When folder choosing is enabled
     * it cannot finish the wizard and names the configured next page instead.
     */
    public static class VCustomButtonPropertiesStep extends VAbstractStep implements IChooseFolderSupport {

        private static final long serialVersionUID = 1L;

        public static final String PAGE_NAME = "New Button Properties";

        private IActionPropertiesRegistry propertiesRegistry;

        private VBaseActionEditorDialog.VBaseActionPropertiesEditorPanel propertiesPanel;

        private boolean folderChoosingEnabled;
        private String folderChoosingNextPage;

        private VActionAppearanceSettingsPanel appearancePanel;

        public VCustomButtonPropertiesStep() {
            super();
            buildUi();
        }

        public IActionProperties getActionProperties() {
            IActionProperties result = propertiesPanel.getActionProperties();
            // Appearance is stored as a string under "AppearanceSettings". applySpecs reads it
            // back through the StyleSettings constructor.
            result.setProperty("AppearanceSettings", appearancePanel.getAppearanceSettings().toString());
            return result;
        }

        private void buildUi() {

            setLayout(new BorderLayout());

            // When no global properties registry is set, a fresh one is created.
            propertiesRegistry = ViewSystem.getActionPropertiesRegistry();

            if (propertiesRegistry == null) {
                propertiesRegistry = new ActionPropertiesRegistry();
            }

            JPanel contentPanel = new JPanel(new BorderLayout());

            propertiesPanel = createPropertiesPanel();

            appearancePanel = new VActionAppearanceSettingsPanel("Warning: appearance of corresponding menu item is not affected!");
            appearancePanel.setBorder(BorderFactory.createTitledBorder("Appearance"));

            JPanel panel = new JPanel(new GridBagLayout());
            // The properties panel fills grid row 0, the appearance panel row 1, and optional
            // extra components row 2. All three stretch horizontally.
            panel.add(propertiesPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(appearancePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

            Component additionalComponents = getAdditionalComponents();

            if (additionalComponents != null) {
                panel.add(additionalComponents,
                        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }

            // Placing the panel at NORTH keeps the rows at their preferred height instead of
            // stretching them vertically.
            contentPanel.add(panel, BorderLayout.NORTH);

            add(contentPanel, BorderLayout.CENTER);
        }

        public boolean canBeLast() {
            return !folderChoosingEnabled;
        }

        public String getNextPageName() {
            // Returns null when folder choosing is off, so this step then has no next page.
            if (folderChoosingEnabled) {
                return folderChoosingNextPage;
            }
            return null;
        }

        public void setFolderChoosingConfiguration(boolean enabled, String nextPageName) {
            folderChoosingEnabled = enabled;
            folderChoosingNextPage = nextPageName;
        }

        public String getPageTitle() {
            return "Specify Button Properties";
        }

        private VActionPropertiesEditorPanel createPropertiesPanel() {

            // The identifier prefix comes from the dialog's action type, falling back to the
            // panel's default when the type is null. This requires the step to have been added to
            // a dialog. The identifier controls and the appearance button are left out, and the
            // separate appearance panel covers appearance.
            VActionPropertiesEditorPanel result = new VActionPropertiesEditorPanel(propertiesRegistry) {

                private static final long serialVersionUID = 1L;

                @Override
                public String getIdentifierPrefix() {
                    String actionType = VCustomButtonPropertiesStep.this.getWizardDialog().getActionType();
                    if (actionType == null) {
                        return super.getIdentifierPrefix();
                    }
                    return actionType;
                }

                @Override
                protected void addIdentifierControls(int nextRowIndex) {
                }

                @Override
                protected void addAppearanceButton(Object value) {
                }

            };

            result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            // to disable name changing via properties
            result.setNameEditorEditable(false);
            return result;
        }

        public boolean isValidData(boolean statisticsCollectionMode) {
            // Only the name is checked. Null, "" or "   " all fail, because the value is trimmed
            // first.
            Object name = propertiesPanel.getActionProperties()
                    .getProperty("Name");
            if (name == null || "".equals(name.toString().trim())) {
                showValidationErrorIfCan(statisticsCollectionMode,
                        PLEASE_SPECIFY_NAME_VALIDATION_MSG);
                return false;
            }
            return true;
        }

        public void applySpecs(IActionSpec spec, IActionProperties properties) {
            // Null properties leave both panels unchanged. The spec is ignored.
            if (properties != null) {
                propertiesPanel.setActionProperties(properties);
                appearancePanel.setAppearanceSettings(new StyleSettings(
                        (String) properties.getProperty("AppearanceSettings")));
            }
        }

        /**
         * Does nothing, because this step's data leaves through getActionProperties rather than
         * through the spec.
         */
        public void fillSpec(IActionSpec spec, IActionProperties properties) {
        }
    }

    /**
     * Links the template selector to the dialog.
     */
    private class ActionTemplateConsumer implements ITemplateConsumer {

        @Override
        public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
            // Anything that is not an ActionTemplate is rejected, reporting the expected type and
            // the template's own type.
            if (!(template instanceof ActionTemplate)) {
                throw new CannotConsumeTemplateException(getTemplateType(),
                        template.getType());
            } else {
                Class<? extends IAction> aClass = ((ActionTemplate) template).getAction().getClass();
                // A template for a different action class is rejected with both type names, which
                // are null when the registry has no type for them.
                if (!isActionClassSupported(aClass)) {
                    String templateActionType = getTypesRegistry().getTypeByActionClass(((ActionTemplate) template).getAction().getClass());
                    String supportedType = getTypesRegistry().getTypeByActionClass(getSupportedClass());
                    throw new CannotConsumeTemplateException(supportedType, templateActionType);
                }

                IAction action = ((ActionTemplate) template).getAction();
                // Only configured actions are applied. Any other action is accepted without
                // changing the dialog.
                if (action instanceof IConfiguredAction) {
                    IConfiguredAction configuredAction = (IConfiguredAction) action;
                    // "ActionCommandKey" is removed from the template action's own properties
                    // before they are applied to the steps.
                    configuredAction.getProperties().remove("ActionCommandKey");
                    initializeActionImpl(configuredAction, configuredAction.getSpec(),
                            configuredAction.getProperties());
                }
            }
        }

        @Override
        public ITemplate getTemplate(Object templateId) {
            ITemplate template = null;
            ActionTemplate actionTemplate = new ActionTemplate(templateId);
            try {
                actionTemplate.setAction(getEditedAction());
                template = actionTemplate;
            } catch (Exception e) {
            }
            return template;
        }

        @Override
        public Object getTemplateType() {
            return "Action";
        }
    }
}
