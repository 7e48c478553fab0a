package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.plaf.UISettingsManager;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * This class draws the UIManager's icon. If the icon is not set, then it loads default icon.
 * The icon can change its icon, if the user changes the skin. It just requires the UIManager to contain the definition
 * of the iconKey.
 **/
public class UIDependentIcon implements Icon {

	/**
	 * lastUIName_ holds the UI name that the current icon was loaded for.
	 */
	String lastUIName_, iconKey_, defaultIconPath_;
	
	/**
	 * The actual icon, which should be used for rendering.
	 */
	Icon actualIcon_;
	
	/**
	 * Creates the icon for the given UIManager key and default icon path.
	 */
	public UIDependentIcon(String iconKey, String aDefaultIconPath)
	{
		iconKey_=iconKey;
		defaultIconPath_=aDefaultIconPath;
		
		// Loads unconditionally, so actualIcon_ is set before any size query or paint.
		refreshActualIcon(false);
	}

	/**
	 * Paints the icon. This method makes silently a update of the actual icon,
	 * if the current UI has changed since the last refresh.
	 * 
	 * Attention: icon may not have the same dimensions as its UI predecessor.
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		
		refreshActualIcon(true);

		actualIcon_.paintIcon(c, g, x, y);
	}

	@Override
	public int getIconWidth() {
		
		// Each size query and each paint rechecks the UI name. A skin change between
		// getIconWidth() and paintIcon() can therefore yield a different size.
		refreshActualIcon(true);
		
		return actualIcon_.getIconWidth();
	}

	@Override
	public int getIconHeight() {
	
		refreshActualIcon(true);
		
		return actualIcon_.getIconHeight();
	}

	
	/**
	 * Updates the actual icon, based on the UIManager.
     *
	 * @param testIfCurrentUIHasBeenChanged true, if the method should refresh the icon only if the UI changed.
	 */
	private void refreshActualIcon(boolean testIfCurrentUIHasBeenChanged) {
		
		String currentUIName=UISettingsManager.getInstance().getCurrentName();
		
		if(!testIfCurrentUIHasBeenChanged || !UtilityFunctions.eq(currentUIName,lastUIName_))
		{
			actualIcon_=UIManager.getIcon(iconKey_);
			// Falls back to the default image, scaled to 16x16, when the UI defines no icon for
			// the key.
			if(actualIcon_==null)
				actualIcon_=VUtilityFunctions.loadImageIcon(defaultIconPath_,
							16,
							16);

			lastUIName_=currentUIName;
		}
	}
}
