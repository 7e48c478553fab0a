/*
 * Wraps a nested editor component behind a check box. When the box is checked, the nested editor
 * is enabled and supplies the value; when it is unchecked, the value is null. setComponentFactory
 * must be called before initialize, which creates the nested editor, forwards its change events,
 * binds the check box and only then runs the group initialization. The nested editor's enabled
 * state is recomputed on each toggle, on each setValue and whenever the group's enabled state
 * changes.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import javax.swing.JCheckBox;

public class OptionalEditorComponent
	extends GroupEditorComponent<OptionalEditorComponentMetaData>
	implements INestedGeneratingEditorComponent {
		
	static final String NAME = "Optional Editor Wrapper"; //$NON-NLS-1$
	
	private IEditorComponent<?> nestedEditorComponent;
	
	private String checkBoxComponentId;
	private JCheckBox checkBox;
	
	private IEditorComponentFactory componentFactory;
	
	@Override
	public void setComponentFactory(IEditorComponentFactory componentFactory) {
		this.componentFactory = componentFactory;	
	}
	
	@Override
	public void initialize(IFieldMetaData metaData, IAWTComponentModel editor, IBinding binding, OptionalEditorComponentMetaData descriptor) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException,
		InstantiationException {

		// Without a factory the nested editor cannot be created, so initialize fails with
		// IllegalStateException before touching any component.
		if (componentFactory == null) {
			throw new IllegalStateException(
					"This editor must be suplied with " + IEditorComponentFactory.class);//$NON-NLS-1$
		}
		nestedEditorComponent = componentFactory.createEditorComponent(
				descriptor.getNestedEditorComponentMetaData(), metaData, editor);

		// Changes inside the nested editor are fired again as changes of this wrapper.
		nestedEditorComponent.addFieldChangedListener(new IFieldChangedListener() {
			@Override
			public void fieldValueChanged(FieldChangedEvent event) {
				fireFieldChanged();
			}
		});

		// now bind component
		checkBoxComponentId = descriptor.getCheckBoxComponentId();
		checkBox = (JCheckBox)editor.getComponent(checkBoxComponentId);
		checkBox.addActionListener(getDefaultEditorListener());
		
		// The check box and nested editor are assigned before super.initialize, so overridden
		// hooks such as setupRelations and getAllComponentIds find them set if the superclass
		// calls them there.
		super.initialize(metaData, editor, binding, descriptor);
		
		updateEnabledState();
	}

	@Override
	public Set<String> getAllComponentIds() {
		final Set<String> allComponentIds = super.getAllComponentIds();
		allComponentIds.addAll(nestedEditorComponent.getAllComponentIds());
		return allComponentIds;
	}

	@Override
	public String getEditorComponentName() {
		return NAME;
	}

	@Override
	public void setValue(Value value) {
		// Captured before the update, so a change event fires only if the box was checked on
		// entry, whatever the new value is.
		boolean needUpdate = checkBox.isSelected();
		nestedEditorComponent.setValue(value);
		if (value == null || value.isNull()) {
			checkBox.setSelected(false);
		} else {
			checkBox.setSelected(true);
		}
		updateEnabledState();
		if (needUpdate){
			fireFieldChanged();
		}
	}

	@Override
	public void setValidValues(String[] validValues) {
		nestedEditorComponent.setValidValues(validValues);
	}

	@Override
	public boolean fillValue(Object data, Value value) {
		if (checkBox.isSelected()) {
			// The nested editor's result is ignored, so this method reports success even when the
			// nested fill does not.
			nestedEditorComponent.fillValue(data, value);
		} else {
			value.setValue((Object) null);
		}
		return true;
	}

	final String getCheckBoxComponentId() {
		return checkBoxComponentId;
	}

	final IEditorComponent<?> getNestedEditorComponent() {
		return nestedEditorComponent;
	}

	@Override
	protected void setupRelations() {
		checkBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();
			}
		});		
	}	

	@Override
	protected void updateEditorComponentsEnabledState() {
		super.updateEditorComponentsEnabledState();
		updateEnabledState();
	}
	
	private void updateEnabledState() {
		// The nested editor is enabled only when this wrapper is enabled and the box is checked.
		nestedEditorComponent.setEnabled(isEnabled() && checkBox.isSelected());
	}
}
