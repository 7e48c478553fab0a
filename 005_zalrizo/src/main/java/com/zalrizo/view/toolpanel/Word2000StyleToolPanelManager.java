package com.zalrizo.view.toolpanel;

import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.ViewSystem;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The class is an implementation of the <code>ToolPanelManager</code> 
 * that is designed to work with instances of the <code>VToolPanel</code> container.
 * <p>
 * This layout manager differs from it's parent with it's behavior: when resizing or dragging
 * holders (tool panels), all others are resized until either they hit the wall or themselves.
 * But also this manager doesn't allow to overlap the panels. If tool panels hit by sides
 * they are splitted, as occured using Word2000 style of displaying elements.
 * 
 * @see ToolPanelManager
 */
public class Word2000StyleToolPanelManager extends IE4StyleToolPanelManager {
	/** 
	 * The field is true while none of the panels of the level is being dragged;
	 * then the minimal distance between panels is kept.
	 */
	private boolean clampToBounds = true;
	
	/** Creates a new manager with default orientation. */
	public Word2000StyleToolPanelManager() {
	}
	
	/** 
	 * Creates a new manager with specified initial orientation.
	 * 
	 * @param value an int representing the initial orientation of the toolkit (values are in SwingConstants.VERTICAL and SwingConstants.HORIZONTAL)
	 * @see SwingConstants
	 */
	public Word2000StyleToolPanelManager(int value) {
		super(value);
	}

	/////////////////////////////// Protected routines ///////////////////////////////////
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * <strong>Note:</strong> the holders will keep in mind that they shouldn't go beyond the borders
	 * (but in many difficult cases this behavior will be altered) until they are being dragged. This is
	 * the specific feature of this type of Tool Panel Manager.
	 */
	protected void shiftPanel(int index, int compIndex, int offset, Rectangle compSize, boolean newPanelAdded) {
		Vector<VToolPanel> vtp_comps = getVisibleLevelPanels(index);
		Dimension prefDecSize = getLevelSize(index, true);
		int length = vtp_comps.size();
		
		if (length > 0) {
			Rectangle[] clones;

			// The flag is recomputed on every shift. It is false while any visible panel of this
			// level is being dragged.
			clampToBounds = true;
			for (int i = 0; i < length; i++) {
				if (vtp_comps.elementAt(i).getUI().isDragged()) {
					clampToBounds = false;
					break;
				}
			}

			clones = new Rectangle[length];
			for (int i = 0; i < length; i++) {
				VToolPanel vt_comp = vtp_comps.elementAt(i);
				// Working copies: the layout-axis position comes from the panel's location and its
				// length from its preferred size. The cross axis comes from the level area and the
				// level's preferred size.
				clones[i] = (getOrientation() == HORIZONTAL ? new Rectangle(vt_comp.getLocation().x, compSize.y, vt_comp.getPreferredSize().width, prefDecSize.height) : new Rectangle(compSize.x, vt_comp.getLocation().y, prefDecSize.width, vt_comp.getPreferredSize().height));
			}

			shiftPanelsImpl(clones, index, compIndex, offset, compSize);
			
			// Bounds are written only after all copies are resolved, so each panel changes once
			// per shift.
			for (int i = 0; i < length; i++) {
				vtp_comps.elementAt(i).setBounds(clones[i]);
			}
		}
	}
	
