/*
 * Paints a Windows-style desktop background for a VDesktopPane and installs a desktop manager that
 * adds grid snapping, proportional rescaling and linked resizing of neighbouring internal frames.
 * installUI copies the pane's grid step, smart-resizing and view-lock settings into private
 * fields, and a property listener keeps them current while the pane is installed. The inner
 * manager reads those fields through the outer class's accessors. Listeners from installListeners
 * rescale frames when the desktop is resized, keep the desktop's minimum size at the largest frame
 * minimum, and pass that minimum on to the enclosing frame. For any other JDesktopPane, painting
 * and listeners fall back to the superclass.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VDesktopPane;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

public class WindowsDesktopPaneUI extends com.sun.java.swing.plaf.windows.WindowsDesktopPaneUI {
	
	/**
	 * Points analogous to a grid value at which aligning can be performed
	 */
	private static final int snapThreshold = 3;

	
    /**
     * Background picture
     */
    protected ImageIcon picture_ = null;

    /**
     * The JDesktopPane's PropertyChangeListener which listens for changes of some
     * properties
     */
    private PropertyChangeListener desktopPropertyListener;

	/**
	 * The JComponent's ComponentListener which updates the desktop bounds if
	 * the desktop is resized.  
	 */
	private ComponentListener boundsListener;

	/**
	 * The ComponentListener of the parent frame which keeps the parent frame's
	 * minimum size large enough for the minimum size of the desktop.  
	 */
	private ComponentListener minimumSizeListener;
    
	/**
	 * Listens to the desktop's "ancestor" property so that minimumSizeListener moves with the
	 * desktop to whichever parent frame VUtilityFunctions.getParentFrame returns.
	 */
	private PropertyChangeListener ancestorListener;

	/**
	 * The JComponent's ContainerListener which notifies the desktop when frames
	 * are added and removed 
	 */
	private ContainerListener containerListener;

	/** 
	 * the grid step that will be used in resizing and moving   
	 */
	private int gridStep = 1;
	
	/**
	 * if the property is <code>true</code> resizing and moving should be treated "smart" way   
	 */
	private boolean smartResizing = false;

	/**
	 * if the property is <code>true</code> resizing and moving won't touch the full layout   
	 */
	private boolean viewLocked = false;
	
	/**
	 * if the property is <code>true</code> a performed layout will be adjusted to the grid
	 */
	private boolean snapToGrid = false;

	/**
	 * if the property is <code>true</code> a reflecting modifications will find out neighbours will adjust them together   
	 */
	private boolean resizingAdjacent = false;

	/**
	 * Desktop bounds as of the last resize that was handled. rescaleFrames scales from these old
	 * bounds to the new ones before boundsListener replaces them. While this is null (before the
	 * first resize and after uninstall), rescaleFrames does nothing.
	 */
	private Rectangle desktopBounds;

	/**
	 * Shared by all drags. It is set once a drag moves further than half a grid step and reset in
	 * endDraggingFrame.
	 */
	private boolean dragStarted = false;

     /**
     * Paints a picture on the desktopPane (if it's a VDesktopPane and
     * the picture property is true)
     *
     * @see WindowsDesktopPaneUI#installUI
     * @param g the Graphic in which we paint
     * @param c the JComponent we are painting
     */
    public void paint(Graphics g, JComponent c) {
    	// A VDesktopPane is drawn in layers: a vertical gradient when both colours are set and
    	// differ, otherwise a solid fill in the top colour or the system desktop colour, and then
    	// the optional picture on top.
    	if (c instanceof VDesktopPane) {
    		VDesktopPane pane = (VDesktopPane) c; 
			boolean centered = pane.isPictureCentered();
			boolean stretched = pane.isPictureStretched();
			boolean painted = pane.isPicturePainted();
    		Color topColor = pane.getTopColor();
	         Color bottomColor = pane.getBottomColor();  
	    	Dimension d = c.getSize();
	
	    	if (topColor != null && bottomColor != null && !topColor.equals(bottomColor)){
	        	Graphics2D g2d = (Graphics2D) g;
	        	// The gradient runs from the top colour at y = 0 to the bottom colour at the
	        	// pane's full height.
	        	GradientPaint gp = new GradientPaint(0, 0, topColor, 0, d.height, bottomColor);
		    	g2d.setPaint(gp);
		    	g.fillRect(0, 0, d.width, d.height);
	         } else {
	        	 // The solid-fill branch saves and restores the graphics colour, so painting that
	        	 // follows keeps its colour.
	        	 Color oldColor = g.getColor();
	        	 if (null != topColor){
	    			 g.setColor(topColor);
	    			 g.fillRect(0,0,d.width, d.height);
	    		} else {
	    			g.setColor(SystemColor.desktop);
	    			g.fillRect(0,0,d.width, d.height);
	    		}
	        	g.setColor(oldColor);
	        }
	
	    	if (null != picture_ && painted){
	    		int width = 0, height = 0, x = 0, y = 0;  		
	    		// A stretched picture fills the whole pane; otherwise the icon is drawn at its own
	    		// size.
	    		if (stretched){ 
	    			width = d.width;
	    			height = d.height;    			
	    		} else { 
	    			 width = picture_.getIconWidth();
	    			 height = picture_.getIconHeight(); 
	    		}
	
	    		// Centering adds half the spare space. For example, a 200-wide picture in an
	    		// 800-wide pane starts at x = 300. A picture larger than the pane gets a negative
	    		// offset and is cut off evenly on both sides. When the picture is stretched, the
	    		// offset is 0.
	    		if (centered){
	    			x += (d.width - width)/2;
	    			y += (d.height - height)/2;
	    		}
	
	    		g.drawImage(picture_.getImage(), x, y, width, height, picture_.getImageObserver());
	    	}
		} else {
			// Panes that are not a VDesktopPane get the standard Windows painting.
			super.paint(g, c);
		}
    }
    
    /**
     * Creates an UI for a VDesktopPane.
     *
     * @see WindowsDesktopPaneUI#installUI
     * @param b a JDesktopPane
     * @return the UI object
     */
    public static ComponentUI createUI(JComponent b) {
        // Each desktop gets its own instance, because the UI keeps that desktop's listeners and
        // settings in fields.
        return new WindowsDesktopPaneUI();
    }    
    
    /**
     * Initialises the desktopPane and takes over the grid, resizing, view-lock
     * and picture properties of the VDesktopPane
     */
    public void installUI (JComponent c) {
    	// In the Basic implementation, super.installUI calls the overridden installDesktopManager
    	// and installListeners, so the manager and listeners already exist when the settings below
    	// are copied.
    	super.installUI(c);
		if (c instanceof VDesktopPane) {
		    	VDesktopPane pane = (VDesktopPane) c; 
		    
		    	setGridStep(pane.getGridStep());
		    	// The single smart-resizing flag turns on adjacent resizing, grid snapping and
		    	// smart resizing together, the same way the property listener does.
		    	setResizingAdjacent(pane.isSmartResizing());
		    	setSnapToGrid(pane.isSmartResizing());
		    	setSmartResizing(pane.isSmartResizing());
		    	setViewLocked(pane.isViewLocked());
		    	// The pane gives no access to its picture, so it is loaded again from its path;
		    	// the icon cache returns the picture the pane holds.
		    	if (pane.getPicturePath() != null) {
		    		picture_ = VUtilityFunctions.loadImageIcon(pane.getPicturePath());
		    	}
		}
	}

	/**
	 * Replaces the default manager with the inner manager, so that drags and resizes go through
	 * the grid and neighbour logic. Being an inner class, it reads this UI's fields directly.
	 */
	protected void installDesktopManager() {
		desktopManager = new WindowsDesktopManager();
		desktop.setDesktopManager(desktopManager);
	}
    
    /**
     * Installs listeners on the desktopPane for this UI
     */
    protected void installListeners(){
        super.installListeners();
		// Listeners are added only for a VDesktopPane; for other panes these fields stay null, and
		// uninstallListeners applies the same check.
		if (desktop instanceof VDesktopPane){
			
        desktopPropertyListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
        	String propertyName = evt.getPropertyName();
			// Appearance properties only trigger a repaint, because paint reads them from the pane
			// each time. The picture, by contrast, is cached in picture_, so it is taken from the
			// event.
			if (propertyName.equals("isPictureCentered")|| //$NON-NLS-1$
				propertyName.equals("isPicturePainted") || //$NON-NLS-1$
				propertyName.equals("isPictureStretched") || //$NON-NLS-1$
				propertyName.equals("bottomColor") ||  //$NON-NLS-1$
				propertyName.equals("color")){ //$NON-NLS-1$
				desktop.repaint();
			}
			else if (propertyName.equals("picture")){ //$NON-NLS-1$
				picture_ = (ImageIcon)evt.getNewValue();
				desktop.repaint();     
			}
			else if (propertyName.equals("gridStep")) { //$NON-NLS-1$
				// The value is unboxed directly, so the event must carry a non-null Integer. The
				// same holds for the Boolean values below.
				setGridStep(((Integer) evt.getNewValue()).intValue());
			}
			else if (propertyName.equals("smartResizing")) { //$NON-NLS-1$
				boolean shouldBeSmart = ((Boolean) evt.getNewValue()).booleanValue();
				setResizingAdjacent(shouldBeSmart);
				setSnapToGrid(shouldBeSmart);
				setSmartResizing(shouldBeSmart);
				// Switching smart resizing on aligns every frame to the grid at once; switching it
				// off leaves the frames where they are.
				if (shouldBeSmart) {
					((WindowsDesktopManager) desktopManager).alignToGrid();
				}
			}
			else if (propertyName.equals("viewLocked")) { //$NON-NLS-1$
				setViewLocked(((Boolean)evt.getNewValue()).booleanValue());
			}
        }
        };
        desktop.addPropertyChangeListener(desktopPropertyListener);
        
        // Fires on each size change of the desktop, then rescales the frames, records the new
        // bounds and re-places the icons.
        boundsListener = new ComponentAdapter(){
			public void componentResized(ComponentEvent e) {
				Rectangle bounds = e.getComponent().getBounds();
				// With smart resizing or a locked view, a resize below the desktop's minimum size
				// is reversed by growing the desktop back. The handler then returns without
				// recording the bounds, and the size change from setSize is handled by a later
				// event. Otherwise the frames are scaled from the old bounds to the new ones.
				if (isSmartResizing() || isViewLocked()){
					//if the desktop is viewlocked or has to keep sizes of its frames synchronised  
					if (desktop.isMinimumSizeSet() && (bounds.width < desktop.getMinimumSize().width ||
							 bounds.height < desktop.getMinimumSize().height)){
						//... then the desktop's size should not be less than minimum 
						desktop.setSize(Math.max(bounds.width, desktop.getMinimumSize().width), 
						                  Math.max(bounds.height, desktop.getMinimumSize().height));
						return;
					} else {
						((WindowsDesktopManager) desktopManager).rescaleFrames(bounds);
					}
				} 
				// Stored only after rescaling, because rescaleFrames needs the previous bounds to
				// work out the ratio.
				setDesktopBounds(bounds);
				JInternalFrame[] frames = desktop.getAllFrames();
				for (int counter = 0; counter < frames.length; counter++){
					JInternalFrame frame = frames[counter];
					// Iconified frames get new icon bounds from the manager's icon placement,
					// computed for the new desktop size.
					if (frame.isIcon()) {
					//then it is an iconified frame
						frame.getDesktopIcon().setBounds(((WindowsDesktopManager)desktopManager).getBoundsForIconOf(frame));
					}
				}
			}
        };
        desktop.addComponentListener(boundsListener);
        
        // Attached to the parent frame. When the desktop is at or below its minimum in a
        // dimension, the frame's minimum becomes its current size plus the shortfall; otherwise
        // the frame's existing minimum is kept. Example: a frame 600 wide holding a desktop 500
        // wide with a minimum of 520 gets a minimum width of 620.
        minimumSizeListener = new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Without a desktop minimum there is nothing to pass on.
				if (! desktop.isMinimumSizeSet()){
					return;
				}
				
				Component component = (Component) e.getSource();

				Dimension frameMinimum = component.getMinimumSize();
				Dimension frameSize = component.getSize();
				Dimension desktopMinimum = desktop.getMinimumSize();
				Dimension desktopSize = desktop.getSize();
				component.setMinimumSize(new Dimension(
						desktopSize.width <= desktopMinimum.width ? frameSize.width + desktopMinimum.width - desktopSize.width : frameMinimum.width, 
						desktopSize.height <= desktopMinimum.height ? frameSize.height + desktopMinimum.height - desktopSize.height : frameMinimum.height));
			}
        };
	    // When a new ancestor appears, the listener is added to the new parent frame. It is
	    // removed from the old ancestor's frame only when the old ancestor differs from the new
	    // one.
	    ancestorListener = new PropertyChangeListener(){ 
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getNewValue() != null) {
					VUtilityFunctions.getParentFrame(desktop).addComponentListener(minimumSizeListener);
				}
				if (event.getOldValue() != null && event.getOldValue() != event.getNewValue()) {
					VUtilityFunctions.getParentFrame((Component)event.getOldValue()).removeComponentListener(minimumSizeListener);
				}
			}
	    };
	    desktop.addPropertyChangeListener("ancestor", ancestorListener); //$NON-NLS-1$
	    // After each add or remove, recomputes the desktop's minimum as the largest minimum width
	    // and the largest minimum height over all frames. The two maxima may come from different
	    // frames. With no frames, the minimum becomes 0 by 0.
	    containerListener = new ContainerListener(){

			public void componentAdded(ContainerEvent e) {
				updateMinimumSize();
			}

			public void componentRemoved(ContainerEvent e) {
				updateMinimumSize();
			}
	    	
	    	private void updateMinimumSize() {
				int maxMinimumX = 0, maxMinimumY = 0;  
				for (JInternalFrame frame : desktop.getAllFrames()) {
					maxMinimumX = Math.max(maxMinimumX, frame.getMinimumSize().width);
					maxMinimumY = Math.max(maxMinimumY, frame.getMinimumSize().height);
				}
				desktop.setMinimumSize(new Dimension(maxMinimumX, maxMinimumY));
			}
	    };
	    desktop.addContainerListener(containerListener);
		}
        
    }

    /**
     * Removes all listeners which were installed previously
     */
    protected void uninstallListeners () {
    	// Undoes installListeners for a VDesktopPane. The parent-frame listener is removed first,
    	// while the field still refers to it.
    	if (desktop instanceof VDesktopPane) {
    		VUtilityFunctions.getParentFrame(desktop).removeComponentListener(minimumSizeListener);
			desktop.removePropertyChangeListener(desktopPropertyListener);
			desktopPropertyListener = null;
			picture_ = null;
			desktop.removeComponentListener(boundsListener);
			boundsListener = null;
			desktop.removePropertyChangeListener("ancestor", ancestorListener); //$NON-NLS-1$
			ancestorListener = null;
			minimumSizeListener = null;
			desktop.removeContainerListener(containerListener);
			containerListener = null;
			// Clearing the stored bounds keeps rescaleFrames inactive until a new resize is
			// recorded.
			setDesktopBounds(null);
		}
		// Superclass listeners are removed last, after this UI's own listeners.
		super.uninstallListeners();
    }

	private int getGridStep() {
		return gridStep;
	}

	private void setGridStep(int gridStep) {
		this.gridStep = gridStep;
	}

	private boolean isSmartResizing() {
		return smartResizing;
	}

	private void setSmartResizing(boolean smartResizing) {
		this.smartResizing = smartResizing;
	}

	private boolean isViewLocked() {
		return viewLocked;
	}

	private void setViewLocked(boolean viewLocked) {
		this.viewLocked = viewLocked;
	}

	private boolean isSnapToGrid() {
		return snapToGrid;
	}

	private void setSnapToGrid(boolean snapToGrid) {
		this.snapToGrid = snapToGrid;
	}

	private boolean isResizingAdjacent() {
		return resizingAdjacent;
	}

	private void setResizingAdjacent(boolean resizingAdjacent) {
		this.resizingAdjacent = resizingAdjacent;
	}

	private Rectangle getDesktopBounds() {
		return desktopBounds;
	}

	private void setDesktopBounds(Rectangle desktopBounds) {
		this.desktopBounds = desktopBounds;
	}
	
    /**
     * Every grid, view-lock and neighbour decision reads the enclosing UI's flags and its desktop
     * field, so this manager acts only for the desktop whose UI created it.
     */
    public class WindowsDesktopManager extends com.sun.java.swing.plaf.windows.WindowsDesktopManager{
    	
		private static final long serialVersionUID = 1L;

        private JInternalFrame selectedFrame;
    	private boolean wasMaximized;
    	
    	/**
    	 * Frames linked to the frame being resized. They are collected in beginResizingFrame and
    	 * cleared in endResizingFrame or by a Ctrl-press on the active frame. Null means no linked
    	 * resizing.
    	 */
    	private JInternalFrame[] adjacentFrames;

    	/**
         * Closes the frame and, if the selection was lost or is still the remembered frame,
         * remembers whether the closed frame was maximized
         */
    	@Override
    	public void closeFrame(JInternalFrame frame) {
    		// The pane is read before closing, while the frame is still on the desktop.
    		JDesktopPane pane = frame.getDesktopPane();
    		super.closeFrame(frame);
    		if (pane == null) return;
			//if the active frame is set out by the common closing mechanism  
    		else if (pane.getSelectedFrame() == null || pane.getSelectedFrame() == selectedFrame){
				wasMaximized = frame.isMaximum();
				selectedFrame = null;
			}
    	}

		public void deactivateFrame(JInternalFrame f) {
			// One mouse listener is shared: it is added when a frame is activated and removed when
			// it is deactivated.
			f.removeMouseListener(getMouseListener());
			super.deactivateFrame(f);
		}
    	
		public void activateFrame(JInternalFrame f) {
			f.addMouseListener(getMouseListener());
			// The superclass activation is skipped for a frame with no parent, but the mouse
			// listener is still added.
			if (f.getParent() != null) {
				super.activateFrame(f);				
			}
	    }

		/**
		 * Recalculate the widths, heights and coordinates of all the frames depending its current dimensions
		 * and the new dimensions of the view if the view is locked and the frames are resized
		 * @param newBounds the new bounds of the desktop
		 */
		private void rescaleFrames(Rectangle newBounds){
			// Each rate is old size divided by new size, and positions are divided by it.
			// Shrinking from 800 to 400 gives a rate of 2, so a frame at x = 100, width 200,
			// becomes x = 50, width 100. The far edge is scaled on its own and the width is taken
			// as the difference, so adjoining frames still share edges after rounding. A set
			// minimum size acts as a floor.
			if (desktopBounds != null) {
				// Adding half a step before snapping rounds to the nearest grid line instead of
				// down. With a step of 10, 14 + 5 snaps to 10 and 16 + 5 snaps to 20.
				int halfGridStep = getGridStep() >> 1;
				double rateWidth = newBounds.width > 0 ? (desktopBounds.width > 0 ? desktopBounds.getWidth() : 1)/newBounds.width : desktopBounds.width;
				double rateHeight = newBounds.height > 0 ? (desktopBounds.height > 0 ? desktopBounds.getHeight() : 1)/newBounds.height : desktopBounds.height;
				JInternalFrame[] frames = desktop.getAllFrames();
				for (int counter = 0; counter < frames.length; counter++){
					// Maximized frames are rescaled through their normal bounds, so that on
					// restore they fit the new desktop.
					Rectangle frameBounds = frames[counter].isMaximum() ? frames[counter].getNormalBounds() : frames[counter].getBounds();
					// A frame wider than the old desktop and overhanging it on the left is first
					// clamped to the desktop width at x = 0. Height and y are treated the same way
					// below.
					if (frameBounds.width > desktopBounds.width && frameBounds.x < 0) {
						frameBounds.width = desktopBounds.width;
						frameBounds.x = 0;
					}
					if (frameBounds.height > desktopBounds.height && frameBounds.y < 0) {
						frameBounds.height = desktopBounds.height;
						frameBounds.y = 0;
					}
					int nextX = (int)Math.round(frameBounds.getX()/rateWidth);
					int nextY = (int)Math.round(frameBounds.getY()/rateHeight);
					int nextWidth = Math.max((int)Math.round((frameBounds.getX() + frameBounds.getWidth())/rateWidth) - nextX, frames[counter].isMinimumSizeSet() ? frames[counter].getMinimumSize().width : 0);
					int nextHeight =  Math.max((int)Math.round((frameBounds.getY() + frameBounds.getHeight())/rateHeight) - nextY, frames[counter].isMinimumSizeSet() ? frames[counter].getMinimumSize().height : 0);
					// A frame pushed past the right or bottom edge is moved back inside and keeps
					// its size. A frame larger than the desktop ends up at a negative position.
					if (nextX + nextWidth > newBounds.width) nextX = newBounds.width - nextWidth;
					if (nextY + nextHeight > newBounds.height) nextY = newBounds.height - nextHeight;
					// Width and height come from snapped edges, so neighbours that share an edge
					// snap to the same grid line.
					if (isSnapToGrid()) {
						int snappedX = snapToGrid(nextX + halfGridStep);
						int snappedY = snapToGrid(nextY + halfGridStep);
						int snappedWidth = snapToGrid(nextX + nextWidth + halfGridStep) - snappedX;
						int snappedHeight = snapToGrid(nextY + nextHeight + halfGridStep) - snappedY;
						// Frames that touched the old right edge, or would run past the new one,
						// are re-anchored so that their right edge sits exactly on the desktop
						// edge, which need not lie on the grid.
						if (frameBounds.getX() + frameBounds.getWidth() == desktopBounds.width || snappedX + snappedWidth > newBounds.width) {
							snappedX = snapToGrid(newBounds.width - snappedWidth + halfGridStep);
							snappedWidth = newBounds.width - snappedX;
						}
						if (frameBounds.getY() + frameBounds.getHeight() == desktopBounds.getHeight() || snappedY + snappedHeight > newBounds.height) {
							snappedY = snapToGrid(newBounds.height - snappedHeight + halfGridStep);
							snappedHeight = newBounds.height - snappedY;
						}
						applyFrameBounds(frames[counter], snappedX, snappedY, snappedWidth, snappedHeight);
					} else {
						applyFrameBounds(frames[counter], nextX, nextY, nextWidth, nextHeight);
					}
				}
			}
		}

		/**
		 * A maximized frame keeps filling the desktop; only the bounds it will restore to are
		 * changed.
		 */
		private void applyFrameBounds(JInternalFrame frame, int nextX, int nextY, int nextWidth, int nextHeight) {
			if (! frame.isMaximum()) {
				super.setBoundsForFrame(frame, nextX, nextY, nextWidth, nextHeight);
			} else {
				frame.setNormalBounds(new Rectangle(nextX, nextY, nextWidth, nextHeight));
			}
		}

		/**
		 * For non-negative values this rounds down to a multiple of gridStep: with a step of 10,
		 * 27 gives 20. Java's remainder keeps the sign of the dividend, so negative values round
		 * toward zero: -7 gives 0.
		 */
		private int snapToGrid(int dim) {
			return dim - (dim % getGridStep());
		}

		public void beginResizingFrame(JComponent f, int newDirectionCode) {
			if (isResizingAdjacent()) {
				// Neighbours are collected before the resize starts, from the current positions,
				// and the resized frame itself is left out of the search.
				Set<JInternalFrame> adjacent = calculateAdjacent(withoutFrame(desktop.getAllFrames(), f), f, newDirectionCode);
				// An empty result is stored as null, so resizeFrame can skip linked resizing with
				// a single check.
				adjacentFrames = adjacent != null && adjacent.size() > 0 ? adjacent.toArray(new JInternalFrame[adjacent.size()]) : null;
			}
			super.beginResizingFrame(f, newDirectionCode);
		}

		/**
		 * After the resize, the neighbours are snapped first and then the resized frame. The list
		 * is cleared in every case, so the next resize collects it again.
		 */
		public void endResizingFrame(JComponent f) {
			super.endResizingFrame(f);
			if (isSnapToGrid()) {
				if (isResizingAdjacent() && adjacentFrames != null) alignToGrid(adjacentFrames);
				alignToGrid(new JInternalFrame[]{(JInternalFrame) f});
			}
			adjacentFrames = null;
		}

		public void resizeFrame(JComponent f,
                int newX,
                int newY,
                int newWidth,
                int newHeight) {
			// Neighbours move first, while f still has its old bounds, because resizeAdjacent
			// compares their edges with f's old edges. The deltas are this step's change in each
			// of f's bounds.
			if (isResizingAdjacent() && adjacentFrames != null) {
					resizeAdjacent(f, f.getX(), f.getY(), f.getWidth(), f.getHeight(), newX - f.getX(), newY - f.getY(), newWidth - f.getWidth(), newHeight - f.getHeight(), adjacentFrames);
			}
		    super.resizeFrame(f, newX, newY, newWidth, newHeight);
		}

		public void dragFrame(JComponent f, int newX, int newY) {
			// Moves are ignored until the frame would move further than half a grid step in x or
			// y, which gives a dead zone. With a step of 1 the half step is 0, so any move starts
			// the drag. Once the drag has started, every move is passed on.
			int halfGridStep = getGridStep()>>1;
			if (! dragStarted) {
				if (Math.abs(f.getX() - newX) > halfGridStep || Math.abs(f.getY() - newY) > halfGridStep) {
					dragStarted = true;
					super.dragFrame(f, newX, newY);
				}
			} else {
				super.dragFrame(f, newX, newY);
			}
		}

		/**
		 * Finds frames that touch f exactly on the side being dragged and overlap it along that
		 * edge. For example, dragging the west edge picks frames whose right edge equals f.getX().
		 * Each hit then searches from its own side facing f, so other frames along that boundary,
		 * on either side, are gathered recursively. Returns null if nothing touches.
		 */
		protected Set<JInternalFrame> calculateAdjacent(JInternalFrame[] frames, JComponent f, int direction) {
			Set<JInternalFrame> result = null;
			for (int counter = 0; counter < frames.length; counter++) {
				JInternalFrame frame = frames[counter];
				// The horizontal and vertical checks are independent, so a corner direction can
				// collect frames on two sides.
				if (f.getX() == frame.getX() + frame.getWidth() && rangesOverlap(f.getY(), f.getHeight(), frame.getY(), frame.getHeight())
						&& (direction == SwingConstants.WEST || direction == SwingConstants.NORTH_WEST || direction == SwingConstants.SOUTH_WEST)) {
					result = collectAdjacent(result, frames, frame, SwingConstants.EAST);
				} else if (f.getX() + f.getWidth() == frame.getX() && rangesOverlap(f.getY(), f.getHeight(), frame.getY(), frame.getHeight())
						&& (direction == SwingConstants.EAST || direction == SwingConstants.NORTH_EAST || direction == SwingConstants.SOUTH_EAST)) {
					result = collectAdjacent(result, frames, frame, SwingConstants.WEST);
				}
				if (f.getY() == frame.getY() + frame.getHeight() && rangesOverlap(f.getX(), f.getWidth(), frame.getX(), frame.getWidth())
						&& (direction == SwingConstants.NORTH || direction == SwingConstants.NORTH_WEST || direction == SwingConstants.NORTH_EAST)) {
					result = collectAdjacent(result, frames, frame, SwingConstants.SOUTH);
				} else if (f.getY() + f.getHeight() == frame.getY() && rangesOverlap(f.getX(), f.getWidth(), frame.getX(), frame.getWidth())
						&& (direction == SwingConstants.SOUTH || direction == SwingConstants.SOUTH_WEST || direction == SwingConstants.SOUTH_EAST)) {
					result = collectAdjacent(result, frames, frame, SwingConstants.NORTH);
				}
			}
			return result;
		}

		/**
		 * The set is created on first use, and the HashSet absorbs frames reached by more than one
		 * path. Each level recurses on an array without the current frame, so the depth is bounded
		 * by the number of frames.
		 */
		private Set<JInternalFrame> collectAdjacent(Set<JInternalFrame> result, JInternalFrame[] frames, JInternalFrame frame, int oppositeDirection) {
			if (result == null) {
				result = new HashSet<JInternalFrame>();
			}
			result.add(frame);
			Set<JInternalFrame> adjacent = calculateAdjacent(withoutFrame(frames, frame), frame, oppositeDirection);
			if (adjacent != null) {
				result.addAll(adjacent);
			}
			return result;
		}

		/**
		 * Expects `without` to appear exactly once in frames; the result is one slot shorter and
		 * keeps the original order.
		 */
		private final JInternalFrame[] withoutFrame(JInternalFrame[] frames, JComponent without) {
			JInternalFrame[] result = new JInternalFrame[frames.length - 1]; 
			int newFrameCount = 0;
			for (int counter = 0; counter < frames.length; counter++) {
				if (frames[counter] != without) {
					result[newFrameCount++] = frames[counter];
				}
			}
			return result;
		}

		/**
		 * A width is accepted when it lies within the frame's set minimum and maximum; a bound
		 * that is not set is not checked.
		 */
		private final boolean fitsWidth (JComponent f, int newWidth){
			return (! f.isMinimumSizeSet() || newWidth >= f.getMinimumSize().width) && (! f.isMaximumSizeSet() || newWidth <= f.getMaximumSize().width);
		}
		
		private final boolean fitsHeight (JComponent f, int newHeight){
			return (! f.isMinimumSizeSet() || newHeight >= f.getMinimumSize().height) && (! f.isMaximumSizeSet() || newHeight <= f.getMaximumSize().height);
		}
		
		/**
		 * Overlap is strict, so ranges that only meet at an end do not count: 0..10 and 10..20
		 * give max 10 < min 10, which is false.
		 */
		private final boolean rangesOverlap(int x, int width, int x1, int width1) {
			return Math.max(x, x1) < Math.min(x + width, x1 + width1);
		}
		
		/**
		 * Moves each neighbour's shared edge by as much as f's matching edge moved. A frame whose
		 * right edge met f's old left edge grows by deltaX. A frame whose left edge met f's old
		 * right edge shifts by that edge's movement and shrinks by the same amount. Example: f's
		 * right edge moves from 300 to 310, so a neighbour at x = 300, width 100, becomes x = 310,
		 * width 90. A change that would break a neighbour's minimum or maximum size is skipped for
		 * that neighbour.
		 */
		protected void resizeAdjacent(JComponent f, int oldX, int oldY, int oldWidth, int oldHeight, int deltaX, int deltaY, int deltaWidth, int deltaHeight, JInternalFrame[] frames) {
			// The right-edge and bottom-edge shifts are the change in position plus the change in
			// size.
			int totalDeltaWidth = deltaX + deltaWidth, totalDeltaHeight = deltaY + deltaHeight; 
			for (int counter = 0; counter < frames.length; counter++) {
				JInternalFrame frame = frames[counter];
				int frameDeltaX = 0;
				int frameDeltaY = 0;
				int frameDeltaWidth = 0;
				int frameDeltaHeight =0;
				if (rangesOverlap(f.getY(), f.getHeight(), frame.getY(), frame.getHeight())) {
					if (oldX == frame.getX() + frame.getWidth() && deltaX != 0 && fitsWidth(frame, frame.getWidth() + deltaX)) {
						frameDeltaWidth = deltaX; 
					} else if (oldX + oldWidth == frame.getX() && totalDeltaWidth != 0 && fitsWidth(frame, frame.getWidth() - totalDeltaWidth)) {
						frameDeltaWidth = - totalDeltaWidth; 
						frameDeltaX = totalDeltaWidth;
					}
				}
				
				if (rangesOverlap(f.getX(), f.getWidth(), frame.getX(), frame.getWidth())) {
					if (oldY == frame.getY() + frame.getHeight() && deltaY != 0 && fitsHeight(frame, frame.getHeight() + deltaY)) {
						frameDeltaHeight = deltaY; 
					} else if (oldY + oldHeight == frame.getY() && totalDeltaHeight != 0 && fitsHeight(frame, frame.getHeight() - totalDeltaHeight)) {
						frameDeltaHeight = - totalDeltaHeight; 
						frameDeltaY = totalDeltaHeight;
					}
				}
				
				// A neighbour that changes first passes its own change on to the remaining frames,
				// which are compared with its edges before the change, so whole chains follow.
				// Leaving it out of the array bounds the recursion.
				if (frameDeltaX != 0 || frameDeltaY != 0 || frameDeltaWidth != 0 || frameDeltaHeight != 0) {
					if (frames.length > 1) {
						resizeAdjacent(frame,frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight(), frameDeltaX, frameDeltaY, frameDeltaWidth, frameDeltaHeight, withoutFrame(frames, frame));
					}
					setBoundsForFrame(frame, frame.getX() + frameDeltaX, frame.getY() + frameDeltaY,
							frame.getWidth() + frameDeltaWidth, frame.getHeight() + frameDeltaHeight);
				}
			}
		}
		
		/**
		 * Snaps the dropped frame's position to the nearest grid line and keeps its size: with a
		 * step of 10, x = 23 becomes 20 and x = 27 becomes 30. The drag dead zone is re-armed even
		 * when snapping is off.
		 */
		public void endDraggingFrame(JComponent f) {
			super.endDraggingFrame(f);
			if (isSnapToGrid()) {
			int halfGridStep = getGridStep() >> 1;
			int newX = f.getX();
			if (newX % getGridStep() != 0) newX = snapToGrid(newX + halfGridStep);
			int newY = f.getY();
			if (newY % getGridStep() != 0) newY = snapToGrid(newY + halfGridStep);
				if (f.getX() != newX || f.getY() != newY) {
					setBoundsForFrame(f, newX, newY, f.getWidth(), f.getHeight());
				}
			}
			dragStarted = false;
			}

		protected void alignToGrid() {
			alignToGrid(desktop.getAllFrames());
		}

		/**
		 * Runs in two passes. First, a right or bottom edge within snapThreshold of a neighbour's
		 * left or top edge is trimmed or extended to meet the nearest such edge, which closes
		 * small gaps and overlaps. Then every frame's edges are rounded to the nearest grid line.
		 */
		protected void alignToGrid(JInternalFrame[] frames) {
			//align within desktop
			for (int counter = 0; counter < frames.length; counter++) {
				JInternalFrame frame = frames[counter];
				// Integer.MAX_VALUE means no neighbour edge was found in that direction.
				int boundX = Integer.MAX_VALUE, boundY = Integer.MAX_VALUE;
				for (int counter2 = 0; counter2 < frames.length; counter2++) {
					if (frame != frames[counter2]) {
						if (rangesOverlap(frame.getY(), frame.getHeight(), frames[counter2].getY(), frames[counter2].getHeight()) && Math.abs(frame.getX() + frame.getWidth() - frames[counter2].getX()) < snapThreshold) {
							boundX = Math.min(frames[counter2].getX(), boundX);
						}
						if (rangesOverlap(frame.getX(), frame.getWidth(), frames[counter2].getX(), frames[counter2].getWidth()) && Math.abs(frame.getY() + frame.getHeight() - frames[counter2].getY()) < snapThreshold) {
							boundY = Math.min(frames[counter2].getY(), boundY);
						}
					}
				}
				int deltaX = boundX < Integer.MAX_VALUE ? frame.getX() + frame.getWidth() - boundX : 0;
				int deltaY = boundY < Integer.MAX_VALUE ? frame.getY() + frame.getHeight() - boundY : 0;
				if (deltaX != 0 || deltaY != 0) {
					setBoundsForFrame(frame, frame.getX(), frame.getY(), frame.getWidth() - deltaX, frame.getHeight() - deltaY);
				}
			}
			//align to grid
			int halfGridStep = getGridStep() >> 1;
			int maxX = desktop.getWidth(), maxY = desktop.getHeight();
			for (int counter = 0; counter < frames.length; counter++) {
				JInternalFrame frame = frames[counter];
				int nextX = snapToGrid(frame.getX() + halfGridStep);
				int nextY = snapToGrid(frame.getY() + halfGridStep);
				int nextWidth = snapToGrid(frame.getX() + frame.getWidth() + halfGridStep) - nextX;
				int nextHeight = snapToGrid(frame.getY() + frame.getHeight() + halfGridStep) - nextY;
				// Frames that touch or run past the desktop edge end exactly on it. If that would
				// leave less than the minimum width, the frame moves left to a grid line that
				// leaves room, but never past x = 0. With maxX 500, a minimum of 130 and a step of
				// 10: 365 snaps to 360, giving width 140.
				if (frame.getX() + frame.getWidth() == maxX || nextX + nextWidth > maxX) {
					nextWidth = maxX - nextX;
					if (frame.isMinimumSizeSet() && nextWidth < frame.getMinimumSize().width) {
						nextX = Math.max(0, snapToGrid(maxX - frame.getMinimumSize().width - halfGridStep));
						nextWidth = maxX - nextX;
					}
				}
				if (frame.getY() + frame.getHeight() == maxY || nextY + nextHeight > maxY) {
					nextHeight = maxY - nextY;
					if (frame.isMinimumSizeSet() && nextHeight < frame.getMinimumSize().height) {
						nextY = Math.max(0, snapToGrid(maxY - frame.getMinimumSize().height - halfGridStep));
						nextHeight = maxY - nextY;
					}
				}
				setBoundsForFrame(frame, nextX, nextY, nextWidth, nextHeight);
			}
		}

    	/**
    	 * Public so that boundsListener can reposition icons; it only delegates to the superclass.
    	 */
    	public Rectangle getBoundsForIconOf(JInternalFrame f) {
			return super.getBoundsForIconOf(f);
		}
		
		private MouseListener mouseListener;
		
		/**
		 * Created once and shared by every activated frame. A Ctrl-press drops the collected
		 * neighbours, so resizeFrame and endResizingFrame then leave them alone.
		 */
		private MouseListener getMouseListener() {
			if (mouseListener == null) {
				mouseListener =  new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent evt) {
						if (evt.isControlDown()) { adjacentFrames = null; }
					}
				};
			}
			return mouseListener;
		}
    }
}
