package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UserPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.LayoutFocusTraversalPolicy;

/**
 * It's an extension of {@link JDesktopPane} with some useful additions: background
 * picture and gradient colors that are stored in user preferences, and keyboard
 * selection of child windows (frames) in their layout order.
 */
public class VDesktopPane extends JDesktopPane {

	/**
	 * Selects the frame that is in backward direction relatively of the selected frame,
	 * and moves focus out of the desktop when there is no such frame.
	 */
	private class BackwardFocusTransferManager extends FocusTransferManager {
		private BackwardFocusTransferManager() {
			frameIncrement_ = -1;
		}
		@Override
		protected void transferFocusOutFromDesktop() {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(VDesktopPane.this);
		}
	}

	/**
	 * This is a base class for infrastructure objects, that are responsible for
	 * selecting frames by so called "logical order". This object can move focus within the desktop
	 * according to that order. But it also moves focus from desktop to outer world
	 * when there is no further frame in its direction.
	 */
	private abstract class FocusTransferManager {
		/**
		 * Method is responsible for transfering focus from desktop to outer world
		 */
		protected abstract void transferFocusOutFromDesktop();

		/**
		 * Direction, according to which action is performed (plus or minus 1)
		 */
	    protected int frameIncrement_;

	    /**
	     * Method that does main job of selecting frames, switching focus from frame to frame,
	     * or from desktop to outside.
	     * @param rawIndex index of selected frame (the next index may be out of bounds of "mapIndices")
	     * @param mapIndices array of internal frames, that are currently in the view
	     * @return frame, that became selected or deselected
	     */
	    protected JInternalFrame actionPerformedImpl(int rawIndex, JInternalFrame[] mapIndices) {
	    	// With no visible frames both tests are true, since -1 + 1 >= 0 and -1 - 1 < 0, so an
	    	// empty desktop always hands focus out. Example: with 3 frames, the selected one at
	    	// index 2 and forward direction, 2 + 1 >= 3 is out of range.
	    	boolean outOfRange = (rawIndex + frameIncrement_ < 0) || (rawIndex + frameIncrement_ >= mapIndices.length);
	    	// When out of range, the frame at rawIndex is the one acted on (it is deselected), not
	    	// a neighbour. With no visible frames, or no base frame (index -1), the current
	    	// selection is used, which may be null.
	    	JInternalFrame desiredFrame = (mapIndices.length == 0 || (outOfRange && rawIndex < 0)) ?
	    			VDesktopPane.this.getSelectedFrame() :
	    			mapIndices[outOfRange ? rawIndex : rawIndex + frameIncrement_];
	    	if(desiredFrame != null) {
	    		try {
	    			// At the edge the current frame is deselected instead of wrapping around, so
	    			// no frame stays selected once focus leaves the desktop.
	    			desiredFrame.setSelected(!outOfRange);
	    		} catch (PropertyVetoException pve) {
	    			GlobalSystem.getLogFacility().error().write(pve.getMessage());
	    		}
	    	}
	    	if(outOfRange) {
	    		transferFocusOutFromDesktop();
	    	} else {
	    		// desiredFrame is not null here, because an in-range index implies a non-empty
	    		// array.
	    		desiredFrame.requestFocusInWindow();
	    	}
	    	return desiredFrame;
	    }

	    /**
	     * Selects the frame next to the selected one in this manager's direction, using
	     * the layout order of the visible frames. When no frame is selected (or it is
	     * iconified), the search starts before the first frame.
	     * @return frame, that became selected or deselected
	     */
	    public JInternalFrame selectFrame() {
	    	int baseIndex;
	    	JInternalFrame[] mapIndices = getVisibleFrames();
	    	if(mapIndices.length != 0) {
	    		// binarySearch below needs an array sorted with the same comparator. Using another
	    		// comparator would give a meaningless index.
	    		Arrays.sort(mapIndices, LayoutComparator.FORWARD_DIRECTION_INSTANCE);
	    	}
			// A missing or iconified selection is treated as index -1, so moving forward lands on
			// the first frame in layout order.
			if(VDesktopPane.this.getSelectedFrame() == null || VDesktopPane.this.getSelectedFrame().isIcon()) {
	    		baseIndex = -1;
	    	} else {
	    		baseIndex = Arrays.binarySearch(mapIndices, VDesktopPane.this.getSelectedFrame(), LayoutComparator.FORWARD_DIRECTION_INSTANCE);
	    	}
			return actionPerformedImpl(baseIndex, mapIndices);
	    }
	}

