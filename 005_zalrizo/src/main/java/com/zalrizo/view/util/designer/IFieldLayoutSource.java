package com.zalrizo.view.util.designer;

/**
 * The target reaches a source only through install; AbstractFieldLayoutSource stores it and calls
 * onInstalled afterwards.
 */
public interface IFieldLayoutSource {
    /**
     * Install field layout source to a target of type {@link IVCustomFieldLayoutPanel} panel. After installation, source
     * may supply the target with the field layout info. Since the target is already available, then source may perform
     * the necessary initialization steps with it.
     *
     * @param target target of the field layout source
     */
    void install(IVCustomFieldLayoutPanel target);
}
