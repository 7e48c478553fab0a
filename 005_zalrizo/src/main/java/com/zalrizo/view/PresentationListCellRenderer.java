package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.ColoredDashedBorder;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Renders items with presentation and ID using customizable presentation
 * registry.
 *
 */
public class PresentationListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		// Looked up by the value itself. When found, the text becomes "presentation [value]";
		// otherwise the default text stays.
		Object presentation = IdentifierPresentationRegistry.getInstance().getPresentation(value);

		if (presentation != null) {
			setText(presentation.toString() + " [" + value.toString() + "]");
		}

        // Set on every call because the same renderer component is reused for all cells.
        setBorder(getBorder(isSelected, index));
		return this;
	}

	/**
	 * Only the selected item shown in the combo box's own display (index -1) gets the focus
	 * border; list rows keep their current border.
	 */
	protected Border getBorder(boolean isSelected, int index) {
        Border border = getBorder();
        Border result;
        Insets ins = getInsets();
        Border lineBorder = null;

        if (!isSelected) {
            result = border;
        }
        else {
            result = UIManager.getBorder("ComboBox.focusBorder");
            if (index == -1) {
                //If it is a combo box we need custom border handling.
                //We set inset for combo box, since it does not repaint it's
                //children when it changes selection.
                //It basically return the border of it's child (if inserts are 0)
                if (result instanceof ColoredDashedBorder) {
                    ((ColoredDashedBorder)result).setBorderInsets(ins);
                }
            }
            else {
                //Otherwise paintComponent methods in ListCellRenderer must
                //do needed painting.
                result = border;
            }
        }

        return result;
    }
}
