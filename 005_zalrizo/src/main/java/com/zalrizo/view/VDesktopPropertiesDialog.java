/*
 * Edits desktop background settings in a dialog: a colour mode of none, one colour or two colours,
 * a top and a bottom colour, and an optional picture with centred and stretched flags. Callers
 * seed the dialog through the setters, show it, then read isOK and the getters. Swing listeners
 * wired in jbInit copy each control change into the underscore fields, so the fields and the
 * controls stay in step in both directions. colorNumber_ holds the colour mode and also drives
 * which colour selectors are enabled. setTopColor must run before setBottomColor, because the
 * bottom colour is compared with the top one.
 */
package com.zalrizo.view;

import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.MemoryImageSource;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

public class VDesktopPropertiesDialog extends VDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Plain Color copy of the system desktop colour's RGB, taken when the dialog is built; it is
	 * the fallback for every null or rejected colour.
	 */
	protected final Color DEFAULT_DESKTOP_COLOR = new Color(SystemColor.desktop.getRGB());
	
	protected boolean isPictureCentered_ = false; 

	protected boolean isPictureStretched_ = false; 

	protected boolean isPicturePainted_ = false; 

	protected String picturePath_ = ""; 

	/**
	 * Colour mode: 0 is none, 1 is one colour (top only), 2 is two colours (top and bottom); the
	 * radio handlers and setColorControlState use the same numbering.
	 */
	protected int colorNumber_ = 0;

	protected ButtonGroup colorGroup_ = new ButtonGroup();

	/**
	 * Set true only by the OK button and reset to false by Cancel, so callers can tell how the
	 * dialog was closed.
	 */
	protected boolean isOK_ = false;

	protected Color topColor_ = DEFAULT_DESKTOP_COLOR; 
	
	protected Color bottomColor_ = DEFAULT_DESKTOP_COLOR; 
	
	protected ImageIcon choosenImage_ = null; 

	protected ImageIcon previewBottomImage_ = null; 

	protected BevelBorder previewBorder_ = new BevelBorder(BevelBorder.LOWERED);
	
	JPanel mainPanel = new JPanel(new BorderLayout(5, 0));
	VEqualSizeButtonPanel buttonsPanel = new VEqualSizeButtonPanel();
	JButton cancelButton = new JButton();
	JButton applyButton = new JButton();
	JButton okButton = new JButton();
	JPanel centerPanel = new JPanel(new BorderLayout());
	JPanel controlsPanel = new JPanel(new GridBagLayout());
	JPanel colorPanel = new JPanel(new GridBagLayout());
	JPanel imagePanel = new JPanel(new GridBagLayout());
	JButton imageBrowseButton = new JButton();
	VColorSelectorPanel topColorSelector = new VColorSelectorPanel();
	VColorSelectorPanel bottomColorSelector = new VColorSelectorPanel();
	JCheckBox centeredCheckBox = new JCheckBox();
	JCheckBox stretchCheckBox = new JCheckBox();
	JCheckBox imageCheckBox = new JCheckBox();
	JRadioButton topColorRadioButton = new JRadioButton();
	JRadioButton bottomColorRadioButton = new JRadioButton();
	JRadioButton noneColorRadioButton = new JRadioButton();

	public VDesktopPropertiesDialog() {
		this(null, "", false);
	}

	/**
	 * Any exception during setup is printed and swallowed, so the dialog is still built and
	 * centred even if layout fails part way.
	 */
	public VDesktopPropertiesDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		
		try {
			jbInit();
			
			pack();
			setResizable(false);

			// getSize is read after pack, when the selector has its laid-out size; pinning
			// preferred, minimum and maximum to it keeps the selector from resizing when its
			// colour changes.
			Dimension sel_size = topColorSelector.getSize();
			topColorSelector.setColor(DEFAULT_DESKTOP_COLOR);
			topColorSelector.setPreferredSize(sel_size);
			topColorSelector.setMinimumSize(sel_size);
			topColorSelector.setMaximumSize(sel_size);
			VUtilityFunctions.setEnabledRecursively(topColorSelector, false);

			sel_size = bottomColorSelector.getSize();
			bottomColorSelector.setColor(DEFAULT_DESKTOP_COLOR);
			bottomColorSelector.setPreferredSize(sel_size);
			bottomColorSelector.setMinimumSize(sel_size);
			bottomColorSelector.setMaximumSize(sel_size);
			VUtilityFunctions.setEnabledRecursively(bottomColorSelector, false);

			// The radio listeners are already attached by jbInit, so selecting None here fires its
			// handler, which disables both selectors and sets colorNumber_ to 0.
			colorGroup_.add(noneColorRadioButton);
			colorGroup_.add(topColorRadioButton);
			colorGroup_.add(bottomColorRadioButton);
			colorGroup_.setSelected(noneColorRadioButton.getModel(), true);

			// The box starts unselected, so setSelected(false) fires no event; updatePictureState
			// is called directly to disable the picture controls and clear the painted flag.
			imageCheckBox.setSelected(false);
			updatePictureState(imageCheckBox.isSelected());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Centres on the screen, for example screen 1920x1080 and dialog 400x300 gives a location
		// of (760, 390).
		Dimension frame_size = getToolkit().getScreenSize(); 
		setLocation((frame_size.width - getSize().width) / 2, (frame_size.height - getSize().height) / 2);
	}

	/**
	 * Sets button texts, routes each control event to its handler method and lays out the colour
	 * panel in grid column 0 and the image panel in column 1. No listener is attached to the Apply
	 * button here; getApplyButton exposes it to callers.
	 */
	void jbInit() throws Exception
	{
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onCancel(e);
			}
		});
		setCancelButton(cancelButton);
		applyButton.setText("Apply");
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onOkButton(e);
			}
		});

		colorPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Color "), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		imagePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Image "), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		imageBrowseButton.setText("Browse...");
		imageCheckBox.setText("Picture");
		bottomColorRadioButton.setText("Two color");
		bottomColorRadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				bottomColorRadioButton_itemStateChanged(e);
			}
		});
		noneColorRadioButton.setText("None");
		noneColorRadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				noneColorRadioButton_itemStateChanged(e);
			}
		});
		topColorRadioButton.setText("One color");
		topColorRadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				topColorRadioButton_itemStateChanged(e);
			}
		});
		imageCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				imageCheckBox_itemStateChanged(e);
			}
		});
		centeredCheckBox.setText("Center picture on screen");
		centeredCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				centeredCheckBox_itemStateChanged(e);
			}
		});
		stretchCheckBox.setText("Stretch picture to screen size");
		stretchCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				stretchCheckBox_itemStateChanged(e);
			}
		});

		imageBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onImageBrowseButton(e);
			}
		});
		topColorSelector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onTopColorButton(e);
			}
		});
		bottomColorSelector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onBottomColorButton(e);
			}
		});

		getContentPane().add(mainPanel);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
		mainPanel.add(controlsPanel, BorderLayout.CENTER);
		
		buttonsPanel.addButton(okButton);
		buttonsPanel.addButton(cancelButton);
		buttonsPanel.addButton(applyButton);

		controlsPanel.add(colorPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		controlsPanel.add(imagePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

		colorPanel.add(noneColorRadioButton, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		colorPanel.add(topColorRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		// Selectors sit in column 1 beside their radio buttons, with weightx 1 so spare width goes
		// to the selector column.
		colorPanel.add(topColorSelector, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		colorPanel.add(bottomColorRadioButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		colorPanel.add(bottomColorSelector, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		imagePanel.add(imageCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		imagePanel.add(imageBrowseButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		imagePanel.add(centeredCheckBox, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		imagePanel.add(stretchCheckBox, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	public void setPreviewBottomImage(ImageIcon icon) {

	}

	/**
	 * Changing the check box state fires imageCheckBox_itemStateChanged, which enables or disables
	 * the picture controls; if the state does not change, no event is fired.
	 */
	public void setPicture(ImageIcon choosen_image) {
		choosenImage_ = choosen_image;
		if (null != choosen_image) {
			imageCheckBox.setSelected(true);
		} else {
			imageCheckBox.setSelected(false);
		}
	}

	public ImageIcon getChoosenImage() {
		return choosenImage_;
	}

	public String getPicturePath() {
		return picturePath_;
	}

	public void setPicturePath(String path) {
		picturePath_ = path;
	}

	public boolean isOK() {
		return isOK_;
	}

	public JButton getOkButton() {
		return okButton;
	}

	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * A non-null colour raises mode 0 to 1 but leaves mode 2 alone; null resets the selector and
	 * stored colour to the default and drops any nonzero mode, even 2, straight to 0. Selecting a
	 * radio button here also fires its handler, which sets the same mode and enable state.
	 */
	public void setTopColor(Color color) {
		topColor_ = color;
		if (null != color) {
			topColorSelector.setColor(color);
			if (colorNumber_ < 1) {
				colorNumber_ = 1;
				colorGroup_.setSelected(topColorRadioButton.getModel(), true);
				VUtilityFunctions.setEnabledRecursively(topColorSelector, true);
			}
		} else {
			topColorSelector.setColor(DEFAULT_DESKTOP_COLOR);
			if (colorNumber_ > 0) {
				colorNumber_ = 0;
				colorGroup_.setSelected(noneColorRadioButton.getModel(), true);
			}
			topColor_ = DEFAULT_DESKTOP_COLOR;
		}
	}

	public Color getTopColor() {
		return topColor_;
	}

	/**
	 * A bottom colour that is null or equal to the current top colour counts as no second colour.
	 * For example, with top red and bottom red in mode 2, the bottom becomes the default colour
	 * and the mode falls to 1. A distinct colour lifts mode 0 or 1 straight to 2.
	 */
	public void setBottomColor(Color color) {
		bottomColor_ = color;
		if (null != color && !color.equals(getTopColor())) {
			bottomColorSelector.setColor(color);
			if (colorNumber_ < 2) {
				colorNumber_ = 2;
				colorGroup_.setSelected(bottomColorRadioButton.getModel(), true);
				VUtilityFunctions.setEnabledRecursively(bottomColorSelector, true);
			}
		} else {
			bottomColorSelector.setColor(DEFAULT_DESKTOP_COLOR);
			if (colorNumber_ > 1) {
				colorNumber_ = 1;
				colorGroup_.setSelected(topColorRadioButton.getModel(), true);
			}
			bottomColor_ = DEFAULT_DESKTOP_COLOR;
		}
	}

	public Color getBottomColor() {
		return bottomColor_;
	}

	public void setPictureCentered(boolean centered) {
		isPictureCentered_ = centered;
		centeredCheckBox.setSelected(centered);
	}

	public boolean isPictureCentered() {
		return isPictureCentered_;
	}

	/**
	 * Stand-alone launcher that shows the dialog with the Windows look and feel and exits the JVM
	 * once it closes.
	 */
	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel(new WindowsLookAndFeel());
		VDesktopPropertiesDialog dialog = new VDesktopPropertiesDialog(null, "Desktop Properties Dialog", true);
		
		dialog.showModal();
		System.exit(0);
	}

	/**
	 * Updates the field and the selectors' enabled state but does not change which radio button is
	 * selected.
	 */
	public void setColorNumber(int number) {
		colorNumber_ = number;
		setColorControlState(colorNumber_);
	}

	public int getColorNumber() {
		return colorNumber_;
	}

	public void setPicturePainted(boolean enabled) {
		isPicturePainted_ = enabled;
	}

	public boolean isPicturePainted() {
		return isPicturePainted_;
	}

	public void setPictureStretched(boolean stretched) {
		isPictureStretched_ = stretched;
		stretchCheckBox.setSelected(stretched);
	}

	public boolean isPictureStretched() {
		return isPictureStretched_;
	}

	/**
	 * The Picture check box itself is left enabled so the user can turn the picture controls back
	 * on.
	 */
	public void setPictureControlsEnabled(boolean enabled) {
		if (enabled) {
			imageBrowseButton.setEnabled(true);
			centeredCheckBox.setEnabled(true);
			stretchCheckBox.setEnabled(true);
		}
		else {
			imageBrowseButton.setEnabled(false);
			centeredCheckBox.setEnabled(false);
			stretchCheckBox.setEnabled(false);
		}
	}

	/**
	 * The painted flag always follows the Picture check box, so isPicturePainted reports whether a
	 * picture is switched on.
	 */
	private void updatePictureState(boolean state) {
		setPictureControlsEnabled(state);
		isPicturePainted_ = state;
	}

	void imageCheckBox_itemStateChanged(ItemEvent e)
	{
		// A state change of 1 is ItemEvent.SELECTED; a deselect passes false.
		updatePictureState((1 == e.getStateChange()));
	}

	/**
	 * Only the selection event is handled; the matching deselect of the previously chosen radio is
	 * ignored, so each mode change is applied once.
	 */
	void noneColorRadioButton_itemStateChanged(ItemEvent e)
	{
		if (1 == e.getStateChange()) {
			VUtilityFunctions.setEnabledRecursively(topColorSelector, false);
			VUtilityFunctions.setEnabledRecursively(bottomColorSelector, false);
			colorNumber_ = 0;
		}
	}

	void topColorRadioButton_itemStateChanged(ItemEvent e)
	{
		if (1 == e.getStateChange()) {
			VUtilityFunctions.setEnabledRecursively(topColorSelector, true);
			VUtilityFunctions.setEnabledRecursively(bottomColorSelector, false);
			colorNumber_ = 1;
		}
	}

	void bottomColorRadioButton_itemStateChanged(ItemEvent e)
	{
		if (1 == e.getStateChange()) {
			VUtilityFunctions.setEnabledRecursively(topColorSelector, true);
			VUtilityFunctions.setEnabledRecursively(bottomColorSelector, true);
			colorNumber_ = 2;
		}
	}

	/**
	 * Builds a solid-colour image from a width*height ARGB pixel array with scan width equal to
	 * width, for example 16x8 gives 128 pixels all set to color.getRGB().
	 */
	protected ImageIcon generateColorIcon(Color color, int width, int height) {

		int[] pixels = new int[width * height];

		for (int index = 0; index < pixels.length; index++) {

			pixels[index] = color.getRGB();
		}
		
		Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixels, 0, width));
		
		return new ImageIcon(image);
	}

	/**
	 * Values outside 0 to 2 hit the default branch and leave both selectors as they are.
	 */
	protected void setColorControlState(int choice) {

		switch (choice) {

		case 0:
			VUtilityFunctions.setEnabledRecursively(topColorSelector, false);
			VUtilityFunctions.setEnabledRecursively(bottomColorSelector, false);
			break;

		case 1:
			VUtilityFunctions.setEnabledRecursively(topColorSelector, true);
			VUtilityFunctions.setEnabledRecursively(bottomColorSelector, false);
			break;

		case 2:
			VUtilityFunctions.setEnabledRecursively(topColorSelector, true);
			VUtilityFunctions.setEnabledRecursively(bottomColorSelector, true);
			break;

		default:
			break;
		}
	}


	/**
	 * Mirrors the check box into isPictureStretched_; setPictureStretched sets the field and then
	 * the box, whose event writes the same value again.
	 */
	void stretchCheckBox_itemStateChanged(ItemEvent e)
	{
		if (1 == e.getStateChange()) {
			isPictureStretched_ = true;
		} else {
			isPictureStretched_ = false;
		}
	}

	void centeredCheckBox_itemStateChanged(ItemEvent e)
	{
		if (1 == e.getStateChange()) {
			isPictureCentered_ = true;
		} else {
			isPictureCentered_ = false;
		}
	}

	/**
	 * The chooser opens at the current picture path when there is one. On approval the path and
	 * image are replaced; on cancel the previous image is kept.
	 */
	void onImageBrowseButton(ActionEvent e)
	{
		VCompoundBrowser chooser = new VCompoundBrowser();
		chooser.setDialogTitle("Select Background Image File");
		chooser.addChoosableFileFilter(VUtilityFunctions.getImageFileFilter(false));
		
		if ((null != picturePath_) && !picturePath_.isEmpty()) {
			chooser.setDefaultResourceName(picturePath_);
		}

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			picturePath_ = chooser.getSelectedResourcePath();
			choosenImage_ = VUtilityFunctions.loadImageIcon(picturePath_);
		}

		// ImageIcon reports a negative width or height when the image could not be loaded. In that
		// case a warning is shown and both image and path are cleared, so picturePath_ can become
		// null, which the check before setDefaultResourceName allows for. The check also runs
		// after a cancel, against the previously chosen image.
		if (null != choosenImage_ && (choosenImage_.getIconHeight() < 0 || choosenImage_.getIconWidth() < 0)) {

			JOptionPane.showMessageDialog(this, "Selected image has inappropriate format.", "Warning", JOptionPane.WARNING_MESSAGE);
			choosenImage_ = null;
			picturePath_ = null;
		}
	}

	void onOkButton(ActionEvent e)
	{
		setVisible(false);
		isOK_ = true;
	}

	void onCancel(ActionEvent e)
	{
		isOK_ = false;
		setVisible(false);
	}

	/**
	 * Copies the selector's colour into topColor_, falling back to the default on null; the colour
	 * mode is left unchanged.
	 */
	void onTopColorButton(ActionEvent e)
	{
		Color color = topColorSelector.getColor();
		if (null != color) {
			topColor_ = color;
		} else {
			topColor_ = DEFAULT_DESKTOP_COLOR;
		}
	}

	/**
	 * Same as the top colour handler, but for bottomColor_; it does not compare the new colour
	 * with the top colour as setBottomColor does.
	 */
	void onBottomColorButton(ActionEvent e)
	{
		Color color = bottomColorSelector.getColor();
		if (null != color) {
			bottomColor_ = color; 
		} else {
			bottomColor_ = DEFAULT_DESKTOP_COLOR;
		}
	}
}
