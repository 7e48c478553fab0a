package com.zalrizo.view.util.designer;

/**
 * Base implementation of field layout source components
 * 
 */
public abstract class AbstractFieldLayoutSource implements IFieldLayoutSource {
    private IVCustomFieldLayoutPanel target;

    @Override
    public final void install(IVCustomFieldLayoutPanel target) {
        // The target is stored before onInstalled runs, so overrides can already use getTarget and
        // supply.
        this.target = target;
        onInstalled();
    }

    /**
     * @return The bound target of the field layout source
     */
    protected final IVCustomFieldLayoutPanel getTarget() {
        return target;
    }

    /**
     * Supply the field layout to the bound target
     */
    protected final void supply() {
        // Only valid after install; before it the target is null and this throws
        // NullPointerException.
        getTarget().setFieldLayout(getFieldLayout());
    }

    /**
     * This method is called when {@link #install(IVCustomFieldLayoutPanel) installation} of field layout source is finished,
     * and {@link #getTarget() target} is available.
     */
    protected void onInstalled() {

    }

    /**
     * @return field layout to supply to the {@link #getTarget() target}
     */
    protected abstract IFieldLayout getFieldLayout();
}
