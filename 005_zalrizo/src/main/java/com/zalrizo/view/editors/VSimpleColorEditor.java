/*
 * Picks a Color in a VColorSelectorPanel shown in a modal OK/Cancel dialog, and commits the result
 * only when a different color was confirmed.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VOKCancelContainerDialog;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Color editor which uses <code>VColorSelectorPanel</code> in an OK/Cancel dialog.
 */
public class VSimpleColorEditor extends VColorEditor{
	private VColorSelectorPanel colorSelectorPanel;
	
	/**
	 * This implementation does not call super.startEditing().
	 */
	public void startEditing(Frame frame) {
		if (!(editingValue_ instanceof Color))
			return;
		Color initColor = (Color)editingValue_;

		// The panel is created once per editor and reused on later edits; the lock is on the
		// VColorEditor class object.
		synchronized (VColorEditor.class) {
			if (colorSelectorPanel == null) {
				colorSelectorPanel = new VColorSelectorPanel();
			}
		}		
		colorSelectorPanel.setColor(initColor);
		
		VOKCancelContainerDialog d = VOKCancelContainerDialog.createDialog(frame, "Choose Color", true, colorSelectorPanel);
		d.setResizable(false);
		Color result = null;
		if (d.showModal() == JOptionPane.OK_OPTION ){
			result = colorSelectorPanel.getColor();
		}
		d.dispose();
		// Cancel leaves result null, and an unchanged color is skipped, so the representer update
		// and editing stop happen only for a new color confirmed with OK.
		if (!initColor.equals(result) && (result != null)){
			editingValue_ = result;
			setValueToRepresenter(editingValue_);
			fireEditingStopped();
        }
	}
}
