package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * VPanelList class which manages visual panels and sets them in Split Pane
 */
public class VPanelList {

	/**
	 * List of panels
	 */
	Vector panelList;

	/**
	 * First Panel which is visible
	 */
	Element firstVisibleItem;

	/**
	 * Count of visible items in the panel
	 */
	int visibleItemsCount = 0;

	/**
	 * Checks whether dividers are freezed or not
	 */
	boolean freezeDividersFlag_ = false;

	/**
	 * Panels list constructor.
	 */
	public VPanelList() {
		// Holds Element wrappers in list order, both hidden and visible. Visible ones are also
		// linked through nextElement and prevElement.
		panelList = new Vector();
	}

	/**
	 * Returns for given panel its divider position in the parent split pane. We
	 * assume that there is only one divider for panel
	 *
	 * @param panel panel for which we get divider's position
	 * @return relative divider position (divider position/panel height) value
	 */
	public double getDividerPosition(JPanel panel) {

		for (int i = 0; i < panelList.size(); i++) {
			Element element = (Element) panelList.elementAt(i);
			if (element.getPanel() == panel) {
				// Returns -1 both for an unknown panel and for a panel without a splitter, meaning
				// a hidden panel or the last visible one.
				return ((element.splitter != null) ? element.getRelativeDividerPosition() : -1);
			}
		}
		return -1;
	}

	/**
	 * Returns for all panels their divider positions in the parent split pane.
	 * Returns positions for dividers under visible panels only
	 *
	 * @return Array of relative divider position (divider position/panel height)
	 * values
	 */
	public double[] getDividersPositions() {
		Vector dividersPos = new Vector(getPanelCount());
		Element currentElement;

		if (firstVisibleItem != null) {
			currentElement = firstVisibleItem;
			while (currentElement != null) {
				if (currentElement.splitter != null) {
					// Produces one entry per visible panel except the last, in chain order, which
					// matches the input setDividersPositions expects.
					dividersPos.addElement(new Double(currentElement.getRelativeDividerPosition()));
				}
				currentElement = currentElement.getNextVisiblePanel();
			}
		}

		double[] dividers = new double[dividersPos.size()];
		for (int i = 0; i < dividersPos.size(); i++) {
			dividers[i] = ((Double) dividersPos.elementAt(i)).doubleValue();
		}

		return dividers;
	}

	/**
	 * Set for all panels their dividers positions in the parent split pane. The
	 * assumption is that dividersPositions array contains dividers for visible
	 * panels only.
	 *
	 * @param dividersPositions array of relative divider position (divider
	 * position/panel height) values
	 */
	public void setDividersPositions(double[] dividersPositions) {

		Element currentElement;
		int divider_index = 0;

		if (firstVisibleItem != null) {
			currentElement = firstVisibleItem;
			while (currentElement != null) {
				if (currentElement.splitter != null) {
					// The array must hold at least one entry per visible panel except the last, in
					// top-to-bottom order. A shorter array throws ArrayIndexOutOfBoundsException.
					// JSplitPane rejects values outside 0.0 to 1.0.
					currentElement.setRelativeDividerPosition(dividersPositions[divider_index]);
					divider_index++;
				}
				currentElement = currentElement.getNextVisiblePanel();
			}
		}

	}

	/**
	 * Recreate panels splitters in the best positions. Best position for each
	 * splitter is equal to the size of one visible panel. If visible panels
	 * size is not equal each other, this method will recalculate optimal
	 * positions for splitters. Don't use this method as a default option!
	 */
	public void setSplittersDividersToOptimalPosition() {
		// With no visible panels, visibleItemsCount - 1 would give a negative array size.
		if (visibleItemsCount > 0) { // check for minor, not harmful failure in order to avoid any possible exception throwing

			double[] dividers = new double[visibleItemsCount - 1];
			for (int i = 0; i < visibleItemsCount - 1; i++) {
				// Each splitter's bottom holds the rest of the chain, so divider i gives its panel
				// 1/(n-i) of what is left. For n = 3 this yields 1/3 then 1/2, which gives three
				// equal thirds. There are n-1 dividers because the last visible panel has no
				// splitter.
				dividers[i] = 1d / (visibleItemsCount - i);
			}
			setDividersPositions(dividers);
		}
	}

