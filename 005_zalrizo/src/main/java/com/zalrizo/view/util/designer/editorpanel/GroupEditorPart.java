/*
 * Describes one part of a grouped editor: its component id, the string value this part stands for,
 * and the editor metadata that depends on it. Two parts are equal when both their own value and
 * their dependent metadata match; the component id is not compared.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.UtilityFunctions;

public class GroupEditorPart extends FieldEditorPart {
    private String ownValue;
    private IEditorComponentMetaData dependentComponent;

    public GroupEditorPart(String componentId, String ownValue, IEditorComponentMetaData dependentComponent) {
        super(componentId);
        this.ownValue = ownValue;
        this.dependentComponent = dependentComponent;
    }
    
    public String getOwnValue() {
        return ownValue;
    }

    public IEditorComponentMetaData getDependentComponent() {
        return dependentComponent;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupEditorPart) {
            return UtilityFunctions.propertiesEqual(this.ownValue, ((GroupEditorPart)obj).ownValue) 
                && UtilityFunctions.propertiesEqual(this.dependentComponent, ((GroupEditorPart)obj).getDependentComponent());
        }  
        return false;
    }

}
