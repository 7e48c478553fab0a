/*
 * Builds a debugging window for browsing the application's frames, picking a component and
 * inspecting it. Refresh gathers Frame.getFrames() minus any explorer frame and fires the array to
 * frame listeners, the window tree among them. A window selection goes on to the component tree,
 * whose selection reaches this frame, the highlight manager and the class tree. itemChanged clears
 * the detail views and refills them, with the properties and owner searches on worker threads.
 * Their results reach the views on the event thread only while selectedComponent still matches.
 * The Detect toggle switches highlighting on and locks the window tree.
 */
package com.zalrizo.view.debug.ge;

import com.zalrizo.view.VFrame;
import com.zalrizo.view.VList;
import com.zalrizo.view.debug.ge.management.ClassTreeManager;
import com.zalrizo.view.debug.ge.management.ComponentTreeManager;
import com.zalrizo.view.debug.ge.management.HighlightManager;
import com.zalrizo.view.debug.ge.management.IItemListener;
import com.zalrizo.view.debug.ge.management.IItemManager;
import com.zalrizo.view.debug.ge.management.IItemProvider;
import com.zalrizo.view.debug.ge.management.ItemEvent;
import com.zalrizo.view.debug.ge.management.WindowTreeManager;
import com.zalrizo.view.debug.ge.presentation.ContextMenu;
import com.zalrizo.view.debug.ge.presentation.MembersPanel;
import com.zalrizo.view.debug.ge.presentation.NestingTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.DefaultTableModel;

/**
 * Main GUI Explorer frame.
 */
