/*
 * Holds the binding parts of a grouped editor. Active parts, which carry their own value and an
 * optional dependent editor, are picked out once in the constructor.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.List;

public class GroupBinding implements IBinding
{
    private IPart[] parts;
    /**
     * Subset of parts that are IActivePart, in their original order; it is computed once and does
     * not follow later changes to the parts array.
     */
    private IActivePart[] activeParts;

    public GroupBinding(IPart[] parts)
    {
        this.parts = parts;
        final List list = new ArrayList();
        for( IPart part : this.parts)
            if( part instanceof IActivePart )
                list.add(part);
        activeParts = (IActivePart[])list.toArray(new IActivePart[list.size()]);
    }

    public IPart[] getParts()
    {
        return parts;
    }

    public IActivePart[] getActiveParts()
    {
        return activeParts;
    }

    /**
     * Passive part that links only a component id.
     */
    public static class BindingPart implements IPart
    {
        private String componentId;

        public BindingPart(String componentId)
        {
            this.componentId = componentId;
        }

        public String getComponentId()
        {
            return componentId;
        }
    }

    /**
     * Active part whose own value decides whether it is enabled; the dependent component may be
     * null.
     */
    public static class ActiveBindingPart extends BindingPart implements IActivePart
    {
        private Value ownValue;
        private IEditorComponent dependentComponent;

        public ActiveBindingPart(String componentId, Value value, IEditorComponent dependent)
        {
            super(componentId);
            this.ownValue = value;
            this.dependentComponent = dependent;
        }

        public Value getOwnValue()
        {
            return ownValue;
        }

        public IEditorComponent getDependentComponent()
        {
            return dependentComponent;
        }
    }
}