	/**
	 * Selects the frame that is in forward direction relatively of the selected frame,
	 * and moves focus out of the desktop when there is no such frame.
	 */
	private class ForwardFocusTransferManager extends FocusTransferManager {
		private ForwardFocusTransferManager() {
			frameIncrement_ = 1;
		}
		@Override
		protected void transferFocusOutFromDesktop() {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(VDesktopPane.this);
		}
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Name of an property that denotes whether picture is placed in the center or not
	 */
	public static final String PROPERTY_NAME_IS_PICTURE_CENTERED = "isPictureCentered";
	/**
	 * Name of an property that denotes should picture be stretched or not
	 */
	public static final String PROPERTY_NAME_IS_PICTURE_STRETCHED = "isPictureStretched";
	/**
	 * Name of an property that denotes should picture be painted or not
	 */
	public static final String PROPERTY_NAME_IS_PICTURE_PAINTED = "isPicturePainted";
	/**
	 * That property stores the top color that is used by gradient paint
	 */
	public static final String PROPERTY_NAME_COLOR = "color";
	/**
	 * That property stores the background picture of the desktop
	 */
	public static final String PROPERTY_NAME_PICTURE = "picture";
	/**
	 * That property denotes the bottom color, that will be used by gradient paint
	 */
	public static final String PROPERTY_NAME_BOTTOM_COLOR = "bottomColor";
	/**
	 * Name of the smart resizing property
	 */
	public static final String PROPERTY_NAME_SMART_RESIZING = "smartResizing";
	/**
	 * Name of the grid step property
	 */
	public static final String PROPERTY_NAME_GRID_STEP = "gridStep";
	/**
	 * Name of the property that denotes whether view is locked or not
	 */
	public static final String PROPERTY_NAME_VIEW_LOCKED = "viewLocked";
	/**
	 * Flag that denotes should picture be placed in the center or not
	 */
	protected boolean isPictureCentered_ = false;
	/**
	 * Flag that denotes should picture be stretched or not
	 */
	protected boolean isPictureStretched_ = false;
	/**
	 * Flag that denotes should picture be painted or not
	 */
	protected boolean isPicturePainted_ = true;
	/**
	 * Stores top color that is used by gradient paint
	 */
	protected Color topColor_ = null;
	/**
	 * Stores bottom color that is used by gradient paint
	 */
	protected Color bottomColor_ = null;
	/**
	 * Picture, that can be (or may be not) painted as the desktop background
	 */
	protected ImageIcon picture_ = null;
	/**
	 * Path of the picture, which is stored in user preferences
	 */
	protected String picturePath_ = null;
	/**
	 * Window listener, that is responsible for saving background preferences at
	 * parent window activation
	 */
	protected WindowListener winListener_ = null;
	/**
	 * Step of a grid when building layout(moving/resizing frames)
	 */
	protected int gridStep_;
	/**
	 * Whether smart resizing is on or not
	 */
	protected boolean smartResizing_;
	/**
	 * Stores whether view is locked or not
	 */
	protected boolean viewLocked_;

	/**
	 * Backward focus manager
	 */
	private FocusTransferManager backwardFocusManager = this.new BackwardFocusTransferManager();
	/**
	 * Forward focus manager
	 */
	private FocusTransferManager forwardFocusManager = this.new ForwardFocusTransferManager();

