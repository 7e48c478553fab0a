/*
 * Sets a button's activated icon: the loaded image is registered with the button's icon switcher
 * and is shown at once only while the button is selected.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VUtilityFunctions;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

public class ActivatedIconPropertyImplementer extends AbstractButtonIconImplementer {

    @Override
    public String getPropertyName() {
        return "Icon(activated)";
    }

    @Override
    public void applyProperty(AbstractButton c, String value) {
        ImageIcon icon = VUtilityFunctions.loadImageIcon(value);
        RegularIconPropertyImplementer.getIconSwitcher(c).setActivatedIcon(icon);
        // An unselected button keeps the icon it has now.
        if (c.isSelected()) {
            c.setIcon(icon);
        }
    }

}
