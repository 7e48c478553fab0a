/*
 * Base for editor-component metadata. It holds the field name, editor name and presentation info,
 * and records a set of ComponentMeta flags for each component id. Ids are checked against
 * getAllComponentIds, so only components that belong to this editor can receive or report flags.
 */
package com.zalrizo.view.util.designer.editorpanel;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

abstract class AbstractEditorComponentMetaData 
	implements IEditorComponentMetaData
{
  
  private String fieldName;  
  
  private String editorComponentName;

  private IFieldPresentationTypeInfo fieldPresentationTypeInfo;
  
  /**
   * The LinkedHashMap keeps ids in the order their first flag was added, and each set is an
   * EnumSet, so adding the same flag twice has no effect.
   */
  private Map<String , Set<IFieldPresentationType.ComponentMeta> > componentMetas;
  
  public AbstractEditorComponentMetaData(
  	final String fieldName, 
  	final String editorComponentName,
  	final IFieldPresentationTypeInfo editorComponentTypeInfo) 
  {
	this.fieldName = fieldName;
	this.editorComponentName = editorComponentName;
	componentMetas = new LinkedHashMap<String, Set<IFieldPresentationType.ComponentMeta>>();
	fieldPresentationTypeInfo = editorComponentTypeInfo;
  }

  
  public String getEditorComponentName() {
    return this.editorComponentName;
  }
  
  public String getFieldName() {
    return this.fieldName;
  }
  
  @CheckForNull
  public Set<IFieldPresentationType.ComponentMeta> getComponentMeta(@Nonnull final String componentId) {
    // Returns null for a known id that has no flags yet; an unknown id throws instead.
    if (validateComponentId(componentId)) {
      return componentMetas.get(componentId);
    }
    return null;
  }
  
  public void addComponentMeta(@Nonnull final String componentId, @Nonnull final IFieldPresentationType.ComponentMeta componentMeta) {
      if (validateComponentId(componentId)) {
        Set<IFieldPresentationType.ComponentMeta> metas = componentMetas.get(componentId);
        if (null == metas) {
          metas = EnumSet.noneOf(IFieldPresentationType.ComponentMeta.class);
          componentMetas.put(componentId, metas);
        }
        metas.add(componentMeta);
      }
  }

  public IFieldPresentationTypeInfo getFieldPresentationTypeInfo() {
	  return this.fieldPresentationTypeInfo;
  }
  
  /**
   * Never returns false: an id outside the editor's components raises IllegalArgumentException
   * naming both the field and the id.
   */
  private boolean validateComponentId(final String id) {
    if (getAllComponentIds().contains(id)) {
      return true;
    }
    throw new IllegalArgumentException(
        "Editor for field '" + getFieldName() + 
        "' does not contain component '" + id + "'");
  }
}
