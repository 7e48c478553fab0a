/*
 * Applies the designer property "Icon(regular)" to buttons. The icon is loaded by name through
 * VUtilityFunctions and kept in an IconSwitcher, an ActionListener on the button that shows the
 * activated icon while the button is selected and the regular one otherwise. getIconSwitcher finds
 * or attaches that listener, so icon settings for one button share a single switcher.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VUtilityFunctions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

public class RegularIconPropertyImplementer extends AbstractButtonIconImplementer {

  public String getPropertyName() {
    return "Icon(regular)";
  }

  public void applyProperty(AbstractButton button, String value) {
    ImageIcon icon = VUtilityFunctions.loadImageIcon(value);
    IconSwitcher switcher = getIconSwitcher(button);
    switcher.setRegularIcon(icon);
    // While the button is selected the activated icon is showing, so only the switcher is updated,
    // and the new icon appears at the next action that leaves the button unselected.
    if (!button.isSelected()) {
      button.setIcon(icon);
    }
  }

  /**
   * Reuses the first IconSwitcher already among the button's action listeners, so repeated applies
   * never stack listeners.
   */
  static IconSwitcher getIconSwitcher(AbstractButton button) {
    IconSwitcher iconSwitcher = null;
    for ( ActionListener listener : button.getActionListeners() ) {
      if ( listener instanceof IconSwitcher ) {
        iconSwitcher = (IconSwitcher) listener;
        break;
      }
    }
    if ( iconSwitcher == null ) {
      iconSwitcher = new IconSwitcher();
      button.addActionListener(iconSwitcher);
    }
    return iconSwitcher;
  }

  static class IconSwitcher implements ActionListener {
    private ImageIcon regularIcon;
    private ImageIcon activatedIcon;

    public ImageIcon getRegularIcon() {
      return regularIcon;
    }

    public void setRegularIcon(ImageIcon regularIcon) {
      this.regularIcon = regularIcon;
    }

    public ImageIcon getActivatedIcon() {
      return activatedIcon;
    }

    public void setActivatedIcon(ImageIcon activatedIcon) {
      this.activatedIcon = activatedIcon;
    }

    public void actionPerformed(ActionEvent e) {
      AbstractButton source = (AbstractButton) e.getSource();
      // An icon that was never set is null here, which clears the button's icon.
      source.setIcon(source.isSelected() ? getActivatedIcon() : getRegularIcon()); 
    }
  }
}