	/** Includes the implementation of shifting panels in this layout. */
	protected void shiftPanelsImpl(Rectangle[] clones, int level, int compIndex, int offset, Rectangle levelArea) {
		Dimension prefDecSize = getLevelSize(level, true);
		// The level fits when its total preferred length is no larger than the area; otherwise
		// panels are squeezed toward their minimum sizes.
		boolean panelsCanBeReallocated = (getOrientation() == HORIZONTAL ? prefDecSize.width <= levelArea.width : prefDecSize.height <= levelArea.height);
		
		// the tool panels cannot be reallocated: they are squeezed down to their minimum sizes
		if (!panelsCanBeReallocated) {
			// this will adjust the given bound for the added holder as it needs
			if (offset < 0) {
				// Moving back stops at 0. With x = 10 and offset -25, the offset becomes -10.
				offset = (getOrientation() == HORIZONTAL ? -Math.min(clones[compIndex].x, -offset) : -Math.min(clones[compIndex].y, -offset));
			} else if (offset > 0) {
				// Moving forward stops where the panel's minimum length still fits. In an area 300
				// wide with x = 200 and minimum width 60, the offset is at most 40.
				offset = (getOrientation() == HORIZONTAL ? Math.min(levelArea.width - (clones[compIndex].x + ((VToolPanel)getVisibleLevelPanels(level).get(compIndex)).getMinimumSize().width), offset) : (
						Math.min(levelArea.height - (clones[compIndex].y + ((VToolPanel)getVisibleLevelPanels(level).get(compIndex)).getMinimumSize().height), offset)));
			}
			
			if (getOrientation() == HORIZONTAL) {
				clones[compIndex].x += offset;
			} else {
				clones[compIndex].y += offset;
			}
			
			// Each panel's length becomes the gap to its successor, but never less than its
			// minimum. With x0 = 0, x1 = 20 and minimum 50, the width is 50 and x1 moves to 50.
			for (int i = 1; i < clones.length; i++) {
				if (getOrientation() == HORIZONTAL) {
					int val = Math.max(clones[i].x - clones[i - 1].x, ((VToolPanel)getVisibleLevelPanels(level).get(i - 1)).getMinimumSize().width);
					
					clones[i - 1].width = val;
					clones[i].x = clones[i - 1].x + val;
				} else {
					int val = Math.max(clones[i].y - clones[i - 1].y, ((VToolPanel)getVisibleLevelPanels(level).get(i - 1)).getMinimumSize().height);

					clones[i - 1].height = val;
					clones[i].y = clones[i - 1].y + val;
				}
			}
			
			// Unless a panel is dragged, a pass from the end pulls panels back inside: the last one must leave
			// room for its minimum, and each earlier one must end before its successor starts.
			if (clampToBounds) {
				if (getOrientation() == HORIZONTAL) {
					clones[clones.length - 1].x = Math.min(clones[clones.length - 1].x, levelArea.width - ((VToolPanel)getVisibleLevelPanels(level).get(clones.length - 1)).getMinimumSize().width);
					for (int i = clones.length - 2; i >= 0; i--) {
						clones[i].x = Math.min(clones[i].x, clones[i + 1].x - ((VToolPanel)getVisibleLevelPanels(level).get(i)).getMinimumSize().width);
					}
					// If the backward pass pushed the first panel past the origin, it is put back
					// at 0.
					clones[0].x = Math.max(clones[0].x, 0);
				} else {
					clones[clones.length - 1].y = Math.min(clones[clones.length - 1].y, levelArea.height - ((VToolPanel)getVisibleLevelPanels(level).get(clones.length - 1)).getMinimumSize().height);
					for (int i = clones.length - 2; i >= 0; i--) {
						clones[i].y = Math.min(clones[i].y, clones[i + 1].y - ((VToolPanel)getVisibleLevelPanels(level).get(i)).getMinimumSize().height);
					}
					clones[0].y = Math.max(clones[0].y, 0);
				}
			}
			
			// The last panel stretches to the end of the area, so the squeezed level fills it
			// exactly.
			if (getOrientation() == HORIZONTAL) {
				clones[clones.length - 1].width = levelArea.width - clones[clones.length - 1].x;
			} else {
				clones[clones.length - 1].height = levelArea.height - clones[clones.length - 1].y;
			}
		// the tool panels fit into the level area
		} else {
			int addedOffset;
			// this will adjust the given bound for the added holder as it needs
			if (offset < 0) {
				offset = (getOrientation() == HORIZONTAL ? -Math.min(clones[compIndex].x, -offset) : -Math.min(clones[compIndex].y, -offset));
			} else if (offset > 0) {
				// Here the limit uses the panel's current length, not its minimum, since nothing
				// needs squeezing.
				offset = (getOrientation() == HORIZONTAL ? Math.min(levelArea.width - (clones[compIndex].x + clones[compIndex].width), offset) : (
						Math.min(levelArea.height - (clones[compIndex].y + clones[compIndex].height), offset)));
			}
			
			if (getOrientation() == HORIZONTAL) {
				clones[compIndex].x += offset;
			} else {
				clones[compIndex].y += offset;
			}
			
			for (int i = 1; i < clones.length; i++) {
				int space = (getOrientation() == HORIZONTAL ? 
						clones[i].x - (clones[i - 1].x + clones[i - 1].width) : clones[i].y - (clones[i - 1].y + clones[i - 1].height));
				
				if (space > 0) {
					// Gaps no wider than the minimal distance are closed by pulling panel i back
					// against its predecessor. The distance is 0 during a drag, so no gap closes
					// then.
					if (space <= getMinimalDistance()) {
						pushBackward(clones, i, levelArea, space);
					}
				} else {
					// A zero gap also lands here and pushes by 0, which changes nothing.
					if (offset < 0) {
						addedOffset = -space;
						if (pushBackward(clones, i - 1, levelArea, addedOffset) < addedOffset) {
							// The predecessor could not yield enough, so the overlap that is left
							// is pushed forward onto panel i and its successors.
							int dialectOffset = (getOrientation() == HORIZONTAL ? 
									clones[i - 1].x + clones[i - 1].width - clones[i].x : clones[i - 1].y + clones[i - 1].height - clones[i].y); 
							if (pushForward(clones, i, levelArea, dialectOffset) < dialectOffset) {
								// If neither side can move, the predecessor is shortened to the
								// gap, but not below its minimum length.
								if (getOrientation() == HORIZONTAL) {
									clones[i - 1].width = Math.max(clones[i].x - clones[i - 1].x, 
											((VToolPanel)getVisibleLevelPanels(level).get(i - 1)).getMinimumSize().width);
								} else {
									clones[i - 1].height = Math.max(clones[i].y - clones[i - 1].y, 
											((VToolPanel)getVisibleLevelPanels(level).get(i - 1)).getMinimumSize().height);
								}
							}
						}
					} else {
						// In a forward move, the successors give way first, and the predecessors
						// yield only for what is left.
						addedOffset = -space;
						if (pushForward(clones, i, levelArea, addedOffset) < addedOffset) {
							int dialectOffset = (getOrientation() == HORIZONTAL ? 
									clones[i - 1].x + clones[i - 1].width - clones[i].x : clones[i - 1].y + clones[i - 1].height - clones[i].y); 
							if (pushBackward(clones, i - 1, levelArea, dialectOffset) < dialectOffset) {
								if (getOrientation() == HORIZONTAL) {
									clones[i - 1].width = Math.max(clones[i].x - clones[i - 1].x, 
											((VToolPanel)getVisibleLevelPanels(level).get(i - 1)).getMinimumSize().width);
								} else {
									clones[i - 1].height = Math.max(clones[i].y - clones[i - 1].y, 
											((VToolPanel)getVisibleLevelPanels(level).get(i - 1)).getMinimumSize().height);
								}
							}
						}
					}
				}
			}
		}
	}

