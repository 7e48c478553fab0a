package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Class, responsible for maintaining elements of hierarchical Save-Close Panel. <br>
 * It creates a "tree" structure of its objects, stored in a field {@link #panel panel_}
 * of each object, and implements all the logic related to resizing these panels .
 */
class Element {
	// Doubly linked list below
	//! Pointer to the next (lower) visible panel in splitPane
	Element nextElement;
	//! Pointer to the prev (upper) visible panel in splitPane
	Element prevElement;
	//! An actual component panel associated with the element
	JPanel panel;
	//! Reference to the actual splitPane element that has the panel as a parent element.
	JSplitPane splitter;
	//! Indicates whether panel associated with current element is visible or not.
	boolean visible;
	//! True while user drags the divider through a GUI
	private boolean dragging_ = false;
	//! Divider position is saved with regard to the bottom (intended for nested panels)
	private int dividerLocation_;
	//! mouse listener for size correcting
	protected SizeCorrector sizeCorrector_ = new SizeCorrector();
	//! mouse listener for size saving
	protected SizeSaver sizeSaver_ = new SizeSaver();

	
	/**
	 * Creates the element with a new, hidden panel.
	 */
	public Element() {
		this(null);
	}

	/**
	 * Creates an instance of Element with an associated JPanel.
	 * If a null panel is passed, a new JPanel() is initialized.
	 * @param _panel panel to associate with current instance of Element
	 */
	public Element(JPanel _panel) {
		panel = _panel;
		if (panel == null) {
			panel = new JPanel();
		}
		// Panels always start hidden. The element's own visible flag is kept separately and starts
		// false.
		panel.setVisible(false);
	}

	/**
	 *  Overriding to allow comparison between panels and elements
	 */
	public boolean equals(Object obj) {
		// An element is equal to its own panel instance; other objects fall back to identity.
		if (obj instanceof JPanel) {
			return panel == obj;
		}
		return super.equals(obj);
	}

	/**
	 * Called when 1) the associated element is made visible; 2) there's only one visible element
	 * @param splitterFreezeFlag if TRUE disallows to resize 
	 */
	void addSplitterToMainPane(boolean splitterFreezeFlag) {
		// A new splitter is made on every call. With continuous layout off, the panels are re-laid
		// only when a divider drag ends.
		splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
		splitter.setEnabled(!splitterFreezeFlag);
		splitter.setTopComponent(panel);
		// Adding mouse listeners to increase usability
		// what to do after splitter's size has changed?
		splitter.addMouseListener(sizeCorrector_);
		// what to do when splitter's size is changing?
		splitter.addMouseMotionListener(sizeSaver_);
		// need to add same listeners to "divider" part
		// Note: if casting is not good for you -- specify corresponding look and feel!
		((BasicSplitPaneUI)splitter.getUI()).getDivider().addMouseListener(sizeCorrector_);
		((BasicSplitPaneUI)splitter.getUI()).getDivider().addMouseMotionListener(sizeSaver_);
		// Initializing dividerLocation_
		dividerLocation_ = splitter.getSize().height - splitter.getDividerLocation(); 
	}
	
	/**
	 * If an element is invisible -- two other elements should be merged and conected directly, 
	 * without the current element --> Hence we're removing current element's splitter	
	 */
	void removeSplitterFromMainPane() {
		if (splitter != null) {
			splitter.removeMouseListener(sizeCorrector_);
			splitter.removeMouseMotionListener(sizeSaver_);
			((BasicSplitPaneUI)splitter.getUI()).getDivider().removeMouseListener(sizeCorrector_);
			((BasicSplitPaneUI)splitter.getUI()).getDivider().removeMouseMotionListener(sizeSaver_);
			// Listeners come off before the reference is dropped; the splitter is not detached
			// from any parent here.
			splitter = null;
		}
	}

	/**
	 * @param _visible TRUE - if panel should is visible, FALSE - otherwise.
	 */
	public void setVisible(boolean _visible) {
		visible = _visible;
	}

	/**
	 * @return TRUE - if panel is visible, FALSE - otherwise.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Assigns a new panel to current element
	 * @param _panel panel to assign to element
	 */
	public void setPanel(JPanel _panel) {
		panel = _panel;
	}

	/**
	 * Replaces panel of current element
	 * @param _panel panel to replace the original one
	 */
	public void replacePanel(JPanel _panel) {
		setPanel(_panel);
		// association change
		if (splitter != null) {
			splitter.setTopComponent(panel);
		}
	}

	/**
	 * @return panel associated with current element 
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Specifies the next visible element (neighbor) in a doubly linked list structure
	 * @param nextPanel next panel in a chain
	 * @param splitterFreezeFlag TRUE disallows to resizing
	 */
	public void setNextVisiblePanel(Element nextPanel, boolean splitterFreezeFlag) {
		nextElement = nextPanel;
		if (nextPanel != null) {
			// An element with a successor gets its own splitter; the last element in the chain has
			// none.
			addSplitterToMainPane(splitterFreezeFlag);
		} else {
			removeSplitterFromMainPane();
		}
	}

	/**
	 * @return a next visible element
	 */
	public Element getNextVisiblePanel() {
		return nextElement;
	}

	/**
	 * Specifies the previous visible element (neighbor) in a doubly linked list structure
	 * @param prevPanel element to become previous element in a chain
	 */
	public void setPrevVisiblePanel(Element prevPanel) {
		prevElement = prevPanel;
	}

	/**
	 * @return a previous visible element
	 */
	public Element getPrevVisiblePanel() {
		return prevElement;
	}

	/**
	 * @return splitPane that current element is associated with 
	 */
	JSplitPane getSplitPane() {
		return splitter;
	}

	/**
	 * Returns divider position relatively
	 * @return (splitter.getDividerLocation() / (splitter.getSize().height - splitter.getDividerSize()))
	 */
	double getRelativeDividerPosition() {
		// Requires a splitter. Example: location 190, height 400 and divider size 10 give 190 /
		// 390, about 0.49.
		return (double)splitter.getDividerLocation() / (double)(splitter.getSize().height - splitter.getDividerSize());
	}

	/**
	 * Sets a relative divider position (in interval: [0,1])
	 * @param pos distance from the top to the divider
	 */
	void setRelativeDividerPosition(double pos) {
		if (splitter != null) {
			// The double overload takes a proportion of the splitter size; nothing happens when
			// there is no splitter.
			splitter.setDividerLocation(pos);
		}
	}

	/**
	 * Returns a main (integrated) panel of the current object.<br>
	 * It is obtained by recursively merging the list of components (Elements), starting from the current one
	 * recursively to the last one <br>
	 * Generally suppose to be called on "visible" Element object, which can be garanteed by calling this function on the first
	 * edit panel whose {@link #prevElement prevElement_} pointer is null.
	 * @return integrated panel, contatin nested lists of components (according to the list order)
	 */
	JComponent getMainPanel() {
		// The last element returns its bare panel. Every other element puts the rest of the chain
		// in its splitter's bottom, which needs a splitter whenever a successor is set.
		if(nextElement == null) {
			return panel;
		}
		else {
			splitter.setBottomComponent(nextElement.getMainPanel());
			if(prevElement != null) {
				return splitter;
			}
			else {
				// the whole chain must reside in outer panel 
				JPanel contentPanel = new JPanel(new BorderLayout());
				contentPanel.add(BorderLayout.CENTER, splitter);
				return contentPanel;
			}
		}
	}

	/**
	 * Inner class forcing element to change its size according to its "related" element (nextVisible in the chain)
	 */
	class SizeCorrector extends MouseAdapter {
		
		public void mouseReleased(MouseEvent e) {
			// After a drag, the next splitter's divider is restored to the saved distance from the
			// bottom, so the lower panel keeps its height. For example, a saved 100 with a next
			// splitter now 350 high puts its divider at 250.
			if (dragging_) {
				dragging_ = false;
				JSplitPane splitter = getNextVisiblePanel().getSplitPane();
				if (splitter != null) {
					splitter.setDividerLocation(splitter.getSize().height - dividerLocation_);	
				} 
			} 			
		}
	}
	
	/**
	 * Inner listener class responsible for keeping the splitter position while it is dragged
	 */
	class SizeSaver extends MouseMotionAdapter {
		public void mouseDragged(MouseEvent e) {
			dragging_ = true;
			// These listeners are attached only while a successor exists, so the next element is
			// non-null here.
			JSplitPane splitter = getNextVisiblePanel().getSplitPane();
			if (splitter != null) {
				dividerLocation_ = splitter.getSize().height - splitter.getDividerLocation();
			} 
		}
	}
}
