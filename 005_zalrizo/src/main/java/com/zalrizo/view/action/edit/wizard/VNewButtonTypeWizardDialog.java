/*
 * Runs a two-page wizard that creates a new button of a type the user picks. The first page offers
 * the editable types from the types registry, swaps in the matching spec editor on each type
 * change, and collects the name; the second page is the custom button properties step. The chosen
 * type selects the action class, which is instantiated through its constructor taking
 * IActionProperties, while the editor supplies the spec. Editing an existing action runs the other
 * way: applyAction maps the action's class back to a type and preselects it.
 */
package com.zalrizo.view.action.edit.wizard;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VAbstractWizardDialog;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class VNewButtonTypeWizardDialog extends VAbstractActionWizardDialog {
private static final long serialVersionUID = -2442717854019049958L;

private VNewButtonTypeStep buttonTypeStep;
private VCustomButtonPropertiesStep propertiesStep;

public VNewButtonTypeWizardDialog(Frame owner, String title, final IActionWizardContext wizardContext) {
	super(owner, title, wizardContext);
}

@Override
protected IConfiguredAction createAction(IActionProperties properties) {
	// Throws when no class is registered for the current type; any reflective failure, including a
	// missing IActionProperties constructor, is logged and null is returned.
	Class actionClass = getTypesRegistry().getActionClassByType(getActionType());
	if (actionClass == null) {
		throw new IllegalStateException("Cannot create button of unknown type.");
	}
	IConfiguredAction action = null;
	try {
		Constructor constructor = actionClass.getConstructor(new Class[] { IActionProperties.class });
		action = (IConfiguredAction) constructor.newInstance(new Object[] { properties });
	} catch (Exception e) {
		GlobalSystem.getLogFacility().error().write(e);
	}

	return action;
}

@Override
protected String getActionType() {
	return buttonTypeStep.getActionType();
}

@Override
protected IActionSpec createActionSpec() {
	return buttonTypeStep.getActionSpec();
}

@Override
protected VAbstractStep[] fillPages() {
	// Page order is the type step, then the properties step; the type step's getNextPageName
	// points to the properties step class.
	buttonTypeStep = new VNewButtonTypeStep();
	propertiesStep = new VCustomButtonPropertiesStep();
	return new VAbstractStep[] { buttonTypeStep, propertiesStep };
}

@Override
protected void assignLastPage(VChooseFolderStep chooseFolderStep) {
	// The chooser is attached after the properties step, which then stops being the final page.
	propertiesStep.setFolderChoosingConfiguration(true, chooseFolderStep.getClass().getName());
}

@Override
protected VCustomButtonPropertiesStep getPropertiesStep() {
	return propertiesStep;
}

@Override
public Object getSelectedFolderId() {
	if (getChooseFolderStep() != null) {
		return getChooseFolderStep().getSelectedActionId();
	} 
	return null;
}

@Override
protected Class getSupportedClass() {
	// Follows the combo box, so the result changes whenever the user picks another type, and it is
	// null while nothing is selected.
	String actionType = buttonTypeStep.getActionType();
	return getTypesRegistry().getActionClassByType(actionType);
}

@Override
protected boolean isActionClassSupported(Class<? extends IAction> actionClass) {
	// A class counts as supported exactly when the registry maps it back to a type.
	String type = getTypesRegistry().getTypeByActionClass(actionClass);
	if (type != null){
		return true;
	}
	return false;
}

@Override
protected void applyAction(IConfiguredAction action, IActionSpec spec, IActionProperties properties) {
	// A null action leaves the current type as it is; otherwise the type found for its class is
	// selected and its editor is built.
	if (action != null) {
		String type = getTypesRegistry().getTypeByActionClass(action.getClass());
		setActionType(type);
	}
}

@Override
protected void setActionType(String type) {
	buttonTypeStep.setActionType(type);
}

public class VNewButtonTypeStep extends VAbstractStep {
private static final long serialVersionUID = 1L;
private VComboBox typeComboBox;
private JTextField nameField;
private JPanel editorContainer;
private JPanel formPanel;
private IActionSpecEditor specEditor;
private JScrollPane editorScrollPane;
/**
 * Set while setActionType changes the combo so the combo listener skips its own rebuild;
 * setActionType then rebuilds once itself.
 */
private boolean updatingType = false;

public VNewButtonTypeStep() {
	buildUi();
}

public void setActionType(String type){
	updatingType = true;
	typeComboBox.setSelectedItem(type);
	updatingType = false;
	// Rebuilds even if the type did not change, because the listener's rebuild was suppressed.
	updateEditor();
}

/**
 *
 * @return actionspec
 */
public IActionSpec getActionSpec() {
	return specEditor.getActionSpec();
}

private void buildUi() {
	JPanel panel = new JPanel(new BorderLayout());
	panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	typeComboBox = createTypeComboBox();
	// With no selection at the start, the first updateEditor finds no type, builds no editor and
	// hides the editor container.
	typeComboBox.setSelectedItem(null);
	nameField = new JTextField(20);
	
	formPanel = new JPanel(new GridBagLayout());
	formPanel.add(new JLabel("Name:"), new GridBagConstraints(0,0,1,1,0,0.0D,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,5,0,5),0,0));
	formPanel.add(nameField, new GridBagConstraints(1,0,1,1,0.3,0.0D,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5),0,0));
	formPanel.add(new JLabel("Type:"), new GridBagConstraints(0,1,1,1,0,0.0D,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,5,0,5),0,0));
	formPanel.add(typeComboBox, new GridBagConstraints(1,1,1,1,0.3,0.0D,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5),0,0));
	// An empty third column spanning both rows takes 0.7 of the spare width, keeping the labels
	// and fields at the left.
	formPanel.add(new JPanel(), new GridBagConstraints(2,0,1,2,0.7,0.0D,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
	formPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
	
	editorContainer = new JPanel(); 
	editorContainer.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
	editorContainer.setLayout(new BorderLayout());
	
	JPanel upperPanel = new JPanel(new BorderLayout());
	upperPanel.add(formPanel, BorderLayout.WEST);
	upperPanel.add(new JSeparator(), BorderLayout.SOUTH);
	
	panel.add(upperPanel, BorderLayout.NORTH);
	panel.add(editorContainer, BorderLayout.CENTER);
	add(panel, BorderLayout.CENTER);
	addTypeListener();
	updateEditor();
}

@Override
public void onDeactivate(VAbstractWizardDialog wizardDialog) {
	super.onDeactivate(wizardDialog);
	// Each time the user leaves this page, the typed name is passed to the wizard dialog.
	getWizardDialog().onNameSet(nameField.getText());
}

@Override
public boolean canBeLast() {
	return false;
}

@Override
public String getNextPageName() {
	return VCustomButtonPropertiesStep.class.getName();
}

@Override
public String getPageTitle() {
	return "Button Details";
}

@Override
public boolean isValidData(boolean showMessage) {
	// Checks run in the order type, editor data, name, and the first failure returns false; an
	// editor error without an error code shows no message.
	if (null == getActionType()) {
		showValidationErrorIfCan(showMessage, "Please specify button type.");
		if (!showMessage) {
			VUtilityFunctions.requestFocusToComponent(typeComboBox);
		}
		return false;
	}
	if (specEditor != null) {
		try {
			specEditor.checkEditorData();
		} catch (ActionConfigurationException e) {
			JComponent comp = (JComponent) specEditor.getEditorComponent();
			if (e.getErrorCode() != null) {
				showValidationErrorIfCan(showMessage, e.getErrorCode());
			}
			if (!showMessage) {
				VUtilityFunctions.requestFocusToComponent(comp);
			}
			return false;
		}
	}

	if (nameField.getText().trim().isEmpty()) {
		showValidationErrorIfCan(showMessage, "Please specify a name for the button.");
		if (!showMessage) {
			VUtilityFunctions.requestFocusToComponent(nameField);
		}
		return false;
	}

	return true;
}

public String getActionType() {
	return (String) typeComboBox.getSelectedItem();
}

private VComboBox createTypeComboBox() {
	VComboBox<String> comboBox = new VComboBox<String>();
	comboBox.setEditable(false);
	comboBox.setNullSelectionAllowed(true);
	// Sort types
	String[] types = VNewButtonTypeWizardDialog.this.getTypesRegistry().getEditableActionTypes();
	// Types are sorted in natural String order before filling the model, so "Print", "Copy"
	// becomes "Copy", "Print".
	Arrays.sort(types);
	comboBox.setModel(new DefaultComboBoxModel<String>(types));
	return comboBox;
}

@Override
public Dimension getPreferredSize() {
	// Keeps the current width but asks for a fixed height of 850.
	return new Dimension(getSize().width, 850);
}

@SuppressWarnings("unchecked")
private void updateEditor() {
	String actionType = getActionType();

	Class editorClass = null;
	if (actionType != null) {
		editorClass = VNewButtonTypeWizardDialog.this.getTypesRegistry().getActionEditorClassByType(actionType);
	}
	// The old editor saves its settings under its own key before it is dropped, and its scroll
	// pane is removed so only one editor shows at a time.
	if (specEditor != null) {
		saveEditorSettings();
		if (editorScrollPane != null) {
			editorContainer.remove(editorScrollPane);
			editorScrollPane = null;
		}
		specEditor = null;
	}
	if (editorClass != null) {
		try {
			// The editor class needs a public no-argument constructor; if creation fails, both
			// fields are reset, the error is logged and the container is hidden below.
			specEditor = (IActionSpecEditor) editorClass.newInstance();
			editorScrollPane = new JScrollPane(specEditor.getEditorComponent());
			editorScrollPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			editorContainer.add(editorScrollPane, BorderLayout.CENTER);
		} catch (Exception e) {
			specEditor = null;
			editorScrollPane = null;
			GlobalSystem.getLogFacility().error().write(e);
		}
	} 

	editorContainer.setVisible(specEditor != null);
	// Restores under the new editor's key; switching from editor A to editor B saves under
	// "Size_history_" plus A's class name and restores under B's.
	restoreEditorSettings();
}

@SuppressWarnings("unchecked")
private void restoreEditorSettings() {
	if (specEditor instanceof IStorableComponent) {
		((IStorableComponent) specEditor).restoreSettings(getEditorSettingsKey());
	}
}

@SuppressWarnings("unchecked")
private void saveEditorSettings() {
	if (specEditor instanceof IStorableComponent) {
		((IStorableComponent) specEditor).saveSettings(getEditorSettingsKey());
	}
}

private Object getEditorSettingsKey() {
	// Null when there is no editor; the save and restore helpers skip that case anyway, since null
	// is not an IStorableComponent.
	return specEditor != null ? "Size_history_" + specEditor.getClass().getName() : null;
}

private void onTypeChanged() {
	if (!updatingType) {
		updateEditor();
		revalidate();
		repaint();
	}
}

private void addTypeListener() {
	typeComboBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			onTypeChanged();
		}
	});
}

@SuppressWarnings("unchecked")
@Override
public void applySpecs(IActionSpec spec, IActionProperties properties) {
	// The spec goes to the editor only if the current type has one; the name always comes from the
	// "Name" property.
	if (specEditor != null){
		specEditor.setActionSpec(spec);
	}
	nameField.setText((String)properties.getProperty("Name"));
}

@Override
public void fillSpec(IActionSpec spec, IActionProperties properties) {
	// Only the name is written here; the spec itself comes from the editor through
	// createActionSpec.
	properties.setProperty("Name", nameField.getText());
}

} // VNewButtonTypeStep


}
