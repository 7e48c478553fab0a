package com.zalrizo.view.action.edit;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionTypesRegistry;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.framework.action.PermissionedActionProxy;
import com.zalrizo.view.framework.action.PermissionedActionProxySpec;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * A base class for an action editor.
 * This provides main implementation like sub-components and actions support
 * for the concrete action editor dialog.
 *
 * <p>Sub-classes should provide a concrete implementation of the
 * {@link #createPropertiesPanel()} method that is responsible for
 * editing the {@link IActionProperties action properties}.
 */
abstract public class VBaseActionEditorDialog extends VDialog
{
	/**
	 * A default constructor for the dialog.
	 * 
	 * @param frame the owner frame.
	 * @param title the dialog title.
	 * @param modal whether the dialog is modal.
	 */
	public VBaseActionEditorDialog(Frame frame, String title, boolean modal)
	{
		// prepare() runs inside the constructor, before any subclass field initializers, so
		// overrides such as createPropertiesPanel must not rely on subclass instance fields.
		super(frame, title, modal);
		prepare();
	}

	/**
	 * A default constructor for the dialog.
	 * 
	 * @param dialog the owner dialog.
	 * @param title the dialog title.
	 * @param modal whether the dialog is modal.
	 */
	public VBaseActionEditorDialog(Dialog dialog, String title, boolean modal)
	{
		// As in the Frame constructor, prepare() runs before subclass fields are initialized.
		super(dialog, title, modal);
		prepare();
	}

	/**
	 * Returns the component with action properties as returned by
	 * {@link #createPropertiesPanel()}.
	 *
	 * @return the action properties editor component.
	 *
	 * @see #createPropertiesPanel()
	 */
	protected JComponent getPropertiesPanel()
	{
		return propertiesEditor;
	}

	/**
	 * Prepares the dialog appearance and subscribes the most important listeners.
	 */
	protected void prepare()
	{
		// The selector and consumer must exist before getTemplateComponent is called while the
		// button panel is built.
		templateSelector_ = createTemplateSelector();
		templateConsumer_ = createTemplateConsumer();

		// After this typesRegistry_ is never null; a fresh registry is used when the system
		// supplies none.
		typesRegistry_ = ViewSystem.getActionTypesRegistry();
		if (typesRegistry_ == null) typesRegistry_ = new ActionTypesRegistry();

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

		// The registry must already be set, because createTypeComboBox lists types from it.
		// actionClasses is still null here, so the combo box holds every editable type.
		propertiesEditor = createPropertiesPanel();
		typeComboBox = createTypeComboBox();
		// Snap the default storable key to the selected type item.
		storableKeySuffix = " " + getSelectedType();

		okButton = createOKButton();
		okButton.setEnabled(false); // Only enabled when isValidAction return true
		cancelButton = createCancelButton();

		typePanel = new JPanel(new BorderLayout(5, 5));
		typePanel.add(new JLabel("Type:"), BorderLayout.WEST);
		typePanel.add(typeComboBox, BorderLayout.CENTER);

		specPanel = new JPanel();
		specPanel.setBorder(createPanelBorder(SPECIFICATION_TAB_NAME));
		specPanel.setLayout(new GridBagLayout());

		VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
		buttonPanel.addButton(okButton);
		buttonPanel.addButton(cancelButton);
		// Index 0 places the template selector before the OK and Cancel buttons.
		buttonPanel.add(getTemplateComponent(), 0);
		setDefaultButton(okButton);

		setCancelButton(cancelButton);

		JPanel p = new JPanel(new BorderLayout());
		p.add(typePanel, BorderLayout.NORTH);
		p.add(propertiesEditor, BorderLayout.CENTER);
		mainPanel.add(p, BorderLayout.NORTH);

		tabbedPane = createdTabbedPane();

		tabbedPane.add(SPECIFICATION_TAB_NAME, specPanel);
		mainPanel.add(tabbedPane, BorderLayout.CENTER);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Listeners are attached only after every component exists, since the change listener
		// reaches into the properties panel's id field.
		prepareListeners();

		// Installs the spec editor for the initially selected type and packs the dialog.
		updateSpecEditor();
		updateMinimumSize();
	}

	protected JTabbedPane createdTabbedPane()
	{
		VTabbedPane tabbedPane = new VTabbedPane();
		tabbedPane.setMaximizeSingleTab(true);
		return tabbedPane;
	}

	/**
	 * Updates the minimum size of the dialog.
	 */
	private void updateMinimumSize()
	{
		// Uses the superclass size because this class's getPreferredSize returns the current
		// width, which would pin the minimum to whatever width the window has now.
		setMinimumSize(super.getPreferredSize());
		VUtilityFunctions.ensureWindowFitsScreen(this);
	}

	protected void typeComboBoxActionPerformed()
	{
		// setAction and setTemplate rebuild or fill the combo box under isLoading_. Ignoring those
		// events keeps the size history and the spec editor from switching in the middle of a
		// load.
		if (isLoading_) return;

		// After selection is changed, all size/location history data
		// is associated with another storable key. So before updating
		// selection we should store current size. But storing current
		// size is only necessary if the dialog is already visible.

		if (isVisible()) saveSize();

		// May pass null when the selected type has no registered action class.
		propertiesEditor.setActionClass(typesRegistry_.getActionClassByType(getSelectedType()));
		updateSpecEditor();
		updateMinimumSize();

		// Updated only after saveSize and before restoreSize, so the old size is stored under the
		// old type's key and the new size is read from the new one. With no selected type the
		// suffix is " null".
		storableKeySuffix = " " + getSelectedType();

		restoreSize();
	}

	/**
	 * Prepares all the listeners required for the dialog.
	 */
	protected void prepareListeners()
	{
		typeComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				typeComboBoxActionPerformed();
			}
		});

		changeListener_ = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				// Re-evaluates OK whenever the id field's text or selection changes, so OK tracks
				// isValidAction as the user types.
				if ("AccessibleText".equals(e.getPropertyName()) ||
					"AccessibleSelection".equals(e.getPropertyName()))
				{
					okButton.setEnabled(isValidAction());
				}
			}
		};

		propertiesEditor.idEditor.getAccessibleContext().
			addPropertyChangeListener(changeListener_);
	}

	/**
	 * Sets the dialog initial size.
	 */
	protected void makeDefaultSize()
	{
		// Uses the superclass preferred size for the same reason as updateMinimumSize.
		setSize(super.getPreferredSize());
	}

	public void setAction(IConfiguredAction action)
	{
		// Kept for getEditedAction, which copies it for a permissioned proxy when no spec editor
		// exists.
		spec = action.getSpec();
		
		// Narrows the combo box to the types of this action's class; the result may be empty.
		setActionClasses(new Class[] { action.getClass() });
		if ((typeComboBox.getItemCount() == 0) &&
			action.getClass().isAssignableFrom(PermissionedActionProxy.class))
		{
			// Adding the first item to an empty combo box selects it and fires an action event,
			// which isLoading_ suppresses. The previous value is restored rather than cleared, so
			// an enclosing load stays guarded.
			boolean restoreIsLoading = isLoading_;
			isLoading_ = true;

			typeComboBox.addItem( ((PermissionedActionProxy)action).getActionType() );
			
			isLoading_ = restoreIsLoading;
			
			// The proxy's type is the only choice, so the combo box is locked.
			typeComboBox.setEnabled(false);
		}

		actionId_ = action.getIdentifier();

		// The editor must be swapped for the selected type before the spec is loaded, or the spec
		// would go into the editor that is about to be discarded.
		updateSpecEditor();
		if (specEditor != null) specEditor.setActionSpec(action.getSpec());

		propertiesEditor.setActionProperties(action.getProperties());
		
		//for existing action it is prohibited to change the identifier
		propertiesEditor.setIdentifierEditable(false);
	}

	public void prepareNewAction() {
		propertiesEditor.setIdentifierEditable(true);
	}
	
	/**
	 * Updates the properties based on the supplied action template
	 *
	 * @param template the action template which should be based on.
	 */
	public void setTemplate(ITemplate template)
	{
		// Held for the whole load and always reset to false in finally, including on the early
		// returns. Unlike setAction, the previous value is not restored.
		isLoading_ = true;
		try
		{
			// Callers must pass an ActionTemplate; ActionTemplateConsumer checks this before
			// calling.
			IAction action = ((ActionTemplate)template).getAction();
			String actionType = typesRegistry_.getTypeByActionClass(action.getClass());
			// Only configured actions carry a spec, so any other action is rejected before dialog
			// state changes.
			if (!(action instanceof IConfiguredAction))
			{
				JOptionPane.showMessageDialog(this,
					"Template with action type \"" + actionType + "\" cannot be loaded.",
					"Error", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// TODO May be we need to add some flag to indicate whether the
			// type combo box selection is exclusive or not. For each editor.

			if (!typeComboBox.isEditable())
			{
				Object currentType = typeComboBox.getSelectedItem();
				if ((currentType != null) && (actionType != null) &&
					!currentType.equals(actionType))
				{
					if (actionType != null)
					{
						JOptionPane.showMessageDialog(this,
							"Template with action type \"" + actionType + "\" cannot be loaded.",
							"Error", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						JOptionPane.showMessageDialog(this,
							"Template cannot be loaded: cannot resolve type.",
							"Error", JOptionPane.ERROR_MESSAGE);
					}
					return;
				}
			}

			// Rebuilds the type list from the template's action class; a single type is selected
			// and locked.
			setActionClasses(new Class[] { action.getClass() });
			updateSpecEditor();
			if (specEditor != null) specEditor.setActionSpec(((IConfiguredAction)action).getSpec());

			propertiesEditor.setActionProperties(action.getProperties());
		}
		finally
		{
			isLoading_ = false;
		}
	}

	/**
	 * Sets the action classes recognized by this dialog.
	 * These action classes correspond to those editable actions which can
	 * be edited with this dialog.
	 *
	 * @param classes the action classes which are editable with this dialog.
	 *
	 * @see #getEditableTypes()
	 */
	public void setActionClasses(Class[] classes)
	{
		actionClasses = classes;
		String[] types = getEditableTypes();
		// Sorting gives an alphabetical list regardless of the registry's order.
		Arrays.sort(types);
		typeComboBox.setModel(new DefaultComboBoxModel<String>(types));
		typeComboBox.setEnabled(true);
		// With exactly one type the choice is fixed. With none or several, the type row stays
		// visible and the spec editor follows the new model selection.
		if (types.length == 1)
		{
			typeComboBox.setSelectedItem(types[0]);
			typeComboBox.setEnabled(false);

		}
		else {
			typePanel.setVisible(true);
			updateSpecEditor();
		}
	}

	/**
	 * Returns an action corresponding to the settings which has been
	 * currently set in the dialog.
	 *
	 * @return the action corresponding to the current dialog settings.
	 */
	public IConfiguredAction getEditedAction()
	{
		// Null when the selected type is unknown or nothing is selected.
		Class klass = typesRegistry_.getActionClassByType(getSelectedType());
		if (klass == null) {
			// Falls back to the proxy class only when exactly one action class is set. Otherwise
			// the exception reaches the caller, since it is thrown outside the try.
			if (actionClasses != null && actionClasses.length == 1 && 
					actionClasses[0].isAssignableFrom(PermissionedActionProxy.class)) {
				klass = PermissionedActionProxy.class;
			} else {
				throw new IllegalStateException("Cannot create action of unknown class.");
			}
		}
		// Stays null if any step below throws, so callers must handle a null result.
		IConfiguredAction resultAction = null;
		try
		{
			IActionProperties props = propertiesEditor.getActionProperties();
			props.checkStructure();

			Object[] args = new Object[] { props };
			// The action class needs a public constructor taking IActionProperties; getConstructor
			// finds only public ones.
			Constructor constr = klass.getConstructor(IActionProperties.class);
			resultAction = (IConfiguredAction)constr.newInstance(args);

			if (this.specEditor != null) {
				resultAction.setSpec(this.specEditor.getActionSpec());
			} else {
				// Without a spec editor, only a permissioned proxy receives a spec: a new one
				// copied field by field from the spec given to setAction. Other classes keep
				// whatever their constructor set.
				if (klass == PermissionedActionProxy.class && 
						spec instanceof PermissionedActionProxySpec) {
					PermissionedActionProxySpec basicProxySpec = 
						(PermissionedActionProxySpec)spec;
					((PermissionedActionProxy)resultAction).setSpec(
						new PermissionedActionProxySpec(
							basicProxySpec.getBaseActionId(), 
							basicProxySpec.getPermissionId(),
							basicProxySpec.getExecutionParameter()));
				}
			}
		}
	    catch(Exception ex)
	    {
	    	// Any failure while checking the properties or creating the action is logged.
	    	GlobalSystem.getLogFacility().error().write(ex);
	    }
	    return resultAction;
	}

	/**
	 * Sets the extra settings which should be displayed in this settings dialog.
	 * Some action editors require additional settings which can be edited
	 * in one or more extra panels. These panels are going to be shown in
	 * the same tabbed pane as the specification editor panel. The tabs
	 * with those panels should be placed after the specification tab.
	 *
	 * @param editor a component which represents additional settings for the
	 *   action editor.
	 * @param title a title of the corresponding tab in the dialog.
	 */
	public void setExtraSettingsEditor(JComponent editor, String title)
	{
		// Every call adds another tab, but only the last editor is kept and validated on OK.
		extraSettingsEditor_ = editor;
		tabbedPane.add(title, editor);
		// The titled border is replaced by a plain one, since the tab title now names the panel.
		specPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Returns the currently selected action type.
	 *
	 * @return the currently selected action type, or <code>null</code> if
	 *   no type is selected.
	 */
	private String getSelectedType()
	{
		// Items are always strings, coming from the registry type lists or from the proxy's action
		// type.
		return (String)typeComboBox.getSelectedItem();
	}

	/**
	 * Creates the composite border for the specified panel with given title.
	 *
	 * @param title the panel.
	 *
	 * @return the composite panel border.
	 */
	protected Border createPanelBorder(String title)
	{
		return BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(title),
			BorderFactory.createEmptyBorder(0, 5, 5, 5)
			);
	}

	/**
	 * Checks the validity of user-entered data for the specification.
	 * The user is notified if data is incorrect, and the input focus
	 * is set to the incorrect field to facilitate problem fixing.
	 *
	 * <p>If the check fails, the dialog is kept open regardless of
	 * the OK button which has been pressed.
	 *
	 * @return <code>true</code> if the user-supplied specification data
	 *   is valid, <code>false</code> otherwise.
	 */
	protected boolean checkActionProperties()
	{
		// The default accepts everything; an override returning false keeps the dialog open.
		return true;
	}

	/**
	 * Creates the properties editor panel which is responsible for
	 * editing the specification of action properties.
	 *
	 * @return the new properties editor panel.
	 */
	abstract protected VBaseActionPropertiesEditorPanel createPropertiesPanel();

	/**
	 * Creates the OK button with assigned listeners and the OK action.
	 *
	 * @return the new OK button with assigned listeners.
	 */
	protected JButton createOKButton()
	{
		JButton okButton = new JButton("OK");

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okButton__actionPerformed(e);
			}
		});

		return okButton;
	}

	/**
	 * Creates the Cancel button with assigned listeners and the cancel action.
	 *
	 * @return the new Cancel button with assigned listeners.
	 */
	protected JButton createCancelButton()
	{
		JButton cancelButton = new JButton("Cancel");

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
				// 1 marks cancel; the OK path sets 0.
				modalResult_ = CANCEL;
			}
		});

		return cancelButton;
	}

	/**
	 * Creates the combo box which contains some or all possible action types.
	 *
	 * @return the new action type combo box.
	 *
	 * @see #getEditableTypes()
	 * @see #setActionClasses(Class[])
	 */
	protected VComboBox createTypeComboBox()
	{
		VComboBox comboBox = new VComboBox();

		// Not editable and no null selection, so the type can only be one from the list.
		comboBox.setEditable(false);
		comboBox.setNullSelectionAllowed(false);

		String[] types = getEditableTypes();
		Arrays.sort(types);
		comboBox.setModel(new DefaultComboBoxModel<String>(types));

		return comboBox;
	}

	/**
	 * Returns the editable types by all action classes.
	 *
	 * @return the array of action types.
	 */
	private String[] getEditableTypes()
	{
		// Once setActionClasses has run, the list narrows to those classes; before that it is the
		// overridable default.
		if (actionClasses != null)
		{
			return typesRegistry_.getEditableActionTypesForActionClasses(actionClasses);
		}
		return getEditableActionTypes();
	}

	/**
	 * Returns the array of types, based on which the editor should create
	 * the initial list of editable types. By default this method returns
	 * those types which are registered as editable with the action types
	 * registry.
	 *
	 * <p>If a subclass narrows the list of types, the
	 * {@link #setActionClasses(Class[])} method should be called to specify
	 * the narrowed list of editable actions.
	 *
	 * @return the array of types.
	 */
	protected String[] getEditableActionTypes()
	{
		return typesRegistry_.getEditableActionTypes();
	}

	/**
	 * Invoked when an action occurs on the OK button.
	 *
	 * @param e the event.
	 */
	protected void okButton__actionPerformed(ActionEvent e)
	{
		// Checks run in order: subclass properties, spec editor data, extra settings. The first
		// failure returns and the dialog stays open.
		if (!checkActionProperties()) return;

		if (specEditor != null)
		{
			try
			{
				specEditor.checkEditorData();
			}
			catch (ActionConfigurationException ex)
			{
				JComponent component = (JComponent)specEditor.getEditorComponent();
				// The message appears only when an error code exists, but focus moves to the
				// editor either way.
				if (ex.getErrorCode() != null)
				{
					JOptionPane.showMessageDialog(
						component, ex.getErrorCode(),
						"Error", JOptionPane.ERROR_MESSAGE);
				}

				VUtilityFunctions.requestFocusToComponent(component);
				return;
			}
		}

		if (extraSettingsEditor_ instanceof IVValidateable)
		{
			if (!((IVValidateable)extraSettingsEditor_).isValidData())
			{
				// Switching to the failing tab shows the user where the invalid data is.
				tabbedPane.setSelectedComponent(extraSettingsEditor_);
				return;
			}
		}

		setVisible(false);
		modalResult_ = OK;
	}

	/**
	 * Returns the preferred size of the dialog. In this overridden
	 * implementation, the height is taken from the standard preferred size
	 * calculation, but the width is taken from the current size.
	 *
	 * @return the preferred size.
	 *
	 * @see VDialog#getPreferredSize()
	 * @see #getSize()
	 */
	public Dimension getPreferredSize()
	{
		// Keeping the current width means pack() only changes the height, so the user's chosen
		// width survives a type change.
		return new Dimension(getSize().width, super.getPreferredSize().height);
	}

	/**
	 * Returns the template selector component to be shown.
	 *
	 * @return the template selector component.
	 */
	public Component getTemplateComponent()
	{
		return templateSelector_.getSelectorComponent(templateConsumer_);
	}

	/**
	 * Replaces the specification editor with the one registered for the
	 * currently selected type and updates the dialog layout.
	 */
	private void updateSpecEditor()
	{
		// The old editor's settings must be stored while specEditor still points at it, because
		// getHistoryKey derives the key from the editor's class.
		Class editorClass = typesRegistry_.getActionEditorClassByType(getSelectedType());
		if (this.specEditor != null)
		{
			storeSpecEditorSettings();
			specPanel.remove(this.specEditor.getEditorComponent());
			this.specEditor = null;
		}
		if (editorClass != null)
		{
			getTemplateComponent().setEnabled(true);
			try
			{
				// A fresh editor is built for each type change with its no-argument constructor.
				// On failure the editor stays null, the error is logged and the spec tab is
				// disabled.
				this.specEditor = (IActionSpecEditor)editorClass.newInstance();
				specPanel.add(this.specEditor.getEditorComponent(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
			catch (Exception ex)
			{
				this.specEditor = null;
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
		else
		{
			getTemplateComponent().setEnabled(false);
		}

		// The specification tab is only enabled when there is an editor for it.
		for (int i = 0; i < tabbedPane.getTabCount(); i++)
		{
			// Tabs are found by title, so the spec tab must keep SPECIFICATION_TAB_NAME as its
			// title.
			if (SPECIFICATION_TAB_NAME.equals(tabbedPane.getTitleAt(i)))
			{
				tabbedPane.setEnabledAt(i, this.specEditor != null);
			}
		}

		// Restored before pack so the new editor's saved settings take part in the layout.
		restoreSpecEditorSettings();
		pack();
		specPanel.setMinimumSize(specPanel.getPreferredSize());
		// pack keeps the current width, so this step raises the minimum to the full layout width.
		// A window smaller than its minimum size is enlarged.
		updateMinimumSize();
	}

	private VBaseActionPropertiesEditorPanel propertiesEditor;
	private VComboBox typeComboBox;
	private JPanel specPanel;
	private JPanel typePanel;
	private IActionSpecEditor specEditor;
	protected JComponent extraSettingsEditor_;
	private JButton okButton;
	private JButton cancelButton;
	protected ActionTypesRegistry typesRegistry_;
	@SuppressWarnings("unused")
	protected Object actionId_;
	private Class[] actionClasses;
	private IActionSpec spec;
	protected PropertyChangeListener changeListener_;
	protected ITemplateConsumer templateConsumer_;
	protected ITemplateSelector templateSelector_;
	protected boolean isLoading_ = false;
	private String storableKeySuffix = "";
	private JTabbedPane tabbedPane;

	protected static final String ACTION_TEMPLATE_SELECTOR_ID = "ActionTemplateSelectorId";

	/** The name of the tab with additional options corresponding to the specification. */
	protected static final String SPECIFICATION_TAB_NAME = "Specification";
	
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	class ActionTemplateConsumer implements ITemplateConsumer
	{
		public void setTemplate(ITemplate template) throws CannotConsumeTemplateException
		{
			// Guarantees the cast in the outer setTemplate. Other template kinds fail with both
			// types in the exception.
			if (!(template instanceof ActionTemplate))
			{
				throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
			}
			VBaseActionEditorDialog.this.setTemplate(template);
		}

		public ITemplate getTemplate(Object type)
		{
			ActionTemplate template = null;

			// An invalid action (no type or blank id) gives no template, and any exception during
			// the checks also returns null.
			if (isValidAction())
			{
				template = new ActionTemplate(type);
				try
				{
					propertiesEditor.getActionProperties().checkStructure(); //may throw exception
					specEditor.checkEditorData(); //may throw exception

					// Now, if everything is ok, try to create and test the action
					IConfiguredAction action = getEditedAction();
					if (action instanceof PermissionedActionProxy) {
						// templates are not created for permissioned action proxies
						return null;
					}
					template.setAction(action);
				}
				catch (Exception e)
				{
					return null;
				}
			}
			return template;
		}

		public Object getTemplateType()
		{
			return "Action";
		}
	}

	/*
	 * This method forms the prefix of the property list identifier which
	 * will be used as default for new action instances. Subclasses should
	 * override this method to provide more sensible prefix for general
	 * properties identifier.
	 *
	 * @return the identifier prefix.
	 */
	protected String getIdentifierPrefix()
	{
		Object o = typeComboBox.getSelectedItem();
		// Empty string when nothing is selected.
		return (o != null) ? o.toString() : "";
	}

	protected void restoreSpecEditorSettings()
	{
		if (specEditor instanceof IStorableComponent)
		{
			((IStorableComponent)specEditor).restoreSettings(getHistoryKey());
		}
	}

	protected void restoreSettings()
	{
		restoreSpecEditorSettings();
	}

	protected void storeSpecEditorSettings()
	{
		if (specEditor instanceof IStorableComponent)
		{
			((IStorableComponent)specEditor).saveSettings(getHistoryKey());
		}
	}

	/**
	 * Saves the component's settings.
	 */
	protected void saveSettings()
	{
		storeSpecEditorSettings();
	}


	/**
	 * Verifies whether current action is valid, i.e. whether a type is
	 * selected and the action identifier is not empty.
	 */
	protected boolean isValidAction()
	{
		// The id is trimmed, so one made only of spaces counts as empty.
		return typeComboBox.getSelectedItem() != null &&
			propertiesEditor.getActionId().length() > 0;
	}

	/**
	 * Returns the history key which is used as a first sub-key for storing
	 * history data for all the panels. This key should be the first argument
	 * for all the <code>saveSettings</code> and <code>restoreSettings</code>
	 * calls.
	 *
	 * @return the history key.
	 *
	 * @see #saveSize()
	 * @see #restoreSize()
	 */
	protected Object getHistoryKey()
	{
		// One key per editor class, so types sharing an editor class share its settings. The key
		// is null without an editor, but store and restore use it only when an editor is present.
		return (specEditor != null) ? "Size_history_" + specEditor.getClass().getName() : null;
	}

	/**
	 * Returns the storable key under which the dialog looks for size and
	 * position history. The key of the parent is extended with the
	 * currently selected action type.
	 *
	 * @return the storable key.
	 */
	protected String getStorableKey()
	{
		// For a parent key "K" and selected type "Web", the result is "K Web".
		return super.getStorableKey() + storableKeySuffix;
	}

	protected ITemplateSelector createTemplateSelector()
	{
		return new DefaultTemplateSelector(ACTION_TEMPLATE_SELECTOR_ID);
	}

	protected ITemplateConsumer createTemplateConsumer()
	{
		return new ActionTemplateConsumer();
	}

	/**
	 * The properties editor class for editing actions.
	 * This class defines all the common properties like action identifier.
	 *
	 */
	abstract public static class VBaseActionPropertiesEditorPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Returns the action identifier as edited by the properties panel.
		 *
		 * @return the action identifier.
		 */
		public String getActionId()
		{
			// Surrounding whitespace is dropped.
			return idEditor.getText().trim();
		}
		
		/**
		 * Sets if the action properties contains identifier editable.
		 * 
		 * @param identifierEditable if identifier is editable.
		 */
		public void setIdentifierEditable(boolean identifierEditable) {
			idEditor.setEnabled(identifierEditable);
		}

		/**
		 * This method forms the prefix of the property list identifier which
		 * will be used as default for new action instances. The default implementation
		 * returns the action class name as an identifier prefix.
		 *
		 * @return the identifier prefix.
		 */
		public String getIdentifierPrefix()
		{
			return ActionUtilities.getDefaultIdentifierPrefix(actionClass_);
		}
		
		public JTextField getIdEditor() {
			return idEditor;
		}

		/**
		 * Sets the action class which is used by the property editor.
		 *
		 * @param actionClass the action class.
		 */
		public void setActionClass(Class actionClass)
		{
			actionClass_ = actionClass;
		}

		/**
		 * Returns the action properties resulting from the edits currently
		 * made in the editor component.
		 *
		 * @return the action properties.
		 */
		abstract public IActionProperties getActionProperties();

		/**
		 * Sets the action properties associated with this editor.
		 *
		 * @param ap the action properties.
		 */
		abstract public void setActionProperties(IActionProperties ap);

		private JTextField idEditor;
		protected Class actionClass_;

		public VBaseActionPropertiesEditorPanel()
		{
			// The field is created here but not added to this panel.
			idEditor = new JTextField();
		}
	}
}
