/*
 * Builds a colour picker from a combo box of preset colours and a "..." button that opens a colour
 * chooser dialog. The combo lists the shared colour items from VColorUtilities, then one mutable
 * custom item and, when requested, a null-colour item. setColor sends any colour to a matching
 * preset or, failing that, stores it in the custom item and selects it. getColor reads back the
 * selection and returns null for the null-colour item. An inner class wraps the combo's own
 * renderer to paint a swatch beside each label, and main assembles a small demo window.
 */
package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class VColorSelectorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * One item serves every custom pick. Its colour is overwritten in place rather than a new item
	 * being created, so the combo always holds the same instance.
	 */
	protected VColorUtilities.ColorItem customColor_ = VColorUtilities.createCustomColorItem();

	/**
	 * Stays null unless the constructor is asked for the null item; getColor and
	 * isNoneColorVisible compare against it.
	 */
	protected VColorUtilities.ColorItem defaultColor_;

	protected VComboBox colorSelector_;

	protected JButton customColorButton_;

	public VColorSelectorPanel() {
		this(false);
	}

	public VColorSelectorPanel(boolean includeNullItem) {
		// This must run before createColorSelector, which reads defaultColor_ to decide whether to
		// append the null item. customColor_ already exists because its field initializer runs
		// before this body.
		if (includeNullItem) {
			defaultColor_ = VColorUtilities.createDefaultColorItem();
		}

		colorSelector_ = createColorSelector(); 
		colorSelector_.setNullSelectionAllowed(false);
		// Wrapping the look-and-feel renderer keeps the native label look while adding the swatch
		// icon.
		colorSelector_.setRenderer(new ColorListCellRenderer(colorSelector_.getRenderer()));
		// Pinning the minimum to the preferred size stops GridBagLayout from shrinking the combo
		// when space is short.
		colorSelector_.setMinimumSize(colorSelector_.getPreferredSize());

		// The button is made square at the combo's height so both sit evenly on one row.
		int elementHeight = colorSelector_.getPreferredSize().height;
		Dimension buttonSize = new Dimension(elementHeight, elementHeight);
		customColorButton_ = new JButton("...");
		customColorButton_.setPreferredSize(buttonSize);
		customColorButton_.setMinimumSize(buttonSize);
		customColorButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				editCustomColor();
			}
		});

		setLayout(new GridBagLayout());
		// The combo takes all extra width (weightx 1); the button keeps its fixed size 3 pixels to
		// the right.
		add(colorSelector_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(customColorButton_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));

		// Starts on the standard Black item, so getColor returns Color.black before any setColor
		// call.
		colorSelector_.setSelectedItem(VColorUtilities.getDefaultColorItem());
	}

	public void addActionListener(ActionListener listener) {
		colorSelector_.addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener) {
		colorSelector_.removeActionListener(listener);
	}

	/**
	 * The public setter allows identity matches against registered system colours, so passing
	 * SystemColor.activeCaption selects its named entry.
	 */
	public void setColor(Color color) {
		setColor(color, true);
	}

	public Color getColor() {
		VColorUtilities.ColorItem selectedItem = (VColorUtilities.ColorItem)colorSelector_.getSelectedItem();
		// This is an identity test: only the null item maps to null, and every other item,
		// including the custom one, reports its current colour.
		return (selectedItem != defaultColor_ ? selectedItem.getColor() : null);
	}

	/**
	 * Only the two child controls are toggled; the renderer reads the combo's state to grey out
	 * cells.
	 */
	public void setEnabled(boolean enabled) {
		colorSelector_.setEnabled(enabled);
		customColorButton_.setEnabled(enabled);
	}

	public boolean isNoneColorVisible() {
		return (defaultColor_ != null);
	}



	protected VComboBox createColorSelector() {
		// Item order is all standard and system presets, then the custom item, then the optional
		// null item last.
		return new VComboBox(UtilityFunctions.uniteArrays(VColorUtilities.getColorItems(),
				defaultColor_ != null ? new VColorUtilities.ColorItem[]{customColor_, defaultColor_} : new VColorUtilities.ColorItem[]{customColor_}));
	}

	/**
	 * With useRegisteredColor true, identity matches against system colours are tried before the
	 * equality search over standard colours. Example: new Color(255, 0, 0) matches the standard
	 * Red item by equality, while new Color(1, 2, 3) matches nothing and goes to the custom item.
	 */
	protected void setColor(Color color, boolean useRegisteredColor ) {
		if (color != null) {
			VColorUtilities.ColorItem colorItem = VColorUtilities.getColorItem(color, useRegisteredColor);
			if (colorItem == null) {
				// The custom item is changed in place, so the combo is repainted explicitly to
				// show the new swatch.
				customColor_.setColor(color);
				colorSelector_.setSelectedItem(customColor_);
				colorSelector_.repaint();
			} else {
				colorSelector_.setSelectedItem(colorItem);
				// Resetting the custom swatch to white once a preset is chosen stops an old custom
				// colour from showing in the list.
				customColor_.setColor(SystemColor.white);
			}
		} else {
			// Null selects the null item; when that item was not requested, defaultColor_ is null
			// and the selection is set to null.
			colorSelector_.setSelectedItem(defaultColor_);
			colorSelector_.repaint();
		}
	}

	protected void editCustomColor() {
		// The dialog opens on the current colour and returns null on cancel, which leaves the
		// selection unchanged.
		Color newColor = JColorChooser.showDialog(this, "Custom Color", getColor());
		if (newColor != null) {
			// Passing false skips system-colour identity matching, so a picked colour lands on a
			// standard preset only when it equals one, and otherwise goes into the custom item.
			setColor(newColor, false);
		}
	}
	
	/**
	 * One object serves as both the cell renderer and the swatch icon it puts on each label.
	 * itemColor is overwritten for every cell configured, so paintIcon draws the colour of the
	 * cell just rendered. This works because Swing paints each renderer component right after
	 * configuring it.
	 */
	protected class ColorListCellRenderer implements Icon, ListCellRenderer {
		private static final int ICON_SIZE = 13;
		private static final int ICON_MARGIN = 1;

		private ListCellRenderer delegateRenderer;
		private Color itemColor;

		public ColorListCellRenderer(ListCellRenderer delegate) {
			delegateRenderer = delegate;
		}	
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component c = delegateRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			VColorUtilities.ColorItem itemValue = (VColorUtilities.ColorItem)value;
			itemColor = itemValue.getColor();
			if (c instanceof JLabel) {
				((JLabel)c).setText(itemValue.getLabel());
				((JLabel)c).setIcon(this);
				((JLabel)c).setDisabledIcon(this);
			}
			// Cells follow the combo's enabled state, and the disabled icon set above keeps the
			// swatch visible in that state.
			c.setEnabled(colorSelector_.isEnabled());
			return c;
		}
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// isEnabled resolves to the enclosing panel, since neither Icon nor ListCellRenderer
			// declares it.
			g.setColor(isEnabled() ? Color.black : Color.gray);			
			// The outline covers 14 by 14 pixels from (x+1, y+1). The fill below starts one pixel
			// further in and is 12 pixels wide, leaving the outline visible.
			g.drawRect(x + ICON_MARGIN, y + ICON_MARGIN, ICON_SIZE, ICON_SIZE);

			if (itemColor != null) {
				// When disabled, the fill keeps the item's RGB but uses alpha 50 of 255, so it
				// looks faded.
				g.setColor(isEnabled() ? itemColor : new Color(itemColor.getRed(), itemColor.getGreen(), itemColor.getBlue(), 50));
				g.fillRect(x + ICON_MARGIN + ICON_MARGIN, y + ICON_MARGIN + ICON_MARGIN, ICON_SIZE - 1, ICON_SIZE - 1);
			} else {
				// A null colour, as in the null item, is shown as an X from corner to corner of
				// the outline square.
				g.drawLine(x + ICON_MARGIN, y + ICON_MARGIN, x + ICON_MARGIN + ICON_SIZE, y + ICON_MARGIN + ICON_SIZE);
				g.drawLine(x + ICON_MARGIN + ICON_SIZE, y + ICON_MARGIN, x + ICON_MARGIN, y + ICON_MARGIN + ICON_SIZE);
			}
		}
		public int getIconWidth() {
			return ICON_SIZE + 1;
		}
		public int getIconHeight() {
			return ICON_SIZE + 2;
		}
	}

	/**
	 * Puts a titled border with a 5-pixel inner margin around a demo component.
	 */
	private static JComponent wrapInTitledPanel(JComponent c, String title) {
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		p.add(c, BorderLayout.CENTER);
		return (p);
	}

	/**
	 * In the demo window, each selection sets a panel's background, and a checkbox toggles both
	 * combos on and off.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (Exception e) {
			e.printStackTrace();
		}

		final VColorSelectorPanel colorSelectorPanel = new VColorSelectorPanel();
		final JPanel colorDemoPanel = new JPanel();
		final VComboBox defaultComboBox = new VComboBox(new Object[]{"One", "Two", "Three"});
		final JCheckBox enabledCheckBox = new JCheckBox("Controls enabled");

		// Prints the starting selection, which is the standard Black colour.
		System.out.println("!!! defaultColor=" + colorSelectorPanel.getColor());
		colorSelectorPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				colorDemoPanel.setBackground(colorSelectorPanel.getColor());
			}
		});

		// This registered system colour is matched by identity to its named entry.
		colorSelectorPanel.setColor(SystemColor.activeCaption);

		enabledCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				colorSelectorPanel.setEnabled(enabledCheckBox.isSelected());
				defaultComboBox.setEnabled(enabledCheckBox.isSelected());
			}
		});
		enabledCheckBox.setSelected(true);

		JPanel p = new JPanel(new GridBagLayout());
		p.add(wrapInTitledPanel(colorSelectorPanel, "VColorSelectorPanel"),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 5), 0, 0));

		p.add(wrapInTitledPanel(colorDemoPanel, "Color Demo Panel"),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 5, 5, 5), 0, 0));

		p.add(wrapInTitledPanel(defaultComboBox, "VComboBox"),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 5, 5), 0, 0));

		p.add(enabledCheckBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 8, 5, 5), 0, 0));

		JFrame f = new JFrame();
		f.setBounds(100, 100, 500, 400);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add(p);
		f.setVisible(true);
	}
}