	/**
	 * Freezes all spliter's dividers in position in the visible panels list
	 * order. Dividers cannot be changed by the user.
	 *
	 * @param freeze if true, freeze all dividers
	 */
	public void freezeDividers(boolean freeze) {

		// Stored so that splitters created later by show or hide start with the same frozen state.
		freezeDividersFlag_ = freeze;

		for (int i = 0; i < panelList.size(); i++) {
			Element element = (Element) panelList.elementAt(i);
			if (element != null) {
				JSplitPane splitter = element.splitter;
				if (splitter != null) {
					splitter.setEnabled(!freeze);
				}
			}
		}

	}

	/**
	 * Returns first visible panel.
	 *
	 * @return main panel containing all visible panels and splitpanes.
	 */
	public JComponent getContentPanel() {
		if (firstVisibleItem != null) {
			return firstVisibleItem.getMainPanel();
		}
		return null;
	}

	/**
	 * Returns all panels.
	 *
	 * @return array with all panels
	 */
	public JPanel[] getAllPanels() {
		JPanel[] panels = new JPanel[panelList.size()];
		for (int i = 0; i < panels.length; i++) {
			panels[i] = ((Element) panelList.elementAt(i)).getPanel();
		}
		return panels;
	}

	/**
	 * Adds panel into the panel list. By default added panel is hidden.
	 *
	 * @param panel panel which is added into the list
	 */
	public void addPanel(JPanel panel) {
		Element element = new Element(panel);
		panelList.addElement(element);
	}

	/**
	 * Inserts panel into the panel list at given position. By default added
	 * panel is hidden.
	 *
	 * @param panel panel which is added into the list
	 * @param position panel position in the list
	 */
	public void insertPanel(JPanel panel, int position) {
		Element element = new Element(panel);
		panelList.insertElementAt(element, position);
	}

	/**
	 * Replaces panel in the panel list at given position.
	 *
	 * @param panel panel which is added into the list
	 * @param position panel position in the list
	 */
	public void replacePanel(JPanel panel, int position) {
		Element e = (Element) panelList.elementAt(position);
		e.replacePanel(panel);
	}

	/**
	 * Removes panel from the panels list by the position in the list.
	 *
	 * @param position panel position in the list
	 */
	public void removePanel(int position) {
		// Hiding first relinks the neighbours and detaches listeners before the element leaves the
		// list.
		hidePanel(position);
		panelList.removeElementAt(position);
	}

	/**
	 * Removes all panels from the panels list.
	 */
	public void removeAllPanels() {
		while (panelList.size() > 0) {
			// Always removes index 0, because the list shifts down after each removal.
			removePanel(0);
		}
	}

