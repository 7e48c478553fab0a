package com.zalrizo.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.IdentityHashMap;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * An implementation of an icon which can be masked (represented by the another
 * icon).
 */
public class MaskedIcon extends javax.swing.ImageIcon
{
	private static final long										serialVersionUID	= 1L;

	/**
	 * Adds the specified overlay icon to the specified icon.
	 * 
	 * @param baseIcon
	 *            the base icon to add the overlay icon to
	 * @param overlayIcon
	 *            the overlay icon to be added
	 * @param overlayAlignment
	 *            the alignment of the overlay icon, possible values are
	 *            SwingConstants.NORTH_EAST, SwingConstants.NORTH_WEST,
	 *            SwingConstants.SOUTH_EAST, SwingConstants.SOUTH_WEST
	 * @return a <tt>MaskedIcon</tt>, if the base icon != null, or the base icon
	 *         itself otherwise.
	 */
	public static Icon addOverlayIcon(final Icon baseIcon,
			final Icon overlayIcon, final int overlayAlignment)
	{
		// 0-dimensional base icons are returned unchanged
		if (baseIcon == null || baseIcon.getIconHeight() <= 0
				|| baseIcon.getIconWidth() <= 0)
			return baseIcon;

		Icon maskedIcon;

		// An existing MaskedIcon is changed in place, so every component showing it gets the
		// overlay. A plain icon is wrapped in a new MaskedIcon instead.
		if (!(baseIcon instanceof MaskedIcon))
		{
			maskedIcon = new MaskedIcon(baseIcon);
			((MaskedIcon) maskedIcon).addOverlayIcon(overlayIcon,
					overlayAlignment);
		}
		else
		{
			// If the base icon is already a masked icon - just add new
			// overlay icon to it!
			maskedIcon = baseIcon;
			((MaskedIcon) maskedIcon).addOverlayIcon(overlayIcon,
					overlayAlignment);
		}

		return maskedIcon;
	}

	/**
	 * Removes a specified overlay icon from the specified icon.
	 * 
	 * @param baseIcon
	 *            the base icon to remove the overlay icon from
	 * @param overlayIcon
	 *            the overlay icon to be removed
	 * @return a <tt>MaskedIcon</tt>, if after the removal it still requires
	 *         masking, or the base icon itself otherwise.
	 */
	public static Icon removeOverlayIcon(final Icon baseIcon,
			final Icon overlayIcon)
	{
		if (baseIcon instanceof MaskedIcon)
		{
			((MaskedIcon) baseIcon).removeOverlayIcon(overlayIcon);
			// With no overlays left, the bare base icon is returned. The emptied MaskedIcon is
			// left in place for anyone still holding it.
			if (((MaskedIcon) baseIcon).overlays.isEmpty())
				return ((MaskedIcon) baseIcon).baseIcon;
		}
		else
			// nothing to remove
			return baseIcon;

		return baseIcon;
	}

	/**
	 * Assigns the specified icon (possibly masked) to the specified component.
	 * When the same masked icon is assigned again, the generated disabled icon
	 * is reset and the component is repainted.
	 * 
	 * @param component
	 *            the component to assign the icon to
	 * @param icon
	 *            the occasionally masked icon to be assigned to the specified
	 *            component
	 */
	public static void setIcon(final Component component, final Icon icon)
	{
		boolean repaintRequired = false;

		if (component instanceof AbstractButton)
		{
			AbstractButton button = (AbstractButton) component;
			if (icon instanceof MaskedIcon)
			{
				// Setting the same instance again is seen as no change and does not repaint. A
				// UIResource disabled icon was derived from the old image, so it is cleared to be
				// regenerated, and the repaint is requested explicitly.
				repaintRequired = icon == button.getIcon()
						&& ((button.getDisabledIcon() instanceof UIResource));
				if (repaintRequired)
					// flush the current icon
					button.setDisabledIcon(null);
			}

			button.setIcon(icon);
		}
		else if (component instanceof JLabel)
		{
			JLabel label = (JLabel) component;
			if (icon instanceof MaskedIcon)
			{
				repaintRequired = icon == label.getIcon()
						&& ((label.getDisabledIcon() instanceof UIResource));
				if (repaintRequired)
					// flush the current icon
					label.setDisabledIcon(null);
			}

			label.setIcon(icon);
		}

		if (repaintRequired)
			component.repaint();
	}

