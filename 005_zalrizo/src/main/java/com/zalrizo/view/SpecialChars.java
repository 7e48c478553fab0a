package com.zalrizo.view;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.plaf.basic.BasicComboPopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Helpers that turn a few arrow and triangle symbols into the words "Up" and "Down", plus a popup
 * for picking any glyph a font can display.
 */
public class SpecialChars {

    /**
     * Minimum character code value.
     */
    private static final int MIN_CHAR_VALUE = 0;
    /**
     * Maximum character code value.
     */
    private static final int MAX_CHAR_VALUE = 65535;

    public static final char TRIANGLE = '\u25B2';
    public static final char TRIANGLE_UPSIDE_DOWN = '\u25BC';
    public static final char UP_ARROW = '\u2191';
    public static final char DOWN_ARROW = '\u2193';

    /**
     * Sign of "up" direction.
     */
    private static final String UP_NAME = "Up";
    /**
     * Sign of "down" direction.
     */
    private static final String DOWN_NAME = "Down";

    /**
     * Map of special symbols and their printable equivalents.
     */
    private static HashMap SPECIAL_CHAR_NAMES = new HashMap();
    static {
        // The triangle and the arrow share a name, so both upward symbols print as "Up" and both
        // downward ones as "Down".
        SPECIAL_CHAR_NAMES.put(new Character(TRIANGLE), UP_NAME);
        SPECIAL_CHAR_NAMES.put(new Character(TRIANGLE_UPSIDE_DOWN),
                DOWN_NAME);
        SPECIAL_CHAR_NAMES.put(new Character(UP_ARROW), UP_NAME);
        SPECIAL_CHAR_NAMES.put(new Character(DOWN_ARROW),
                DOWN_NAME);
    }

    /**
     * Convert a given character to its printable form.
     * 
     * @param ch character to convert
     * @return printable representation of a character
     */
    public static String convertToPrintable(char ch) {
        // Map keys are Character objects, so the char is boxed for the lookup. A char with no
        // entry comes back as a one-character string, e.g. 'a' gives "a".
        String result = (String) SPECIAL_CHAR_NAMES.get(new Character(ch));
        if (result == null) {
            result = "" + ch;
        }
        return result;
    }

