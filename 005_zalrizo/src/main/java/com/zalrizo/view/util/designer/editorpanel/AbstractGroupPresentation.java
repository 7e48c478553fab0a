/*
 * Builds the palette components and metadata that present a field as a group of items, one item
 * per allowed value. Subclasses choose the item kind and the editor name. The component creator
 * places the items, in a column by default, and returns their ids. These ids become
 * GroupEditorParts that carry each allowed value as their own value, and each is flagged
 * PRINCIPAL.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.util.designer.palette.ComponentCreator;
import com.zalrizo.view.util.designer.palette.IComponentCreator;
import com.zalrizo.view.util.designer.palette.IVPaletteComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractGroupPresentation extends AbstractFieldPresentationType {

  public IEditorComponentMetaData createComponentGroup(
      IFieldMetaData fieldMetaData, 
      final MetaDataProcessor metaDataProcessor, 
      final IComponentCreator componentCreator, 
      IComponentCreator.ILayoutStrategy layoutStrategy) 
  {
    Object[] validValues = fieldMetaData.getValueArray();
    
    List<IVPaletteComponent> paletteComponents = new ArrayList<IVPaletteComponent>(validValues.length);
    List<Map<String, Object>> allProperties = new ArrayList<Map<String, Object>>(validValues.length);
    for (int i = 0; i < validValues.length; i++) {
      Object next = validValues[i];
      IVPaletteComponent paletteComponent = createNewGroupItem();
      // The item's label is the value's description, falling back to the value itself; for
      // example, value 2 with description "High" shows "High".
      Object valueDescription = fieldMetaData.getValueDescription(next);
      if (valueDescription == null) {
        valueDescription = next;
      }
      String textValue = valueDescription.toString();
      Map<String, Object> properties = AbstractSingleComponentPresentation.getDefaultComponentProperties(paletteComponent);
      properties.put("Text", textValue);
      allProperties.add(properties);
      paletteComponents.add(paletteComponent);
    }
    List<String> ids = componentCreator.addComponentsAndGetIds(
        paletteComponents,
        allProperties,
        layoutStrategy != null ? layoutStrategy : getDefaultLayoutStrategy());
    // Relies on the creator returning one id per item in the order given, so ids.get(i) pairs with
    // validValues[i]. The part keeps the raw value's string, such as "2", not its label.
    GroupEditorPart[] groupEditorParts = new GroupEditorPart[ids.size()];
    for (int i = 0; i < ids.size(); i++) {
      groupEditorParts[i] = new GroupEditorPart(ids.get(i), validValues[i].toString(), null);
    }
    String fieldName = fieldMetaData.getIdentifier().toString();

    IEditorComponentMetaData retVal = new GroupEditorComponentMetaData(
    		fieldName, 
    		getGroupEditorComponentName(), 
    		getInfo(),
    		groupEditorParts);
    for (String id : ids) {
      retVal.addComponentMeta(id, ComponentMeta.PRINCIPAL);
    }
    return retVal;
  }

  
  public IComponentCreator.ILayoutStrategy getDefaultLayoutStrategy() {
    return new ComponentCreator.ColumnLayoutStrategy();
  }

  
  protected abstract IVPaletteComponent createNewGroupItem();
  
  protected abstract String getGroupEditorComponentName();

}
