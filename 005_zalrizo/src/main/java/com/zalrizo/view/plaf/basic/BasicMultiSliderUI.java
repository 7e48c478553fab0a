/*
 * Draws a slider with several pointers and turns mouse input into pointer changes. getTrackBounds
 * gives the pixel span that the value range maps onto, and getPositionForValue and
 * getValueForPosition convert between values and pixels along it; both paint and the mouse handler
 * go through them. A press selects the pointer closest to the pressed value and marks it
 * adjusting, a drag sets that pointer's value, and a release clears the adjusting flag. Every
 * change event from the slider causes a repaint.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.VMultiSlider;
import com.zalrizo.view.plaf.MultiSliderUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/**
 * UI of VMultiSlider: a track with the selected ranges, the ticks and labels, and one thumb per
 * pointer. Pressing the mouse selects the closest pointer and dragging moves it.
 */
public class BasicMultiSliderUI extends MultiSliderUI {

	/**
	 * Side of the square thumb in pixels. It also sets how far the track is inset from each edge.
	 */
	protected static final int THUMB_SIZE = 11;

	protected static final int TRACK_SIZE = 4;

	protected static final int TICK_LENGTH = 6;

	/**
	 * The mouse listeners are added to the component passed to installUI, but the change listener
	 * is added to this field, so the two are expected to be the same slider.
	 */
	protected final VMultiSlider slider_;

