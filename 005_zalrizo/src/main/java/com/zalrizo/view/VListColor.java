package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.framework.VSingleSelectionList;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List of color items; a double click edits the custom color.
 */
public class VListColor extends VSingleSelectionList {
    // ~ Inner Classes
	// ..........................................................................
	
	/**
     * Known Limitations:  - ListCellRenderer implementation requires
     * JLabel-like interfaces.  - Paints to locations relative to the upper-left
     * as applied by the parent's cell renderer.
     *  
     */
    protected static class ColorListCellRenderer extends JLabel implements
            Icon, ListCellRenderer {
        // ~ Static variables/initializers
		// ..................................................................
		private static final long serialVersionUID = 1L;

		/**
		 * Side of the colour swatch in pixels; iconOffset is its inset from the icon origin.
		 */
		private static final int iconSize = 12;

        private static final int iconOffset = 3;

        private static final Border cellBorder = new EmptyBorder(1, 1, 1, 1);

        // ~ Instance/static variables
		// ..........................................................................
		private Color itemColor;

        // ~ Constructors
		// ...........................................................................
		/**
         * Creates a new instance of ColorListCellRenderer
         */
        public ColorListCellRenderer() {
            // The renderer is its own icon, so the swatch paints whatever itemColor the last cell
            // set.
            setIcon(this);
            // Also used when disabled, so the swatch still shows in a disabled list.
            setDisabledIcon(this);
            setOpaque(true);
            setBorder(cellBorder);
        }

        // ~ Methods
		// ................................................................................
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // Every list value must be a ColorItem; any other value throws ClassCastException.
            VColorUtilities.ColorItem item = (VColorUtilities.ColorItem) value;

            // Set the colors, icon and text as per our capabilities.
            itemColor = item.getColor();
            this.setText(item.getLabel());

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());

            // Use focusCellHighlightBorder so that the layout does not
            // change on selection.
            setBorder(cellHasFocus ? UIManager
                    .getBorder("List.focusCellHighlightBorder") : cellBorder);

