/*
 * Swing split pane with two tables: a sorted source list on the left and an ordered target list on
 * the right. Buttons, Ctrl+arrow keys, Enter and double clicks move rows between them and reorder
 * target rows. Each table is backed by a DefaultTableModel whose column 0 holds the item; the
 * target gains a Boolean check column once any checkable map value is true. Maps keyed by item
 * (removable, editable, checkable, checked) and a count of pinned leading target rows decide what
 * may move, toggle or be drawn grey. After each change updateButtonsState recomputes the buttons
 * from the selection, and registered listeners receive add/remove and item-moved events.
 */
package com.zalrizo.view;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.StringsTemplate;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.framework.action.EmptyAction;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.settings.ISettingsSaver;
import com.zalrizo.view.settings.SettingsSaver;
import com.zalrizo.view.template.selector.ISelectedDataSaveSupport;
import com.zalrizo.view.template.selector.ITemplateSelector;
import com.zalrizo.view.template.selector.SelectedTemplateSelector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Component with two lists, ability to transfer items between them,
 * provides function for moving items inside the list.
 */
public class VDualTablePanel extends VSplitPane
{

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to setDividerLocation(double), so the left side gets 48% of the split width, for
	 * example 288 of 600 pixels.
	 */
	private static final double DEFAULT_DIVIDER_RATIO = .48;

	/**
	 * Foreground for rows whose item is not removable; selected rows use the brighter variant.
	 */
	protected static final Color NON_REMOVABLE_COLOR = Color.lightGray;

	protected static final String DUAL_TABLE_TEMPLATE_SELECTOR_ID = "DualTableTemplateSelector";

	public static final int FROM_SOURCE_TO_TARGET = 0;
	public static final int FROM_TARGET_TO_SOURCE = 1;

	/** Number of Check Column. */
	protected static final int CHECK_COLUMN_NUMBER = 1;
	/** Number of Name column. */
	public static final int NAME_COLUMN_NUMBER = 0;
	/** Additional width used for placing check boxes */
	protected static final int COLUMN_ADDITIONAL_WIDTH = 20;
	
	/**
	 * Pixels added on top of the summed button, table and divider widths in getPreferredSize.
	 */
	private static final int EXTRA_PREFERRED_WIDTH = 80;

	/**
	 * Mirrors the last setEnabled argument; the key, mouse and renderer code checks it instead of
	 * the Swing enabled flag.
	 */
	protected boolean enabled_ = true;
	
	/**
	 * When true, NameCellRenderer keeps the normal foreground on unselected rows even while the
	 * panel is disabled.
	 */
	protected boolean keepTableEnabled_ = false;

	/**
	 * Scroll modes for scrollToSelection: none, first selected row, or last selected row.
	 */
	protected static final int NO_SCROLL = 0;

	protected static final int SCROLL_TO_FIRST = 1;

	protected static final int SCROLL_TO_LAST = 2;

	/**
	 * Container keys under which saveSettings(ISettingsSaver) stores each table's own settings.
	 */
	private static final String SOURCE_TABLE_KEY = "Source Table";
	private static final String TARGET_TABLE_KEY = "Target Table";

	/**
	 * Bound to Enter in the source table so that the table's default Enter handling does nothing.
	 */
	private static final IAction EMPTY_ACTION = new EmptyAction(new ActionProperties());

	/**
	 * Created on the first addItemMovedListener; null until then, which fireItemMoved tolerates.
	 */
	protected List<ItemMovedListener> itemMovedListeners_;

	/**
	 * Created on the first addDualTableListener; fireActionEvent skips notification while it is
	 * null.
	 */
	protected List<DualTableListener> actionListenerList_;

	/** name of Source column */
	private String sourceColumnName = "Name";

	/** name of Target column */
	private String targetColumnName = "Name";

	/** check column name */
	private String checkColumnName = "Check";

	/**
	 * Item to Boolean; a missing entry, or a null map, counts as editable in isEditable.
	 */
	private HashMap editableMap = new HashMap(11, 1);

	/**
	 * Item to Boolean check state; switchRow and setSelectedToChecked store under the item's
	 * toString, so lookups rely on string keys.
	 */
	private HashMap checkedMap = new HashMap(11, 1);

	/**
	 * Item to Boolean; a single true value is enough for isCheckable() to add the check column to
	 * the target.
	 */
	private HashMap checkableMap = new HashMap(11, 1);

	/**
	 * Item to Boolean; a missing entry means removable, and false keeps the row in its table.
	 */
	private HashMap removableMap = new HashMap(11, 1);

	/** Model for source list table */
	protected DefaultTableModel sourceModel_ = null;

	/** Model for target list table */
	protected DefaultTableModel targetModel_ = null;

	/**
	 * Enabled means that panel with right buttons will be added to display.
	 */
	private boolean rightButtonsEnabled = true;

	/**
	 * Chooses whether move buttons and keys act on all selected target rows or only on the lead
	 * selected row.
	 */
	private boolean multiRowMovement = true;

	/**
	 * When false, every up/down/top/bottom method returns without moving anything.
	 */
	private boolean moveUpDownEnabled = true;

	/**
	 * Field initializers call these factory methods while this class's part of construction runs,
	 * so an override sees subclass fields still unset. A null editor makes TargetTableModel report
	 * the check column as not editable, leaving toggling to switchRow.
	 */
	private TableCellEditor checkColumnEditor = createCheckColumnEditor();

	private TableCellRenderer checkColumnRenderer = createCheckColumnRenderer();

	private TableCellRenderer nameCellRenderer = createNameCellRenderer();

	protected JPanel leftButtonsPanel = new JPanel();

	protected JPanel rightTablesPanel = new JPanel();

	protected JScrollPane leftTableScrollPane = new JScrollPane();

	protected JScrollPane rightTableScrollPane = new JScrollPane();

	protected VTable targetTable;
	protected VSourceTable sourceTable;

	protected ITemplateConsumer templateConsumer_;
	protected Component selectorComponent_;
	protected boolean useTemplates_;

	/**
	 * Gates toggling the check cell from a mouse press in targetTable_mouseClicked.
	 */
	private boolean rightClickAllowed = true;
	
	/**
	 * Lets newly added items be inserted below the target selection instead of appended; see
	 * isTargetListSplittingAllowed.
	 */
	private boolean targetListSplittingEnabled = true;

	JPanel leftPanel = new JPanel();

	protected JPanel rightPanel = new JPanel();

	BorderLayout leftLayout = new BorderLayout();

	BorderLayout rightLayout = new BorderLayout();

	protected JPanel rightButtonsPanel = new JPanel();

	BorderLayout rightTablesPanelLayout = new BorderLayout();

	protected JPanel northLeftButtonsPanel = new JPanel();

	GridLayout northButtonsPanelLayout = new GridLayout();

	protected JButton addButton = new JButton();

	protected JButton addAllButton = new JButton();

	protected JButton removeButton = new JButton();

	protected JButton removeAllButton = new JButton();

	protected JPanel northRightButtonsPanel = new JPanel();

	protected GridLayout northRightButtonsPanelLayout = new GridLayout();

	protected JButton downButton = new JButton();

	protected JButton topButton = new JButton();

	protected JButton bottomButton = new JButton();

	protected JButton upButton = new JButton();

	GridBagLayout rightButtonsPanelLayout = new GridBagLayout();
	
	/**
	 * Number of leading target rows that are pinned: they cannot be removed and other rows cannot
	 * be moved above them.
	 */
	private int fixedItemCount = 0;
	
	/**
	 * How many pinned rows are visible right now. It equals fixedItemCount unless a filtering
	 * search hides some of them, and all index checks use this value.
	 */
	private int currentFixedRowCount = 0;
	
	private VTable.IFilteringSearchColumnFilter filteringSearchColumnFilter;
	private VTable.IFilteringSearchValueConverter sourceFilteringSearchConverter;
	private VTable.IFilteringSearchValueConverter targetFilteringSearchConverter;
	
	/**
	 * Created once and kept so that the same instance can later be removed from the target row
	 * sorter.
	 */
	private RowSorterListener targetRowSorterListener;

	public VDualTablePanel()
	{
		this(false);
	}

