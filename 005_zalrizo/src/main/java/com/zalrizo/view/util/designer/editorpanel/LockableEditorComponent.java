/*
 * Wraps another editor, built through a supplied factory, together with a lock toggle button.
 * While the button is showing and selected, incoming values are ignored unless setIgnoreLocking
 * switches locking off. Value reads, valid values and change events all pass through to the nested
 * editor. setComponentFactory must be called before initialize, which builds the nested editor,
 * finds the button by id, and only then runs the group editor's own setup.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import javax.swing.JToggleButton;

public class LockableEditorComponent extends GroupEditorComponent<LockableEditorComponentMetaData> implements INestedGeneratingEditorComponent {
    static final String NAME = "Lockable Editor Wrapper";
    private IEditorComponent<?> nestedEditorComponent;
    private String lockButtonComponentId;
    private JToggleButton lockButton;
    private boolean ignoreLocking = false;
    private IEditorComponentFactory componentFactory;
    
    @Override
    public void setComponentFactory(IEditorComponentFactory factory) {
        this.componentFactory = factory;
    }
    
    public void initialize(IFieldMetaData fieldMetaData, IAWTComponentModel awtComponentModel, IBinding binding, LockableEditorComponentMetaData editorComponentMetaData) 
        throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Without a factory the nested editor cannot be built, so initialize fails at once.
        if (componentFactory == null) {
            throw new IllegalStateException("This editor must be suplied with " + IEditorComponentFactory.class);
        }
        nestedEditorComponent = componentFactory.createEditorComponent(editorComponentMetaData.getNestedEditorComponentMetaData(), fieldMetaData, awtComponentModel);
        // Changes in the nested editor are fired again as changes of this wrapper, so listeners
        // only need to subscribe here.
        nestedEditorComponent.addFieldChangedListener(new IFieldChangedListener() {
            @Override
            public void fieldValueChanged(FieldChangedEvent event) {
                fireFieldChanged();
            }
        });
        lockButtonComponentId = editorComponentMetaData.getLockButtonComponentId();
        // The component under the lock id must be a JToggleButton, or the cast throws
        // ClassCastException.
        lockButton = (JToggleButton)awtComponentModel.getComponent(lockButtonComponentId);
        // Called last, so nestedEditorComponent and lockButton are already set when the group
        // setup runs.
        super.initialize(fieldMetaData, awtComponentModel, binding, editorComponentMetaData);
    }
        
    @Override
    public Set<String> getAllComponentIds() {
        // Needs initialize to have run. The nested editor's ids are added to the group's ids, so
        // callers that walk these ids, such as visibility changes, also reach the nested
        // components.
        Set<String> result = super.getAllComponentIds();
        result.addAll(nestedEditorComponent.getAllComponentIds());
        return result;
    }

    @Override
    public String getEditorComponentName() {
        return NAME;
    }

    @Override
    public void setValue(Value value) {
        // A button that is hidden or not selected lets the value through; a showing, selected
        // button blocks it unless ignoreLocking is true.
        if (!lockButton.isShowing() || !lockButton.isSelected() || ignoreLocking) {
            nestedEditorComponent.setValue(value);
        }
    }

    @Override
    public void setValidValues(String[] validValues) {
        nestedEditorComponent.setValidValues(validValues);
    }

    @Override
    public boolean fillValue(Object filler, Value value) {
        // The nested editor's own result is dropped, so this always reports true.
        nestedEditorComponent.fillValue(filler, value);
        return true;
    }

    @Override
    protected void setupRelations() {
    }

    public void setIgnoreLocking(boolean ignoreLocking) {
        this.ignoreLocking = ignoreLocking;
    }

    public void setLockButtonVisible(boolean visible) {
        this.lockButton.setVisible(visible);
    }

}
