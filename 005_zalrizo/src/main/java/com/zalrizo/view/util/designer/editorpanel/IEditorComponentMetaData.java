/*
 * Describes the editor set up for one named field: the editor's name, its parts and their
 * component ids, the presentation type info, and a set of decorating or principal roles for each
 * component, which may be null for a given id.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationType.ComponentMeta;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public interface IEditorComponentMetaData {
    String getFieldName();
    String getEditorComponentName();
    List<IFieldEditorPart> getAllComponentParts();
    Set<String> getAllComponentIds();
    @CheckForNull Set<ComponentMeta> getComponentMeta(@Nonnull String componentId);
    void addComponentMeta(@Nonnull String componentId, @Nonnull ComponentMeta componentMeta);
    IFieldPresentationTypeInfo getFieldPresentationTypeInfo();
}
