/*
 * Declares the mode contract: three int mode constants, calls that switch to simple or advanced
 * mode, a mode getter, and ChangeListener registration.
 */
package com.zalrizo.view.config.multimode;

import javax.swing.event.ChangeListener;

public interface IMultiModeEditor {
    public static final int CANNOT_SWITCH_MODE = 0;
    public static final int SIMPLE_MODE = 1;
    public static final int ADVANCED_MODE = 2;

    public void toSimpleMode();

    public void toAdvancedMode();

    public int getEditorMode();

    public void addChangeListener(ChangeListener changeListener);

    public void removeChangeListener(ChangeListener changeListener);
}