	/**
	 * Returns panel's position in the panels list.
	 *
	 * @param panel panel whose position is returned
	 * @return index of given panel in the list
	 */
	public int getAbsolutePosition(JPanel panel) {
		for (int i = 0; i < panelList.size(); i++) {
			if (((Element) panelList.elementAt(i)).getPanel() == panel) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes panel from the panels list by provided panel's reference.
	 *
	 * @param panel panel which is removed
	 */
	public void removePanel(JPanel panel) {
		for (int i = 0; i < panelList.size(); i++) {
			if (((Element) panelList.elementAt(i)).getPanel() == panel) {
				removePanel(i);
				return;
			}
		}
	}

	/**
	 * Hides panel by provided panel's reference.
	 *
	 * @param panel panel which is hidden.
	 */
	public void hidePanel(JPanel panel) {
		for (int i = 0; i < panelList.size(); i++) {
			if (((Element) panelList.elementAt(i)).getPanel() == panel) {
				hidePanel(i);
				return;
			}
		}
	}

	/**
	 * Hides panel by provided panel's index in the list.
	 *
	 * @param index panel which is hidden.
	 */
	public void hidePanel(int index) {
		Element item = (Element) panelList.elementAt(index);
		// addPanel and insertPanel never store null, so this only applies to nulls added to
		// panelList directly.
		if (item == null) {
			return;
		}
		if (!item.isVisible()) {
			return;
		}
		// The count is changed only after the visibility check, so hiding an already hidden panel
		// leaves it unchanged.
		visibleItemsCount--;

		// hide panel
		item.getPanel().setVisible(false);
		item.setVisible(false);

		// resetting pointers
		if (firstVisibleItem == item) {
			firstVisibleItem = item.getNextVisiblePanel();
			if (firstVisibleItem != null) {
				firstVisibleItem.setPrevVisiblePanel(null);
			}
		} else {
			Element prev = item.getPrevVisiblePanel();
			Element next = item.getNextVisiblePanel();

			if (prev != null) {
				// Relinking the previous element replaces its splitter with a new one, so its
				// divider position is not kept.
				prev.setNextVisiblePanel(item.getNextVisiblePanel(), freezeDividersFlag_);
			}
			if (next != null) {
				next.setPrevVisiblePanel(item.getPrevVisiblePanel());
			}
		}
		item.setPrevVisiblePanel(null);
		// Drops the hidden element's splitter and listeners so it is no longer part of the chain.
		item.setNextVisiblePanel(null, freezeDividersFlag_);
	}

	/**
	 * Show the panel. After showing the panel, it is added into split pane at
	 * its place among the visible panels, following the list order.
	 *
	 * @param panel panel which is shown.
	 */
	public void showPanel(JPanel panel) {
		for (int i = 0; i < panelList.size(); i++) {
			if (((Element) panelList.elementAt(i)).getPanel() == panel) {
				showPanel(i);
				return;
			}
		}
	}

	/**
	 * Shows panel with provided index in the list.
	 *
	 * @param index panel which is shown.
	 */
	public void showPanel(int index) {
		Element item = (Element) panelList.elementAt(index);
		if (item == null) {
			return;
		}
		if (item.isVisible()) {
			return;
		}
		// Showing an already visible panel returns before this point, so the count stays equal to
		// the chain length.
		visibleItemsCount++;

		item.getPanel().setVisible(true);
		item.setVisible(true);

		if (firstVisibleItem == null) {
			firstVisibleItem = item;
		} else if (panelList.indexOf(firstVisibleItem) > panelList.indexOf(item)) {
			item.setNextVisiblePanel(firstVisibleItem, freezeDividersFlag_);
			firstVisibleItem.setPrevVisiblePanel(item);
			firstVisibleItem = item;
			item.setPrevVisiblePanel(null);
		} else {
			Element prev = firstVisibleItem;
			Element next = firstVisibleItem.getNextVisiblePanel();
			// Stops at the first visible element that sits after item in the list; item is linked
			// in just before it.
			while (next != null && panelList.indexOf(next) < panelList.indexOf(item)) {
				prev = next;
				next = next.getNextVisiblePanel();
			}

			if (next == null) {
				prev.setNextVisiblePanel(item, freezeDividersFlag_);
				item.setPrevVisiblePanel(prev);
				item.setNextVisiblePanel(null, freezeDividersFlag_);
			} else {
				prev.setNextVisiblePanel(item, freezeDividersFlag_);
				item.setPrevVisiblePanel(prev);
				item.setNextVisiblePanel(next, freezeDividersFlag_);
				next.setPrevVisiblePanel(item);
			}
		}
	}

	/**
	 * Returns count of panels inside the list.
	 *
	 * @return count of panels within the list
	 */
	public int getPanelCount() {
		return panelList.size();
	}

	/**
	 * Returns count of visible panels.
	 *
	 * @return count of visible panels
	 */
	public int getVisiblePanelCount() {
		return visibleItemsCount;
	}

	/**
	 * Checks whether panels list contains the given panel.
	 *
	 * @param panel panel which presence is checked
	 * @return true if the list contains the given panel
	 */
	public boolean isContainsPanel(JPanel panel) {
		return getAbsolutePosition(panel) >= 0;
	}

	/**
	 * Returns panel form the list.
	 *
	 * @param index index of the panel which is returned
	 * @return panel which is returned
	 */
	public JPanel getPanel(int index) {
		JPanel jPanel = null;
		// Out-of-range indexes return null here, while the index-based hide, show, remove and
		// replace methods throw from Vector.
		if (index >= 0 && index < panelList.size()) {
			jPanel = ((Element) panelList.elementAt(index)).getPanel();
		}
		return jPanel;
	}

	/**
	 * Element class - service class for managing splitters and panels inside it
	 * and keeping relations between visible panels.
	 */
	static class Element
	{

		/**
		 * Panels which is wrapped by the element
		 */
		JPanel panel;

		/**
		 * Splitter for the element
		 */
		JSplitPane splitter;

		/**
		 * Flag which tells whether wrapped panel is visible or not
		 */
		boolean visible;

		class SizeSaver extends MouseMotionAdapter {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * java.awt.event.MouseMotionAdapter#mouseDragged(java.awt.event.MouseEvent
			 * )
			 */
			@Override
			public void mouseDragged(MouseEvent e) {
				dividerDragged = true;

				// Listeners are attached only while nextElement is non-null. The next element's
				// split pane is null when it is the last visible panel. Saving its distance from
				// the bottom lets the panel below keep its height while the upper divider moves.
				JSplitPane splitPane = getNextVisiblePanel().getSplitPane();
				if (splitPane != null) {
					dividerOffsetFromBottom = splitPane.getSize().height - splitPane.getDividerLocation();
				}
			}
		}

		class SizeCorrector extends MouseAdapter {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent
			 * )
			 */
			@Override
			public void mouseReleased(MouseEvent e) {
				if (dividerDragged) {
					dividerDragged = false;

					// On release, puts the lower divider back at the saved distance from the
					// bottom of its resized pane.
					JSplitPane splitPane = getNextVisiblePanel().getSplitPane();
					if (splitPane != null) {
						splitPane.setDividerLocation(splitPane.getSize().height - dividerOffsetFromBottom);
					}
				}
			}
		}

		protected SizeSaver sizeSaver_ = new SizeSaver();

		protected SizeCorrector sizeCorrector_ = new SizeCorrector();

		/**
		 * Next visible panel in the list
		 */
		Element nextElement;

		/**
		 * Previous visible panel in the list
		 */
		Element prevElement;

		private boolean dividerDragged = false;

		private int dividerOffsetFromBottom;

		/**
		 * Creates hidden panel with no splitter.
		 */
		public Element() {
			this(null);

		}

		/**
		 * Creates hidden panel with no splitter.
		 *
		 * @param panel wrapped by the element
		 */
		public Element(JPanel panel) {
			this.panel = panel;
			if (this.panel == null) {
				// A null panel is replaced by an empty one, so getPanel never returns null after
				// construction. Every panel starts hidden.
				this.panel = new JPanel();
			}
			this.panel.setVisible(false);
		}

		public boolean equals(Object o) {
			// An Element equals the JPanel it wraps by identity; any other argument is compared by
			// identity of the Element itself.
			if (o instanceof JPanel) {
				return this.panel == o;
			}
			return super.equals(o);
		}

		/**
		 * Updates related nexr panel by adding new splitter for the wrapped
		 * panel.
		 */
		void addSplitterToMainPane(boolean enabled) {
			// A new split pane is built on every relink, so a caller must call getContentPanel
			// again to get the rebuilt tree.
			splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
			// The flag means "frozen": passing true disables the splitter.
			splitter.setEnabled(!enabled);
			splitter.setTopComponent(panel);
			splitter.addMouseListener(sizeCorrector_);
			splitter.addMouseMotionListener(sizeSaver_);
			((BasicSplitPaneUI) splitter.getUI()).getDivider().addMouseListener(sizeCorrector_);
			((BasicSplitPaneUI) splitter.getUI()).getDivider().addMouseMotionListener(sizeSaver_);
			dividerOffsetFromBottom = splitter.getSize().height - splitter.getDividerLocation();
		}

		/**
		 * Remove splitter for the panel and updates related panels. When the
		 * panel is hidden, it must be removed from splitter.
		 */
		void removeSplitterFromMainPane() {
			if (splitter != null) {
				splitter.removeMouseListener(sizeCorrector_);
				splitter.removeMouseMotionListener(sizeSaver_);
				((BasicSplitPaneUI) splitter.getUI()).getDivider().removeMouseListener(sizeCorrector_);
				((BasicSplitPaneUI) splitter.getUI()).getDivider().removeMouseMotionListener(sizeSaver_);
				splitter = null;
			}

		}

		/**
		 * Sets visibility status to the element.
		 *
		 * @param visible visibility status.
		 */
		public void setVisible(boolean visible) {
			this.visible = visible;

		}

		/**
		 * Returns element's visibility status.
		 *
		 * @return element's visibility status.
		 */
		public boolean isVisible() {
			return visible;
		}

		/**
		 * Sets new panel to the element.
		 *
		 * @param panel new panel for the element.
		 */
		public void setPanel(JPanel panel) {
			this.panel = panel;
		}

		/**
		 * Replaces panel in the element and splitter.
		 *
		 * @param panel new panel for the element.
		 */
		public void replacePanel(JPanel panel) {
			setPanel(panel);
			if (splitter != null) {
				// The new panel takes the top slot of the existing splitter. Its own visibility
				// flag is not changed.
				splitter.setTopComponent(this.panel);
			}
		}

		/**
		 * Returns panel which containsin the element.
		 *
		 * @return panel which containsin the element.
		 */
		public JPanel getPanel() {
			return panel;
		}

		/**
		 * Sets next element which is visible (not hidden).
		 *
		 * @param nextItem additional element
		 */
		public void setNextVisiblePanel(Element nextItem, boolean freezeDividersFlag) {
			this.nextElement = nextItem;
			if (nextItem != null) {
				addSplitterToMainPane(freezeDividersFlag);
			} else {
				removeSplitterFromMainPane();
			}
		}

		/**
		 * Returns next element which is visible (not hidden).
		 *
		 * @return next element which is visible (not hidden).
		 */
		public Element getNextVisiblePanel() {
			return nextElement;
		}

		/**
		 * Sets divider previous element which is visible (not hidden).
		 *
		 * @param prevItem previous element
		 */
		public void setPrevVisiblePanel(Element prevItem) {
			this.prevElement = prevItem;
		}

		/**
		 * Returns previous element which is visible (not hidden).
		 *
		 * @return previous element which is visible (not hidden).
		 */
		public Element getPrevVisiblePanel() {
			return prevElement;
		}

		/**
		 * Returns splitter which wraps the next element.
		 *
		 * @return splitter which wraps the next element.
		 */
		JSplitPane getSplitPane() {
			return splitter;
		}

		/**
		 * Returns element's divider position.
		 *
		 * @return element's divider position.
		 */
		double getRelativeDividerPosition() {
			// Inverse of JSplitPane.setDividerLocation(double), which places the divider at
			// (height - dividerSize) * proportion, so values round-trip through
			// setRelativeDividerPosition. For example, height 310, divider size 10 and location
			// 150 give 150 / 300 = 0.5. Requires splitter to be non-null.
			return (double) splitter.getDividerLocation() / (splitter.getSize().height - splitter.getDividerSize());
		}

		/**
		 * Sets divider position for for the element.
		 *
		 * @param pos divider position for the element.
		 */
		void setRelativeDividerPosition(double pos) {
			if (splitter != null) {
				splitter.setDividerLocation(pos);
			}
		}

		/**
		 * Updates split pane in the element and returns it.
		 *
		 * @return split panel for the element.
		 */
		JComponent getMainPanel() {

			if (nextElement == null) {
				return panel;
			} else {
				// The chain of nested split panes is assembled only here, recursively from the
				// first visible element. Only the top of the chain is wrapped in a BorderLayout
				// panel; inner elements return their splitter directly.
				splitter.setBottomComponent(nextElement.getMainPanel());
				if (prevElement != null) {
					return splitter;
				} else {
					JPanel main_panel = new JPanel(new java.awt.BorderLayout());
					main_panel.add("Center", splitter);

					return main_panel;
				}
			}

		}

	}
}