	/**
	 * Order matters: the tables are created before initComponents attaches listeners and places
	 * them in scroll panes, and the models are installed only after that. An exception during
	 * creation or layout is printed, and construction goes on.
	 */
	public VDualTablePanel(boolean useTemplates)
	{
		super();

		useTemplates_ = useTemplates;

		try
		{
			targetTable = createTargetTable();
			sourceTable = createSourceTable();

			initComponents();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Runs after initComponents because the selector is added to rightButtonsPanel in grid row
		// 1, below the move buttons.
		addTemplateSelector();

		initSourceTable();
		initTargetTable();
		
		// Re-applies the filtering search whenever the panel becomes displayable or shown, so the
		// current search mode is picked up each time it appears, not only at construction.
		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent e)
			{
				if ((e.getChangeFlags() & (HierarchyEvent.DISPLAYABILITY_CHANGED | HierarchyEvent.SHOWING_CHANGED)) != 0
					&& isVisible())
				{
					updateFilteringSearch();
				}
			}
		});
		
		updateFilteringSearch();

		// Sorting needs the source model and its column, which initSourceTable has just created.
		setSourceSortingOrder(Boolean.TRUE);
		
		// Add-all and remove-all start removed from the button panel;
		// hideAddRemoveAllButtons(false) puts them back at positions 1 and 3.
		hideAddRemoveAllButtons(true);
	}

	/**
	 * A null provider is ignored. Otherwise the same provider serves the name column of both
	 * tables.
	 */
	public void setToolTipValueProvider(IToolTipValueProvider provider)
	{
		if (provider != null)
		{
			targetTable.setToolTipValueProvider(NAME_COLUMN_NUMBER, provider);
			sourceTable.setToolTipValueProvider(NAME_COLUMN_NUMBER, provider);
		}
	}

	/**
	 * Sets button texts and tooltips, wires each button and table event to its handler, and builds
	 * the layout. The left panel holds the source scroll pane with the add/remove buttons on its
	 * east side; the right panel holds the target scroll pane with the move buttons on its east
	 * side.
	 */
	private void initComponents() throws Exception
	{
		rightTablesPanel.setLayout(rightTablesPanelLayout);
		// The left button grid is one column of four rows with 5-pixel gaps, matching the four
		// add/remove buttons.
		northButtonsPanelLayout.setColumns(1);
		northButtonsPanelLayout.setVgap(5);
		northButtonsPanelLayout.setRows(4);
		addButton.setText("Add ->");
		addButton.setToolTipText("Ctrl+Right - add item.");

		addAllButton.setText("Add ->>");
		addAllButton.setToolTipText("Ctrl+Shift+Right - add all items.");

		removeButton.setText("<- Remove");
		removeButton.setToolTipText("Ctrl+Left - remove item.");

		removeAllButton.setText("<<- Remove");
		removeAllButton.setToolTipText("Ctrl+Shift+Left - remove all items.");

		northRightButtonsPanelLayout.setColumns(1);
		northRightButtonsPanelLayout.setVgap(5);

		topButton.setText("Move To Top");
		topButton.setToolTipText("Ctrl+Shift+Up - move to top.");

		downButton.setText("Move Down");
		downButton.setToolTipText("Ctrl+Down - move down.");

		bottomButton.setText("Move To Bottom");
		bottomButton.setToolTipText("Ctrl+Shift+Down - move to bottom.");

		upButton.setToolTipText("Ctrl+Up move up.");
		upButton.setText("Move Up");

		topButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				topButton_actionPerformed(e);
			}
		});

		upButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				upButton_actionPerformed(e);
			}
		});

		downButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				downButton(e);
			}
		});

		bottomButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bottomButton_actionPerformed(e);
			}
		});

		// Replaces the table's own Enter binding with an action that does nothing. Enter then
		// reaches only sourceTable_keyPressed, which moves the selected rows.
		sourceTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "");

		sourceTable.getActionMap().put("", EMPTY_ACTION);

		sourceTable.setShowVerticalLines(false);
		// The tiny preferred viewport keeps the tables from inflating the split pane.
		// getPreferredSize computes a width from the text instead.
		sourceTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		sourceTable.setShowHorizontalLines(false);
		sourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		sourceTable.addMouseListener(new java.awt.event.MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				sourceTable_mouseClicked(e);
			}
		});

		sourceTable.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				sourceTable_keyPressed(e);
			}
		});

		sourceTable.addFocusListener(new java.awt.event.FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				sourceTable_focusGained(e);
			}
		});

		targetTable.setShowVerticalLines(false);
		targetTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		targetTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		targetTable.setShowHorizontalLines(false);

		targetTable.addFocusListener(new java.awt.event.FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				targetTable_focusGained(e);
			}
		});

		targetTable.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				targetTable_keyPressed(e);
			}
		});

		// Handled on mousePressed, so a check toggle or a double-press removal happens on press
		// rather than on release.
		targetTable.addMouseListener(new java.awt.event.MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				targetTable_mouseClicked(e);
			}
		});

		// Taken from an overridable method so that subclasses adding buttons can enlarge the grid.
		northRightButtonsPanelLayout.setRows(getNorthRightButtonsPanelRows());

		removeAllButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				removeAllButton_actionPerformed(e);
			}
		});

		removeButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				removeButton_actionPerformed(e);
			}
		});

		addAllButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addAllButton_actionPerformed(e);
			}
		});

		addButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addButton_actionPerformed(e);
			}
		});

		northLeftButtonsPanel.setLayout(northButtonsPanelLayout);
		northRightButtonsPanel.setLayout(northRightButtonsPanelLayout);

		setRightComponent(rightPanel);
		setLeftComponent(leftPanel);

		// With no horizontal scrollbar and AUTO_RESIZE_ALL_COLUMNS, the columns always shrink to
		// the viewport width.
		leftTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		leftTableScrollPane.setPreferredSize(new Dimension(10, 10));
		leftTableScrollPane.setMinimumSize(new Dimension(10, 10));

		rightButtonsPanel.setLayout(rightButtonsPanelLayout);

		rightTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		leftPanel.setLayout(leftLayout);
		rightPanel.setLayout(rightLayout);

		leftPanel.add(leftButtonsPanel, BorderLayout.EAST);

		leftButtonsPanel.setLayout(new BorderLayout());
		leftButtonsPanel.add(northLeftButtonsPanel, BorderLayout.NORTH);

		northLeftButtonsPanel.setBorder(
			new EmptyBorder(new Insets(5, 5, 5, 5)));
		
		// Explicit positions 0 to 3 match those hideAddRemoveAllButtons uses when it re-inserts
		// the add-all and remove-all buttons.
		northLeftButtonsPanel.add(addButton, 0);
		northLeftButtonsPanel.add(addAllButton, 1);
		northLeftButtonsPanel.add(removeButton, 2);
		northLeftButtonsPanel.add(removeAllButton, 3);

		// The hook may wrap the scroll pane in another component. The default returns it
		// unchanged.
		leftPanel.add(createLeftTableContainerComponent(leftTableScrollPane), BorderLayout.CENTER);

		leftTableScrollPane.getViewport().add(sourceTable, null);

		// Weight 1.0 with NORTH anchoring and no fill keeps the move buttons at their natural size
		// at the top of the column.
		rightButtonsPanel.add(northRightButtonsPanel,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		northRightButtonsPanel.add(topButton);
		northRightButtonsPanel.add(upButton);
		northRightButtonsPanel.add(downButton);
		northRightButtonsPanel.add(bottomButton);

		rightButtonsPanel.setBorder(
			new EmptyBorder(new Insets(5, 5, 5, 0)));

		rightTablesPanel.add(rightTableScrollPane, BorderLayout.CENTER);

		rightPanel.add(rightTablesPanel, BorderLayout.CENTER);

		rightPanel.add(rightButtonsPanel, BorderLayout.EAST);

		rightTableScrollPane.getViewport().add(targetTable, null);

		// Lets the tables cover the whole viewport, so clicks below the last row still reach the
		// table's mouse listeners.
		sourceTable.setFillsViewportHeight(true);
		targetTable.setFillsViewportHeight(true);
	}

	protected int getNorthRightButtonsPanelRows()
	{
		return 4;
	}

	protected Component createLeftTableContainerComponent(
		JScrollPane leftTableScrollPane_)
	{
		return leftTableScrollPane_;
	}

	/**
	 * The selector starts disabled. updateTemplateButtonState enables it once either table has
	 * rows and the panel is enabled.
	 */
	protected void addTemplateSelector()
	{
		if(useTemplates_)
		{
			selectorComponent_ = createTemplateSelector().getSelectorComponent(getTemplateConsumer());

			selectorComponent_.setEnabled(false);

			rightButtonsPanel.add(selectorComponent_,
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
	}

	protected ITemplateSelector createTemplateSelector()
	{
		return new SelectedTemplateSelector(DUAL_TABLE_TEMPLATE_SELECTOR_ID);
	}

	/**
	 * Created on first use and then cached, so the selector and later callers share one consumer.
	 */
	public ITemplateConsumer getTemplateConsumer()
	{
		if(templateConsumer_ == null)
			templateConsumer_ = createTemplateConsumer();

		return templateConsumer_;
	}

	protected ITemplateConsumer createTemplateConsumer()
	{
		return new DualTablePanelTemplateConsumer();
	}

	/**
	 * The source selection is cleared after the move, even though fromLeftToRight has just
	 * reselected a source row.
	 */
	protected void addButton_actionPerformed(ActionEvent e)
	{
		addSelectedRows();
		fireActionEvent(DualTableActionEvent.ADD);
		sourceTable.clearSelection();
	}

	protected void addAllButton_actionPerformed(ActionEvent e)
	{
		addAllRows();
		fireActionEvent(DualTableActionEvent.ADD);
	}

	void removeButton_actionPerformed(ActionEvent e)
	{
		removeSelectedRows();
		fireActionEvent(DualTableActionEvent.REMOVE);
	}

	void removeAllButton_actionPerformed(ActionEvent e)
	{
		removeAllRows();
		fireActionEvent(DualTableActionEvent.REMOVE);
	}

	/**
	 * Multi-row mode moves every selected target row; otherwise only the lead selected row moves.
	 * Focus is kept on the button afterwards.
	 */
	void upButton_actionPerformed(ActionEvent e)
	{
		if(multiRowMovement)
		{
			upRows(targetTable.getSelectedRows());
		}
		else
		{
			upRow(targetTable.getSelectedRow());
		}
		upButton.requestFocusInWindow();
	}

	void downButton(ActionEvent e)
	{
		if(multiRowMovement)
		{
			downRows(targetTable.getSelectedRows());
		}
		else
		{
			downRow(targetTable.getSelectedRow());
		}
		downButton.requestFocusInWindow();
	}

	void topButton_actionPerformed(ActionEvent e)
	{
		if(multiRowMovement)
		{
			topRows(targetTable.getSelectedRows());
		}
		else
		{
			topRow(targetTable.getSelectedRow());
		}
	}

	void bottomButton_actionPerformed(ActionEvent e)
	{
		if(multiRowMovement)
		{
			bottomRows(targetTable.getSelectedRows());
		}
		else
		{
			bottomRow(targetTable.getSelectedRow());
		}
	}

	void sourceTree_keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_RIGHT:
				if(e.isControlDown() && e.isShiftDown())
					fromLeftToRightAll();
				else if(e.isControlDown())
					fromLeftToRightSelected();
				break;
		}
	}

	/**
	 * The selected rows are read before the selection is cleared, because clearing first would
	 * leave nothing to move.
	 */
	protected void fromRightToLeftSelected()
	{
		int[] selectedRows = targetTable.getSelectedRows();
		targetTable.clearSelection();

		fromRightToLeft(selectedRows);
	}

	/**
	 * Each object is matched to a source view row with equals on column 0; objects not found
	 * become -1, which fromLeftToRight skips. The control-state hooks run only when something was
	 * passed.
	 */
	public void fromLeftToRight(Object[] objs)
	{
		if(objs != null && objs.length > 0)
		{
			fromLeftToRight(getIndices(getSourceTable(), objs));
			setTargetControlsEnabled(targetTable.getRowCount() > 0);
			setSourceControlsEnabled(sourceTable.getRowCount() > 0);
		}
	}

	public void fromRightToLeft(Object[] objs)
	{
		if(objs != null && objs.length > 0)
		{
			fromRightToLeft(getIndices(getTargetTable(), objs));
			setTargetControlsEnabled(targetTable.getRowCount() > 0);
			setSourceControlsEnabled(sourceTable.getRowCount() > 0);
		}
	}

	/**
	 * Returns null for a null or empty array. Otherwise the result is parallel to objs, with -1
	 * for each object not found.
	 */
	protected int[] getIndices(VTable v, Object[] objs)
	{
		int[] toReturn = null;

		if(objs != null && objs.length > 0)
		{
			toReturn = new int[objs.length];

			for(int i = 0; i < objs.length; i++)
			{
				toReturn[i] = getIndex(v, objs[i]);
			}
		}
		return toReturn;
	}

	/**
	 * Linear search over view rows, so the index is a view position that follows the current
	 * sorting and filtering. It returns the first match, or -1 for a null object or no match.
	 */
	protected int getIndex(VTable table, Object obj)
	{
		int toReturn = -1;

		if(obj != null)
		{
			for(int i = 0; i < table.getRowCount(); i++)
			{
				if(obj.equals(table.getValueAt(i, 0)))
				{
					toReturn = i;
					break;
				}
			}
		}

		return toReturn;
	}

	/**
	 * The indices are sorted in place, then removed from the highest down, so each removal leaves
	 * the lower indices still to be processed valid. For example {4,1} becomes {1,4}: view row 4
	 * goes, then row 1. Entries of -1 sort to the front and are skipped, and non-removable or
	 * pinned rows stay. Afterwards the lowest requested index is selected, or the new last row if
	 * that index is now past the end.
	 */
	protected void fromRightToLeft(int[] indices)
	{
		Arrays.sort(indices);

		boolean removed = false;

		for(int i = indices.length - 1; i >= 0; i--)
		{
			int currIndex = indices[i];
			if(-1 != currIndex)
			{
				//fill source table
				if(isRemovable(targetTable, currIndex))
				{
					moveRowFromRightToLeft(currIndex);
					removed = true;
				}
			}
		}

		if(removed)
		{
			//set right table selection
			if(indices[0] < targetTable.getRowCount())
			{
				setTargetTableSelection(indices[0], indices[0], NO_SCROLL);
			}
			else
			{
				setTargetTableSelection(targetTable.getRowCount() - 1, targetTable.getRowCount() - 1, NO_SCROLL);
			}

			setButtonEnabled(removeAllButton, isRemovable(targetTable));
		}
		sourceTable.clearSelection();
	}

	/**
	 * The index only advances past rows that stay. A moved row pulls the next row into the same
	 * index. With rows A, pinned B, C: A moves, B is now at 0 and stays so i becomes 1, then C
	 * moves and the loop ends with B alone.
	 */
	public void fromLeftToRightAll()
	{
		int i = 0;
		while(sourceTable.getRowCount() > i)
		{
			if(isRemovable(sourceTable, i))
			{
				moveRowFromLeftToRight(i);
			}
			else
			{
				i++;
			}
		}
	}

	/**
	 * Walks the target the same way as fromLeftToRightAll, moving each removable row without
	 * restoring the view position. Source auto-resorting is off for the whole loop and switched
	 * back on once at the end.
	 */
	public void fromRightToLeftAll()
	{
		sourceTable.setAutoResortingAllowed(false);
		int i = 0;
		while(targetTable.getRowCount() > i)
		{
			if(isRemovable(targetTable, i))
			{
				fromRightToLeft(i, false);
			}
			else
			{
				i++;
			}
		}
		sourceTable.setAutoResortingAllowed(true);
	}

	/**
	 * Moves right table row one position up.
	 *
	 * @param row index of the row to be moved.
	 */
	public void upRow(int row)
	{
		if(row > 0 && moveUpDownEnabled)
		{
			DefaultTableModel model = (DefaultTableModel)targetTable.getModel();
			int modelRow = targetTable.convertRowIndexToModel(row);
			model.moveRow(modelRow, modelRow, targetTable.convertRowIndexToModel(row - 1));
			setTargetTableSelection(row - 1, row - 1, SCROLL_TO_FIRST);
			fireItemMoved(ItemMovedEvent.UP, row - 1);
		}
	}

	/**
	 * Moves set of items one position up.
	 */
	public void upRows(int[] rows)
	{
		if(rows != null && rows.length > 0 && moveUpDownEnabled)
		{
			int[] newRows = new int[rows.length];
			boolean move = true;
			for(int i = 0; i < rows.length; i++)
			{
				move = (i == 0) ? (!(0 == rows[i])) : (!(rows[i - 1] == rows[i] - 1) || move);
				if(move)
				{
					int modelRow = targetTable.convertRowIndexToModel(rows[i]);
					((DefaultTableModel)targetTable.getModel()).moveRow(
						modelRow, modelRow, targetTable.convertRowIndexToModel(rows[i] - 1));

					fireItemMoved(ItemMovedEvent.UP, rows[i] - 1);
					newRows[i] = rows[i] - 1;
				}
				else
				{
					newRows[i] = rows[i];
				}
			}

			// The old indices are deselected before the new ones are added, so a non-contiguous
			// selection keeps its shape.
			setTargetTableSelection(newRows, rows, SCROLL_TO_FIRST);
		}
	}

	/**
	 * Moves right table row to top.
	 * @param row index of the row to be moved.
	 */
	public void topRow(int row)
	{
		if(row > 0 && moveUpDownEnabled)
		{
			DefaultTableModel model = (DefaultTableModel)targetTable.getModel();
			int sourceRow = currentFixedRowCount;
			int modelRow = targetTable.convertRowIndexToModel(row);
			model.moveRow(modelRow, modelRow, targetTable.convertRowIndexToModel(sourceRow));
			setTargetTableSelection(sourceRow, sourceRow, SCROLL_TO_FIRST);
			fireItemMoved(ItemMovedEvent.UP, sourceRow);
		}
	}

	/**
	 * Moves set of items to top.
	 */
	public void topRows(int[] rows)
	{
		if(rows != null && rows.length > 0 && moveUpDownEnabled)
		{
			for(int i = 0; i < rows.length; i++)
			{
				int targetRow = i + currentFixedRowCount;
				if(rows[i] != targetRow)
				{
					int modelRow = targetTable.convertRowIndexToModel(rows[i]);
					((DefaultTableModel)targetTable.getModel())
						.moveRow(
							modelRow, modelRow, targetTable
							.convertRowIndexToModel(targetRow));

					fireItemMoved(ItemMovedEvent.UP, targetRow);
				}
			}

			setTargetTableSelection(currentFixedRowCount, rows.length - 1 + currentFixedRowCount, SCROLL_TO_FIRST);
		}
	}

	/**
	 * Moves right table row one position down.
	 * @param row index of the row to be moved.
	 */
	public void downRow(int row)
	{
		if(row < targetTable.getRowCount() - 1 && row > -1 && moveUpDownEnabled)
		{
			DefaultTableModel model = (DefaultTableModel)targetTable.getModel();
			int modelRow = targetTable.convertRowIndexToModel(row);
			model.moveRow(modelRow, modelRow, targetTable.convertRowIndexToModel(row + 1));
			setTargetTableSelection(row + 1, row + 1, SCROLL_TO_LAST);
			fireItemMoved(ItemMovedEvent.DOWN, row + 1);
		}
	}

	/**
	 * Moves set of items one position down.
	 */
	public void downRows(int[] rows)
	{
		if(rows != null && rows.length > 0 && moveUpDownEnabled)
		{
			int[] newRows = new int[rows.length];
			boolean move = true;
			for(int i = rows.length - 1; i >= 0; i--)
			{
				move = (i == rows.length - 1) ? (!(rows[i] == targetTable.getRowCount() - 1)) : !(rows[i + 1] == rows[i] + 1) || move;
				if(move)
				{
					int modelRow = targetTable.convertRowIndexToModel(rows[i]);
					((DefaultTableModel)targetTable.getModel()).moveRow(
						modelRow, modelRow, targetTable.convertRowIndexToModel(rows[i] + 1));

					fireItemMoved(ItemMovedEvent.DOWN, rows[i] + 1);
					newRows[i] = rows[i] + 1;
				}
				else
				{
					newRows[i] = rows[i];
				}
			}

			setTargetTableSelection(newRows, rows, SCROLL_TO_LAST);
		}
	}

	/**
	 * Moves right table row to bottom.
	 * @param row index of the row to be moved.
	 */
	public void bottomRow(int row)
	{
		if(row < targetTable.getRowCount() - 1 && row > -1 && moveUpDownEnabled)
		{
			DefaultTableModel model = (DefaultTableModel)targetTable.getModel();
			int modelRow = targetTable.getRowCount() - 1;
			int currentModelRow = targetTable.convertRowIndexToModel(row);
			model.moveRow(
				currentModelRow, currentModelRow, targetTable
					.convertRowIndexToModel(modelRow));
			setTargetTableSelection(modelRow, modelRow, SCROLL_TO_LAST);
			fireItemMoved(ItemMovedEvent.DOWN, modelRow);
		}
	}

	/**
	 * Moves set of items to bottom.
	 */
	public void bottomRows(int[] rows)
	{
		if(rows != null && rows.length > 0 && moveUpDownEnabled)
		{
			int targetRow = targetTable.getRowCount() - rows.length;

			for(int i = rows.length - 1; i >= 0; i--)
			{
				if(rows[i] != targetRow + i)
				{
					int modelRow = targetTable.convertRowIndexToModel(rows[i]);
					int currentRow =
						targetTable.convertRowIndexToModel(targetRow + i);
					((DefaultTableModel)targetTable.getModel()).moveRow(
						modelRow, modelRow, currentRow);
					fireItemMoved(ItemMovedEvent.DOWN, targetRow + i);
				}
			}

			setTargetTableSelection(targetRow, targetRow + rows.length - 1, SCROLL_TO_LAST);
		}
	}

	/**
	 * Replaces any earlier selection with the single contiguous range between the two indices,
	 * then scrolls as requested.
	 */
	protected void setTargetTableSelection(int leadIndex, int anchorIndex, int scrollTo)
	{
		targetTable.getSelectionModel().setSelectionInterval(leadIndex, anchorIndex);
		scrollToSelection(targetTable, scrollTo);
	}

	/**
	 * Passing null for oldIndices clears the whole selection; otherwise only those indices are
	 * deselected, leaving other selected rows alone.
	 */
	protected void setTargetTableSelection(int[] newIndices, int[] oldIndices, int scrollTo)
	{
		if(oldIndices == null)
		{
			targetTable.getSelectionModel().clearSelection();
		}
		else
		{
			for(int i : oldIndices)
			{
				targetTable.getSelectionModel().removeSelectionInterval(i, i);
			}
		}
		for(int i = 0; i < newIndices.length; i++)
		{
			targetTable.getSelectionModel().addSelectionInterval(newIndices[i], newIndices[i]);
		}
		scrollToSelection(targetTable, scrollTo);
	}

	/**
	 * Scrolls cell 0 of the first or last selected row into view. NO_SCROLL or an empty selection
	 * leaves the index at -1, and nothing scrolls.
	 */
	private void scrollToSelection(JTable table, int border)
	{
		int scrollIndex = -1;
		switch (border)
		{
			case SCROLL_TO_FIRST:
				scrollIndex = table.getSelectionModel().getMinSelectionIndex();
				break;

			case SCROLL_TO_LAST:
				scrollIndex = table.getSelectionModel().getMaxSelectionIndex();
				break;
		}
		if(scrollIndex != -1)
			table.scrollRectToVisible(table.getCellRect(scrollIndex, 0, true));
	}

	protected void fromLeftToRightSelected()
	{
		fromLeftToRight(sourceTable.getSelectedRows());
	}
	
	/**
	 * The lead selected row is remembered, the indices are sorted, and each successful move shifts
	 * the later indices up by one. For {2,5}, row 2 moves and then row 5-1=4 moves. Selection
	 * events are muted during the batch. Afterwards the remembered position is reselected, clamped
	 * to the new last row, or row 0 if nothing was selected, which also triggers one button
	 * update.
	 */
	protected void fromLeftToRight(int[] indices)
	{
		int selectedRow = sourceTable.getSelectedRow();
		
		if(0 < indices.length)
		{
			sortAscending(indices);
			sourceTable.setIgnoreSelectionEvents(true);
			
			int shift = 0;
			for(int i = 0; i < indices.length; i++)
			{
				//fill target table
				if(-1 != indices[i] && isRemovable(sourceTable, indices[i] - shift))
				{
					moveRowFromLeftToRight(indices[i] - shift);
					shift++;
				}
			}
			
			sourceTable.setIgnoreSelectionEvents(false);

			if(sourceTable.getRowCount() > 0) 
			{
				if(selectedRow == -1) 
				{
					selectedRow = 0;
				}
				if(selectedRow >= sourceTable.getRowCount()) 
				{
					selectedRow = sourceTable.getRowCount() - 1;
				}
				sourceTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
			}
		}
	}

	/**
	 * Provides addition of selected items to target list.
	 */
	protected void addSelectedRows()
	{
		fromLeftToRightSelected();
		setTargetControlsEnabled(targetTable.getRowCount() > 0);
		setSourceControlsEnabled(sourceTable.getRowCount() > 0);
		updateButtonsState();
		if(sourceTable.getRowCount() == 0)
		{
			setSourceControlsEnabled(false);
			targetTable.requestFocus();
		}
		else
		{
			sourceTable.requestFocus();
		}
	}

	/**
	 * The source selection is cleared first so that moving rows out does not keep adjusting it.
	 * The target gets focus.
	 */
	protected void addAllRows()
	{
		sourceTable.getSelectionModel().clearSelection();
		targetTable.requestFocus();
		fromLeftToRightAll();
		setTargetControlsEnabled(true);
		updateButtonsState();
	}

	/**
	 * When the target becomes empty, a value-changed event for (-1,-1) is fired through
	 * TargetTableSelectionModel, so target selection listeners hear about the empty state.
	 */
	protected void removeSelectedRows()
	{
		fromRightToLeftSelected();
		setSourceControlsEnabled(sourceTable.getRowCount() > 0);
		setTargetControlsEnabled(targetTable.getRowCount() > 0);
		updateButtonsState();
		if(targetTable.getRowCount() == 0)
		{
			setTargetControlsEnabled(false);
			sourceTable.requestFocus();
			ListSelectionModel lsm = targetTable.getSelectionModel();
			if(lsm instanceof TargetTableSelectionModel)
			{
				((TargetTableSelectionModel)lsm).fireValueChanged(-1, -1);
			}
		}
		else
		{
			targetTable.requestFocus();
		}
	}

	/**
	 * Non-removable and pinned rows stay in the target, and the source controls are enabled
	 * because rows may have arrived.
	 */
	protected void removeAllRows()
	{
		targetTable.getSelectionModel().clearSelection();
		fromRightToLeftAll();
		setSourceControlsEnabled(true);
		updateButtonsState();
		sourceTable.requestFocus();
	}

	/**
	 * Controls visibility of right buttons.
	 *
	 * @param rightButtons defines visibility.
	 */
	public void setRightButtons(boolean rightButtons)
	{
		this.rightButtonsEnabled = rightButtons;
		if(rightButtons)
		{
			rightPanel.add(rightButtonsPanel, BorderLayout.EAST);
		}
		else
		{
			rightPanel.remove(rightButtonsPanel);
		}
	}

	/**
	 * Hides the four move buttons and, through moveUpDownEnabled, also disables the move methods
	 * that keys would call.
	 */
	public void setMoveUpDownButtons(boolean status)
	{
		moveUpDownEnabled = status;
		bottomButton.setVisible(status);
		downButton.setVisible(status);
		upButton.setVisible(status);
		topButton.setVisible(status);
	}
	
	/**
	 * Re-inserting at 1 and then at 3 restores the order add, add all, remove, remove all.
	 * Inserting at 1 first shifts remove to position 2, so 3 becomes the end.
	 */
	public void hideAddRemoveAllButtons(boolean hide)
	{
		if (hide)
		{
			northLeftButtonsPanel.remove(addAllButton);
			northLeftButtonsPanel.remove(removeAllButton);
		}
		else
		{
			northLeftButtonsPanel.add(addAllButton, 1);
			northLeftButtonsPanel.add(removeAllButton, 3);
		}
	}

	public void setMultiRowMovement(boolean multiRowMovement)
	{
		this.multiRowMovement = multiRowMovement;
	}

	public boolean isMultiRowMovement()
	{
		return multiRowMovement;
	}

	public boolean isRightButtons()
	{
		return rightButtonsEnabled;
	}

	/**
	 * Specifies suitable width of panel.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		Dimension preferredSize = super.getPreferredSize();

		if(leftButtonsPanel != null)
		{
			Dimension buttonPanelSize = leftButtonsPanel.getPreferredSize();
			int rightButtonsWidth =
				isRightButtons() ? rightButtonsPanel.getPreferredSize().width
													 : 0;

			preferredSize.height = Math.max(preferredSize.height,
						buttonPanelSize.height + 3);
			preferredSize.width = buttonPanelSize.width + rightButtonsWidth +
			getSourcePreferredWidth() + getTargetPreferredWidth() + getDividerSize()
							+ EXTRA_PREFERRED_WIDTH;
		}

		return preferredSize;
	}

	/**
	 * Set name of source column.
	 * @param name name of column.
	 */
	public void setSourceColumnNames(String name)
	{
		this.sourceColumnName = name;

		String[] names_tab = {name};
		sourceModel_.setColumnIdentifiers(names_tab);

		sourceTable.setKeySearchFilter(sourceColumnName);

		setSourceSortingOrder(Boolean.TRUE);
		applySourceRenderer();
	}

	/**
	 * TRUE or FALSE sorts by the source column in that direction; null removes all sorting
	 * conditions.
	 */
	public void setSourceSortingOrder(Boolean ascendingOrder)
	{
		if(ascendingOrder != null)
		{
			sourceTable.setSortingCondition(sourceColumnName, ascendingOrder.booleanValue());
		}
		else
		{
			sourceTable.removeAllSortingConditions();
		}
	}
	
	/**
	 * Always reports success here. DualTablePanelTemplateConsumer shows its ignored-items warning
	 * only when this returns true.
	 */
	protected boolean setTemplateData(Object[] sourceItems, Object[] targetItems)
	{
		setSourceData(sourceItems);
		setTargetData(targetItems);
		
		return true;
	}

	/**
	 * Sets table with source data.
	 *
	 * @param items array of source data.
	 */
	public void setSourceData(Object[] items)
	{
		sourceModel_.setRowCount(0);

		if(items != null && items.length != 0)
		{
			Vector record;
			for(int i = 0; i < items.length; i++)
			{
				record = new Vector(2);
				record.add(items[i]);
				sourceModel_.getDataVector().add(record);
			}

			sourceModel_.fireTableRowsInserted(0, items.length - 1);

			sourceTable.setSize(
				new Dimension(getSourcePreferredWidth(), 10));
			setSourceControlsEnabled(true);
		}
		else
		{
			setSourceControlsEnabled(false);
			sourceTable.repaint();
		}

		sourceTable.getTableHeader().resizeAndRepaint();
		
		updateButtonsState();
		updateTemplateButtonState();
	}

	/**
	 * The entry is compared with equals against column 0 of the target model first and then of the
	 * source model, so it must not be null. It is added to the end of the source only when found
	 * in neither, and with autoselect it moves straight to the target. Returns true only when the
	 * entry was added.
	 */
	public boolean addDataEntry(Object entry, boolean autoselect)
	{
		boolean alreadyPresent = (indexOfValue(targetModel_, entry) >= 0);
		if(!alreadyPresent)
		{
			alreadyPresent = (indexOfValue(sourceModel_, entry) >= 0);
			if(!alreadyPresent)
			{
				Vector data = sourceModel_.getDataVector();
				Vector rowData = new Vector(2);
				rowData.add(entry);
				data.add(rowData);
				sourceModel_.fireTableRowsInserted(data.size() - 1, data.size() - 1);
				if(autoselect)
				{
					int indx = getIndex(getSourceTable(), entry);
					if(indx >= 0)
					{
						moveRowFromLeftToRight(indx);
					}
				}
			}
		}
		return !alreadyPresent;
	}

	/**
	 * The target is searched before the source. The row is removed from the model's data vector by
	 * model index, followed by one delete event. Returns false when the entry is in neither table.
	 */
	public boolean removeDataEntry(Object entry)
	{
		int indx = indexOfValue(targetModel_, entry);
		DefaultTableModel model = null;
		if(indx < 0)
		{
			indx = indexOfValue(sourceModel_, entry);
			if(indx >= 0)
				model = sourceModel_;
		}
		else
		{
			model = targetModel_;
		}

		if(model != null)
		{
			model.getDataVector().remove(indx);
			model.fireTableRowsDeleted(indx, indx);
			return true;
		}
		return false;
	}

	/**
	 * Returns the model index of the first row whose column 0 equals value, or -1. Model order
	 * ignores any sorting or filtering of the view.
	 */
	private int indexOfValue(DefaultTableModel model, Object value)
	{
		Vector data = model.getDataVector();
		for(int i = 0; i < data.size(); i++)
		{
			Vector record = (Vector)data.get(i);
			if(value.equals(record.get(0)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Set name of Target Column.
	 *
	 * @param name name of column.
	 */
	public void setTargetColumnNames(String name, String checkColumnname)
	{
		this.targetColumnName = name;
		this.checkColumnName = checkColumnname;

		String[] names_tab = null;

		if(isCheckable())
		{
			names_tab = new String[] {name, checkColumnname};
		}
		else
		{
			names_tab = new String[] {name};
		}

		targetModel_.setColumnIdentifiers(names_tab);

		if(isCheckable())
		{
			adjustCheckColumn();
		}

		targetTable.setSize(
			new Dimension(getTargetPreferredWidth(), 10));

		targetTable.setKeySearchFilter(targetColumnName);

		applyTargetRenderers();
	}

	/**
	 * Sets table with target data.
	 *
	 * @param targetData array of target data.
	 */
	public void setTargetData(Object[] targetData)
	{
		HashMap saved = new HashMap(getChecked());
		targetModel_.setRowCount(0);
		setChecked(saved);

		if(targetData == null || targetData.length == 0)
		{
			setTargetControlsEnabled(false);
			targetTable.repaint();
		}
		else
		{
			Vector record;
			for(int i = 0; i < targetData.length; i++)
			{
				record = new Vector(2);
				record.add(targetData[i]);
				record.add(isCheckable() ? checkedMap
											 .get(targetData[i]) : null);
				targetModel_.getDataVector().add(record);
			}

			targetModel_.fireTableRowsInserted(0, targetData.length - 1);

			targetTable.setSize(
				new Dimension(getTargetPreferredWidth(), 10));
			setTargetControlsEnabled(true);
		}
		targetTable.getTableHeader().resizeAndRepaint();

		updateButtonsState();
		updateTemplateButtonState();
	}

	/**
	 * Used to make Column width = table width.
	 */
	public void sizeColumnsToFit()
	{
		this.sourceTable.sizeColumnsToFit(0);
		this.targetTable.sizeColumnsToFit(0);
		this.revalidate();
		this.repaint();
	}

	/**
	 * Only acts while enabled. A press on a check cell toggles it. Otherwise a double press
	 * removes the selected rows and fires REMOVE. Column reordering is disabled, so view column 1
	 * is always the check column.
	 */
	protected void targetTable_mouseClicked(MouseEvent e)
	{
		if(enabled_)
		{
			int colId = targetTable.columnAtPoint(e.getPoint());
			int rowId = targetTable.rowAtPoint(e.getPoint());

			if((CHECK_COLUMN_NUMBER == colId) && (-1 != rowId) && isRightClickAllowed())
			{
				switchRow(rowId);
			}
			//double click
			else if(e.getClickCount() == 2)
			{
				removeSelectedRows();
				fireActionEvent(DualTableActionEvent.REMOVE);
			}
		}
	}

	/**
	 * Space or Enter without modifiers toggles the lead row's check, but only when the target has
	 * two columns. Ctrl+Up and Ctrl+Down are consumed whenever the selection can move, even if the
	 * panel is disabled or the move buttons are hidden, so the table does not also move its
	 * selection. Shift adds top or bottom to the move.
	 */
	void targetTable_keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_SPACE:
			case KeyEvent.VK_ENTER:
			{
				if(enabled_ && e.getModifiers() == 0 && 2 == targetTable.getColumnCount())
				{
					int rowIndex = targetTable.getSelectedRow();

					if(rowIndex >= 0)
					{
						switchRow(rowIndex);
					}
				}
				break;
			}
			case KeyEvent.VK_UP:
			{
				if(e.isControlDown() && isSelectionMovable(ItemMovedEvent.UP))
				{
					if(enabled_ && isRightButtons())
					{
						if(e.isShiftDown())
						{
							if(multiRowMovement)
							{
								topRows(targetTable.getSelectedRows());
							}
							else
							{
								topRow(targetTable.getSelectedRow());
							}
						}
                        else if(multiRowMovement)
						{
							upRows(targetTable.getSelectedRows());
						}
						else
						{
							upRow(targetTable.getSelectedRow());
						}
					}
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_DOWN:
			{
				if(e.isControlDown() && isSelectionMovable(ItemMovedEvent.DOWN))
				{
					if(enabled_ && isRightButtons())
					{
						if(e.isShiftDown())
						{
							if(multiRowMovement)
							{
								bottomRows(targetTable.getSelectedRows());
							}
							else
							{
								bottomRow(targetTable.getSelectedRow());
							}
						}
                        else if(multiRowMovement)
						{
							downRows(targetTable.getSelectedRows());
						}
						else
						{
							downRow(targetTable.getSelectedRow());
						}
					}
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_LEFT:
			{
				if(e.isControlDown() && enabled_)
				{
					if(e.isShiftDown())
					{
						removeAllRows();
					}
					else
					{
						removeSelectedRows();
					}
					fireActionEvent(DualTableActionEvent.REMOVE);
				}
				break;
			}
		}
	}
	
	/**
	 * With the move buttons shown, the 48% ratio is used. Otherwise the location is in pixels:
	 * with a width of 600 and left buttons 100 wide the divider goes to 350, leaving about 250 for
	 * each table.
	 */
	public void centerDivider()
	{
		if (rightButtonsEnabled)
		{
			setDividerLocation(DEFAULT_DIVIDER_RATIO);
		}
		else
		{
			setDividerLocation((getWidth() + leftButtonsPanel.getWidth()) / 2);
		}
	}
	
	public void setTargetListSplittingEnabled(boolean enabled)
	{
		targetListSplittingEnabled = enabled;
	}
	
	/**
	 * Splitting is used only when enabled and the target is not a VSortedTable with any sorting
	 * condition. With sorting active, an insertion position would not hold, so rows are appended
	 * instead.
	 */
	protected boolean isTargetListSplittingAllowed()
	{
		boolean allowed = targetListSplittingEnabled;
		if(allowed && targetTable instanceof VSortedTable)
		{
			allowed = ((VSortedTable)targetTable).getSortingConditionColumnNames().length <= 0;
		}
		
		return allowed;
	}

	/**
	 * Specifies preferred width of source list table
	 */
	protected int getSourcePreferredWidth()
	{
		FontMetrics fm = sourceTable.getFontMetrics(sourceTable.getFont());

		int prefWidth = 0;

		DefaultTableModel model = (DefaultTableModel)sourceTable.getModel();
	
		if(model.getColumnCount() > 0)
		{
			int columnWidth = fm.stringWidth(sourceTable.getColumnName(0));
	
			for(int row = 0; row < model.getRowCount(); row++)
			{
				int valueWidth =
					fm.stringWidth(
						"" + model.getValueAt(row, 0));
	
				if(valueWidth > prefWidth)
				{
					prefWidth = valueWidth;
				}
			}
	
			if(columnWidth > prefWidth)
			{
				prefWidth = columnWidth;
			}
			prefWidth += COLUMN_ADDITIONAL_WIDTH;
		}

		return prefWidth;
	}

	/**
	 * Specifies preferred width of target table.
	 *
	 * @return preferred width of target table
	 */
	protected int getTargetPreferredWidth()
	{
		FontMetrics fm = targetTable.getFontMetrics(targetTable.getFont());
		
		int prefWidth = 0;
		
		if(targetModel_.getColumnCount() > 0)
		{
			int columnWidth = fm.stringWidth(targetModel_.getColumnName(0));
			int checkWidth = 0;
	
			if(null != targetModel_.getColumnName(CHECK_COLUMN_NUMBER))
			{
				checkWidth += fm.stringWidth(targetModel_.getColumnName(CHECK_COLUMN_NUMBER));
			}
	
			for(int row = 0; row < targetModel_.getRowCount(); row++)
			{
				int valueWidth =
					fm.stringWidth(
						"" + targetModel_.getValueAt(row, 0));
	
				if(valueWidth > prefWidth)
				{
					prefWidth = valueWidth;
				}
			}
	
			if(columnWidth > prefWidth)
			{
				prefWidth = columnWidth;
			}
			prefWidth += (checkWidth + (COLUMN_ADDITIONAL_WIDTH * 2));
		}
		return prefWidth;
	}

	/**
	 * In-place O(n²) exchange sort: after pass i, position i holds the smallest remaining value.
	 * Duplicates and -1 entries are kept.
	 */
	public static void sortAscending(int[] indices)
	{
		for(int i = 0; i < indices.length; i++)
		{
			for(int j = i; j < indices.length; j++)
			{
				if(indices[j] < indices[i])
				{
					int temp = indices[j];
					indices[j] = indices[i];
					indices[i] = temp;
				}
			}
		}
	}

	/**
	 * Gets the object being moved.
	 */
	protected Object getMovingObject(int row, int column, boolean toRight)
	{
		return String.valueOf((toRight ? getSourceTable() : getTargetTable()).getValueAt(row, column));
	}

	private void moveRowFromRightToLeft(int row)
	{
		fromRightToLeft(row, true);
	}

	/**
	 * The item is appended to the source before the target row is removed, and the view row is
	 * converted with the sorted-table conversion when the target is a VSortedTable. The item-moved
	 * call uses the object overload.
	 */
	protected void fromRightToLeft(int row, boolean scroll)
	{
		Object obj = getMovingObject(row, NAME_COLUMN_NUMBER, false);
		insertAccordingToSort(obj);
		int modelIndex;
		if(targetTable instanceof VSortedTable)
		{
			modelIndex = ((VSortedTable)targetTable).convertScreenRowToModel(row);
		}
		else
		{
			modelIndex = targetTable.convertRowIndexToModel(row);
		}
		targetModel_.removeRow(modelIndex);

		if(scroll)
		{
			//restores the view position after the row removal
			Point point = rightTableScrollPane.getViewport().getViewPosition();
			targetTable.scrollRectToVisible(targetTable.getCellRect(0, 0, true));
			targetTable.scrollRectToVisible(targetTable.getCellRect(Math.max(targetTable.getRowCount() - 1, 0), 0, true));
			rightTableScrollPane.getViewport().setViewPosition(point);
		}

		fireItemMoved(obj, ItemMovedEvent.DOWN);
	}

	private void moveRowFromLeftToRight(int row)
	{
		fromLeftToRight(row, false);
	}

	protected void fromLeftToRight(int row, boolean scroll)
	{
		fromLeftToRight(row, scroll, getTargetInsertionPosition());
	}

	/**
	 * The item is inserted into the target before the source row is removed. When scrolling is
	 * requested, source auto-resorting is off during the removal and back on before the view
	 * position is restored.
	 */
	protected void fromLeftToRight(int row, boolean scroll, int targetInsertPosition)
	{
		Object obj = getMovingObject(row, NAME_COLUMN_NUMBER, true);
		insertToRight(obj, targetInsertPosition);

		int modelIndex = sourceTable.convertScreenRowToModel(row);
		if(scroll) 
		{
			sourceTable.setAutoResortingAllowed(false);
		}
		sourceModel_.removeRow(modelIndex);
		if(scroll)
		{
			sourceTable.setAutoResortingAllowed(true);
			//restores the view position after the row removal
			Point point = leftTableScrollPane.getViewport().getViewPosition();
			sourceTable.scrollRectToVisible(sourceTable.getCellRect(0, 0, true));
			sourceTable.scrollRectToVisible(sourceTable.getCellRect(Math.max(sourceTable.getRowCount() - 1, 0), 0, true));
			leftTableScrollPane.getViewport().setViewPosition(point);
		}

		fireItemMoved(obj, ItemMovedEvent.UP);
	}

	/**
	 * With splitting allowed and a selected row, the item goes just below targetInsertIndex. An
	 * index inside the pinned block is raised to the last pinned row, and one past the end is
	 * lowered to the last row. With two pinned rows and row 0 selected, the new row lands at view
	 * row 2 and is selected. Without splitting the row is appended and the last row is selected.
	 */
	protected void insertToRight(Object obj, int targetInsertIndex)
	{
		Boolean check = (Boolean)checkedMap.get(obj.toString());
		
		Boolean newValue;
		if (null != check)
		{
			newValue = new Boolean(!check.booleanValue());
		}
		else
		{
			newValue = new Boolean(false);
		}

		Object[] record = new Object[] {obj, newValue};
		
		if(isTargetListSplittingAllowed() && targetInsertIndex >= 0)
		{
			int targetRows = targetTable.getRowCount();
			if(targetInsertIndex >= targetRows)
			{
				targetInsertIndex = targetRows - 1;
			}
			else if(targetInsertIndex < fixedItemCount)
			{
				targetInsertIndex = fixedItemCount - 1;
			}
			int modelIndex = targetTable.convertRowIndexToModel(targetInsertIndex + 1);
			targetModel_.insertRow(modelIndex, record);
			int newRows = targetTable.getRowCount();
			boolean rowAdded = newRows > targetRows;
			if(rowAdded)
			{
				if(targetInsertIndex + 1 < newRows)
				{
					targetTable.setRowSelectionInterval(targetInsertIndex + 1, targetInsertIndex + 1);
				}
				else if(newRows > 0)
				{
					targetTable.setRowSelectionInterval(newRows - 1, newRows - 1);
				}
			}
		}
		else
		{
			targetModel_.addRow(record);
			int newRows = targetTable.getRowCount();
			if(newRows > 0)
			{
				targetTable.setRowSelectionInterval(newRows - 1, newRows - 1);
			}
		}
	}

	/**
	 * The highest selected target view row, or -1 when nothing is selected, in which case
	 * insertToRight appends.
	 */
	protected int getTargetInsertionPosition()
	{
		return targetTable.getSelectionModel().getMaxSelectionIndex();
	}

	/**
	 * Set map containing information which items local items are marked editable.
	 *
	 * @param map containing information about elements
	 * editable state (key - object, value - editable).
	 */
	public void setEditable(HashMap map)
	{
		this.editableMap = map;
	}

	/**
	 * Set map containing information which items local items are marked checkable.
	 *
	 * @param map containing information about elements
	 * checkable state (key - object, value - checkable).
	 */
	public void setCheckable(HashMap map)
	{
		this.checkableMap = map;

		if(this.checkableMap != null)
		{
			if(isCheckable())
			{
				if(targetModel_.getColumnCount() < 2)
				{
					addCheckColumn();
					applyTargetRenderers();
				}
			}
		}
	}

	/**
	 * Set map containing information which items are marked as checked.
	 *
	 * @param map containing information about elements
	 * checked states (key - object, value - check).
	 */
	public void setChecked(HashMap map)
	{
		if(null != map)
		{
			this.checkedMap = map;
		}
		else
		{
			this.checkedMap = new HashMap(11, 1);
		}
	}

	/**
	 * Each selected row's check state is written both to checkedMap under the row's string and to
	 * the cell, so the renderer and the model agree.
	 */
	public void setSelectedToChecked(boolean checked)
	{
		int[] selRows = targetTable.getSelectedRows();

		for(int i = 0; i < selRows.length; i++)
		{
			String rowName = targetTable.getValueAt(selRows[i], NAME_COLUMN_NUMBER).toString();
			Boolean checkValue = new Boolean(checked);
			checkedMap.put(rowName, checkValue);
			targetTable.setValueAt(checkValue, selRows[i], CHECK_COLUMN_NUMBER);
		}
	}

	/**
	 * Missing entries, and a null map, mean removable.
	 */
	protected boolean isRemovable(Object object)
	{
		boolean result = true;
		if(null != removableMap)
		{
			Boolean rem = (Boolean)removableMap.get(object);
			if(null != rem)
			{
				result = rem.booleanValue();
			}
		}
		return result;
	}

	/**
	 * True if at least one row of the table is removable; false for an empty table.
	 */
	protected boolean isRemovable(JTable table)
	{
		boolean result = false;
		for(int i = 0; i < table.getRowCount(); i++)
		{
			if(isRemovable(table, i))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The row is a view index. Target rows above currentFixedRowCount are never removable; with
	 * two pinned rows, rows 0 and 1 always stay whatever the map says.
	 */
	protected boolean isRemovable(JTable table, int row)
	{
		return isRemovable(table.getValueAt(row, VDualTablePanel.NAME_COLUMN_NUMBER)) && 
			(table != targetTable || row >= currentFixedRowCount);
	}

	/**
	 * True if any listed row is removable.
	 */
	protected boolean isRemovable(JTable table, int[] rows)
	{
		boolean result = false;
		for(int i = 0; i < rows.length; i++)
		{
			if(isRemovable(table, rows[i]))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Same default rule as isRemovable(Object): editable unless the map maps the item to false.
	 */
	protected boolean isEditable(Object object)
	{
		boolean result = true;
		if(null != editableMap)
		{
			Boolean rem = (Boolean)editableMap.get(object);
			if(null != rem)
			{
				result = rem.booleanValue();
			}
		}
		return result;
	}

	protected boolean isEditable(int selectedRow)
	{
		return isEditable(targetTable.getValueAt(selectedRow, VDualTablePanel.NAME_COLUMN_NUMBER));
	}

	/**
	 * Unlike the editable and removable checks, the default is false, and the map must not be
	 * null.
	 */
	protected boolean isCheckable(Object object)
	{
		boolean result = false;
		Boolean rem = (Boolean)checkableMap.get(object);
		if(null != rem)
		{
			result = rem.booleanValue();
		}
		return result;
	}

	protected boolean isCheckable(int selectedRow)
	{
		return isCheckable(targetTable.getValueAt(selectedRow, VDualTablePanel.NAME_COLUMN_NUMBER));
	}

	/**
	 * Absent or null entries count as unchecked.
	 */
	protected boolean isChecked(Object object)
	{
		boolean result = false;
		Boolean rem = (Boolean)checkedMap.get(object);
		if(null != rem)
		{
			result = rem.booleanValue();
		}
		return result;
	}

	protected boolean isChecked(int selectedRow)
	{
		return isChecked(targetTable.getValueAt(selectedRow, VDualTablePanel.NAME_COLUMN_NUMBER));
	}

	protected void setTargetControlsEnabled(boolean enable)
	{
	}

	protected void setSourceControlsEnabled(boolean enable)
	{
	}

	/**
	 * Initializes source table.
	 */
	private void initSourceTable()
	{
		sourceModel_ = createSourceModel();
		sourceModel_.addColumn(sourceColumnName);

		sourceTable.setModel(sourceModel_);
		sourceTable.getSelectionModel().
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		sourceTable.setSize(
			new Dimension(getSourcePreferredWidth(), 10));

		sourceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public synchronized void valueChanged(ListSelectionEvent e)
			{
				onSourceSelectionChanged(e);
			}
		});
		
		sourceTable.setKeySearchFilter(sourceTable.getColumnName(0));

		applySourceRenderer();
		sourceTable.getTableHeader().setReorderingAllowed(false);
	}

	protected DefaultTableModel createSourceModel()
	{
		return new SourceTableModel();
	}

	/**
	 * Initializes target table.
	 */
	private void initTargetTable()
	{
		targetModel_ = createTargetModel();
		targetModel_.addColumn(targetColumnName);

		targetTable.setModel(targetModel_);
		targetTable.getSelectionModel().
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if(isCheckable())
		{
			addCheckColumn();
		}

		targetTable.setSize(
			new Dimension(getTargetPreferredWidth(), 10));

		targetTable.setSelectionModel(new TargetTableSelectionModel());
		targetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				onTargetSelectionChanged(e);
			}
		});
		
		targetTable.setKeySearchFilter(targetTable.getColumnName(0));


		applyTargetRenderers();
		targetTable.getTableHeader().setReorderingAllowed(false);
	}

	protected DefaultTableModel createTargetModel()
	{
		return new TargetTableModel();
	}

	/**
	 * Checks whether any target element is checkable.
	 */
	protected boolean isCheckable()
	{
		return checkableMap.containsValue(new Boolean(true));
	}

	/**
	 * Adds CheckBox column to table.
	 */
	private void addCheckColumn()
	{
		IToolTipValueProvider toolTipValueProvider = targetTable.getToolTipValueProvider(NAME_COLUMN_NUMBER);
		
		targetModel_.addColumn(checkColumnName);

		if(toolTipValueProvider != null)
		{
			targetTable.setToolTipValueProvider(NAME_COLUMN_NUMBER, toolTipValueProvider);
		}
		adjustCheckColumn();

		targetTable.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * The check column width is fixed to its fitted width plus 20 by setting both min and max, and
	 * the shared editor, possibly null, is attached.
	 */
	protected void adjustCheckColumn()
	{
		TableColumn checkColumn =
			targetTable.getColumnModel().getColumn(CHECK_COLUMN_NUMBER);

		checkColumn.sizeWidthToFit();
		checkColumn.setResizable(false);
		checkColumn.setMaxWidth(checkColumn.getWidth() + VDualTablePanel.COLUMN_ADDITIONAL_WIDTH);
		checkColumn.setMinWidth(checkColumn.getWidth() + VDualTablePanel.COLUMN_ADDITIONAL_WIDTH);
		checkColumn.setCellEditor(checkColumnEditor);
	}

	/**
	 * Keyed by the row's string form. An unset state becomes true, and a set state is inverted.
	 * Items marked not editable ignore the toggle.
	 */
	protected void switchRow(int row)
	{
		String rowId = ("" + targetTable.getValueAt(row, NAME_COLUMN_NUMBER));

		if(isEditable(rowId))
		{
			Boolean value = (Boolean)checkedMap.get(rowId);

			Boolean newValue = new Boolean(true);

			if(null != value)
			{
				newValue = new Boolean(!value.booleanValue());
			}

			checkedMap.put(rowId, newValue);
			targetTable.setValueAt(newValue, row, CHECK_COLUMN_NUMBER);
		}
	}

	/**
	 * Returns the live map, so a caller's changes affect rendering and moves directly.
	 */
	public HashMap getChecked()
	{
		return this.checkedMap;
	}

	public HashMap getCheckable()
	{
		return this.checkableMap;
	}

	public HashMap getEditable()
	{
		return this.editableMap;
	}

	/**
	 * Values in model order, not in the sorted view order, converted with toString; null cells
	 * stay null.
	 */
	public String[] getSourceData()
	{
		String[] values = new String[sourceTable.getModel().getRowCount()];

		for(int i = 0; i < values.length; i++)
		{
			Object value = sourceTable.getModel().getValueAt(i, NAME_COLUMN_NUMBER);
			values[i] = value != null ? value.toString() : null;
		}

		return values;
	}

	/**
	 * Model order, matching the order in which rows were inserted or moved within the target
	 * model.
	 */
	public String[] getTargetData()
	{
		String[] values = new String[targetTable.getModel().getRowCount()];

		for(int i = 0; i < values.length; i++)
		{
			Object value = targetTable.getModel().getValueAt(i, NAME_COLUMN_NUMBER);
			values[i] = value != null ? value.toString() : null;
		}

		return values;
	}

	protected VSourceTable createSourceTable()
	{
		return new VSourceTable();
	}

	protected VTable createTargetTable()
	{
		return new VTable();
	}

	public VSortedTable getSourceTable()
	{
		return this.sourceTable;
	}

	public VTable getTargetTable()
	{
		return this.targetTable;
	}

	/**
	 * Appends to the end of the source model; the source table's sorting decides where the row
	 * appears.
	 */
	protected void insertAccordingToSort(Object obj)
	{
		Object[] record = {obj};
		sourceModel_.addRow(record);
	}

	/**
	 * With splitting off, the target selection is cleared when the source gains focus.
	 */
	void sourceTable_focusGained(FocusEvent e)
	{
		if(isTargetListSplittingAllowed())
		{
			int selectedRow = targetTable.getSelectedRow();
			if(selectedRow >= 0)
			{
			}
		}
		else
		{
			targetTable.clearSelection();
		}
	}

	void targetTable_focusGained(FocusEvent e)
	{
		if(e.getSource() != targetTable)
		{
			sourceTable.clearSelection();
		}
	}

	/**
	 * Ctrl+Right adds the selected rows and Ctrl+Shift+Right adds all, each followed by an ADD
	 * event. A plain Enter goes to onSourceTableEnterPressed. All of it applies only while
	 * enabled.
	 */
	void sourceTable_keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_RIGHT:
			{
				if(e.isControlDown() && enabled_)
				{
					if(e.isShiftDown())
					{
						addAllRows();
					}
					else
					{
						addSelectedRows();
					}
					fireActionEvent(DualTableActionEvent.ADD);
				}
				break;
			}
			case KeyEvent.VK_ENTER:
			{
				if(enabled_ && e.getModifiers() == 0)
				{
					onSourceTableEnterPressed(); 
				}
				
				break;
			}
		}
	}
	
	/**
	 * Moves the selected rows like the Add button but fires no DualTableActionEvent; focus
	 * switches to the target only when the source becomes empty.
	 */
	protected void onSourceTableEnterPressed()
	{
		fromLeftToRightSelected();
		setTargetControlsEnabled(true);
		if(sourceTable.getRowCount() == 0)
		{
			setSourceControlsEnabled(false);
			targetTable.requestFocus();
		}
	}

	public void setRemovable(HashMap removable)
	{
		this.removableMap = removable;
	}
	
	public HashMap getRemovable()
	{
		return removableMap;
	}
	
	/**
	 * Sets both the configured and the visible pinned counts; a filtering search may later lower
	 * the visible count through updateFixedRowCount.
	 */
	public void setFixedItems(int fixedItems)
	{
		this.fixedItemCount = fixedItems;
		this.currentFixedRowCount = fixedItems;
		updateButtonsState();
	}
	
	/**
	 * Returns the visible pinned count, which is lower than the value passed to setFixedItems
	 * while filtering hides pinned rows.
	 */
	public int getFixedItems()
	{
		return currentFixedRowCount;
	}

	/**
	 * Returning null keeps the check column read-only at the model level.
	 */
	protected TableCellEditor createCheckColumnEditor()
	{
		return null;
	}

	protected TableCellRenderer createCheckColumnRenderer()
	{
		return new CheckBoxCellRenderer();
	}

	protected TableCellRenderer createNameCellRenderer()
	{
		return new NameCellRenderer();
	}

	protected VTable.IFilteringSearchValueConverter createNameCellConverter()
	{
		return null;
	}

	/**
	 * Returns null when there is no name-column converter. Otherwise it returns a converter that
	 * applies it to column 0 and passes other columns through.
	 */
	private VTable.IFilteringSearchValueConverter createColumnsValueConverter()
	{
		final VTable.IFilteringSearchValueConverter nameColumnValueConverter = createNameCellConverter();
		
		return nameColumnValueConverter != null ? new AbstractColumnsValueConverter() {
			@Override
			protected void registerConverters()
			{
				registerConverterForColumn(NAME_COLUMN_NUMBER, nameColumnValueConverter);
			}
		} : null;
	}
	
	/**
	 * Renderers are reapplied whenever the columns are rebuilt; the column-count checks cover a
	 * target without its check column.
	 */
	private void applyTargetRenderers()
	{
		if(targetTable.getColumnCount() > 0)
		{
			targetTable.getColumnModel().getColumn(NAME_COLUMN_NUMBER).setCellRenderer(getTargetRenderer());
		}
		if(targetTable.getColumnCount() > 1)
		{
			targetTable.getColumnModel().getColumn(CHECK_COLUMN_NUMBER).setCellRenderer(checkColumnRenderer);
		}
	}

	/**
	 * The selector is enabled only while the panel is enabled and at least one table has rows.
	 */
	protected void updateTemplateButtonState()
	{
		if(useTemplates_)
		{
			selectorComponent_.setEnabled(
				enabled_ && (getTargetTable().getRowCount() != 0 || getSourceTable().getRowCount() != 0));
		}
	}

	private void applySourceRenderer()
	{
		if(sourceTable.getColumnCount() > 0)
		{
			sourceTable.getColumnModel().getColumn(NAME_COLUMN_NUMBER).setCellRenderer(getSourceRenderer());
		}
	}
	
	protected TableCellRenderer getSourceRenderer()
	{
		return nameCellRenderer;
	}

	protected TableCellRenderer getTargetRenderer()
	{
		return nameCellRenderer;
	}

	private void onSourceSelectionChanged(ListSelectionEvent e)
	{
		updateButtonsState();
	}
	
	private void onTargetSelectionChanged(ListSelectionEvent e)
	{
		updateButtonsState();
	}

	/**
	 * The move buttons are forced off while the target is filtered by the filtering search. The
	 * button's request-focus flag follows its final enabled state.
	 */
	protected void setButtonEnabled(JButton button, boolean state)
	{
		if(state && (button == downButton
							|| button == upButton
							|| button == topButton 
							|| button == bottomButton))
		{
			state = !targetTable.isFilteredByFilteredSearch();
		}
		
		button.setEnabled(state && enabled_);
		button.setRequestFocusEnabled(state && enabled_);
	}

	public void addTargetTableSelectionListener(ListSelectionListener listener)
	{
		targetTable.getSelectionModel().addListSelectionListener(listener);
	}
	
	public void removeTargetTableSelectionListener(ListSelectionListener listener)
	{
		targetTable.getSelectionModel().removeListSelectionListener(listener);
	}

	public String getSelectedTargetValue()
	{
		int selectedIndex = targetTable.getSelectedRow();
		if(selectedIndex != -1)
		{
			return "" + targetTable.getValueAt(selectedIndex, NAME_COLUMN_NUMBER);
		}
		return null;
	}
	
	protected void sourceTable_mouseClicked(MouseEvent e)
	{
		if((e.getClickCount() == 2) && (enabled_)  && !targetTable.isFilteredByFilteredSearch())
		{
			onSourceTableMouseDoubleClicked();
		}
	}
	
	protected void onSourceTableMouseDoubleClicked()
	{
		addSelectedRows();
		fireActionEvent(DualTableActionEvent.ADD);
	}
	
	public void setEnabledRecursively(boolean enabled)
	{
		VUtilityFunctions.setEnabledRecursively(this, enabled);
		
		if(enabled)
		{
			updateButtonsState();
		}
	}
	
	@Override
	public void setEnabled(boolean isEnabled)
	{
		enabled_ = isEnabled;
		addButton.setEnabled(isEnabled);
		addAllButton.setEnabled(isEnabled);
		addButton.setRequestFocusEnabled(isEnabled);
		addAllButton.setRequestFocusEnabled(isEnabled);
		removeButton.setEnabled(isEnabled);
		removeAllButton.setEnabled(isEnabled);
		bottomButton.setEnabled(isEnabled);
		downButton.setEnabled(isEnabled);
		upButton.setEnabled(isEnabled);
		topButton.setEnabled(isEnabled);
		removeButton.setRequestFocusEnabled(isEnabled);
		removeAllButton.setRequestFocusEnabled(isEnabled);
		upButton.setRequestFocusEnabled(isEnabled);
		downButton.setRequestFocusEnabled(isEnabled);
		topButton.setRequestFocusEnabled(isEnabled);
		bottomButton.setRequestFocusEnabled(isEnabled);
		
		updateTemplateButtonState();

		if(isEnabled)
		{
			updateButtonsState();
		}

		sourceTable.repaint();
		targetTable.repaint();
	}
	
	/**
	 * Add needs a selected, removable lead source row and an unfiltered target; add-all needs any
	 * removable source row. Remove needs a selected, removable lead target row; remove-all needs
	 * any removable target row. Then the move buttons are refreshed.
	 */
	protected void updateButtonsState()
	{
		boolean isSrcCheckEnabled = sourceTable.getRowCount() != 0;
		boolean isSrcAddEnabled = sourceTable.getSelectedRow() != -1 && isSrcCheckEnabled;

		setButtonEnabled(addAllButton, enabled_ && isSrcCheckEnabled && isRemovable(sourceTable));
		setButtonEnabled(addButton, enabled_ && isSrcAddEnabled && isRemovable(sourceTable, sourceTable.getSelectedRow()) 
			&& !targetTable.isFilteredByFilteredSearch());

		boolean isTrgCheckEnabled = targetTable.getRowCount() != 0 && targetTable.getModel().getRowCount() != 0;
		boolean isTrgRemoveEnabled = targetTable.getRowCount() != 0 && targetTable.getModel().getRowCount() != 0
			&& targetTable.getSelectedRow() != -1 && isTrgCheckEnabled;

		setButtonEnabled(removeButton, enabled_ && isTrgRemoveEnabled && isRemovable(targetTable, targetTable.getSelectedRow()));
		setButtonEnabled(removeAllButton, enabled_ && isTrgCheckEnabled && isRemovable(targetTable));
		
		updateNavigationButtonsState();
	}
	
	/**
	 * The move buttons need an unfiltered, non-empty target with a selection, and up/top and
	 * down/bottom are enabled separately by isSelectionMovable.
	 */
	protected void updateNavigationButtonsState()
	{
		boolean hasSelectedItems = !targetTable.isFilteredByFilteredSearch() && 
			targetTable.getRowCount() != 0 && targetTable.getModel().getRowCount() != 0
			&& targetTable.getSelectedRow() != -1;
		boolean isDownMovable = enabled_ && hasSelectedItems && isSelectionMovable(ItemMovedEvent.DOWN);
		boolean isUpMovable = enabled_ && hasSelectedItems && isSelectionMovable(ItemMovedEvent.UP);

		setButtonEnabled(bottomButton, isDownMovable);
		setButtonEnabled(downButton, isDownMovable);
		setButtonEnabled(upButton, isUpMovable);
		setButtonEnabled(topButton, isUpMovable);
	}

	/**
	 * True when the selected non-pinned rows form one block that starts right after the pinned
	 * rows, meaning nothing can move up. With two pinned rows: {2,3} gives 3-2 == 1, so true;
	 * {2,4} gives 2 != 1, so false. An empty selection also gives true.
	 */
	protected boolean startRowsSelected()
	{
		int selRows = targetTable.getSelectedRowCount();
		int lastSelRow = targetTable.getSelectionModel().getMaxSelectionIndex();

		for(int i = 0; i < currentFixedRowCount; i++)
		{
			if(targetTable.getSelectionModel().isSelectedIndex(i))
			{
				selRows --;
			}
		}

		return (selRows > 0) ? (lastSelRow - currentFixedRowCount == selRows - 1) : true;
	}

	/**
	 * True when the selection ends at the bottom as one block. With 6 rows, {4,5} gives 4 == 6-2.
	 * An empty selection gives -1 against 6, so false.
	 */
	protected boolean lastRowsSelected()
	{
		return targetTable.getSelectionModel().getMinSelectionIndex() ==
				targetTable.getRowCount() - targetTable.getSelectedRowCount();
	}

	/**
	 * Up is blocked when the selection already sits directly under the pinned rows. Down is
	 * blocked at the bottom, and also whenever any selected row is pinned. With two pinned rows
	 * and row 1 selected, Down returns false.
	 */
	protected boolean isSelectionMovable(int type)
	{
		boolean result = true;
		int[] selectedRows = targetTable.getSelectedRows();
		
		switch(type)
		{
			case ItemMovedEvent.UP : 
				result = multiRowMovement ? !startRowsSelected() : targetTable.getSelectedRow() != currentFixedRowCount;
				break;
				
			case ItemMovedEvent.DOWN : 
				result = multiRowMovement ? !lastRowsSelected() : targetTable.getSelectedRow() != targetTable.getRowCount() - 1;
				
				if(result)
				{
					for (int row : selectedRows)
					{
						if (row < currentFixedRowCount)
						{
							result = false;
							break;
						}
					}
				}
				break;
		}
		
		return result;
	}

	/**
	 * Widens fireValueChanged(int,int) to public so removeSelectedRows can announce an empty
	 * target selection.
	 */
	static class TargetTableSelectionModel extends DefaultListSelectionModel
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void fireValueChanged(int index0, int index1)
		{
			super.fireValueChanged(index0, index1);
		}
	}

	public void addDualTableListener(DualTableListener listener)
	{
		if(actionListenerList_ == null)
			actionListenerList_ = new ArrayList();
		
		actionListenerList_.add(listener);
	}

	public void removeDualTableListener(DualTableListener listener)
	{
		if(actionListenerList_ != null)
			actionListenerList_.remove(listener);
	}

	/**
	 * One event object goes to every listener, last registered first.
	 */
	protected void fireActionEvent(int type)
	{
		if(actionListenerList_ != null)
		{
			DualTableActionEvent evt = new DualTableActionEvent(type);
			for (int i = actionListenerList_.size() - 1; i >= 0; i--)
			{
				actionListenerList_.get(i).actionPerformed(evt);
			}
		}
	}
	
	protected void fireItemMoved(Object item, int type)
	{}
	
	public void addItemMovedListener(ItemMovedListener listener)
	{
		if(itemMovedListeners_ == null)
			itemMovedListeners_ = new ArrayList();
		
		itemMovedListeners_.add(listener);
	}

	public void removeItemMovedListener(ItemMovedListener listener)
	{
		if(itemMovedListeners_ != null)
			itemMovedListeners_.remove(listener);
	}

	/**
	 * Listeners are notified in registration order; newIndex is the moved row's view position
	 * after the move.
	 */
	protected void fireItemMoved(int direction, int newIndex)
	{
		ItemMovedEvent event = new ItemMovedEvent(direction, newIndex);
		if(itemMovedListeners_ != null && itemMovedListeners_.size() > 0)
		{
			for(ItemMovedListener listener : itemMovedListeners_)
				listener.itemMoved(event);
		}
	}
	
	public void setKeepTableEnabled(boolean enabled)
	{
		keepTableEnabled_ = enabled;
	}

	private boolean isRightClickAllowed()
	{
		return rightClickAllowed;
	}
	
	public void setRightClickAllowed(boolean allowed)
	{
		this.rightClickAllowed = allowed;
	}

	public static String getTemplateSelectorID()
	{
		return DUAL_TABLE_TEMPLATE_SELECTOR_ID;
	}
	
	/**
	 * The key must be a String because of the cast. The tables store under the key with "source"
	 * or "target" appended.
	 */
	@Override
	public void saveSettings(Object key)
	{
		super.saveSettings(getSettingsSaver((String)key));
		
		sourceTable.storeSettings(key + "source");
		targetTable.storeSettings(key + "target");
	}
	
	@Override
	public void restoreSettings(Object key)
	{
		super.restoreSettings(getSettingsSaver((String)key));
		
		sourceTable.restoreSettings(key + "source");
		targetTable.restoreSettings(key + "target");
	}
	
	/**
	 * Each table writes into its own SettingsSaver, whose root is added to the given saver under
	 * its table key.
	 */
	@Override
	public void saveSettings(ISettingsSaver saver)
	{
		super.saveSettings(saver);

		ISettingsSaver subSaver = new SettingsSaver();
		sourceTable.storeSettings(subSaver);
		saver.addContainer(SOURCE_TABLE_KEY, subSaver.getRoot());

		subSaver = new SettingsSaver();
		targetTable.storeSettings(subSaver);
		saver.addContainer(TARGET_TABLE_KEY, subSaver.getRoot());
	}

	/**
	 * A table is restored only when its key is present, so settings saved without table data leave
	 * the tables as they are.
	 */
	@Override
	public void restoreSettings(ISettingsSaver saver)
	{
		super.restoreSettings(saver);

		if(saver != null && saver.containsKey(SOURCE_TABLE_KEY))
		{
			sourceTable.restoreSettings(saver.getChildSaver(SOURCE_TABLE_KEY));
		}
		if(saver != null && saver.containsKey(TARGET_TABLE_KEY))
		{
			targetTable.restoreSettings(saver.getChildSaver(TARGET_TABLE_KEY));
		}
	}
	
	/**
	 * The same 48% ratio as centerDivider, with divider adjustment switched on.
	 */
	@Override
	protected void setupDefaultDividerLocation()
	{
		setDividerLocationAdjustmentNeeded(true);
		setDividerLocation(DEFAULT_DIVIDER_RATIO);
	}
	
	/**
	 * Read-only source model. After each row removal the viewport's view size shrinks by one row
	 * height plus spacing, so the scrollable extent follows at once.
	 */
	protected class SourceTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;
		
		public SourceTableModel()
		{
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		@Override
		public void removeRow(int row)
		{
			super.removeRow(row);

			leftTableScrollPane.getViewport().setViewSize(
				new Dimension(
					leftTableScrollPane.getViewport().getViewSize().width,
					leftTableScrollPane.getViewport().getViewSize().height
					- sourceTable.getRowHeight()
					- sourceTable.getIntercellSpacing().height));
		}
	}

	/**
	 * Only column 1 can be edited, and only when an editor exists. It reports Boolean for the
	 * check column and Object for the others, and shrinks the viewport on removal like the source
	 * model.
	 */
	protected class TargetTableModel extends DefaultTableModel
	{

		private static final long serialVersionUID = 1L;
		
		public TargetTableModel()
		{
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == 1 && checkColumnEditor != null;
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == CHECK_COLUMN_NUMBER ? Boolean.class : Object.class;
		}

		@Override
		public void removeRow(int row)
		{
			super.removeRow(row);

			rightTableScrollPane.getViewport().setViewSize(
				new Dimension(
					rightTableScrollPane.getViewport().getViewSize().width,
					rightTableScrollPane.getViewport().getViewSize().height
					- targetTable.getRowHeight()
					- targetTable.getIntercellSpacing().height));
		}
	}

	/**
	 * A checkable target row is drawn with this one shared checkbox: disabled for non-editable
	 * items, otherwise following the panel's enabled flag, with its state read from checkedMap.
	 * Other rows get a new empty label. The row index is always resolved against the target table.
	 */
	protected class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public CheckBoxCellRenderer()
		{
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorderPainted(true);
		}

		@Override
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			JComponent component;
			
			if (isCheckable(row))
			{
				component = this;
				if (!isEditable(row))
					component.setEnabled(false);
				else
					component.setEnabled(enabled_);
				setSelected(isChecked(row));
			}
			else
			{
				component = new JLabel();
			}
			
			component.setOpaque(true);
			
			if (isSelected)
			{
				component.setForeground(table.getSelectionForeground());
				component.setBackground(table.getSelectionBackground());
			}
			else
			{
				component.setForeground(table.getForeground());
				component.setBackground(table.getBackground());
			}

			if (hasFocus)
			{
				component.setBorder(
					UIManager.getBorder(
					"Table.focusCellHighlightBorder"));
			}
			else
			{
				component.setBorder(null);
			}

			return component;
		}

	}

	/**
	 * Non-removable rows are grey, lighter when selected. A selected row in a disabled, unfocused
	 * target with splitting allowed gets an outline and a plain background. Unselected rows use
	 * the default table foreground unless the panel is disabled without keepTableEnabled_.
	 */
	public class NameCellRenderer extends DefaultTableCellRenderer
	{

		private static final long serialVersionUID = 1L;
		
		// Border for selected non-focused rows
		private Border focusBorder = null;
		
		@Override
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			JComponent tableCellRendererComponent = 
				(JComponent)super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);

			if(!isRemovable(table, row))
			{
					if(isSelected)
					{
						tableCellRendererComponent.setForeground(NON_REMOVABLE_COLOR.brighter());
					}
					else
					{
						tableCellRendererComponent.setForeground(NON_REMOVABLE_COLOR);
					}
			}
			else if (isSelected)
			{
				if (isTargetListSplittingAllowed() &&
					!table.hasFocus() && !enabled_ && !keepTableEnabled_)
				{
					if (focusBorder == null) 
						focusBorder = BorderFactory.createLineBorder(table.getSelectionBackground(), 1);

					tableCellRendererComponent.setBorder(focusBorder);
					tableCellRendererComponent.setOpaque(true);

					tableCellRendererComponent.setForeground(
						NON_REMOVABLE_COLOR);
					tableCellRendererComponent.setBackground(
						table.getBackground());
				}
			} 
			else
			{
				if (enabled_ || keepTableEnabled_)
				{
					tableCellRendererComponent.setForeground(
						UIManager.getColor("Table.foreground"));
				}
				else
				{
					tableCellRendererComponent.setForeground(
						NON_REMOVABLE_COLOR);
				}
				tableCellRendererComponent.setBackground(
					table.getBackground());
			}

			return tableCellRendererComponent;
		}
	}

	/**
	 * Turns a string-list template into a new split of items between the tables, and gives the
	 * target's items, or only the selected ones, back as a StringsTemplate.
	 */
	public class DualTablePanelTemplateConsumer
		implements ITemplateConsumer, ISelectedDataSaveSupport
	{
		private boolean appendMode;
		private boolean selectedDataProvider;
		
		@Override
		public Object getTemplateType()
		{
			return "String List";
		}

		@Override
		public void setTemplate(ITemplate template)
			throws CannotConsumeTemplateException
		{
			if(!(template instanceof StringsTemplate))
				throw new CannotConsumeTemplateException(getTemplateType(), template.getType());

			applyTableData(((StringsTemplate)template).getStringArray());
		}

		/**
		 * Example with source {A,B,C}, target {D} and template {B,D,X}. Known items {A,B,C,D},
		 * ignored {X}, matched {B,D}. Replace gives target {B,D} and source {A,C}. Append moves
		 * the matched items still in the source, {B}, giving target {D,B} and source {A,C}. Either
		 * way X is listed in a warning. The dialog appears only when the target has rows; Cancel
		 * or closing it changes nothing.
		 */
		protected void applyTableData(String[] items)
		{
			final boolean isTargetTableNotEmpty =
				VDualTablePanel.this.getTargetTable().getRowCount() > 0;
			
			Window parent = SwingUtilities.getWindowAncestor(VDualTablePanel.this);

			if (isTargetTableNotEmpty)
			{
				final String[] options = new String[] {"Append", "Replace", "Cancel"};
				int answer = JOptionPane.showOptionDialog(parent,
					"OK to replace or append to existing selection ?",
					"Confirmation", JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options,
					options[0]);
				switch(answer)
				{
					case 0 : appendMode = true;
							 break;
					case 1 : appendMode = false;
							 break;
					default : return;
				}
			}
			else
			{
				appendMode = false;
			}

			Object[] commonItems = getCommonItems();
			Object[]  targetNotRemovableItems = getNotRemovableItems();

			Object[] excludedFromAllItems = UtilityFunctions.excludeFromArray(items, commonItems);
			Object[] commonItemsInAll = UtilityFunctions.excludeFromArray(items, excludedFromAllItems);

			Object[] targetTableItems;
			Object[] sourceTableItems;
			
			if(!shouldAppendTemplate())
			{
				Object[] excludedFromCommon =
					UtilityFunctions.excludeFromArray(targetNotRemovableItems, commonItemsInAll);
				targetTableItems =
					UtilityFunctions.uniteArrays(commonItemsInAll, excludedFromCommon);
				sourceTableItems = UtilityFunctions.excludeFromArray(commonItems, targetTableItems);
			}
			else
			{
				Object[] commonItemsInTrg = UtilityFunctions.findIntersectionOfArrays(commonItemsInAll, VDualTablePanel.this.getSourceData());
				targetTableItems =
					UtilityFunctions.uniteArrays(VDualTablePanel.this.getTargetData(), commonItemsInTrg);
				sourceTableItems =
					UtilityFunctions.excludeFromArray(VDualTablePanel.this.getSourceData(), commonItemsInTrg);
			}

			updateCheckedStates(targetTableItems);
			boolean templateApplied = setTemplateData(sourceTableItems, targetTableItems);

			if(templateApplied && excludedFromAllItems.length > 0)
			{
				VErrorDetailsDialog.showMessage(
					parent,
					"Some items had been ignored.",
					"Warning",
					VErrorDetailsDialog.OK_OPTION,
					JOptionPane.WARNING_MESSAGE,
					VErrorDetailsDialog.createTextAreaDetailsPanel(
						UtilityFunctions.objectArrayToString(
							excludedFromAllItems)));
			}
		}

		/**
		 * Items kept in the target on replace even if the template omits them; none in this
		 * implementation.
		 */
		protected Object[] getNotRemovableItems()
		{
			return EmptyArrays.OBJECT_ARRAY;
		}

		protected Object[] getCommonItems()
		{
			return UtilityFunctions.uniteArrays(VDualTablePanel.this.getSourceData(), VDualTablePanel.this.getTargetData());
		}

		/**
		 * Checkable items without an entry get false, so each one has an explicit state before the
		 * rows are rebuilt.
		 */
		protected void updateCheckedStates(Object[] items)
		{
			for(int i = 0; i < items.length; i++)
			{
				if(isCheckable(items[i]) && (VDualTablePanel.this.checkedMap.get(items[i]) == null))
				{
					VDualTablePanel.this.getChecked().put(items[i], new Boolean(false));
				}
			}
		}
		
		/**
		 * With the selected-data flag set, only the selected target rows are exported, in model
		 * values.
		 */
		protected String[] getStringArray()
		{
			return selectedDataProvider ? VDualTablePanel.this.getSelectedTargetData() : VDualTablePanel.this.getTargetData();
		}

		@Override
		public boolean isSelectedDataProvided()
		{
			return false;
		}

		@Override
		public void setSelectedDataProvider(boolean isProvider)
		{
			this.selectedDataProvider = isProvider;
		}

		@Override
		public ITemplate getTemplate(Object type)
		{
			return new StringsTemplate(getStringArray(), type);
		}
		
		protected boolean shouldAppendTemplate()
		{
			return appendMode;
		}
	}

	/**
	 * ADD is fired after rows move to the target and REMOVE after they move back, via buttons,
	 * keys or double clicks.
	 */
	public static class DualTableActionEvent
	{
		public static final int ADD = 0;
		public static final int REMOVE = 1;
		
		private int action;
		
		public DualTableActionEvent(int action)
		{
			this.action = action;
		}
		
		public int getAction()
		{
			return action;
		}
	}
	
	public interface DualTableListener
	{
		void actionPerformed(DualTableActionEvent event);
	}

	/**
	 * While its flag is set, this table fires no selection events and does not restore selected
	 * model rows, which lets batch moves run without per-row button updates.
	 */
	protected static class VSourceTable extends VSortedTable
	{

		private static final long serialVersionUID = 1L;
		
		private boolean ignoreSelectionEvents;
		
		protected void setIgnoreSelectionEvents(boolean ignoreSelectionEvents_)
		{
			this.ignoreSelectionEvents = ignoreSelectionEvents_;
		}
		
		@Override
		protected ListSelectionModel createDefaultSelectionModel()
		{
			return new VTable.AdjustedRowSelectionModel() {
				@Override
				protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting)
				{
					if(!ignoreSelectionEvents)
					{
						super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
					}
				}
			};
		}
		
		@Override
		protected void setSelectedModelRows(int[] rows, int[] previousRows, boolean scrollSelectionToVisible)
		{
			if(!ignoreSelectionEvents)
			{
				super.setSelectedModelRows(rows, previousRows, scrollSelectionToVisible);
			}
		}
	}
	
	/**
	 * direction is UP or DOWN; the new position is a target view index after the move.
	 */
	public static class ItemMovedEvent 
	{
		public static final int UP = 0;
		public static final int DOWN = 1;
		
		private int direction;
		private int newItemPosition;
		
		public ItemMovedEvent(int direction, int newPosition) 
			throws IllegalArgumentException
		{
			if (direction < UP && direction > DOWN)
			{
				throw new IllegalArgumentException("Wrong direction type.");
			}
			
			this.direction = direction;
			this.newItemPosition = newPosition;
		} 
		
		public int getDirection()
		{
			return direction;
		}
		
		public int getNewItemPosition()
		{
			return newItemPosition;
		}
	}
	
	public interface ItemMovedListener
	{
		void itemMoved(ItemMovedEvent event);
	}
	
	/**
	 * Shows the panel in a modal dialog with templates and filtering search on, with sample items,
	 * check maps and two pinned target rows, then exits after the dialog closes. A failure to set
	 * the look and feel is ignored.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		}
		catch (Exception e)
		{
		}

		JDialog dialog = new JDialog((JFrame)null, "test", true);
		dialog.setSize(600, 350);

		BorderLayout layout = new BorderLayout();
		final VDualTablePanel test = new VDualTablePanel(true) {
			private static final long serialVersionUID = 1L;
			@Override
			protected boolean isFilteringSearchEnabled()
			{
				return true;
			}
		};
		test.setResizeWeight(0.5D);

		dialog.getContentPane().setLayout(layout);
		dialog.getContentPane().add(test, BorderLayout.CENTER);

		String[] target = new String[] {
					"target 0",
					"target 1",
					"target 2",
					"target 3",
					"target 4",
					"target 5"};

		String[] source = new String[10];
		for(int i = 0; i < source.length; i++)
		{
			source[i] = ((i & 1) == 0 ? "0" : "-") + "source " + i;
		}

		HashMap checkable = new HashMap(7, 1);

		checkable.put("source 0", new Boolean(true));
		checkable.put("source 1", new Boolean(true));
		checkable.put("source 2", new Boolean(true));
		checkable.put("source 3", new Boolean(true));

		checkable.put("target 0", new Boolean(true));
		checkable.put("target 2", new Boolean(true));
		checkable.put("target 3", new Boolean(true));

		HashMap editiable = new HashMap(5, 1);

		editiable.put("source 2", new Boolean(false));
		editiable.put("source 3", new Boolean(true));
		editiable.put("source 5", new Boolean(true));
		editiable.put("source 6", new Boolean(true));

		editiable.put("target 2", new Boolean(true));

		HashMap checked = new HashMap(7, 1);

		checked.put("source 0", new Boolean(true));
		checked.put("source 2", new Boolean(true));
		checked.put("source 6", new Boolean(true));

		checked.put("target 0", new Boolean(true));
		checked.put("target 2", new Boolean(true));
		checked.put("target 3", new Boolean(true));

		test.setSourceColumnNames("Fields");
		test.setTargetColumnNames("Fields", "Remote");

		test.setEditable(editiable);
		test.setCheckable(checkable);
		test.setChecked(checked);

		test.setSourceData(source);
		test.setTargetData(target);
		
		// The first two target rows become pinned: they stay in place and cannot be removed.
		test.setFixedItems(2);
		
		dialog.setVisible(true);

		System.exit(0);
	}

	/**
	 * Selected view rows are converted to model rows before reading, so the values match what is
	 * shown; null cells stay null.
	 */
	public String[] getSelectedTargetData()
	{
		int[] selectedRows = targetTable.getSelectedRows();
		String[] values = new String[selectedRows.length];

		for(int i = 0; i < values.length; i++)
		{
			int rowIndex = targetTable.convertRowIndexToModel(selectedRows[i]);
			Object value = targetTable.getModel().getValueAt(rowIndex, NAME_COLUMN_NUMBER);
			values[i] = value != null ? value.toString() : null;
		}

		return values;
	}
	
	/**
	 * Follows the application-wide field list search mode, which the hierarchy listener re-reads
	 * each time the panel is shown.
	 */
	protected boolean isFilteringSearchEnabled()
	{
		return ViewSystem.FieldListContextSearchMode.FILTER == ViewSystem.getFieldListContextSearchMode();
	}
	
	protected boolean shouldHighlightFilteringSearchMatches()
	{
		return true;
	}
	
	protected VTable.IFilteringSearchValueConverter createSourceTableFilteringSearchConverter()
	{
		return createColumnsValueConverter();
	}
	
	protected VTable.IFilteringSearchValueConverter createTargetTableFilteringSearchConverter()
	{
		return createColumnsValueConverter();
	}
	
	/**
	 * updateFixedRowCount already refreshes all buttons when the count changed, so only the move
	 * buttons need refreshing otherwise.
	 */
	protected void targetTableFilteringSearchChanged()
	{
		if(!updateFixedRowCount())
		{
			updateNavigationButtonsState();
		}
	}
	
	/**
	 * Recounts the fixed rows visible under the current filtering search.
	 *
	 * @return true if the count changed
	 */
	private boolean updateFixedRowCount()
	{
		if(fixedItemCount == 0) 
		{
			return false;
		}
		
		int rowCount = targetTable.getRowCount();
		int newFixedItemCount = 0;
		
		if(rowCount > 0)
		{
			if(!targetTable.isFilteredByFilteredSearch())
			{
				newFixedItemCount = fixedItemCount;
			}
			else
			{
				for(int sourceRow = 0, targetRow = 0; sourceRow < fixedItemCount && targetRow < rowCount; sourceRow++)
				{
					if(targetTable.getModel().getValueAt(sourceRow, NAME_COLUMN_NUMBER).equals(targetTable.getValueAt(targetRow, NAME_COLUMN_NUMBER)))
					{
						targetRow++;
						newFixedItemCount++;
					}
				}
			}
		}
		
		if(newFixedItemCount != currentFixedRowCount)
		{
			currentFixedRowCount = newFixedItemCount;
			updateButtonsState();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * When enabled, Boolean columns are excluded from matching, converters are made once, and the
	 * target's sorter listener tracks each re-sort to recount pinned rows. Each table is set up
	 * only if not already filtering. When disabled, the listener is removed and filtering is
	 * turned off on both tables.
	 */
	private void updateFilteringSearch()
	{
		if(isFilteringSearchEnabled())
		{
			if(filteringSearchColumnFilter == null)
			{
				filteringSearchColumnFilter = new VTable.IFilteringSearchColumnFilter()	{
					@Override
					public boolean isFilteringSearchEnabled(int columnIndex, Object value, Class<?> columnClass)
					{
						return !Boolean.class.equals(columnClass);
					}
				};
			}
			
			if(!sourceTable.isFilteringSearchEnabled())
			{
				if(sourceFilteringSearchConverter == null)
				{
					sourceFilteringSearchConverter = createSourceTableFilteringSearchConverter();
				}
				sourceTable.setFilteringSearchEnabled(true, filteringSearchColumnFilter,
					sourceFilteringSearchConverter, shouldHighlightFilteringSearchMatches());
			}
			if(!targetTable.isFilteringSearchEnabled())
			{
				if(targetFilteringSearchConverter == null)
				{
					targetFilteringSearchConverter = createTargetTableFilteringSearchConverter();
				}
				targetTable.setFilteringSearchEnabled(true, filteringSearchColumnFilter, 
					targetFilteringSearchConverter, shouldHighlightFilteringSearchMatches());
				
				if(targetRowSorterListener == null)
				{
					targetRowSorterListener = new RowSorterListener() {
						@Override
						public void sorterChanged(RowSorterEvent e)
						{
							if(e.getType() == RowSorterEvent.Type.SORTED)
							{
								targetTableFilteringSearchChanged();
							}
						}
					};
				} 
				targetTable.getRowSorter().addRowSorterListener(targetRowSorterListener);
			}
		}
		else
		{
			if(targetTable.getRowSorter() != null && targetRowSorterListener != null)
			{
				targetTable.getRowSorter().removeRowSorterListener(targetRowSorterListener);
			}
			
			sourceTable.setFilteringSearchEnabled(false);
			targetTable.setFilteringSearchEnabled(false);
		}
	}
	
	/**
	 * Maps column indexes to per-column converters. registerConverters runs from this constructor,
	 * after the converters map is initialized. A column without a converter keeps its initial
	 * value.
	 */
	protected static abstract class AbstractColumnsValueConverter 
		implements VTable.IFilteringSearchValueConverter
	{		
		private IntToObjectHashMap<VTable.IFilteringSearchValueConverter> converters = 
			new IntToObjectHashMap<VTable.IFilteringSearchValueConverter>();
		
		protected AbstractColumnsValueConverter()
		{
			registerConverters();
		}
		
		protected abstract void registerConverters();
		
		public void registerConverterForColumn(int columnIndex,
			VTable.IFilteringSearchValueConverter converter)
		{
			converters.put(columnIndex, converter);
		}
		
		public void unregisterConverterForColumn(int columnIndex)
		{
			converters.remove(columnIndex);
		}
		
		@Override
		public Object convertValue(int row, int column, Object initialValue)
		{
			VTable.IFilteringSearchValueConverter converter = converters.get(column);
			
			return converter != null ? converter.convertValue(row, column, initialValue) :
				initialValue; 
		}
	}
	
}