	public MaskedIcon(final Icon baseIcon)
	{
		this.baseIcon = baseIcon;
		this.overlays = new IdentityHashMap<>();
		// Sized once from the base icon. Overlays larger than the base, or placed outside it, are
		// clipped to this size.
		BufferedImage maskedImage = new BufferedImage(this.baseIcon
				.getIconWidth(), this.baseIcon.getIconHeight(),
				BufferedImage.TYPE_INT_ARGB);
		// This Graphics is kept for the icon's lifetime and reused by every redraw.
		imageGraphics = maskedImage.getGraphics();
		setImage(maskedImage);
		// Zero-filled ARGB pixels of the image size. Each redraw copies them over the image so
		// that every pixel is transparent before repainting.
		pixels = new int[getIconWidth() * getIconHeight()];
		redraw();
	}

	/**
	 * Adds the specified overlay icon to this icon.
	 * 
	 * @param overlayIcon
	 *            the overlay icon to be added
	 * @param overlayIconAlignment
	 *            the alignment of the overlay icon, possible values are
	 *            SwingConstants.NORTH_EAST, SwingConstants.NORTH_WEST,
	 *            SwingConstants.SOUTH_EAST, SwingConstants.SOUTH_WEST
	 */
	public void addOverlayIcon(final Icon overlayIcon,
			final int overlayIconAlignment)
	{
		// Keyed by identity, so adding the same icon instance again replaces its alignment rather
		// than adding a copy. Iteration order, and so the paint order of overlapping overlays, is
		// unspecified.
		overlays.put(overlayIcon, new LocatedIcon(overlayIcon,
				overlayIconAlignment));
		redraw();
	}

	/**
	 * Removes a specified overlay icon from this icon.
	 * 
	 * @param overlayIcon
	 *            the overlay icon to be removed
	 */
	public void removeOverlayIcon(final Icon overlayIcon)
	{
		overlays.remove(overlayIcon);
		redraw();
	}

	/**
	 * Removes all the overlay icons from this icon.
	 */
	public void removeAllOverlayIcons()
	{
		overlays.clear();
		redraw();
	}

	private void redraw()
	{
		// clear the image with transparent pixels before repainting
		((BufferedImage) getImage()).setRGB(0, 0, getIconWidth(),
				getIconHeight(), pixels, 0, getIconWidth());
		// Painted with a null component, so the base icon must paint without one.
		baseIcon.paintIcon(null, imageGraphics, 0, 0);

		// draw overlay icons on the masked icon
		for (LocatedIcon overlay : overlays.values())
			paintLocatedIcon(null, imageGraphics, 0, 0, overlay);
	}

	private void paintLocatedIcon(final Component component, final Graphics g,
			int x, int y, final LocatedIcon overlay)
	{
		Icon currentOverlay = overlay.icon;
		// Unrecognised alignments fall through with no offset, drawing at the top-left like
		// NORTH_WEST.
		switch (overlay.alignment)
		{
			case SwingConstants.NORTH_WEST:
			{
				break;
			}
			case SwingConstants.NORTH_EAST:
			{
				// For example, a base 16 wide and an overlay 8 wide give x = 8, flush with the
				// right edge.
				x += baseIcon.getIconWidth() - currentOverlay.getIconWidth();
				break;
			}
			case SwingConstants.SOUTH_EAST:
			{
				x += baseIcon.getIconWidth() - currentOverlay.getIconWidth();
				y += baseIcon.getIconHeight() - currentOverlay.getIconHeight();
				break;
			}
			case SwingConstants.SOUTH_WEST:
			{
				y += baseIcon.getIconHeight() - currentOverlay.getIconHeight();
				break;
			}
		}

		currentOverlay.paintIcon(component, g, x, y);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (!(obj instanceof MaskedIcon))
			return false;

		// Overlay maps compare keys by identity and values by LocatedIcon.equals, so equal icons
		// must share the same overlay instances.
		return baseIcon.equals(((MaskedIcon) obj).baseIcon)
				&& overlays.equals(((MaskedIcon) obj).overlays);
	}

	private Icon baseIcon;
	private IdentityHashMap<Icon, LocatedIcon> overlays;

	private Graphics imageGraphics;
	private final int pixels[];

	/**
	 * An auxiliary class to implement locatable overlays
	 */
	private static class LocatedIcon
	{
		private Icon icon;
		private int alignment;

		private LocatedIcon(final Icon icon, final int alignment)
		{
			this.icon = icon;
			this.alignment = alignment;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;

			if (!(obj instanceof LocatedIcon))
				return false;

			return icon.equals(((LocatedIcon) obj).icon)
					&& alignment == ((LocatedIcon) obj).alignment;
		}
	}

}
