/*
 * One shared instance serves every check box. It reuses the radio button UI and only changes the
 * defaults prefix to "CheckBox.", so values are read from CheckBox.* keys.
 */
package com.zalrizo.view.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsCheckBoxUI extends WindowsRadioButtonUI {

   
    private static final WindowsCheckBoxUI sharedInstance = new WindowsCheckBoxUI();

     private static final String propertyPrefix = "CheckBox" + ".";


    public static ComponentUI createUI(JComponent c)  {
        return sharedInstance;
    }
    
    /**
     * Returns the prefix to use when fetching defaults/properties from the UIManager.
     *
     */
    public String getPropertyPrefix() {
        return propertyPrefix;
    }

}