	/**
	 * Default constructor
	 */
	public VDesktopPane() {
		super();
		// The desktop's default focus target is the selected frame's default component, or else
		// the first frame in forward layout order that has one. getSecond() may be null when no
		// frame offers a component.
		setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getDefaultComponent(Container container) {
				return getDefaultFrameAndComponent(true, false).getSecond();
			}
		});
		// Lets the desktop itself hold keyboard focus, which matters when no frame can take it.
		setFocusable(true);
	}

	/**
	 * Method selects internal frame "logically" successor or predecessor of the selected one
	 * @param forward direction to search for(forward/backward)
	 * @return frame, that became selected or deselected
	 */
	@Override
	public JInternalFrame selectFrame(boolean forward) {
		return forward ? forwardFocusManager.selectFrame() : backwardFocusManager.selectFrame();
	}

	/**
	 * Sets the status whether picture should be placed so that its horizontal center is equal
	 * to horizontal center of the desktop pane component, and the same for vertical center.
	 * @param isPictureCentered_ flag that denotes placement of a picture
	 */
	public void setPictureCentered(boolean isPictureCentered_) {
		boolean oldPictureCentered = this.isPictureCentered_;
		this.isPictureCentered_ = isPictureCentered_;
		// firePropertyChange notifies listeners only when the old and new values differ.
		firePropertyChange(PROPERTY_NAME_IS_PICTURE_CENTERED, oldPictureCentered, isPictureCentered_);
	}

	/**
	 * Returns the current status for the aforementioned placement of the picture
	 * @return status as described above
	 */
	public boolean isPictureCentered() {
		return isPictureCentered_;
	}

	/**
	 * Sets the status whether picture should be stretched so that its occupies entire
	 * desktop area
	 * @param isPictureStretched_ flag that denotes stretching of a picture
	 */
	public void setPictureStretched(boolean isPictureStretched_) {
		boolean oldPictureStretched = this.isPictureStretched_;
		this.isPictureStretched_ = isPictureStretched_;
		firePropertyChange(PROPERTY_NAME_IS_PICTURE_STRETCHED, oldPictureStretched, isPictureStretched_);
	}

	/**
	 * Returns whether picture should be stretched or not
	 * @return flag to be returned
	 */
	public boolean isPictureStretched() {
		return isPictureStretched_;
	}

	/**
	 * Sets whether picture should be painted or not
	 * @param isPicturePainted_ should picture be painted or not
	 */
	public void setPicturePainted(boolean isPicturePainted_) {
		boolean oldPicturePainted = this.isPicturePainted_;
		this.isPicturePainted_ = isPicturePainted_;
		firePropertyChange(PROPERTY_NAME_IS_PICTURE_PAINTED, oldPicturePainted, isPicturePainted_);
	}

	/**
	 * Returns whether picture is painted or not
	 * @return true if picture is to be painted, false otherwise
	 */
	public boolean isPicturePainted() {
		return isPicturePainted_;
	}

	/**
	 * Sets the very top color of a gradient paint
	 * @param topColor_ first gradient paint color
	 */
	public void setTopColor(Color topColor_) {
		Color oldTopColor = this.topColor_;
		this.topColor_ = topColor_;
		firePropertyChange(PROPERTY_NAME_COLOR, oldTopColor, topColor_);
	}

	/**
	 * Returns the very top color of the gradient paint, that
	 * is used as a background colorize scheme
	 * @return top(first) desktop background color
	 */
	public Color getTopColor() {
		return topColor_;
	}

	/**
	 * Sets the second(lower) color used in the gradient paint background
	 * @param bottomColor_ 2nd gradient paint color
	 */
	public void setBottomColor(Color bottomColor_) {
		Color oldBottomColor = this.bottomColor_;
		this.bottomColor_ = bottomColor_;
		firePropertyChange(PROPERTY_NAME_BOTTOM_COLOR, oldBottomColor, bottomColor_);
	}

	/**
	 * Returns the 2nd color of gradient paint background
	 * @return 2nd color of gradient paint
	 */
	public Color getBottomColor() {
		return bottomColor_;
	}

	/**
	 * Sets the path of the desktop picture
	 * @param picturePath_ path to be set
	 */
	public void setPicturePath(String picturePath_) {
		this.picturePath_ = picturePath_;
		// A null or blank path only turns painting off. The previous picture_ object is kept.
		if(this.picturePath_ == null || this.picturePath_.trim().isEmpty()) {
			setPicturePainted(false);
		} else {
			// setPicture decides the painted flag from whether an icon was loaded.
			setPicture(VUtilityFunctions.loadImageIcon(this.picturePath_));
		}
	}

	/**
	 * Returns the path of the desktop picture
	 * @return path to the desktop picture
	 */
	public String getPicturePath() {
		return picturePath_;
	}

	/**
	 * Sets the image icon, that is used as a background picture
	 * @param picture_ picture to be set, or null to stop painting a picture
	 */
	protected void setPicture(ImageIcon picture_) {
		ImageIcon oldPicture = this.picture_;
		this.picture_ = picture_;
		firePropertyChange(PROPERTY_NAME_PICTURE, oldPicture, picture_);

		// The painted flag always follows the presence of a picture and overrides any earlier
		// setPicturePainted call.
		if(null != this.picture_) {
			setPicturePainted(true);
		} else {
			setPicturePainted(false);
		}
	}
	/**
	 * This method creates a background properties dialog that allows
	 * to specify background colors/style
	 */
	public void invokePropertiesEditor() {
		// The dialog is modal (last argument true), so setVisible blocks. Listeners and initial
		// values must therefore be set before it is shown, and dispose runs only after the dialog
		// closes.
		final VDesktopPropertiesDialog propertiesDialog_ = new VDesktopPropertiesDialog(VUtilityFunctions.getParentFrame(this), "Desktop Properties", true);
		propertiesDialog_.getOkButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onOKApplyButtons(propertiesDialog_);
			}
		});
		propertiesDialog_.getApplyButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onOKApplyButtons(propertiesDialog_);
			}
		});
		propertiesDialog_.setPicture(picture_);
		propertiesDialog_.setTopColor(topColor_);
		propertiesDialog_.setBottomColor(bottomColor_);
		propertiesDialog_.setPicturePainted(isPicturePainted_);
		propertiesDialog_.setPictureStretched(isPictureStretched_);
		propertiesDialog_.setPictureCentered(isPictureCentered_);
		propertiesDialog_.setPicturePath(picturePath_);
		propertiesDialog_.setVisible(true);
		propertiesDialog_.dispose();
	}

	/**
	 * Method saves desktop background properties
	 */
	public void saveDesktopPreferences() {
		UserPreferences.getInstance().putBoolean(PROPERTY_NAME_IS_PICTURE_CENTERED, isPictureCentered_);
		UserPreferences.getInstance().putBoolean(PROPERTY_NAME_IS_PICTURE_STRETCHED, isPictureStretched_);
		UserPreferences.getInstance().putBoolean(PROPERTY_NAME_IS_PICTURE_PAINTED, isPicturePainted_);
		// Only the path is stored, not the image. The image is reloaded from that path by
		// setPicturePath.
		UserPreferences.getInstance().putString(PROPERTY_NAME_PICTURE, picturePath_);
		UserPreferences.getInstance().put(PROPERTY_NAME_COLOR, topColor_);
		UserPreferences.getInstance().put(PROPERTY_NAME_BOTTOM_COLOR, bottomColor_);
	}

	/**
	 * Method loads desktop background properties
	 */
	public void loadDesktopPreferences() {
		// The current field values are passed as defaults, so keys that are missing leave the
		// in-memory state as it is.
		setPictureCentered(UserPreferences.getInstance().getBoolean(PROPERTY_NAME_IS_PICTURE_CENTERED, isPictureCentered_));
		setPictureStretched(UserPreferences.getInstance().getBoolean(PROPERTY_NAME_IS_PICTURE_STRETCHED, isPictureStretched_));
		setPicturePainted(UserPreferences.getInstance().getBoolean(PROPERTY_NAME_IS_PICTURE_PAINTED, isPicturePainted_));
		// The picture path is read only when painting is on. Otherwise the existing picture and
		// path are kept.
		if (isPicturePainted_) {
			setPicturePath(UserPreferences.getInstance().getString(PROPERTY_NAME_PICTURE, null));
		}
		// The stored values must be Color instances, or this cast fails.
		setTopColor((Color) UserPreferences.getInstance().get(PROPERTY_NAME_COLOR));
		setBottomColor((Color) UserPreferences.getInstance().get(PROPERTY_NAME_BOTTOM_COLOR));

	}
	@Override
	public void addNotify() {
		super.addNotify();
		// Registers on the parent frame, so the desktop's own lifetime in the hierarchy controls
		// how long this listener stays registered.
		VUtilityFunctions.getParentFrame(this).addWindowListener(getWindowListener());
	}

	@Override
	public void removeNotify() {
		// Removes the cached listener before super.removeNotify, while the pane is still attached.
		// The field is then cleared so that the next addNotify creates a new listener.
		VUtilityFunctions.getParentFrame(this).removeWindowListener(getWindowListener());
		winListener_ = null;
		super.removeNotify();
	}

	/**
	 * Checks whether smart resizing is on
	 * @return status(flag) described above
	 */
	public boolean isSmartResizing() {
		return smartResizing_;
	}

	/**
	 * Sets new value of smart resizing
	 * @param smartResizing_ new status(flag) value
	 */
	public void setSmartResizing(boolean smartResizing_) {
		boolean oldSmartResizing = this.smartResizing_;
		this.smartResizing_ = smartResizing_;
		firePropertyChange(PROPERTY_NAME_SMART_RESIZING, oldSmartResizing, smartResizing_);
	}
	/**
	 * Method turns smart resizing off and on again if it is set on,
	 * so that listeners of the property get reset
	 */
	public void resetSmartResizing() {
		if(isSmartResizing()) {
			// Both calls fire a change because the values differ. Listeners see false and then
			// true, which resets them.
			setSmartResizing(false);
			setSmartResizing(true);
		}
	}

	/**
	 * Method returns whether view is locked
	 */
	public boolean isViewLocked() {
		return viewLocked_;
	}

	/**
	 * Method allows to set view locked/unlocked
	 * @param viewLocked_ new view locked state
	 */
	public void setViewLocked(boolean viewLocked_) {
		boolean oldViewLocked = this.viewLocked_;
		this.viewLocked_ = viewLocked_;
		firePropertyChange(PROPERTY_NAME_VIEW_LOCKED, oldViewLocked, viewLocked_);
	}

	/**
	 * Returns step of a grid when building layout(moving/resizing frames)
	 * @return step to be returned
	 */
	public int getGridStep() {
		return gridStep_;
	}

	/**
	 * Sets the new grid step value
	 * @param gridStep_ step to be set
	 */
	public void setGridStep(int gridStep_) {
		final int oldGridStep = this.gridStep_;
		this.gridStep_ = gridStep_;
		firePropertyChange(PROPERTY_NAME_GRID_STEP, oldGridStep, gridStep_);
	}

	/**
	 * Creates the listener lazily and keeps one instance. removeNotify has to pass the same object
	 * that addNotify registered, or the parent frame keeps the listener.
	 */
	protected WindowListener getWindowListener() {
		if(null == winListener_) {
			winListener_ = new WindowAdapter() {
				@Override
				public void windowActivated(WindowEvent e) {
					// Preferences are written every time the parent window is activated, not only
					// when they change.
					saveDesktopPreferences();
				}
			};
		}
		return winListener_;
	}

	/**
	 * Method returns JInternalFrame and its Component to be used as default focus receiver
	 * in case when user was using keyboard navigation
	 * @param forward direction in which frames are ordered when searching
	 * @param ignoreSelected when false, the selected frame is taken in the first place;
	 * when true, frames are searched in layout order only
	 * @return the result as described above
	 */
	Pair<JInternalFrame, Component> getDefaultFrameAndComponent(boolean forward, boolean ignoreSelected) {
		Component defaultComponent = null;
		JInternalFrame defaultFrame = null;

		JInternalFrame[] mapIndices = getVisibleFrames();
		// A selected frame wins over layout order even if its policy returns no default component.
		// In that case defaultComponent stays null.
		if(!ignoreSelected) {
			/* first: try to process selected frame */
			for (JInternalFrame frame : mapIndices) {
				if(frame.isSelected()) {
					defaultFrame = frame;
					break;
				}
			}
		}
		if(null == defaultFrame) {
			// Sorting in the requested direction makes the first frame with a focusable default
			// component the one that is returned.
			Arrays.sort(mapIndices, LayoutComparator.getComparator(forward));
			for (JInternalFrame frame : mapIndices) {
				defaultComponent = frame.getFocusTraversalPolicy().getDefaultComponent(frame);
				if(null != defaultComponent) {
					defaultFrame = frame;
					break;
				}
			}
		} else {
			defaultComponent = defaultFrame.getFocusTraversalPolicy().getDefaultComponent(defaultFrame);
		}
		return new Pair<JInternalFrame, Component>(defaultFrame, defaultComponent);
	}

	/**
	 * Compiles array of visible, not iconified frames at the current time
	 * @return array of visible frames
	 */
	private JInternalFrame[] getVisibleFrames() {
		List<JInternalFrame> buffer = new ArrayList<JInternalFrame>();
		for(JInternalFrame frame : getAllFrames()) {
			// Iconified and hidden frames are left out, so keyboard navigation skips them.
			if(!frame.isIcon() && frame.isVisible()) {
				buffer.add(frame);
			}
		}
		return buffer.toArray(new JInternalFrame[buffer.size()]);
	}

	/**
	 * Applies the dialog's values to this pane and persists them. It is shared by OK and Apply.
	 */
	protected void onOKApplyButtons(VDesktopPropertiesDialog propertiesDialog_) {
		// 0 clears both gradient colors, 1 keeps only the top color, and 2 uses both. Any other
		// value leaves the colors unchanged.
		switch(propertiesDialog_.getColorNumber()) {
			case 0:
				this.setTopColor(null);
				this.setBottomColor(null);
				break;
			case 1:
				this.setTopColor(propertiesDialog_.getTopColor());
				this.setBottomColor(null);
				break;
			case 2:
				this.setTopColor(propertiesDialog_.getTopColor());
				this.setBottomColor(propertiesDialog_.getBottomColor());
				break;
		}

		// Set before the branch, because the branch reads isPicturePainted_.
		this.setPicturePainted(propertiesDialog_.isPicturePainted());

		if(isPicturePainted_) {
			// setPicture may reset the painted flag when the chosen image is null.
			this.setPicture(propertiesDialog_.getChoosenImage());
			// The path is assigned directly rather than through setPicturePath. This avoids
			// reloading the image and fires no property change.
			this.picturePath_ = propertiesDialog_.getPicturePath();
			this.setPictureStretched(propertiesDialog_.isPictureStretched());
			this.setPictureCentered(propertiesDialog_.isPictureCentered());
		} else {
			this.setPicture(null);
			this.picturePath_ = null;
			this.setPictureStretched(false);
			this.setPictureCentered(false);
		}
		// Every OK or Apply writes the preferences immediately.
		saveDesktopPreferences();
	}
}