    /**
     * Convert a given string to its printable form.
     * 
     * @param str string to convert
     * @return printable representation of a string
     */
    public static String convertToPrintable(String str) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            final char ch = str.charAt(i);
            final String printable = (String)
                    SPECIAL_CHAR_NAMES.get(new Character(ch));
            if (printable == null) {
                result.append(ch);
            } else {
                result.append(printable);
            }
        }
        return result.toString();
    }

    /**
     * Return true if character is "special" (i.e. outside LATIN-1 set).
     * 
     * @param ch character to test
     * @return true if character is "special", false otherwise
     */
    public static boolean isSpecial(char ch) {
        return ch > 255;
    }

    /**
     * Return true if <code>str</code> contains "special" characters
     * (i.e. characters outside LATIN-1 set).
     * 
     * @param str string to test
     * @return true if one or more characters in <code>str</code>
     *         are "special", false otherwise
     */
    public static boolean hasSpecialChars(String str) {
        // Stops at the first special char. An empty string gives false.
        for (int i = 0; i < str.length(); i++) {
            if (isSpecial(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Popup used for visualising all the chars considered as "printable" in some {@link java.awt.Font}.
     * Appears as popup under invoker.
     */
    public static class SpecialCharSelectorPopupMenu extends JPopupMenu {
        private static final long serialVersionUID = 1L;

        /**
         * Number of characters rendered in one row.
         */
        private static final int CHARS_PER_ROW = 20;

        /**
         * Default implementation for key-events handler.  Has to process two key codes:
         * KeyEvent.VK_ENTER - selects the current char;
         * KeyEvent.VK_ESCAPE - cancels popup.
         */
        protected class TableInvocationKeyHandler
            extends KeyAdapter {
        	
            /**
             * On Enter the popup is hidden before listeners are told, so they run with the popup
             * closed. Both keys are consumed so handlers that check isConsumed ignore them.
             */
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                	hidePopup();
                	e.consume();
                	fireSpecialCharSelected();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) { // cancel ANY popup
                	e.consume();
                    hidePopup();
                }
            }
        }

        /**
         * By default, selecting a cell with a single click is enabled.
         */
        protected class TableMouseHandler
            extends MouseAdapter {
        	
            @Override
            public void mouseReleased(MouseEvent e) {
            	// Any release on the table selects, including the end of a drag, because the
            	// anchor cell is read when the event is fired.
            	hidePopup();
            	fireSpecialCharSelected();
            }
        }

        /**
         * Updates current selection in table depending on mouse events.
         */
        protected class TableMouseMotionHandler
            extends MouseMotionAdapter {
        	
            @Override
            public void mouseMoved(MouseEvent e) {
                final Point p = e.getPoint();
                // -- Update selection when mouse moved inside of view part of table only.
                if (scroller_.getViewport().getViewRect().contains(p)) {
                    updateTableSelectionForEvent(e);
                }
            }
        }

        /**
         * Table for representation of glyphs for the tested font.
         */
        protected VTable table_;

        /**
         * Data-model for representation of glyphs for the tested font.
         */
        protected DefaultTableModel model_;

        /**
         * Scroll pane that controls presentation for a real {@link #table_}.
         */
        protected JScrollPane scroller_;

        /**
         * Mouse listener to handle events on table.
         */
        protected MouseListener tableMouseListener_ = createTableMouseListener();

        /**
         * Mouse motion listener to handle events on table.
         */
        protected MouseMotionListener tableMouseMotionListener_ = createTableMouseMotionListener();

        /**
         * Keyboard listener to handle events on table.
         */
        protected KeyListener keyListener_ = createKeyListener();

        /**
         * Font for which current glyphs table is created.
         */
        private Font currentFont;

        /**
         * Last selected char in table.
         */
        private Character selectedChar;

        /**
         * Listeners for char selection.
         */
        private ArrayList selectedCharListeners;



        /**
         * Constructs a <code>SpecialCharSelectorPopupMenu</code>.
         */
		public SpecialCharSelectorPopupMenu() {
            // The order matters. Field initializers have already built the listeners.
            // configureTable installs them and needs model_. The scroller wraps table_.
            // configurePopup adds scroller_, so it runs last.
            super();

            model_ = createTableModel();
            // Table must be created AFTER the table model
            table_ = createTable();
            configureTable();

            scroller_ = createScroller();
            configureScroller();

            configurePopup();
        }


        /**
         * Shows the popup below the invoker, displaying the glyphs of the given font.
         *
         * @param charFont font whose glyphs are shown
         * @param invoker component the popup is shown for
         */
        public void show(Font charFont, Component invoker) {
            // Rebuilds the rows only if the font changed. The size below is measured from those
            // rows.
            setCharFont(charFont);
            // Invalidate manually so that the popup size is computed with the new font.
            table_.invalidate();

            final Rectangle invokerBounds = invoker.getBounds();
			// At most 10 rows are shown at once, and further rows scroll.
			Dimension popupSize = getPopupSize(invoker, 10);
            // Places the popup just below the invoker, with its right edge 3 px inside the
            // invoker's width. For example, a 30 px invoker and a 400 px popup give x = -373.
            int newXPosition = invokerBounds.width - popupSize.width - 3;
            int newYPosition = invokerBounds.height;
			Rectangle popupBounds = computePopupBounds(
					invoker,
					newXPosition,
					newYPosition,
					popupSize.width,
					popupSize.height + 1);

			// Min, preferred and max are all set to the same size so the popup lays the scroller
			// out at exactly this size.
			scroller_.setMaximumSize(popupBounds.getSize());
			scroller_.setPreferredSize(popupBounds.getSize());
			scroller_.setMinimumSize(popupBounds.getSize());
            // make sure selected row is visible.
            table_.scrollRowToVisible(table_.getSelectedRow());

            setLightWeightPopupEnabled(true);

            showImpl(invoker, popupBounds.x, popupBounds.y);
            // Focus goes to the table so the key handler receives Enter and Escape.
            table_.requestFocus();
        }

        /* (non-Javadoc)
         * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int)
         */
        @Override
        public void show(Component invoker, int preferredX,
                int preferredY) {
            // Uses the table's current font. On the first call currentFont is null, so the rows
            // are built from that font.
            show(table_.getFont(), invoker, preferredX, preferredY);
        }

        /* (non-Javadoc)
         * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int)
         */
        public void show(Font charFont, Component invoker,
                int preferredX, int preferredY) {
            setCharFont(charFont);
            // Unlike show(Font, Component), this skips sizing, placement and scrolling to the
            // selected row.
            showImpl(invoker, preferredX, preferredY);
        }

        /**
         * Hides this popup and moves the focus away from the table.
         */
        public void hidePopup() {
            // Clears the menu selection path only when this popup is on it, so unrelated open
            // menus stay open.
            MenuSelectionManager manager =
                MenuSelectionManager.defaultManager();
            MenuElement selection[] = manager.getSelectedPath();
            for (int i = 0; i < selection.length; i++) {
                if (selection[i] == this) {
                    manager.clearSelectedPath();
                    break;
                }
            }
            // Moves focus from the table to the next component.
            table_.transferFocus();
        }

        /**
         * Sets the font whose glyphs are shown in the table.
         * 
         * @param newCharFont new Font to update the table.
         */
        public void setCharFont(Font newCharFont) {
            // A null font is ignored. An equal font skips the rebuild, which scans all 65536 char
            // codes.
            if (newCharFont != null
                    && (currentFont == null || !(currentFont.equals(newCharFont)))) {
                // First, update font.
                table_.setFont(newCharFont);
                // Second, must update table data.
                String chars = collectDisplayableChars(newCharFont);
                // Rows round up. For example, 1234 chars give 62 rows, and the last row holds 14
                // chars plus 6 '\0' cells.
                final int rows = (int) Math.ceil(chars.length()
                        / (double) CHARS_PER_ROW);
                // Drops the old rows before refilling them for the new font.
                model_.setRowCount(0);
                for (int i = 0; i < rows; i++) {
                    model_.addRow(getCharsRow(chars, i));
                }

                currentFont = newCharFont;
            }
        }

        /**
         * Return char selected by user.
         *
         * @return selected char;
         */
        public Character getSelectedChar(){
        	return selectedChar;
        }

        /**
         * Add listener for special char selection event.
         *
         * @param listener object listener to add.
         */
        public void addSelectedCharListener(IObjectChangeListener listener){
        	// The list is created on first use. Duplicates are kept, so a listener added twice is
        	// notified twice.
        	if (selectedCharListeners == null)selectedCharListeners = new ArrayList();
        	selectedCharListeners.add(listener);
        }

        /**
         * Remove listener for special char selection event.
         *
         * @param listener object listener to remove.
         */
        public void removeSelectedCharListener(IObjectChangeListener listener){
        	// Removes only one occurrence of the listener.
        	if (selectedCharListeners != null)selectedCharListeners.remove(listener);
        }


        /**
         * Returns table inside this popup.
         * 
         * @return table inside this popup.
         */
        protected VTable getTable() {
            return table_;
        }

        /**
         * Computes the preferred popup size.
         *
         * @param invoker component the popup is shown for
         * @param maxVisRows maximum number of visible rows
         * @return preferred popup size
         */
        protected Dimension getPopupSize(Component invoker,
	            final int maxVisRows) {
            // 1. Measure visible size
            final int visRows = table_.getRowCount();
            // For example, 16 px rows, 62 rows and maxVisRows 10 give a height of 160.
            final int height = table_.getRowHeight()
                    * Math.min(visRows, maxVisRows);

            // 2. Measure width of scroll pane: sum of the widest cell of each column
            int width = 10;
            TableCellRenderer renderer;
            Object value;

            for (int i = 0; i < CHARS_PER_ROW; i++) {
                int columnWidth = 0;
                for (int row = 0; row < visRows; row++) {
                    renderer = table_.getCellRenderer(row, i);
                    value = table_.getValueAt(row, i);
                    Dimension prefDim = renderer.getTableCellRendererComponent(table_,
                            value, false, false, row, i).getPreferredSize();
                    // Each column is as wide as its widest rendered cell plus 2 px, 1 px of border
                    // per side.
                    if (columnWidth < prefDim.width + 2 /* borders2x1px*/) {
                        columnWidth = prefDim.width + 2;
                    }
                }
                width += columnWidth;
            }

            // 3. Measure scroller 
            if (maxVisRows < visRows) {
                // Room for the scroll bar is added only when some rows are hidden.
                width += scroller_.getVerticalScrollBar().getPreferredSize().width;
            }

            width = (width == 0) ? invoker.getWidth() - 3 : width;
            // With no rows, for example a font that displays nothing, the height falls back to
            // 100.
            final int calcHeight = (height == 0) ? 100 : height;
            return new Dimension(width, calcHeight);
        }

        /**
         * Registers the listeners on the table.
         * 
         * @see #uninstallTableListeners()
         */
        protected void installTableListeners() {
            table_.addMouseMotionListener(tableMouseMotionListener_);
            table_.addMouseListener(tableMouseListener_);
            table_.addKeyListener(keyListener_);
        }

        /**
         * Removes the listeners registered on the table.
         * 
		 * @see #installTableListeners()
		 */
        protected void uninstallTableListeners() {
            table_.removeMouseMotionListener(tableMouseMotionListener_);
            table_.removeMouseListener(tableMouseListener_);
            table_.removeKeyListener(keyListener_);
        }

        /**
         * @return <code>MouseListener</code> to handle events on table.
         */
        protected MouseListener createTableMouseListener() {
            return new TableMouseHandler();
        }

        /**
         * @return <code>MouseMotionListener</code> to handle events on table.
         */
        protected MouseMotionListener createTableMouseMotionListener() {
            return new TableMouseMotionHandler();
        }

        /**
         * @return <code>KeyListener</code> to handle events on table.
         */
        protected KeyListener createKeyListener() {
            return new TableInvocationKeyHandler();
        }

        /**
         * @return table of this popup.
         */
        protected VTable createTable() {
            return new VTable();
        }

        /**
         * Creates a non-editable model with {@link #CHARS_PER_ROW} columns.
         * 
         * @return a table model to set in {@link #table_}.
         */
        protected DefaultTableModel createTableModel() {
            // The model starts with 0 rows and CHARS_PER_ROW columns. Cells are never editable, so
            // clicks select rather than start editing.
            DefaultTableModel ftm =
	            new DefaultTableModel(0, CHARS_PER_ROW) {
	                private static final long serialVersionUID = 1L;
	
	                @Override
	                public boolean isCellEditable(int row, int column) {
	                    return false;
	                }
	            };

            return ftm;
        }

        /**
         * All tables must be supplied with a scroller.
         * 
         * @return new scroller for a table.
         */
        protected JScrollPane createScroller() {
            // There is never a horizontal scroll bar, because the popup width is computed to fit
            // every column.
            final int vsbPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
            final int hsbPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
            return new JScrollPane(table_, vsbPolicy, hsbPolicy);
        }

        /**
         * Sets the initial configuration for the {@link #table_} and adds listeners.
         */
        protected void configureTable() {
            // Model:
            table_.setModel(model_);
            // Header:
            table_.setTableHeader(null);

            // Plane representation of table data
            table_.setRowMargin(0);
            // Zero margins, together with a grid colour equal to the background, make the cells
            // touch with no visible lines.
            table_.getColumnModel().setColumnMargin(0);
            // Column selection is allowed alongside single row selection, so exactly one cell is
            // selected.
            table_.setColumnSelectionAllowed(true);
            // cell "fills":
            table_.setGridColor(table_.getBackground());
            // disable result table_ border
            table_.setBorder(null);

            // Selectability:
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The column selection model is also single, so a selection never spans several cells.
            table_.getColumnModel().getSelectionModel().setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);

            table_.setRequestFocusEnabled(true);

            // Registered for Object, so the Character cell values are drawn centred.
            DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
            tcr.setHorizontalAlignment(JLabel.CENTER);
            table_.setDefaultRenderer(Object.class, tcr);

            // Listeners:
            installTableListeners();
        }

        /**
         * Sets the initial configuration for the {@link #scroller_}.
         */
        protected void configureScroller() {
            // The scroller and its scroll bar must not take the focus.
            scroller_.setRequestFocusEnabled(false);
            scroller_.getVerticalScrollBar().setRequestFocusEnabled(false);
            scroller_.setBorder(BorderFactory.createEmptyBorder());
            // The viewport uses the table colour, so the empty area below the last row blends in.
            scroller_.getViewport().setBackground(table_.getBackground());
        }

        /**
         * Configures the popup list.
         */
        protected void configurePopup() {
            this.setLayout(new BorderLayout());
            this.setBorderPainted(true);
            this.setBorder(BasicComboPopup.createBorder());
            this.setOpaque(false);
            this.add(scroller_, BorderLayout.CENTER);
            this.setDoubleBuffered(true);

            // focus:
            this.setFocusable(false);
			// The popup itself never takes focus, so focus stays in the table.
			this.setRequestFocusEnabled(false);
        }

        /**
         * Computes actual popup bounds. The suggested bounds are used if they fit
         * within the screen area; otherwise the popup is placed above the invoker.
         * 
	     * @param invoker parent component of the component to configure
         * @param x -- horizontal location of the popup.
         * @param y -- vertical location of the popup.
         * @param width -- width of the popup.
         * @param height -- height of the popup.
         * @return bounds of the popup.
         */
        protected Rectangle computePopupBounds(Component invoker, int x, int y, int width, int height) {
        	// Initial -- whole screen
        	Rectangle popupBounds = new Rectangle();
        	// Rectangle suggested as popup initial bounds
        	Rectangle snapbotPopup = new Rectangle(x, y, width, height);
        	// Builds a screen-sized rectangle at this point. The suggested bounds are kept only if
        	// they fit inside it.
        	Point invokerOnScreenLoc = new Point(0, 0);

        	// Only the width and height of the screen bounds are used.
        	final Rectangle totalScreenDims = VUtilityFunctions.getCurrentScreenBounds(invoker, true);
	        SwingUtilities.convertPointFromScreen(invokerOnScreenLoc, invoker);

	        popupBounds.x = invokerOnScreenLoc.x;
	        popupBounds.y = invokerOnScreenLoc.y;
	        popupBounds.width = totalScreenDims.width;
	        popupBounds.height = totalScreenDims.height;


	        if (SwingUtilities.isRectangleContainingRectangle(popupBounds, snapbotPopup)) {
	        	return snapbotPopup;
	        }

        	// Otherwise place the popup above the invoker.
            return new Rectangle(0, - snapbotPopup.height,
                        snapbotPopup.width, snapbotPopup.height);
        }

        /**
         * Updates table selection according to the mouse event.
         * When a mouse moved outside of table's rectangle, coordinates of the selection will
         * be limited with a table rectangle.
         * 
         * @param e mouse-event to process.
         */
        protected void updateTableSelectionForEvent(MouseEvent e) {
            // Off-table points clamp to the nearest edge row or column. For example, y = -5 gives
            // row 0. With no rows the row stays -1.
            final Point point = e.getPoint();
            if (table_ == null) {
                return;
            }
            // - Coordinates of point in concrete table:
            int newRow = table_.rowAtPoint(point);
            int newColumn = table_.columnAtPoint(point);
            // limit values to table's dimensions:
            if (newRow == -1) {
                newRow = (point.y < 0) ? 0 : getTable().getRowCount() - 1;
            }
            if (newColumn == -1) {
                newColumn = (point.x < 0) ? 0 : getTable().getColumnCount() - 1;
            }
            // The selection is set only when it changes, to avoid redundant selection events.
            if (table_.getSelectedRow() != newRow
                    || table_.getSelectedColumn() != newColumn) {
                table_.setSelectedCell(newRow, newColumn);

            }
        }
        
        /**
         * Stores the selected char and notifies the listeners.
         */
        protected void fireSpecialCharSelected() {
        	// The char is stored before notifying, because listeners get only dataChanged(true)
        	// and must call getSelectedChar. The size is read once before the loop.
        	selectedChar = getSelectedCharImpl();
            if (selectedCharListeners != null) {
            	for (int i = 0, size = selectedCharListeners.size(); i < size; i++) {
                    ((IObjectChangeListener)selectedCharListeners.
                            get(i)).dataChanged(true);
                }
            }
        }
        
        /**
         * Read char selected in table.
         *
         * @return selected char or <code>null</code> if none.
         */
        protected Character getSelectedCharImpl(){
        	// Uses the anchor cell, where -1 means no anchor. A padding cell gives '\0', not null.
        	int selectedRow = table_.getAnchorModelRow();
        	int selectedColumn = table_.getAnchorModelColumn();
        	Character value = null;
        	
        	if(selectedRow != -1 && selectedColumn != -1)
        		value = (Character)table_.getValueAt(selectedRow, selectedColumn);
        	
        	return value;
        }
        
        /**
         * Impl for method <code>show</code>.
         * 
         * @param invoker component used to compute popup border location.
         * @param x resulting popup X location. 
         * @param y resulting popup Y location.
         */
        protected void showImpl(Component invoker, int x, int y) {
        	// Cleared on every showing, so getSelectedChar returns null until the user picks
        	// something in this showing.
        	selectedChar = null;
			super.show(invoker, x, y);
        }

        /**
         * Returns a set of printable glyphs available in given font.
         * 
         * @param font font to be tested.
         * @return set of printable glyphs stored in <tt>String</tt>.
         */
        private final String collectDisplayableChars(Font font) {
            // Keeps chars in ascending code order that the font can display and whose advance
            // width is above zero.
            StringBuffer resultBuf = new StringBuffer();
            final FontMetrics fm = table_.getFontMetrics(font);
            for (int unicodeCharCode = MIN_CHAR_VALUE; unicodeCharCode <= MAX_CHAR_VALUE; unicodeCharCode++) {
                if (font.canDisplay((char) unicodeCharCode) 
                        && fm.charWidth(unicodeCharCode) > 0) {
                    resultBuf.append((char) unicodeCharCode);
                }
            }
            return resultBuf.toString();
        }

        /**
         * Returns an array of {@link Character} objects for the table row with the
         * given index. Positions beyond the end of <code>str</code> are filled with '\0'.
         * 
         * @param str contains a set of character glyphs to set into table rows.
         * @param charIndex index of the row.
         * @return array of {@link Character} objects for the row.
         */
        private static Character[] getCharsRow(String str, int charIndex) {
            // The cell at row r and column i takes char r * 20 + i. For example, row 3, column 5
            // takes char 65. Positions past the end are padded with '\0'.
            final int maxElem = str.length();
            final Character[] result = new Character[CHARS_PER_ROW];
            // -- Iterate over the row
            for (int i = 0; i < result.length; i++) {
                final int pos = charIndex * CHARS_PER_ROW + i;
                if (maxElem > pos) {
                    result[i] = new Character(str.charAt(pos));
                } else {
                	result[i] = new Character('\0');
                }
            }
            return result;
        }
    }
    
    /**
     * Demo frame: the button opens the popup with the font chosen in the font panel.
     */
    public static void main(String[] args)  {
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
    	
		JFrame mainFrame = new JFrame("test");
		
		
		Font fontValue = new Font("Dialog",Font.BOLD, 14);
		final SpecialCharSelectorPopupMenu popup = new SpecialCharSelectorPopupMenu();
		final VFontEditPanel fontSelector = new VFontEditPanel(VFontEditPanel.SMALL_VIEW_MODE);
		fontSelector.setFontValue(fontValue);
		
		mainFrame.getContentPane().add(fontSelector, BorderLayout.NORTH);
		
		
		JPanel p = new JPanel();
		final JButton invoker = new JButton("...");
		invoker.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				popup.show(fontSelector.getFontValue(), invoker);
			}
		});
		
		p.add(invoker);
		mainFrame.getContentPane().add(p, BorderLayout.CENTER);
		
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		mainFrame.pack();
		mainFrame.setSize(200,200);
		mainFrame.setVisible(true);
	}

}
