/*
 * Contract for a storable editor that loads a config element and writes its edits back. By default
 * it clears nothing, always passes its check and persists no settings.
 */
package com.zalrizo.view.config;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.IStorableComponent;

public interface IConfigElementEditor extends IStorableComponent {
    public void setConfigElement(ConfigElement anConfigElement);

    /**
     * Writes the editor's current values into the given element, which the dialog passes back in
     * as the same object it loaded.
     */
    public void fillConfigElement(ConfigElement anConfigElement);

    /**
     * Removes from the element what this editor writes to it, before fillConfigElement.
     */
    default public void clearConfigElement(ConfigElement anConfigElement) {

    }

    default public boolean performCheck() {
        return true;
    }

    @Override
    default public void restoreSettings(Object settingsKey) {

    }

    @Override
    default public void saveSettings(Object settingsKey) {

    }

}