	/** Pushes the panels in the given array to the position after the given. */
	private int pushForward(Rectangle[] clones, int index, Rectangle levelArea, int offset) {
		int resultingOffset;
		// The free space ends at the next panel, or at the area end for the last panel.
		int start = (getOrientation() == HORIZONTAL ? clones[index].x + clones[index].width : clones[index].y + clones[index].height);
		int space = (getOrientation() == HORIZONTAL ? (index < clones.length - 1 ? clones[index + 1].x : levelArea.width) : (
				index < clones.length - 1 ? clones[index + 1].y : levelArea.height)) - start;
		
		// An existing overlap counts as no free space, never as a negative move.
		if (space < 0) {
			space = 0;
		}
		
		// Returns how far the panel actually moved. With a gap of 5, an offset of 12 and a
		// successor that can give 4, the panel moves 9.
		if (space >= offset) {
			if (getOrientation() == HORIZONTAL) {
				clones[index].x += offset;
			} else {
				clones[index].y += offset;
			}
			return offset;
		} else {
			if (getOrientation() == HORIZONTAL) {
				clones[index].x += space;
			} else {
				clones[index].y += space;
			}
			if (index < clones.length - 1) {
				// Successors are pushed by the rest, and this panel follows by whatever distance
				// they actually gave.
				resultingOffset = pushForward(clones, index + 1, levelArea, offset - space);
				if (getOrientation() == HORIZONTAL) {
					clones[index].x += resultingOffset;
				} else {
					clones[index].y += resultingOffset;
				}
				return space + resultingOffset;
			} else {
				return space;
			}
		}
	}
	
	/** Pushes the panels in the given array to the position before the given. */
	private int pushBackward(Rectangle[] clones, int index, Rectangle levelArea, int offset) {
		int resultingOffset;
		int start = (getOrientation() == HORIZONTAL ? clones[index].x : clones[index].y) - (getOrientation() == HORIZONTAL ? 
				(index > 0 ? clones[index - 1].x + clones[index - 1].width : 0) : (index > 0 ? clones[index - 1].y + clones[index - 1].height : 0));
		
		// The first panel can move back only as far as 0, and later ones only up to their
		// predecessor's end.
		if (start < 0) {
			start = 0;
		}
		
		if (start >= offset) {
			if (getOrientation() == HORIZONTAL) {
				clones[index].x -= offset;
			} else {
				clones[index].y -= offset;
			}
			return offset;
		} else {
			if (getOrientation() == HORIZONTAL) {
				clones[index].x -= start;
			} else {
				clones[index].y -= start;
			}
			// The predecessors are pushed by the remaining amount, and this panel follows by what
			// they yielded.
			if (index > 0) {
				resultingOffset = pushBackward(clones, index - 1, levelArea, offset - start);
				if (getOrientation() == HORIZONTAL) {
					clones[index].x -= resultingOffset;
				} else {
					clones[index].y -= resultingOffset;
				}
				return start + resultingOffset;
			} else {
				return start;
			}
		}
	}

	/** Returns the minimal gap kept between panels, or zero while a panel is dragged. */
	private int getMinimalDistance() {
		return (clampToBounds ? ViewSystem.getMinimalDistanceBetweenToolPanels() : 0);
	}
}
