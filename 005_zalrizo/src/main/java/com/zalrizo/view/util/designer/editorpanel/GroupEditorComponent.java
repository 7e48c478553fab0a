/*
 * Base for editors whose parts are tied to AWT components through an IBinding. The enabled flag
 * and an optional set of valid values decide which part components and dependent editors are
 * enabled. Changing either one recomputes all parts, then all dependent components. Initialization
 * stores the AWT model before calling the subclass's setupRelations.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Editor component which contains parts bound dynamically
 *
 */
public abstract class GroupEditorComponent<MetaData extends GroupEditorComponentMetaData>
        extends AbstractEditorComponent<MetaData>
{
    private IAWTComponentModel awtComponentModel;
    /**
     * Starts out true, so all parts are enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    /**
     * Null means no restriction on which active parts are enabled.
     */
    private Set<String> validValues;

    public void initialize(IFieldMetaData fieldMetadata, IAWTComponentModel awtComponentModel, IBinding binding, MetaData meta)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException
    {
        // The AWT model is set before setupRelations, so subclasses can rely on it there.
        initialize(fieldMetadata, binding, meta);
        this.awtComponentModel = awtComponentModel;
        setupRelations();
    }

    public void setEnabled(boolean flag)
    {
        this.enabled = flag;
        updateEditorComponentsEnabledState();
    }

    public void setValidValues(String[] valid)
    {
        // A null array removes the restriction; otherwise the values are stored as a set, dropping
        // duplicates.
        if( valid != null )
        {
            validValues = new HashSet<String>();
            Collections.addAll(validValues, valid);
        }
        else
            validValues = null;

        updateEditorComponentsEnabledState();
    }

    public String[] getValidValues()
    {
        // Returned in set order, which may differ from the order that was passed in.
        return validValues == null ? null : UtilityFunctions.toStringArray(validValues.toArray());
    }

     protected void updateEditorComponentsEnabledState()
    {
        updatePartsEnabledState();
        updateDependentComponentsEnabledState();
    }

    protected final void updatePartsEnabledState()
    {
        final IBinding.IPart[] parts = getBinding().getParts();
        for (IBinding.IPart part : parts)
        {
            final String id = part.getComponentId();
            // Every part id must resolve to a component in the AWT model.
            getAWTComponentModel().getComponent(id).setEnabled(isPartEnabled(part));
        }
    }

    protected final void updateDependentComponentsEnabledState()
    {
        final IBinding.IActivePart[] parts = getBinding().getActiveParts();
        for (IBinding.IActivePart part : parts)
        {
            final IEditorComponent component = part.getDependentComponent();
            // Dependent components that are null are skipped.
            if( component != null )
                component.setEnabled(isDependentComponentEnabled(part));
        }
    }

    /**
     * Method to determine whether to enable particular part, based on the field validValues and
     * this component enabled state.
     * @param part part
     * @return true if relevant component is to be enabled, false otherwise
     */
    protected boolean isPartEnabled(IBinding.IPart part)
    {
        // When disabled, every part is off. When enabled, with valid values {"A"}, a part with own
        // value "B" is off, while one with value "A" or a null value is on, as is every passive
        // part.
        if( enabled )
        {
            if (part instanceof IBinding.IActivePart)
            {
                Value val = ((IBinding.IActivePart) part).getOwnValue();

                return val == null || val.isNull() || validValues == null || validValues.contains(val.stringValue());
            }
            else
                return true;
        }
        else
            return false;
    }

    /**
     * By default a dependent component is enabled exactly when its part is enabled.
     */
    protected boolean isDependentComponentEnabled(IBinding.IActivePart part)
    {
        return isPartEnabled(part);
    }


    protected abstract void setupRelations();

    public final IAWTComponentModel getAWTComponentModel()
    {
        return awtComponentModel;
    }

    protected final boolean isEnabled()
    {
        return enabled;
    }


}
