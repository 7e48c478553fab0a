package com.zalrizo.view;

import com.zalrizo.view.action.IAction;
import com.zalrizo.view.menu.DefaultButtonActionPropertyChangeListener;

import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A button designed to live in a ToolPanel.
 *
 * VToolButton supports icons of two sizes by setting a small icon or a
 * large icon respectively.
 */
public class VToolButton extends VRiseButton implements IToolPanelSupport {

	private static final long serialVersionUID = 1L;

	public static final ToolPanelIconsStyle DEFAULT_ICON_MODE = ToolPanelIconsStyle.ICONS_STYLE_SMALL;
	public static final ToolPanelTextStyle DEFAULT_TEXT_STYLE = ToolPanelTextStyle.TEXT_STYLE_RIGHT;

	private Icon smallIcon;
	private Icon largeIcon;

	private ToolPanelIconsStyle iconsStyle = DEFAULT_ICON_MODE;
	private ToolPanelTextStyle textStyle = DEFAULT_TEXT_STYLE;
	private int smallIconSize;
	private int largeIconSize;

	private Color backgroundOverride;
	private Color foregroundOverride;

	/**
	 * Constructs a ToolButton with an undecorated, empty, raised tool button.
	 */
	public VToolButton() {
		super();
		setContentAreaFilled(false);
	}

	public VToolButton(Action a) {
		super(a);
		setContentAreaFilled(false);
	}

	/**
	 * Constructs a ToolButton with an undecorated, empty, raised tool button.
	 *
	 * @param text     The text to the right of the button's image.
	 */
	public VToolButton(String text) {
		super(text);
		setContentAreaFilled(false);
	}

	/**
	 * Constructs a ToolButton with an undecorated, empty, raised tool button.
	 *
	 * @param image An image to be shown on the face of the button
	 */
	public VToolButton(ImageIcon image) {
		super(image);
		setContentAreaFilled(false);
	}

	/**
	 * Constructs a ToolButton with an undecorated, empty, raised tool button.
	 *
	 * @param image An image to be shown on the face of the button
	 * @param text     The text to the right of the button's image.
	 */
	public VToolButton(String text, Icon image) {
		super(text, image);
		setContentAreaFilled(false);
	}

	/**
	 * An ImageIcon is rescaled to a square of smallIconSize only when that size is above 0 and
	 * differs from the icon. For example, a 32x32 icon with size 16 becomes 16x16. Other Icon
	 * types are never rescaled.
	 */
	public void setSmallIcon(Icon newIcon) {
		if (newIcon instanceof ImageIcon) {
			if (getSmallIconSize() > 0 //if IconSize was not set, does not check
				&& (newIcon.getIconHeight() != getSmallIconSize()
					|| newIcon.getIconWidth() != getSmallIconSize())) {
				ImageIcon modIcon = (ImageIcon) newIcon;
				ImageIcon sizedIcon = new ImageIcon(modIcon.getImage().getScaledInstance(getSmallIconSize(), getSmallIconSize(), Image.SCALE_AREA_AVERAGING));
				newIcon = sizedIcon;
			}
		}
		smallIcon = newIcon;
		// if small icons are deployed, set the deployed image to small icon
		if (getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_SMALL) {
			setImage(smallIcon);
		}
	}

	/**
	 * Large icons are stored as given; largeIconSize is not applied here.
	 */
	public void setLargeIcon(Icon newIcon) {
		largeIcon = newIcon;
		if (getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_LARGE) {
			setImage(largeIcon);
		}
	}

	/**
	 * The disabled icon is built by graying getImage(), which is the icon for the current style
	 * rather than necessarily newImage.
	 */
	public void setImage(Icon newImage) {
		super.setImage(newImage);
		if (getImage() instanceof ImageIcon) {
			ImageIcon image = (ImageIcon) getImage();
			ImageIcon disabledIcon = new ImageIcon(GrayFilter.createDisabledImage(image.getImage()));
			setDisabledIcon(disabledIcon);
		}
	}

	public ToolPanelIconsStyle getIconsStyle() {
		// A null style is treated as small.
		return iconsStyle == null ? DEFAULT_ICON_MODE : iconsStyle;
	}

	public void setIconsStyle(ToolPanelIconsStyle mode) {
		iconsStyle = mode;
		// Passing null applies the small icon. Any style other than small or large throws after
		// the field has already been stored.
		switch (getIconsStyle()) {
			case ICONS_STYLE_SMALL:
				setImage(smallIcon);
				break;

			case ICONS_STYLE_LARGE:
				setImage(largeIcon);
				break;

			default:
				throw new IllegalArgumentException("Icon mode should be " + ToolPanelIconsStyle.ICONS_STYLE_SMALL + " or " + ToolPanelIconsStyle.ICONS_STYLE_LARGE + " only.");
		}
	}

