/*
 * Keeps a text box on a VantagePoint viewer and places it by a position code relative to the
 * viewer's edges, with its style taken from tracking properties. setProperties copies position,
 * alignment, format, font, colours and visibility into fields and into the box. getProperties
 * rebuilds a property object from that same state, so the two round-trip. The constructor adds the
 * box with option 8 cleared and hooks show and resize events, so updatePosition recomputes
 * coordinates from the current viewer size. Subclasses pass data through updateValue, which
 * formats it and replaces the box text only when the text differs.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.ITrackingProperties;
import com.zalrizo.view.chart.TrackingProperties;
import com.visualizeinc.vantagepoint.jdk12.jfc.Annotation;
import com.visualizeinc.vantagepoint.jdk12.jfc.VisualViewer;

import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

abstract class AbstractAnnotationController {
	/**
	 * Pixel inset from the viewer edges used by every edge and corner position; for a viewer 400
	 * wide, the north-east corner sits at x = 390.
	 */
	protected static final int BORDER_GAP = 10;
	
	protected final VisualViewer viewer_;
	protected final AdvancedAnnotation infoBox_;
	
	protected int position_;
	protected String format_;
	protected TextFormatter.QuickFormatter formatter_;
	
	/**
	 * Requested visibility, as reported by getProperties; setVisibleImpl writes only the box's
	 * option 8 and leaves this field unchanged.
	 */
	protected boolean isVisible_;
	
	AbstractAnnotationController(VisualViewer viewer) {
		viewer_ = viewer;
		
		infoBox_ = new AdvancedAnnotation(viewer_);
		// Clears option 8, the option setVisibleImpl writes the visible flag into, so the box
		// starts in the state that setVisibleImpl treats as hidden.
		infoBox_.setOption(8, false);
		
		viewer_.setHold(true);
		viewer_.addAnnotation(infoBox_);
		viewer_.setHold(false);
		
		// Positions depend on the viewer's width and height, so they are recomputed whenever the
		// viewer is shown or resized.
		viewer_.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				updatePosition();
			}
			
			@Override
			public void componentResized(ComponentEvent e) {
				updatePosition();
			}
		});
	}
	
	/**
	 * Only PLOT, LINE and TIME charts qualify; every other chart type returns false.
	 */
	static boolean isAllowedForChart(ChartType type) {
		return type == ChartType.PLOT || type == ChartType.LINE || type == ChartType.TIME;
	}
	
	protected void setProperties(ITrackingProperties trackingProperties) {
		position_ = trackingProperties.getPosition();
		
		setAlignment(trackingProperties.getAlignment());

		format_ = trackingProperties.getFormatString();
		// The formatter is rebuilt on each call and stays null when no format string is given.
		formatter_ = format_ != null ? new TextFormatter(false).createQuickFormatter(format_) : null;
		
		setFont(trackingProperties.getFont());
		infoBox_.setColor(Annotation.ibcoiTextColor, trackingProperties.getForegroundColor());
		// Colour slot 0 carries the background colour, and getProperties reads the same slot back.
		infoBox_.setColor(0, trackingProperties.getBackgroundColor());
		
		isVisible_ = trackingProperties.isVisible();
		// Position is applied before visibility; setVisibleImpl repositions again only when the
		// box goes from hidden to shown.
		updatePosition();
		setVisibleImpl(isVisible_);
	}
	
	protected ITrackingProperties getProperties() {
		return new TrackingProperties(isVisible_,
				position_,
				getAlignment(),
				format_,
				getFont(),
				infoBox_.getColor(Annotation.ibcoiTextColor),
				infoBox_.getColor(0));
	}
	
	protected void setVisibleImpl(boolean visible) {
		// The XOR is true only when the requested state differs from option 8, so repeated calls
		// with the same value do nothing.
		if (visible ^ infoBox_.getOption(8)) {
			if (visible) {
				// Refreshes coordinates from the current viewer size before the box is shown.
				updatePosition();
			}
			infoBox_.setOption(8, visible);
		}
	}
	
	// Maps the annotation's line alignment to the tracking property alignment
	protected int getAlignment() {
		switch (infoBox_.getLineAlignment()) {
		case 2:
			return 1;
		case 3:
			return 2;
		default:
			return 0;
		}
	}
	
	// Maps the tracking property alignment to the annotation's line alignment
	protected void setAlignment(int alignment) {
		switch (alignment) {
		case 1:
			infoBox_.setLineAlignment(2);
			break;
		case 2:
			infoBox_.setLineAlignment(3);
			break;
		default:
			infoBox_.setLineAlignment(1);
		}
	}
	
	protected Font getFont() {
		return ViewSystem.adjustFont(new Font(infoBox_.getFontFamily(), infoBox_.getFontStyle(), fontSize));
	}
	
	/**
	 * Unscaled size as passed to setFont; the box receives the scaled size, so getFont rebuilds
	 * the font from this value rather than from the box.
	 */
	private int fontSize;
	
	protected void setFont(Font font) {
		infoBox_.setFontFamily(font.getFamily());
		fontSize = font.getSize();
		infoBox_.setFontSize(ViewSystem.getScaledAWTFontSize(font.getSize()));
		infoBox_.setFontStyle(font.getStyle());
	}
	
	protected void updateValue(IValueFiller data) {
		// Uses the formatter built by setProperties, so setProperties must have run with a format
		// string first.
		updateText(formatter_.format(data));
	}
	
	protected void updateValue(IValueProvider data) {
		updateText(formatter_.format(data));
	}
	
	private void updateText(String text) {
		// Skips setText when the new text equals the stored text, which avoids a redundant update
		// of the box.
		if (!text.equals(infoBox_.getText())) {
			infoBox_.setText(text);
		}
	}
	
	protected void updatePosition() {
		// The four main positions centre the box on the right, top, left or bottom edge, the
		// north-west, north-east, south-east and south-west positions are corners, and the rest
		// are quarter points along an edge. Any other code leaves the box where it is.
		switch (position_) {
		case ITrackingProperties.POSITION_EAST:
		case ITrackingProperties.POSITION_EAST_NORTH_EAST:
		case ITrackingProperties.POSITION_EAST_SOUTH_EAST:
			setRightPosition(position_);
			break;
		case ITrackingProperties.POSITION_NORTH:
		case ITrackingProperties.POSITION_NORTH_NORTH_WEST:
		case ITrackingProperties.POSITION_NORTH_NORTH_EAST:
			setTopPosition(position_);
			break;
		case ITrackingProperties.POSITION_WEST:
		case ITrackingProperties.POSITION_WEST_SOUTH_WEST:
		case ITrackingProperties.POSITION_WEST_NORTH_WEST:
			setLeftPosition(position_);
			break;
		case ITrackingProperties.POSITION_SOUTH:
		case ITrackingProperties.POSITION_SOUTH_SOUTH_EAST:
		case ITrackingProperties.POSITION_SOUTH_SOUTH_WEST:
			setBottomPosition(position_);
			break;
		case ITrackingProperties.POSITION_NORTH_WEST:
			// top left corner
			infoBox_.setPosition(BORDER_GAP, BORDER_GAP, 6);
			break;
		case ITrackingProperties.POSITION_NORTH_EAST:
			// top right corner
			infoBox_.setPosition(viewer_.getWidth() - BORDER_GAP, 
					BORDER_GAP, 5);
			break;
		case ITrackingProperties.POSITION_SOUTH_EAST:
			// bottom right corner
			infoBox_.setPosition(viewer_.getWidth() - BORDER_GAP,
					viewer_.getHeight() - BORDER_GAP, 9);
			break;
		case ITrackingProperties.POSITION_SOUTH_WEST:
			// bottom left corner
			infoBox_.setPosition(BORDER_GAP,
					viewer_.getHeight() - BORDER_GAP, 10);
			break;
		}
	}
	
	private void setTopPosition(int position) {
		// For example, a width of 400 gives x = 200 by default, 100 for north-north-west and 300
		// for north-north-east.
		int x = viewer_.getWidth() / 2;
		switch (position) {
		case ITrackingProperties.POSITION_NORTH_NORTH_WEST:
			x = viewer_.getWidth() / 4;
			break;
		case ITrackingProperties.POSITION_NORTH_NORTH_EAST:
			// Multiplies before dividing, so a width of 403 gives 302 rather than 3 * 100 = 300.
			x = 3 * viewer_.getWidth() / 4;
			break;
		}
		infoBox_.setPosition(x, BORDER_GAP, 4);
	}
	
	private void setRightPosition(int position) {
		// A height of 300 gives y = 150 by default, 75 for east-north-east and 225 for
		// east-south-east, while x stays BORDER_GAP in from the right edge.
		int y = viewer_.getHeight() / 2;
		switch (position) {
		case ITrackingProperties.POSITION_EAST_NORTH_EAST:
			y = viewer_.getHeight() / 4;
			break;
		case ITrackingProperties.POSITION_EAST_SOUTH_EAST:
			y = 3 * viewer_.getHeight() / 4;
			break;
		}
		infoBox_.setPosition(viewer_.getWidth() - BORDER_GAP, y, 1);
	}
	
	private void setBottomPosition(int position) {
		// A width of 400 gives x = 200 by default, 300 for south-south-east and 100 for
		// south-south-west, with y at BORDER_GAP above the bottom edge.
		int x = viewer_.getWidth() / 2;
		switch (position) {
		case ITrackingProperties.POSITION_SOUTH_SOUTH_EAST:
			x = 3 * viewer_.getWidth() / 4;
			break;
		case ITrackingProperties.POSITION_SOUTH_SOUTH_WEST:
			x = viewer_.getWidth() / 4;
			break;
		}
		infoBox_.setPosition(x, viewer_.getHeight() - BORDER_GAP, 8);
	}
	
	private void setLeftPosition(int position) {
		// A height of 300 gives y = 150 by default, 225 for west-south-west and 75 for
		// west-north-west, with x fixed at BORDER_GAP.
		int y = viewer_.getHeight() / 2;
		switch (position) {
		case ITrackingProperties.POSITION_WEST_SOUTH_WEST:
			y = 3 * viewer_.getHeight() / 4;
			break;
		case ITrackingProperties.POSITION_WEST_NORTH_WEST:
			y = viewer_.getHeight() / 4;
			break;
		}
		infoBox_.setPosition(BORDER_GAP, y, 2);
	}
}