public class GuiExplorerFrame extends VFrame 
		implements IItemListener<Component>, IItemProvider<Frame[]> {
	
	private static final long serialVersionUID = 1L;
	
	private static final String windowTitle = "GUI Explorer";
	private static final String propertiesTabTitle = "Properties";
	private static final String membersTabTitle = "Members";
	
	/**
	 * Used both when the empty model is created and by every setDataVector call in loadProperties,
	 * so the headers survive each reload.
	 */
	private static String[] columnNames = {"Property", "Value/Type"};
	
	private static final String classHierarchyLabel = "Class hierarchy:";
	private static final String referencesLabel = "References:";
	private static final String quickAccessLabel = "Quick access:";
	
	private static final String refreshLabel = "Refresh";
	private static final String detectLabel = "Detect";
	
	// Components mush have interface layers.
	// Layer: up->bottom
	private IItemManager<Frame[], Window> windowManager;
	/**
	 * Gets window selections from windowManager's listener and publishes component selections to
	 * this frame, highlightManager and classManager.
	 */
	private IItemManager<Component, Component> componentManager;
	private IItemManager<Component, Class> classManager;
	
	private JButton refreshButton;
	private JToggleButton detectButton;
	private JTable propertiesTable;
	private DefaultTableModel propertiesModel;
	private JTextArea quickAccessArea;
	private MembersPanel membersPanel;
	private JList referencesList;
	private DefaultListModel referencesModel;
	
	/**
	 * Listens to componentManager and also sends its own events to it, so the two form a loop.
	 */
	private HighlightManager highlightManager;
	
	// UI must notify extenrnal listeners about changes
	private HashSet<IItemListener<Frame[]>> frameListeners = new HashSet<IItemListener<Frame[]>>();
	
	// Component currently shown in the detail views
	private Component selectedComponent;
	
	private JSplitPane mainSplitPane;

	/**
	 * Construct a default GUI Explorer frame.
	 */
	public GuiExplorerFrame() {
		super(windowTitle);
		
		// Because we need deselect itself.
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		
		// Closing also runs processWindowEvent, which calls refreshFrames before the dispose
		// happens.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// ---- Main panel needs the same layout.
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		
		// ----- Control panel need for main(to create layer)
		
		refreshButton = new JButton(refreshLabel);
		refreshButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshFrames();
			}
		});
		
		detectButton = new JToggleButton(detectLabel);
		detectButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateHighlight();
			}
		});
		// Enabled only while a visible window or a non-null component is selected.
		detectButton.setEnabled(false);
		
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new GridBagLayout());
		
		// need to make both the same size
		Dimension refreshSize = refreshButton.getPreferredSize();
		Dimension detectSize = detectButton.getPreferredSize();
		// Takes the larger width and the larger height of the two; for example, 80x26 and 70x28
		// give 80x28 for both buttons.
		Dimension sameDimension = new Dimension(
				Math.max(refreshSize.width, detectSize.width), 
				Math.max(refreshSize.height, detectSize.height));

		refreshButton.setPreferredSize(sameDimension);
		detectButton.setPreferredSize(sameDimension);
		
		controlPanel.add(refreshButton, new GridBagConstraints(0, 0, 1, 1, 
				0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, 
				new Insets(5,  0, 5, 0), 0, 0));

		controlPanel.add(detectButton, new GridBagConstraints(1, 0, 1, 1, 
				0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, 
				new Insets(5,  5, 5, 0), 0, 0));
		
		// ----- Component tree

		// Set up the basic layer
		windowManager = new WindowTreeManager();
		// Makes the window tree a receiver of the frame arrays that refreshFrames fires.
		addItemListener(windowManager);

		componentManager = new ComponentTreeManager();
		// Component selections come back here through itemChanged.
		componentManager.addItemListener(this);

		// Window activation not comes from component tree, but we must
		// repaint it.
		windowManager.addItemListener(new IItemListener<Window>() {
			
			@Override
			public void itemChanged(ItemEvent<? extends Window> e) {
				Window newWindow = e.getNewItem();
				// A null or hidden window counts as no selection, so Detect turns off and the
				// component tree gets a null new item.
				boolean isEnabled = newWindow != null && newWindow.isVisible();
				detectButton.setEnabled(isEnabled);
				// Repainting only old component.
				componentManager.itemChanged(isEnabled ? e : 
					new ItemEvent<Component>(e.getSource(), e.getOldItem(), null));
			}
		});
		
		// Component events required to highlight
		highlightManager = new HighlightManager();
		// The registration order sets up the two-way link between component selection and
		// highlighting.
		componentManager.addItemListener(highlightManager);
		highlightManager.addItemListener(componentManager);
		
		// Wrap it.
		JSplitPane treeSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
				true, 
				new JScrollPane(windowManager.getRepresentingComponent()), 
				new JScrollPane(componentManager.getRepresentingComponent()));
		treeSplit.setAlignmentX(Component.CENTER_ALIGNMENT);
		mainPanel.add(treeSplit, BorderLayout.CENTER);
		
		// ------- Component properties table
		
		JPanel componentPanel = new JPanel();
		componentPanel.setLayout(new BorderLayout());
		
		propertiesModel = createNewPropsTableModel();
		// NestingTable is used as the table; the model is set after the header and listener setup.
		propertiesTable = new NestingTable();
		propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		propertiesTable.getTableHeader().setReorderingAllowed(false);
		propertiesTable.addMouseListener(new ContextMenu());
		propertiesTable.setModel(propertiesModel);
		
		// ---- The members
		membersPanel = new MembersPanel();
		
		// ----- Tabbed panel for it all
		JTabbedPane tpaneSplit = new JTabbedPane();
		tpaneSplit.add(propertiesTabTitle, new JScrollPane(propertiesTable));
		tpaneSplit.add(membersTabTitle, membersPanel);
		
		// ----- Two lists to help analyse structure 
		
		referencesModel = new DefaultListModel();
		referencesList = new VList(referencesModel);
		referencesList.addMouseListener(new ContextMenu());
		
		// Component hierarchy from root to it super-classes
		classManager = new ClassTreeManager();
		// The class tree tracks component selections on its own, separate from itemChanged.
		componentManager.addItemListener(classManager);
		
		// Path from root to component starting with Frame.getFrames(),
		// using to quickly generate code.
		quickAccessArea = createTextArea();

		JPanel hierarchyPanel = new JPanel(new GridBagLayout());
		// The rows used are 0, 1, 2, 4, 5 and 6. Row 3 holds nothing, so GridBagLayout gives it no
		// height.
		hierarchyPanel.add(new JLabel(classHierarchyLabel), new GridBagConstraints(0, 0, 2, 1,
                0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 5), 0, 0));              // padding

		// Each view with weighty 1 (class tree, references, quick access) gets an equal share of
		// the extra height; the labels get none.
		hierarchyPanel.add(new JScrollPane(classManager.getRepresentingComponent()), new GridBagConstraints(0, 1, 2, 1,
				1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 5), 0, 0));              // padding

		hierarchyPanel.add(new JLabel(referencesLabel), new GridBagConstraints(0, 2, 2, 1,
				0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));              // padding

		hierarchyPanel.add(new JScrollPane(referencesList), new GridBagConstraints(0, 4, 2, 1,
				1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 5), 0, 0));              // padding

		hierarchyPanel.add(new JLabel(quickAccessLabel), new GridBagConstraints(0, 5, 2, 1,
				0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));              // padding
		
		// No horizontal scrollbar is needed, because createTextArea turns on word wrapping.
		hierarchyPanel.add(new JScrollPane(
				quickAccessArea, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), new GridBagConstraints(0, 6, 2, 1,
				1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));              // padding

		// 		Compile all of them
		JSplitPane componentSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
				true, 
				tpaneSplit, 
				hierarchyPanel);
		componentSplit.setAlignmentX(Component.CENTER_ALIGNMENT);
		componentPanel.add(componentSplit, BorderLayout.CENTER);

		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				true,
				mainPanel,
				componentPanel);
				
		// ----- wrap it all.
		
		JPanel content = new JPanel(new BorderLayout());
		content.add(mainSplitPane, BorderLayout.CENTER);
		// The control panel stays below both split panes at its preferred height.
		content.add(controlPanel, BorderLayout.SOUTH);
		
		getContentPane().add(content);
		
		// Apply the resize weight to the initial divider locations as well,
		// so that both sides of each split pane get their share of the space.
		GuiExplorerUtils.setSplitPaneResizeWeight(componentSplit, 0.5);
		GuiExplorerUtils.setSplitPaneResizeWeight(treeSplit, 0.5);
		GuiExplorerUtils.setSplitPaneResizeWeight(mainSplitPane, 0.5);

	}

	/**
	 * Override this method to providing specific default text area with custom
	 * look. Typically we need some handlers to generate necessary code.
	 * 
	 * @return Instance of text area.
	 */
	protected JTextArea createTextArea() {
		// Builds the quick-access area as read-only, monospaced and word-wrapped, three rows high
		// by default.
		JTextArea result = new JTextArea();
		result.setFont(new Font("Monospaced", Font.PLAIN, 12));
		result.setEditable(false);
		result.setWrapStyleWord(true);
		result.setAlignmentX(Component.CENTER_ALIGNMENT);
		result.setRows(3);
		result.setLineWrap(true);
		result.addMouseListener(new ContextMenu());
		return result;
	}
	
	/**
	 * Override this method to providing specific properties table.
	 * 
	 * @return Instance of properties table.
	 */
	protected DefaultTableModel createNewPropsTableModel() {
		// Starts with zero rows; loadProperties later swaps in the whole data vector.
		return new DefaultTableModel(columnNames, 0);
	}
	
	/**
	 * Switches Detect off first, so highlighting stops and the window tree is enabled again before
	 * the frame list is replaced.
	 */
	private void refreshFrames() {
		if (detectButton.isSelected()) {
			detectButton.setSelected(false);
			updateHighlight();
		}
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
		// iter.remove would throw UnsupportedOperationException on it.
		ArrayList<Frame> controlledFrames = new ArrayList<Frame>(Arrays.asList(Frame.getFrames()));
		// Remove recursive links.
		ListIterator<Frame> iter = controlledFrames.listIterator();
		while (iter.hasNext()) {
			Frame frame = iter.next();
			// Drops every explorer instance, subclasses included, so the explorer never lists its
			// own windows.
			if (frame instanceof GuiExplorerFrame) {
				iter.remove();
			}
		}
		// The old item is always null, so listeners get only the new frame array.
		fireItemChanged(null, controlledFrames.toArray(new Frame[controlledFrames.size()]));
	}

	/**
	 * The window tree is disabled while detection is on, so the selected window stays fixed during
	 * highlighting.
	 */
	private void updateHighlight() {
		boolean isOn = detectButton.isSelected();
		highlightManager.setActive(isOn);
		windowManager.getRepresentingComponent().setEnabled(!isOn);
	}
	
	/**
	 * Searches, breadth-first from scanKey's window, each component's fields and UI delegate for
	 * references to scanKey, and lists them as Class.field strings.
	 */
	private void findOwners(final Component scanKey) {
		referencesModel.removeAllElements();
		new Thread("Scan for owners") {
			@Override
			public void run() {
				final HashSet<String> foundOwners = new HashSet<String>();
				LinkedList<Component> checkQueue = new LinkedList<Component>();
				// If scanKey has no window ancestor, a null is queued. getReferenceByValue returns
				// nothing for null and it is not a Container, so the list stays empty.
				checkQueue.add(SwingUtilities.getWindowAncestor(scanKey));
				while (!checkQueue.isEmpty()) {
					Component checkItem = checkQueue.removeFirst();
					// Check own fields
					Collections.addAll(foundOwners, GuiExplorerUtils.getReferenceByValue(checkItem, scanKey, true));
					// Check maybe UI for JComponent
					if (checkItem instanceof JComponent && 
							((JComponent) checkItem).getUIClassID() != "ComponentUI") {
						try {
							// Reflection finds a public getUI on the concrete class. When there is
							// none, NoSuchMethodException lands in the catch and only the
							// component's own fields count.
							ComponentUI ui = (ComponentUI) checkItem.getClass().
									getMethod("getUI").invoke(checkItem);
							Collections.addAll(foundOwners, GuiExplorerUtils.getReferenceByValue(ui, scanKey, true));
						} catch (Exception e) {
							// Ignore, user can try manual search.
						}
					}
					// Children go to the back of the queue, so the walk visits each level in turn.
					if (checkItem instanceof Container) {
						for (int i = 0; i < ((Container) checkItem).getComponentCount(); i++) {
							checkQueue.addLast(((Container) checkItem).getComponent(i));
						}
					}
				}
				// Be sure to synchronization with main thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Filled only if the selection has not changed and nothing else has filled
						// the list. The HashSet merges duplicate names, and the order is not set.
						if (selectedComponent == scanKey && referencesModel.size() == 0) {
							for (String ref: foundOwners) {
								referencesModel.addElement(ref);
							}
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Walks up through the parents, putting ".getComponent(i)" in front at each step. A child at
	 * index 2 of a panel at index 0 of frame 1 gives
	 * Frame.getFrames()[1].getComponent(0).getComponent(2).
	 */
	private void showComponentPath(Component component) {
		String result = "";
		Component checkComponent = component;
		Container parent;
		while ((parent = checkComponent.getParent()) != null) {
			for (int i = 0; i < parent.getComponentCount(); i++) {
				if (parent.getComponent(i) == checkComponent) {
					result = ".getComponent(" + i + ")" + result;
					break;
				}
			}
			checkComponent = parent;
		}
		// getFrames is the static Frame.getFrames, so the indices match the printed expression,
		// and explorer frames are counted here too.
		Frame[] appFrames = this.getFrames();
		boolean innerBreak = false;
		for (int i = 0; i < appFrames.length; i++) {
			// A top-level window that is not a Frame is looked up one level deep, among the owned
			// windows of each frame. If no match turns up, the text keeps only the getComponent
			// chain.
			if (!(checkComponent instanceof Frame)) {
				for (int j = 0; j < appFrames[i].getOwnedWindows().length; j++) {
					if (appFrames[i].getOwnedWindows()[j] == checkComponent) {
						result = "Frame.getFrames()[" + i + "]" + 
								".getOwnedWindows()[" + j + "]" + 
								result;
						innerBreak = true;
						break;
					}
				}
				// innerBreak carries the match out of the inner loop so the outer loop stops as
				// well.
				if (innerBreak) break;
			} else {
				if (appFrames[i] == checkComponent) {
					result = "Frame.getFrames()[" + i + "]" + result;
					break;
				}
			}
		}
		quickAccessArea.setText(result);
	}
	
	/**
	 * Catch a windows event.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Turns detection off and sends the frame list out again before the default closing
		// handling.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Turn off detection and refresh before closing.
			refreshFrames();
		}
		super.processWindowEvent(e);
	}

	@Override
	public void addItemListener(IItemListener<Frame[]> listener) {
		// A HashSet ignores a listener added twice and calls listeners in no fixed order.
		frameListeners.add(listener);
	}

	@Override
	public void removeItemListener(IItemListener<Frame[]> listener) {
		frameListeners.remove(listener);
	}

	@Override
	public void fireItemChanged(Frame[] oldItem, Frame[] newItem) {
		for (IItemListener<Frame[]> listener : frameListeners) {
			// A new event is built for each listener, with this frame as its source.
			listener.itemChanged(new ItemEvent<Frame[]>(this, oldItem, newItem));
		}
	}

	/**
	 * Component selection gui update.<br>
	 * In services contains logic of loading All Properties view.
	 * 
	 * @param e The event.
	 */
	@Override
	public void itemChanged(ItemEvent<? extends Component> e) {
		// Clears references, path and properties first, so a null selection leaves them empty and
		// the members panel gets a null root.
		Component component = e.getNewItem();
		// Must detect components only on existing frames.
		detectButton.setEnabled(component != null);
		referencesModel.removeAllElements();
		quickAccessArea.setText("");
		propertiesModel.setRowCount(0);
		if (component != null) {
			// Set before the worker threads start, because their event-thread callbacks compare
			// against it to drop stale results.
			this.selectedComponent = component;
			showComponentPath(component);
			loadProperties(component);
			membersPanel.setRoot(component);
			findOwners(component);
		} else {
			membersPanel.setRoot(null);
		}
	}
	
	/**
	 * Load data to "All Properties" view.<br>
	 * This service need send data to swing components through sync block to
	 * protect swing thread.
	 * 
	 * @param newItem The component to examine.
	 */
	private void loadProperties(final Component newItem) {
		// Runs the reflective getters and field reads off the event thread, since they can be
		// slow, and gives the rows to the model on the event thread.
		new Thread("Fill properties") {
			@Override
			public void run() {
				// false asks for every property, not only primitive ones. The TreeMap result puts
				// the rows in name order.
				Map<String, Object> propertiesByAccessors = GuiExplorerUtils.getPropertiesByAccessors(newItem, false);
				// One row per property, in two columns; three properties give a 3x2 array filled
				// in map order.
				final Object[][] dataVector = new Object[propertiesByAccessors.size()][2];
				int index = 0;
				for (Map.Entry<String, Object> entry : propertiesByAccessors.entrySet()) {
					dataVector[index][0] = entry.getKey();
					dataVector[index][1] = entry.getValue();
					index++;
				}
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Skipped when a newer selection has replaced newItem, so a slow scan
						// cannot overwrite the current table.
						if (selectedComponent == newItem)
							propertiesModel.setDataVector(dataVector, columnNames);						
					}
				});
			}
		}.start();
	}
}