	/**
	 * Returns the icon for the current style, regardless of what the superclass holds.
	 */
	public Icon getImage() {
		switch (getIconsStyle()) {
			case ICONS_STYLE_SMALL:
				return smallIcon;

			case ICONS_STYLE_LARGE:
				return largeIcon;

			default:
				return null;
		}
	}

	Color getAppearanceBackground() {
		// A non-null override wins over the inherited appearance colour; setting null restores the
		// inherited one.
		return backgroundOverride != null ? backgroundOverride : super.getAppearanceBackground();
	}

	public void setBackgroundOverride(Color c) {
		backgroundOverride = c;
		repaint();
	}

	public Color getBackgroundOverride() {
		return backgroundOverride;
	}

	Color getAppearanceForeground() {
		return foregroundOverride != null ? foregroundOverride : super.getAppearanceForeground();
	}

	public void setForegroundOverride(Color c) {
		foregroundOverride = c;
		repaint();
	}

	public Color getForegroundOverride() {
		return foregroundOverride;
	}

	public void setSmallIconSize(int size) {
		smallIconSize = size;
	}

	public void setLargeIconSize(int size) {
		largeIconSize = size;
	}

	public int getSmallIconSize() {
		return smallIconSize;
	}

	public int getLargeIconSize() {
		return largeIconSize;
	}

	/**
	 * Sets this button's icons, text, enabled state, tool tip etc. from the specified action
	 *
	 * @param a     The action from which properties will be copied.
	 */
	protected void configurePropertiesFromAction(Action a) {
		super.configurePropertiesFromAction(a);
		// Only IAction actions supply the small and "LargeIcon" values through the icon setters,
		// so the small icon is resized and the large icon deployed by style.
		if (a instanceof IAction) {
			setSmallIcon((Icon) a.getValue(Action.SMALL_ICON));
			setLargeIcon((Icon) a.getValue("LargeIcon"));
		}
	}

	/**
	 * Applies the appearance settings; without a background the button is shown in normal mode.
	 */
	protected void configureAppearanceSettings(StyleSettings style) {
		super.configureAppearanceSettings(style);
		// A null style, or one without a background, puts the button in normal mode.
		setNormalButtonMode((style == null ? null : style.getBackground()) == null);
	}

	protected boolean areEdgesPainted() {
		// Inside a VToolPanel, edges are painted only when there is no appearance background or
		// the button is under the mouse. Elsewhere the inherited rule applies.
		return SwingUtilities.getAncestorOfClass(VToolPanel.class, this) == null ? super.areEdgesPainted() : getAppearanceBackground() == null
			|| getModel().isRollover();
	}

	protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
		return new ToolButtonActionPropertyChangeListener(this, a);
	}

	protected static class ToolButtonActionPropertyChangeListener extends DefaultButtonActionPropertyChangeListener {

		public ToolButtonActionPropertyChangeListener(VToolButton b, Action a) {
			super(b, a);
		}

		public void processPropertyChange(PropertyChangeEvent e) {
			VToolButton b = (VToolButton) getTarget();
			if (b == null) {
				return;
			}
			// Values for the icon keys must be ImageIcon or null, or the cast throws.
			if (e.getPropertyName().equals(Action.SMALL_ICON)) {
				b.setSmallIcon((ImageIcon) e.getNewValue());
				b.invalidate();
				b.repaint();
			} else if (e.getPropertyName().equals("LargeIcon")) {
				b.setLargeIcon((ImageIcon) e.getNewValue());
				b.invalidate();
				b.repaint();
			} else if (e.getPropertyName().equals("AppearanceSettings")) {
				b.configureAppearanceSettings((StyleSettings) e.getNewValue());
			} else {
				super.processPropertyChange(e);
				// The tooltip is refreshed after the default handling has applied the new name.
				if (e.getPropertyName().equals(Action.NAME)) {
					b.updateTooltip();
				}
			}
		}
	}

	/**
	 * Return this buttons icon and text style.
	 *
	 * @return icon and text style.
	 */
	public ToolPanelTextStyle getTextStyle() {
		return textStyle;
	}

	/**
	 * Set the button's icon and text style.
	 *
	 * @param style The icon and text style.
	 */
	public void setTextStyle(ToolPanelTextStyle style) {
		// A null style throws from the switch. TEXT_STYLE_HIDE changes only text visibility and
		// keeps the previous alignment and positions.
		switch (style) {
			case TEXT_STYLE_RIGHT:
				setTextShowed(true);
				setHorizontalAlignment(SwingConstants.LEFT);
				setHorizontalTextPosition(SwingConstants.RIGHT);
				setVerticalTextPosition(SwingConstants.CENTER);
				break;
			case TEXT_STYLE_BELOW:
				setTextShowed(true);
				setHorizontalAlignment(SwingConstants.CENTER);
				setHorizontalTextPosition(SwingConstants.CENTER);
				setVerticalTextPosition(SwingConstants.BOTTOM);
				break;
			case TEXT_STYLE_HIDE:
				setTextShowed(false);
				break;
		}
		this.textStyle = style;
	}
}
