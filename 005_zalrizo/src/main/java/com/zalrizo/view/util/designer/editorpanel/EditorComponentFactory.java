/*
 * Creates and initializes an editor component for a field from its editor metadata. The component
 * class is looked up by name in EditorComponentClassRegistry. A GroupBinding is built with one
 * binding part per metadata part, and the component is initialized with the field metadata, AWT
 * model, binding and editor metadata.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base editor factory implementation.
 */
public class EditorComponentFactory implements IEditorComponentFactory
{
    /**
     * Final, so the order stays fixed: create the component, build the binding, then initialize.
     */
    public final IEditorComponent<?> createEditorComponent(IEditorComponentMetaData fieldEditorMetadata,
                            IFieldMetaData fieldMetadata, IAWTComponentModel awtComponentModel)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException
    {
        final String fieldName = fieldMetadata.getIdentifier().toString();
        final IEditorComponent result = createEditorComponent(fieldName, fieldEditorMetadata.getEditorComponentName());

        final IBinding binding = createBinding(fieldName, fieldEditorMetadata, fieldMetadata);
        result.initialize(fieldMetadata, awtComponentModel, binding, fieldEditorMetadata);

        return result;
    }

    /**
     * Nested-generating components get this factory, so any components they create go through the
     * same overridable path.
     */
    protected IEditorComponent<?> createEditorComponent(String fieldName, String editorComponentName)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException
    {
        final IEditorComponent<?> result = EditorComponentClassRegistry.getInstance().createEditorComponent(editorComponentName);
        if( result instanceof INestedGeneratingEditorComponent )
            ((INestedGeneratingEditorComponent)result).setComponentFactory( this );
        return result;
    }

    /**
     * Builds the binding parts in the same order as the metadata parts.
     */
    private IBinding createBinding(String fieldName, IEditorComponentMetaData fieldEditorMetadata, IFieldMetaData fmd)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException
    {
        final List parts = fieldEditorMetadata.getAllComponentParts();
        final IBinding.IPart[] componentParts = new IBinding.IPart[parts.size()];
        final Iterator i = parts.iterator();
        int idx = 0;
        while( i.hasNext() )
        {
            final IFieldEditorPart part = (IFieldEditorPart)i.next();
            final GroupBinding.BindingPart res;
            // A group part becomes an active part with its own value. Its dependent component is
            // only created by name here, not initialized.
            if( part instanceof GroupEditorPart )
            {
                IEditorComponent comp = null;
                if( ((GroupEditorPart)part).getDependentComponent() != null )
                    comp = createEditorComponent(fieldName, ((GroupEditorPart)part).getDependentComponent().getEditorComponentName());
                res = new GroupBinding.ActiveBindingPart(part.getComponentId(),
                                                        Value.valueOf(((GroupEditorPart)part).getOwnValue()), comp);
            }
          else
          {
              final String compId = part.getComponentId();
              final Set meta = fieldEditorMetadata.getComponentMeta(compId);
              // Parts without meta or tagged DECORATING are passive; other parts are active, with
              // a value built from the field type and no dependent component.
              if( meta == null || meta.contains(IFieldPresentationType.ComponentMeta.DECORATING) )
                res = new GroupBinding.BindingPart(compId);
              else
                  res = new GroupBinding.ActiveBindingPart(compId, Value.valueOf(fmd.getType()), null);
          }
            componentParts[idx] = res;
            idx++;
        }

        return new GroupBinding(componentParts);
    }
}