            return this;
        }

        /**
         * Paints the Color Icon based on user setting.
         * 
         * @param component
         *            parent component
         * @param graphics
         *            active graphics object
         * @param parmX
         *            x offset
         * @param parmY
         *            y offset
         */
        @Override
        public void paintIcon(Component component, Graphics graphics,
                int parmX, int parmY) {
            // Draw a black outline,
            // then fill it with the itemColor.

            graphics.setColor(Color.black);
            // drawRect with size 12 covers 13 pixels, from offset 3 to 15. The fill starts one
            // pixel inside at 4, with size 11, so the black outline stays visible.
            graphics.drawRect(parmX + iconOffset, parmY + iconOffset,
                    iconSize, iconSize);

            graphics.setColor(itemColor);
            graphics.fillRect(parmX + iconOffset + 1, parmY + iconOffset + 1,
                    iconSize - 1, iconSize - 1);
        }

        /**
         * icon width
         * 
         * @return int width of icon
         */
        @Override
        public int getIconWidth() {
            // 12 + 3 = 15: the swatch plus its left inset.
            return iconSize + 3;
        }

        /**
         * icon height
         * 
         * @return int height of icon
         */
        @Override
        public int getIconHeight() {
            // 12 + 7 = 19: taller than the swatch, which adds vertical spacing between rows.
            return iconSize + 7;
        }
    }

    // ~ Static variables/initializers
	// ..................................................................
	private static final long serialVersionUID = 1L;

	// ~ Instance/static variables
	// ..........................................................................
	protected VColorUtilities.ColorItem customColor_ = VColorUtilities
            .createCustomColorItem();

    // ~ Constructors
	// ...........................................................................
	/**
     * Constructs a list of color items from which a user will be able to choose
     * a specific color.
     */
    public VListColor() {
        super();

        setCellRenderer(new ColorListCellRenderer());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent parmEvent) {
                // Clicks on a disabled list never open the chooser.
                if ((parmEvent.getClickCount() >= 2)
                        && parmEvent.getComponent().isEnabled()) {
                    //  handle double click by popping up a color chooser
                    editCustomColor();
                }
            }
        });

        // Our Data.
        Object[] data = UtilityFunctions.uniteArrays(VColorUtilities
                .getColorItems(),
                new VColorUtilities.ColorItem[] { customColor_ });
        // The preset items come first, then the custom item.
        setListData(data);

        // Selects the default item and scrolls it into view.
        setSelectedValue(VColorUtilities.getDefaultColorItem(), true);
    }

    // ~ Methods
	// ................................................................................
	/**
     * Sets the active color of this ColorList object. If the current selection
     * is set to be the "Custom" color item, then the Color becomes the value of
     * the custom item.
     * 
     * @param newColor
     *            color to set
     */
    public void setColor(Color newColor) {
        // Public calls match presets exactly only. Any other colour goes to the custom item.
        setColor(newColor, true);
        ensureIndexIsVisible(getSelectedIndex());
    }

    /**
     * Returns the active color of this ColorList object.
     * 
     * @return Color of this ColorList
     */
    public Color getColor() {
        return ((VColorUtilities.ColorItem) getSelectedValue()).getColor();
    }

    /**
     * Lets the user pick the custom color in a color chooser.
     */
    protected void editCustomColor() {
        //  user wants to edit the custom color. Popup a color chooser
        //  on the Custom color item.
        Color newCustomColor = JColorChooser.showDialog(this,
                "Custom Color", customColor_.getColor());
        // Null means the dialog was cancelled, so the selection stays as it was.
        if (newCustomColor != null) {
            // Tolerance matching here lets a chosen colour close to a preset select that preset.
            setColor(newCustomColor, false);
        }
    }

    /**
     * Performs the actual set color algorithm for the {@link #setColor(Color)}method.
     * 
     * @param newColor
     *            color to match
     * @param matchExactlyOnly
     *            if true, only custom color will be selected; if false, a match
     *            within tolerance will select preset color
     */
    protected void setColor(Color newColor, boolean matchExactlyOnly) {
        VColorUtilities.ColorItem item = VColorUtilities.getColorItem(newColor, matchExactlyOnly);
        // No preset matched, so the custom item takes the colour and becomes the selection.
        if (item == null) {
            customColor_.setColor(newColor);
            setSelectedValue(customColor_, true);
        } else {
            setSelectedValue(item, true);
            // When a preset is selected, the custom item resets to white.
            customColor_.setColor(SystemColor.white);
        }
        // Fired explicitly because re-selecting an already selected custom item raises no event,
        // though its colour changed. Listeners would then keep the old colour.
        fireSelectionValueChanged(getSelectedIndex(), getSelectedIndex(), true);
    }

    private static JComponent wrapInTitledPanel(JComponent component,
            String title) {
        JPanel rc = new JPanel(new BorderLayout());
        rc.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(title), BorderFactory.createEmptyBorder(
                5, 5, 5, 5)));
        rc.add(component, BorderLayout.CENTER);
        return rc;
    }

    /**
     * Runs the tests.
     * 
     * @param args
     */
    public static void main(String[] args) {
        try {
            // A look-and-feel failure is only printed; the demo runs with the current look.
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final VListColor colorList = new VListColor();
        final JPanel colorDemoPanel = new JPanel();
        final VComboBox defaultComboBox = new VComboBox(new Object[] { "One",
                "Two", "Three" });
        final JCheckBox enabledCheckBox = new JCheckBox("Controls enabled");

        System.out.println("!!! defaultColor=" + colorList.getColor());

        colorList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent parmEvent) {
                colorDemoPanel.setBackground(colorList.getColor());
            }
        });
        // Set after the listener is added so the demo panel receives the colour.
        colorList.setColor(SystemColor.info);

        enabledCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent parmEvent) {
                colorList.setEnabled(enabledCheckBox.isSelected());
                defaultComboBox.setEnabled(enabledCheckBox.isSelected());
            }
        });
        enabledCheckBox.setSelected(true);

        // layout UI
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every add. GridBagLayout copies it on each add, so
        // later edits do not affect cells already added.
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 5, 0), 0, 0);
        mainPanel.add(wrapInTitledPanel(colorDemoPanel,
                "Color Demo Panel"), constraints);

        constraints.gridy = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(wrapInTitledPanel(defaultComboBox,
                "VComboBox"), constraints);

        constraints.gridy = 2;
        constraints.insets = new Insets(0, 8, 5, 0);
        mainPanel.add(enabledCheckBox, constraints);

        constraints.insets = new Insets(0, 5, 5, 5);
        constraints.gridx = 1;
        constraints.gridy = 0;
        // The list sits in column 1 and spans the three rows on the left.
        constraints.gridheight = 3;
        constraints.weighty = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.VERTICAL;
        mainPanel.add(wrapInTitledPanel(new JScrollPane(colorList),
                "VListColor"), constraints);

        JFrame frame = new JFrame();
        frame.setBounds(100, 100, 500, 400);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(mainPanel);
        frame.setVisible(true);
    }
}