	private final MouseAdapter mouseHandler_ = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			if (!slider_.isEnabled() || slider_.getPointerCount() == 0) {
				return;
			}
			// The pressed pixel is first turned into a value, snapped when the slider snaps to
			// ticks, and the slider then picks the pointer nearest to that value.
			int index = slider_.getClosestPointerIndex(getValueForPosition(e.getX(), e.getY()));
			slider_.setSelectedPointer(index);
			// A negative index marks no pointer as adjusting, and later drags do nothing because
			// they check the index range.
			if (index >= 0) {
				slider_.setValueIsAdjustingAt(true, index);
			}
			slider_.repaint();
		}

		public void mouseDragged(MouseEvent e) {
			int index = slider_.getSelectedPointer();
			// The range check also skips drags once the selected index is no longer below the
			// pointer count.
			if (slider_.isEnabled() && index >= 0 && index < slider_.getPointerCount()) {
				slider_.setPointerValueAt(getValueForPosition(e.getX(), e.getY()), index);
			}
		}

		public void mouseReleased(MouseEvent e) {
			int index = slider_.getSelectedPointer();
			// A release is not gated on isEnabled, so a pointer marked adjusting before the slider
			// was disabled is still cleared.
			if (index >= 0 && index < slider_.getPointerCount()) {
				slider_.setValueIsAdjustingAt(false, index);
			}
		}
	};

	private final ChangeListener changeHandler_ = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			slider_.repaint();
		}
	};

	public BasicMultiSliderUI(VMultiSlider slider) {
		slider_ = slider;
	}

	public static ComponentUI createUI(JComponent c) {
		return new BasicMultiSliderUI((VMultiSlider) c);
	}

	public void installUI(JComponent c) {
		c.setOpaque(false);
		c.addMouseListener(mouseHandler_);
		c.addMouseMotionListener(mouseHandler_);
		slider_.addChangeListener(changeHandler_);
	}

	public void uninstallUI(JComponent c) {
		c.removeMouseListener(mouseHandler_);
		c.removeMouseMotionListener(mouseHandler_);
		slider_.removeChangeListener(changeHandler_);
	}

	protected boolean isHorizontal() {
		return slider_.getOrientation() == SwingConstants.HORIZONTAL;
	}

	/**
	 * Returns the part of the component the values are spread over.
	 */
	protected Rectangle getTrackBounds() {
		Insets insets = slider_.getInsets();
		// Half a thumb plus one pixel is kept on each side, so a thumb centered on the minimum or
		// maximum stays inside the component. With THUMB_SIZE 11 this is 11 / 2 + 1 = 6 pixels.
		int half = THUMB_SIZE / 2 + 1;
		// Width and height are at least 1, so the divisions in getValueForPosition never divide by
		// zero on a tiny component.
		return new Rectangle(insets.left + half, insets.top + half,
				Math.max(1, slider_.getWidth() - insets.left - insets.right - 2 * half),
				Math.max(1, slider_.getHeight() - insets.top - insets.bottom - 2 * half));
	}

	/**
	 * Returns the pixel position of the value along the track.
	 */
	protected int getPositionForValue(int value) {
		Rectangle track = getTrackBounds();
		// A zero range, where minimum equals maximum, is treated as 1, so every value maps to one
		// end of the track.
		int range = Math.max(1, slider_.getMaximum() - slider_.getMinimum());
		double ratio = (double) (value - slider_.getMinimum()) / range;
		// Horizontal sliders grow to the right unless inverted, and vertical ones grow upward
		// unless inverted. For example, on a vertical, non-inverted slider the minimum gives ratio
		// 0, which is flipped to 1 and lands at the bottom.
		if (slider_.getInverted() == isHorizontal()) {
			ratio = 1 - ratio;
		}
		return isHorizontal() ? track.x + (int) Math.round(ratio * track.width)
				: track.y + (int) Math.round(ratio * track.height);
	}

	public int getValueForPosition(int x, int y) {
		Rectangle track = getTrackBounds();
		double ratio = isHorizontal() ? (double) (x - track.x) / track.width : (double) (y - track.y) / track.height;
		// Positions outside the track clamp to the minimum or the maximum.
		ratio = Math.max(0, Math.min(1, ratio));
		if (slider_.getInverted() == isHorizontal()) {
			ratio = 1 - ratio;
		}
		// For example, with min 0, max 100, track x 6, width 188 and x = 100, the ratio is 94 /
		// 188 = 0.5 and the value is 50.
		int value = slider_.getMinimum() + (int) Math.round(ratio * (slider_.getMaximum() - slider_.getMinimum()));
		// Snapping uses the minor tick spacing when it is set and the major spacing otherwise.
		int spacing = slider_.getMinorTickSpacing() > 0 ? slider_.getMinorTickSpacing() : slider_.getMajorTickSpacing();
		if (slider_.getSnapToTicks() && spacing > 0) {
			// Rounds to the nearest multiple of spacing counted from the minimum. With min 0,
			// spacing 10 and value 47, the result is 50.
			value = slider_.getMinimum() + Math.round((float) (value - slider_.getMinimum()) / spacing) * spacing;
		}
		return value;
	}

	public Dimension getPreferredSize(JComponent c) {
		Insets insets = c.getInsets();
		// Thickness across the track is the thumb plus 2, plus the tick length when ticks are
		// painted, plus 16 when labels are painted. With ticks and labels that is 11 + 2 + 6 + 16
		// = 35, while the length along the track is a fixed 200.
		int across = THUMB_SIZE + 2 + (slider_.getPaintTicks() ? TICK_LENGTH : 0) + (slider_.getPaintLabels() ? 16 : 0);
		return isHorizontal() ? new Dimension(200 + insets.left + insets.right, across + insets.top + insets.bottom)
				: new Dimension(across + insets.left + insets.right, 200 + insets.top + insets.bottom);
	}

	public Dimension getMinimumSize(JComponent c) {
		Dimension preferred = getPreferredSize(c);
		// Only the length along the track shrinks, to 40; the thickness stays at its preferred
		// value.
		return isHorizontal() ? new Dimension(40, preferred.height) : new Dimension(preferred.width, 40);
	}

	public void paint(Graphics g, JComponent c) {
		Rectangle track = getTrackBounds();
		Color shadow = UIManager.getColor("Slider.shadow") != null ? UIManager.getColor("Slider.shadow") : Color.gray;
		// Centers the 4-pixel track on the middle of the thumbs. Horizontally this is track.y + 5
		// - 2.
		int trackAt = isHorizontal() ? track.y + THUMB_SIZE / 2 - TRACK_SIZE / 2 : track.x + THUMB_SIZE / 2 - TRACK_SIZE / 2;

		// track
		g.setColor(shadow);
		if (isHorizontal()) {
			g.drawRect(track.x, trackAt, track.width, TRACK_SIZE);
		} else {
			g.drawRect(trackAt, track.y, TRACK_SIZE, track.height);
		}

		// selected ranges
		g.setColor(slider_.getRangeSelectionColor());
		// Each range is a pair of values whose pixel positions can come out in either order after
		// inversion, so min and abs give the span to fill.
		for (int[] range : slider_.getSelectionRanges()) {
			int from = getPositionForValue(range[0]);
			int to = getPositionForValue(range[1]);
			if (isHorizontal()) {
				g.fillRect(Math.min(from, to), trackAt + 1, Math.abs(to - from) + 1, TRACK_SIZE - 1);
			} else {
				g.fillRect(trackAt + 1, Math.min(from, to), TRACK_SIZE - 1, Math.abs(to - from) + 1);
			}
		}

		// ticks
		int across = (isHorizontal() ? track.y : track.x) + THUMB_SIZE + 1;
		// The ticks start just past the thumbs, at the thumb size plus one pixel from the track's
		// top or left edge.
		g.setColor(c.getForeground());
		if (slider_.getPaintTicks()) {
			// Minor ticks are half as long as major ones, and a spacing of 0 or less makes
			// paintTicks skip that set.
			paintTicks(g, slider_.getMinorTickSpacing(), TICK_LENGTH / 2, across);
			paintTicks(g, slider_.getMajorTickSpacing(), TICK_LENGTH, across);
		}

		// labels
		if (slider_.getPaintLabels() && slider_.getLabelTable() != null) {
			Dictionary labels = slider_.getLabelTable();
			// Labels go past the ticks, with the baseline one font ascent beyond them.
			int labelAt = across + (slider_.getPaintTicks() ? TICK_LENGTH : 0) + g.getFontMetrics().getAscent();
			for (Enumeration keys = labels.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				Object label = labels.get(key);
				// Only entries with Integer keys and JLabel values are drawn, and only their text.
				// All other entries are skipped.
				if (key instanceof Integer && label instanceof javax.swing.JLabel) {
					String text = ((javax.swing.JLabel) label).getText();
					int pos = getPositionForValue(((Integer) key).intValue());
					if (isHorizontal()) {
						// Horizontal labels are centered on the position of their value.
						g.drawString(text, pos - g.getFontMetrics().stringWidth(text) / 2, labelAt);
					} else {
						g.drawString(text, across + (slider_.getPaintTicks() ? TICK_LENGTH : 0) + 2,
								pos + g.getFontMetrics().getAscent() / 2);
					}
				}
			}
		}

		// thumbs
		for (int i = 0; i < slider_.getPointerCount(); i++) {
			int pos = getPositionForValue(slider_.getPointerValueAt(i));
			int x = isHorizontal() ? pos - THUMB_SIZE / 2 : track.x;
			int y = isHorizontal() ? track.y : pos - THUMB_SIZE / 2;
			// The selected pointer is filled with Slider.focus, or blue when that default is
			// unset. The other pointers are filled with the component background.
			g.setColor(i == slider_.getSelectedPointer() ? UIManager.getColor("Slider.focus") != null
					? UIManager.getColor("Slider.focus") : Color.blue : c.getBackground());
			g.fillRect(x, y, THUMB_SIZE, THUMB_SIZE);
			// The outline is one pixel smaller than the fill so that it stays inside the
			// THUMB_SIZE square.
			g.setColor(slider_.isEnabled() ? c.getForeground() : shadow);
			g.drawRect(x, y, THUMB_SIZE - 1, THUMB_SIZE - 1);
		}
	}

	private void paintTicks(Graphics g, int spacing, int length, int across) {
		if (spacing <= 0) {
			return;
		}
		// Ticks step from the minimum by spacing, so the maximum gets a tick only when max - min
		// is a multiple of spacing.
		for (int value = slider_.getMinimum(); value <= slider_.getMaximum(); value += spacing) {
			int pos = getPositionForValue(value);
			if (isHorizontal()) {
				g.drawLine(pos, across, pos, across + length - 1);
			} else {
				g.drawLine(across, pos, across + length - 1, pos);
			}
		}
	}
}
