/*
 * createUI hands every directory chooser the same UI instance, created on the first call.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicDirectoryChooserUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsDirectoryChooserUI extends BasicDirectoryChooserUI
{
    private static WindowsDirectoryChooserUI instance = null;

    public static ComponentUI createUI(JComponent c)
    {
        if (instance == null) instance = new WindowsDirectoryChooserUI();

        return instance;
    }
}
