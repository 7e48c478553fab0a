/*
 * Presents a Swing notes editor: a table listing notes beside an HTML editor pane, with a toolbar
 * to create, delete, format, search and lock notes. Notes are loaded once from the MyNotesProvider
 * singleton into a map keyed by creation timestamp. That same timestamp sits in a hidden table
 * column and is the only link between a table row and its note. Selecting a single row loads that
 * note's Document into the editor, and leaving a row writes the current note back into the map.
 * Edits set a modified flag, and storeNotes hands cloned notes and the read-only state back to the
 * provider and clears the flag.
 */
package com.zalrizo.app.report.client.notes;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VToolButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.settings.ISettingsSaver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The notes editor component
 * 
 */
public class NotesEditor {

    /**
     * Note whose document the editor is showing. It is null when no single row is selected and
     * after a delete, and it is put back into the map whenever the table selection changes.
     */
    private MyNote currentNote;
    /**
     * Character position in the current document from which the next Find continues. It is reset
     * to 0 on a selection change, a new note, any key release in the search field, and Clear.
     */
    private int searchOffset = 0;
    private VSortedTable notesTable;
    private VToolButton newButton;
    private VToolButton deleteButton;

    private JTextField searchField;
    private VToolButton findButton;
    private VToolButton clearSearchButton;
    private JEditorPane editorPane;
    private JCheckBox readOnlyCheckBox;
    private JPanel editorComponent;

    /**
     * Keyed by creation time in milliseconds, the same value the table keeps in its Date and
     * NoteId cells. Insertion order gives the initial row order, and a second note with an equal
     * timestamp replaces the first on put.
     */
    private Map<Long, MyNote> notesByCreatedOn;

    private VToolButton boldButton;
    private VToolButton underlineButton;
    private VToolButton italicButton;
    private VToolButton reservedButton1;
    private VToolButton reservedButton2;
    private VToolButton reservedButton3;

    private JSplitPane splitPane;
    /**
     * Column indexes that isCellEditable accepts. The constructor seeds it with NAME_COLUMN, and
     * updateReadOnlyState clears it or adds NAME_COLUMN again.
     */
    private IntArrayList editableColumns;
    /**
     * Set by typing in the editor, New, Delete and toggling read-only; cleared only by storeNotes.
     */
    private boolean modified = false;
    private VToolPanel notePanel;
    private VToolPanel searchPanel;

    /**
     * SimpleDateFormat pattern the renderer applies to the Long timestamp in the Date column.
     */
    private static final String DATE_FORMAT = "dd-MM-yyyy";
    private static final String FIND = "Find";
    private static final String CLEAR = "Clear";
    private static final String NEW = "New";
    private static final String DELETE = "Delete";
	/**
	 * Shown for new or unnamed notes; NoteTableCellEditor swaps it for empty text when editing
	 * starts.
	 */
	private static final String NAME_PLACEHOLDER = "<name>";
	private static final String READ_ONLY = "Read-only";
	private static final String EMPTY_LIST_MESSAGE = "Notes list is empty.";

	/**
	 * Table header
	 */
	private static final String DATE_HEADER = "Date";
	private static final String NAME_HEADER = "Name";
	/**
	 * Hidden column with the creation timestamp, read by the selection, delete and search code to
	 * find the note for a row, and the default sort key.
	 */
	private static final String NOTE_ID_HEADER = "NoteId";
	private static final String HAS_SEARCH_RESULT_HEADER = "HasSearchResult";
	
	/**
	 * Columns index in table
	 */
	private static final Integer NAME_COLUMN = 0;
	private static final Integer DATE_COLUMN = 1;
	/**
	 * These indexes are used both on the column model (view columns) and with table.getValueAt,
	 * which only match because initTable disables header reordering.
	 */
	private static final Integer NOTE_ID_COLUMN = 2;
	private static final Integer SEARCH_RESULT_COLUMN = 3;

    /**
     * Default dimension
     */
    private static final int EDITOR_WIDTH = 800;
    private static final int EDITOR_HEIGHT = 400;

    public NotesEditor() {
        // Filled before initLayout, since initTable builds one row per map entry.
        this.notesByCreatedOn = new LinkedHashMap<Long, NotesEditor.MyNote>();
        this.editableColumns = new IntArrayList();
        this.editableColumns.add(NAME_COLUMN);
        // A null collection from the provider leaves the editor with no notes and no rows.
        Collection<MyNote> allNotes = MyNotesProvider.getInstance().getAllNotes();
        if (allNotes != null) {
            for (MyNote note : allNotes) {
                notesByCreatedOn.put(note.getCreatedOn(), note);
            }
        }
        // Listeners are attached after layout because they hook into the table, buttons and editor
        // pane that initLayout creates.
        initLayout();
        registerListeners();
    }

    public void storeNotes() {
        // getAllNotes hands over clones, so later edits in the editor do not change the notes the
        // provider now holds.
        MyNotesProvider.getInstance().setNotes(getAllNotes());
        MyNotesProvider.getInstance().setIsReadOnly(getIsReadOnly());
        this.modified = false;
    }
    
    public boolean isNotesChanged() {
        return modified;
    }

    public JPanel getEditorComponent() {
        return this.editorComponent;
    }

    public boolean getIsReadOnly() {
        return this.readOnlyCheckBox.isSelected();
    }

    /**
     * Gets all notes as a new list
     */
    public Collection<MyNote> getAllNotes() {
        // Each note is copied through MyNote.clone, so callers never share a Document with the
        // live editor; a note whose clone throws is logged and left out of the result.
        ArrayList<MyNote> result = new ArrayList<MyNote>();
        Collection<MyNote> values = this.notesByCreatedOn.values();
        for (MyNote note : values) {
            try {
                result.add(note.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void initLayout() {
        this.editorComponent = new NotesEditorComponent();

        // The table must exist before the toolbar, because the Delete button's enabled state reads
        // its row count.
        initTable();
        editorComponent.add(createToolbar(), BorderLayout.PAGE_START);
        this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createNotesListPanel(), createEditorPanel());

        // Needs the editor pane, the formatting buttons, New and the read-only check box, so it
        // runs only after both the toolbar and the editor panel are built.
        updateReadOnlyState();

        editorComponent.add(this.splitPane, BorderLayout.CENTER);
        editorComponent.setPreferredSize(new Dimension(EDITOR_WIDTH, EDITOR_HEIGHT));
    }


    private void initTable() {
        DefaultTableModel tableModel = new DefaultTableModel();
        tableModel.addColumn(NAME_HEADER);
        tableModel.addColumn(DATE_HEADER);
        tableModel.addColumn(NOTE_ID_HEADER);
        tableModel.addColumn(HAS_SEARCH_RESULT_HEADER);
        for (MyNote note : this.notesByCreatedOn.values()) {
            // The timestamp is stored twice: the Date cell is shown formatted by the renderer, and
            // the NoteId copy is hidden and used as the row's id; every row starts with no search
            // match.
            tableModel.addRow(new Object[] { note.getName(), note.getCreatedOn(), note.getCreatedOn(), Boolean.FALSE });
        }

        this.notesTable = new VSortedTable() {
            private static final long serialVersionUID = 1096595057521535934L;

            @Override
            public boolean isCellEditable(int row, int column) {
                // Editing is allowed only in a column listed in editableColumns and only on the
                // row that is the single selected row, so the editingStopped listener can read the
                // name from the selected row.
                return 
                        NotesEditor.this.editableColumns.contains(column) && 
                        NotesEditor.this.notesTable.getSelectedRows().length == 1 && 
                        NotesEditor.this.notesTable.getSelectedRow() == row;
            }
            
            /**
             * Ignores the Delete key instead of passing it to the table's key bindings.
             */
            @Override
            protected boolean processKeyBinding(KeyStroke ks,
            		KeyEvent e,
            		int condition,
            		boolean pressed)
            {
            	// Returning false keeps the keystroke from reaching the table's bindings, so
            	// Delete neither starts a name edit nor removes anything; notes are removed only
            	// through the Delete button.
            	if ( e.getKeyCode() == KeyEvent.VK_DELETE ) {
            		return false;
            	}
            	return super.processKeyBinding(ks, e, condition, pressed);
            }
        };

        notesTable.setDefaultEditor(Object.class, new NoteTableCellEditor());
        this.notesTable.setColumnSortingModes(new VSortedTable.IColumnSortingModes() {
			@Override
			public boolean getSortByValue(String headerTitle) {
				// Value sorting is requested only for the Date header, whose cells hold Long
				// timestamps; the dd-MM-yyyy text the renderer shows would not order by year
				// first.
				return headerTitle.equals(DATE_HEADER);
			}
		});
        this.notesTable.setFillsViewportHeight(true);
        this.notesTable.setModel(tableModel);
        this.notesTable.setRowSelectionAllowed(true);
        this.notesTable.setShowVerticalLines(false);
        this.notesTable.setDefaultRenderer(Object.class, new VisitorRenderer());

        notesTable.getColumnModel().getColumn(DATE_COLUMN).setPreferredWidth(80);
        this.notesTable.getTableHeader().setReorderingAllowed(false);
        this.notesTable.setRowHeight(30);

        // Width 0 hides the NoteId column while keeping it in the view, so table.getValueAt can
        // still read it with the same column index.
        TableColumn docIdColumn = notesTable.getColumnModel().getColumn(NOTE_ID_COLUMN);
        docIdColumn.setMinWidth(0);
        docIdColumn.setMaxWidth(0);
        docIdColumn.setPreferredWidth(0);

        // Hidden the same way; the renderer reads this Boolean flag to paint matching rows yellow.
        TableColumn searchResultColumn = notesTable.getColumnModel().getColumn(SEARCH_RESULT_COLUMN);
        searchResultColumn.setMinWidth(0);
        searchResultColumn.setMaxWidth(0);
        searchResultColumn.setPreferredWidth(0);
    }

    private JPanel createNotesListPanel() {
        JPanel notesListPanel = new JPanel(new BorderLayout());
        notesListPanel.setBorder(new EmptyBorder(5, 5, 0, 0));
        JScrollPane tableScrollPane = new JScrollPane(notesTable);
        tableScrollPane.setPreferredSize(new Dimension(200, 100));
        notesListPanel.add(tableScrollPane, BorderLayout.CENTER);
        return notesListPanel;
    }

    private Component createEditorPanel() {
        this.editorPane = new JEditorPane();
        editorPane.setContentType("text/html");
        editorPane.setEditorKit(new HTMLEditorKit());
        // allows text html style output
        editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
        if (this.currentNote != null) {
            // At construction currentNote has not been set yet, so the pane always starts disabled
            // until the selection listener enables it for a single selected row.
            this.editorPane.setDocument(this.currentNote.getDocument());
        } else {
            this.editorPane.setEnabled(false);
        }
        JScrollPane editorScrollPane = new JScrollPane(editorPane);
        JPanel editorLayoutPanel = new JPanel(new BorderLayout());
        editorLayoutPanel.add(editorScrollPane, BorderLayout.CENTER);
        editorLayoutPanel.setBorder(new EmptyBorder(5, 0, 0, 5));
        return editorLayoutPanel;
    }

    private JPanel createToolbar() {
        VToolPanelContainer toolsPanel = new VToolPanelContainer();
        toolsPanel.setPopupMenuEnabled(false);

        this.newButton = new VToolButton(NEW);
        this.newButton.setSmallIcon(VUtilityFunctions.loadImageIcon("directory://ElTrader/TMS/Common/Images/Dark/Order/BlueOrderModify16.png"));
        this.newButton.setLargeIcon(VUtilityFunctions.loadImageIcon("directory://ElTrader/TMS/Common/Images/Dark/Order/BlueOrderModify16.png"));
        this.newButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.newButton.setStyle(VStyledButton.ButtonStyle.DEFAULT);

        this.deleteButton = new VToolButton(DELETE);
        this.deleteButton.setSmallIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Delete16.png"));
        this.deleteButton.setLargeIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Delete16.png"));
        this.deleteButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        // Delete starts enabled only when the table has at least one row; afterwards the selection
        // listener enables it whenever any row is selected.
        this.deleteButton.setEnabled(this.notesTable.getRowCount() > 0);
        this.deleteButton.setStyle(VStyledButton.ButtonStyle.DEFAULT);

        this.notePanel = new VToolPanel("Create note", "Notes editor");
        this.notePanel.add(this.newButton);
        this.notePanel.add(this.deleteButton);

        VToolPanel fontBarGroupPanel = new VToolPanel("Font Bar");
        // The StyledEditorKit action applies bold to the selected text of the editor it resolves
        // from the event; the text is cleared so the button shows only its icon.
        boldButton = new VToolButton(new StyledEditorKit.BoldAction());
        boldButton.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        boldButton.setSmallIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/app/report/client/notes/images/text_bold.png"));
        boldButton.setLargeIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/app/report/client/notes/images/text_bold.png"));
        boldButton.setText("");
        fontBarGroupPanel.add(boldButton);
        
        underlineButton = new VToolButton(new StyledEditorKit.UnderlineAction());
        underlineButton.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        underlineButton.setSmallIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/app/report/client/notes/images/text_underline.png"));
        underlineButton.setLargeIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/app/report/client/notes/images/text_underline.png"));
        underlineButton.setText("");
        fontBarGroupPanel.add(underlineButton);
        
        italicButton= new VToolButton(new StyledEditorKit.ItalicAction());
        italicButton.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        italicButton.setSmallIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/app/report/client/notes/images/text_italic.png"));
        italicButton.setLargeIcon(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/app/report/client/notes/images/text_italic.png"));
        italicButton.setText("");
        fontBarGroupPanel.add(italicButton);
        
        JPanel searchButtonsPanel = new JPanel(new GridBagLayout());
        this.searchField = new JTextField();
        searchField.setColumns(20);
        // With this no-op bound to Enter while the field has focus, Enter does not start a search;
        // searching runs through the Find button.
        KeyStroke e = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        searchField.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // consumes the Enter key in the search field
            }
        }, e, JComponent.WHEN_FOCUSED);
        this.findButton = new VToolButton(FIND);
        this.findButton.setSmallIcon(VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Find16.png"));
        this.findButton.setLargeIcon(VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Find16.png"));
        this.findButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        // Starts disabled; updateFindButton enables it once there is search text and exactly one
        // selected row.
        this.findButton.setEnabled(false);
        this.findButton.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        searchButtonsPanel.add(searchField, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
        this.clearSearchButton = new VToolButton(CLEAR);
        this.clearSearchButton.setSmallIcon(VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/eltrader/tms/view/portfolio/images/ClearData16.png"));
        this.clearSearchButton.setLargeIcon(VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/eltrader/tms/view/portfolio/images/ClearData16.png"));
        this.clearSearchButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.clearSearchButton.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        this.searchPanel = new VToolPanel("Search");
        this.searchPanel.add(searchButtonsPanel);
        this.searchPanel.add(findButton);
        this.searchPanel.add(clearSearchButton);

        VToolPanel readOnlyPanel = new VToolPanel("Read Only");
        this.readOnlyCheckBox = new JCheckBox(READ_ONLY);
        // The initial state comes from the provider; initLayout then applies it through
        // updateReadOnlyState.
        this.readOnlyCheckBox.setSelected(MyNotesProvider.getInstance().isReadOnly());
        readOnlyPanel.add(this.readOnlyCheckBox);

        toolsPanel.add(this.notePanel, BorderLayout.WEST);
        toolsPanel.add(fontBarGroupPanel, BorderLayout.WEST);
        toolsPanel.add(searchPanel, BorderLayout.WEST);
        toolsPanel.add(readOnlyPanel, BorderLayout.WEST);

        return toolsPanel;
    }


    // REGISTER ACTION LISTENERS //

    private void registerListeners() {

        this.newButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (NotesEditor.this.currentNote != null) {
                    // Stores what the editor is showing into the outgoing note before the editor
                    // switches to a blank document.
                    NotesEditor.this.currentNote.setDocument(NotesEditor.this.editorPane.getDocument());
                    if (NotesEditor.this.currentNote.getCreatedOn() != null) {
                        NotesEditor.this.notesByCreatedOn.put(NotesEditor.this.currentNote.getCreatedOn(), NotesEditor.this.currentNote);
                    }
                }
                NotesEditor.this.modified = true;
                NotesEditor.this.editorPane.setDocument(new HTMLEditorKit().createDefaultDocument());
                NotesEditor.this.searchOffset = 0;
                Long createdOn = new Date().getTime();
                NotesEditor.this.currentNote = new MyNote();
                NotesEditor.this.currentNote.setCreatedOn(createdOn);
                NotesEditor.this.currentNote.setDocument(new HTMLEditorKit().createDefaultDocument());
                DefaultTableModel tableModelNew = ((DefaultTableModel) NotesEditor.this.notesTable.getModel());
                // New notes go to model row 0 with the placeholder name and their creation time as
                // both Date and id.
                tableModelNew.insertRow(0, new Object[] { NAME_PLACEHOLDER, createdOn, createdOn, Boolean.FALSE });
                // Selecting the new row runs the selection listener, which puts currentNote (the
                // new note) into the map, reloads it as the current note and shows its document in
                // the editor.
                NotesEditor.this.notesTable.setRowSelectionInterval(NotesEditor.this.notesTable.convertModelRowToScreen(0), NotesEditor.this.notesTable.convertModelRowToScreen(0));
                NotesEditor.this.editorPane.requestFocus();
            }
        });

        this.notesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                // Intermediate events while the user drags a selection are skipped, so the note
                // swap runs once per final selection.
                if (!event.getValueIsAdjusting()) {
                	//When selecting another row, the search should start immediately from it. 
                	searchOffset = 0;
                    if (NotesEditor.this.currentNote != null) {
                        // The outgoing note goes back under its timestamp; for a note just created
                        // with New this is the point where it first enters the map.
                        NotesEditor.this.notesByCreatedOn.put(NotesEditor.this.currentNote.getCreatedOn(), NotesEditor.this.currentNote);
                        NotesEditor.this.currentNote = null;
                    }
                    if (NotesEditor.this.notesTable.getSelectedRows().length == 1) {
                        NotesEditor.this.currentNote = NotesEditor.this.notesByCreatedOn.get(getSelectedNoteDate());
                        NotesEditor.this.editorPane.getHighlighter().removeAllHighlights();
                        NotesEditor.this.editorPane.setDocument(NotesEditor.this.currentNote.getDocument());
                    } else {
                        NotesEditor.this.editorPane.setDocument(new HTMLEditorKit().createDefaultDocument());
                    }
                    NotesEditor.this.deleteButton.setEnabled(NotesEditor.this.notesTable.getSelectedRows().length > 0);
                    NotesEditor.this.editorPane.setEnabled(NotesEditor.this.notesTable.getSelectedRows().length == 1);
                    updateFindButton();
                }
            }
        });
        
        this.notesTable.addSortingChangeListener(new ChangeListener() {
           	/**
           	 * Restores the default sorting by NoteId when the table has no sorting condition.
           	 */
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!notesTable.hasSortingCondition()) {
                    applySortingCondition();
                }
            }
        });
        
        // Only typed characters set modified here; key events that type no character do not.
        this.editorPane.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent arg0) {
                NotesEditor.this.modified = true;
            }
        });

        this.readOnlyCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                updateReadOnlyState();
                // Toggling read-only counts as a change because storeNotes also saves this state.
                NotesEditor.this.modified = true;
            }
        });

        this.findButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                findText();
            }
        });
        
        this.searchField.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e) {
               	// Any change to the search text restarts the next Find at the start of the
               	// document.
               	searchOffset = 0;
				updateFindButton();
			};
		});
        
        this.clearSearchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Every view row's hidden flag is reset, then updateUI repaints so the yellow row
                // backgrounds disappear.
                for (int i = 0; i < NotesEditor.this.notesTable.getRowCount(); i++) {
                    NotesEditor.this.notesTable.setValueAt(Boolean.FALSE, i, SEARCH_RESULT_COLUMN);
                }
                NotesEditor.this.notesTable.updateUI();
                NotesEditor.this.searchOffset = 0;
                NotesEditor.this.searchField.setText("");
                NotesEditor.this.editorPane.getHighlighter().removeAllHighlights();
                NotesEditor.this.findButton.setEnabled(false);
            }
        });

        this.deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Cleared first so the selection events raised by removing rows do not store the
                // outgoing note, and no deleted note stays current.
                NotesEditor.this.currentNote = null;
                int[] rowsToDelete = NotesEditor.this.notesTable.getSelectedRows();
                // Timestamps are read before any row is removed, because removal shifts the rows
                // that getValueAt would read.
                List<Long> noteDatesToDelete = getSelectedNoteDates();
                // Rows go from the highest selected view index down, so each removal leaves the
                // lower selected indexes still pointing at their rows.
                for (int i = rowsToDelete.length - 1; i >= 0; i--) {
                    ((DefaultTableModel) NotesEditor.this.notesTable.getModel()).removeRow(NotesEditor.this.notesTable.convertScreenRowToModel(rowsToDelete[i]));
                }
                for (Long noteDate : noteDatesToDelete) {
                    NotesEditor.this.notesByCreatedOn.remove(noteDate);
                }
                NotesEditor.this.modified = true;
            }
        });

        notesTable.getDefaultEditor(Object.class).addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // isCellEditable allows editing only on the single selected row, so the selected
                // row's Name cell holds the text just entered, and it is copied onto currentNote,
                // the same object the map holds.
                if (NotesEditor.this.notesTable.getSelectedRow() != -1) {
                    Object nameValue = NotesEditor.this.notesTable.getValueAt(NotesEditor.this.notesTable.getSelectedRow(), NAME_COLUMN);
                    if (nameValue != null) {
                        NotesEditor.this.currentNote.setName(nameValue.toString());
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
                // nothing to do
            }
        });

    }
    
    /**
     * Called from the sorting listener and after restoring table settings, so the table is sorted
     * by NoteId (creation time) whenever no other sort condition is set; the meaning of the
     * Boolean flag belongs to VSortedTable.
     */
    private void applySortingCondition() {
        notesTable.addSortingCondition(NOTE_ID_HEADER, false);
	}
    
    /**
     * Enabled only if search value is not empty and only one note is selected 
     */
    private void updateFindButton() {
    	this.findButton.setEnabled(this.searchField.getText().length() > 0  && this.notesTable.getSelectedRows().length == 1);
	}

	private void updateReadOnlyState() {
        boolean isReadOnly = this.readOnlyCheckBox.isSelected();
        // Read-only locks the editor text, the formatting buttons and New.
        this.editorPane.setEditable(!isReadOnly);
        this.italicButton.setEnabled(!isReadOnly);
        this.underlineButton.setEnabled(!isReadOnly);
        this.boldButton.setEnabled(!isReadOnly);
        this.newButton.setEnabled(!isReadOnly);
        if (isReadOnly) {
            // An empty list makes isCellEditable false for every cell, so names can no longer be
            // edited.
            this.editableColumns.clear();
        } else {
            this.editableColumns.add(NAME_COLUMN);
        }
    }

    /**
	 * Finds word in all notes and updates SEARCH_RESULT_COLUMN to reflect state in table, 
	 * highlights word in the current note and moves the caret to it.<br>
	 * The search offset is maintained to find the next occurrence in case the current note still
	 * contains next instances.<br>
	 * Shows message dialog to inform there are no matches.
	 */
	private void findText() {
		String userText = this.searchField.getText();
        if ( userText.isEmpty() ) {
        	JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Empty search value.", "Search result.", JOptionPane.WARNING_MESSAGE);
        	return;
        }

        // Text is taken from the editor's document, so the search runs on the plain text of the
        // current note, not its HTML markup; if reading fails, docText stays empty and nothing
        // matches.
        int size = this.editorPane.getDocument().getLength();
        String docText = "";
        try {
			docText = this.editorPane.getDocument().getText(0, size);
		} catch (BadLocationException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}

        // Case-insensitive because both sides are lowercased. For example, in the text "abc abc",
        // searching "ABC" from offset 0 gives index 0, then index 4 from offset 3, then -1 from
        // offset 7.
        int index = docText.toLowerCase().indexOf(userText.toLowerCase(), searchOffset);
        
        // Runs on every Find, before the not-found message, so the table flags are refreshed even
        // when the current note has no match.
        boolean anyNoteHasResult = markMatchingNotes(userText);
        
        // A miss from offset 0 means the current note has no match at all; the message then
        // depends on whether other notes matched.
        if (index == -1 && this.searchOffset == 0) {
			StringBuilder message = new StringBuilder("\"" + this.searchField.getText() + "\" not found");
			if ( anyNoteHasResult ) {
				message.append(" in current note.\nCheck selected notes, please.");
			}
			else {
				message.append(".");
			}
			JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), message, "Search result.", JOptionPane.INFORMATION_MESSAGE );
		}
		else {
			// A miss after an earlier hit wraps around: with "abc abc" and offset 7, the search
			// restarts at 0 and finds index 0 again.
			if ( index == -1 && searchOffset > 0 ) {
				//return to the beginning of currently viewed document and search again
				this.searchOffset = 0;
				index = docText.toLowerCase().indexOf(userText.toLowerCase(), searchOffset);
			}
			this.editorPane.getHighlighter().removeAllHighlights();
			//sets visible
			this.editorPane.setCaretPosition(index + userText.length());
			this.editorPane.requestFocus();
			highlightMatches(userText);
			
			// The next Find starts right after this match; with "abc abc" the offset moves 0 to 3,
			// then 3 to 7.
			this.searchOffset = index + userText.length();
		}
	}


	/**
	 * Highlights by color all occurrences of word in current document
	 * @param userText - keyword to look for
	 */
	private void highlightMatches(String userText) {
		DefaultHighlighter.DefaultHighlightPainter painter;
		try {
			String s;
			// Every start position is compared, ignoring case, against a window as long as the
			// search text; the caller has already removed older highlights.
			for (int i = 0; i + userText.length() <= this.editorPane.getDocument().getLength(); i++) {
				s = this.editorPane.getDocument().getText(i, userText.length());
				if ( userText.toLowerCase().equals(s.toLowerCase()) ) {
					painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
					this.editorPane.getHighlighter().addHighlight(i, i+userText.length(), painter);
					// The index jumps past the match, so overlapping matches are not highlighted:
					// in "aaaa", searching "aa" marks 0 to 2 and 2 to 4 but not 1 to 3.
					i += userText.length() - 1;
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks each document against a keyword for occurrences and marks the result
	 * in the search result column of the notes table.
	 * 
	 * @param userText - keyword to look for
	 * @return <b>true</b> if <b>userText</b> was found in any note, <b>false</b> - otherwise.
	 */
	private boolean markMatchingNotes(String userText) {
		boolean occurrenceFound = false;
		// Searches every note in the map, including the current one, which is the same object the
		// map holds after a selection.
		for (MyNote note : this.notesByCreatedOn.values()) {
            String docText = "";
            try {
            	docText = note.getDocument().getText(0, note.getDocument().getLength());
            } catch (BadLocationException e1) {
                GlobalSystem.getLogFacility().error().write(e1);
            }
            int row = findRowByDate(this.notesTable.getModel(), note.getCreatedOn());
            // The row is found in the model by timestamp and converted to a view row, because
            // table.setValueAt takes view row indexes.
            row = this.notesTable.convertModelRowToScreen(row);
            
            boolean thisNoteContainsUserText = (docText.toLowerCase().indexOf(userText.toLowerCase()) > -1);
            if ( thisNoteContainsUserText ) {
            	this.notesTable.setValueAt(Boolean.TRUE, row, SEARCH_RESULT_COLUMN);
            	occurrenceFound = true;
            }
            else {
            	this.notesTable.setValueAt(Boolean.FALSE, row, SEARCH_RESULT_COLUMN);
            }
            
            this.notesTable.updateUI();
            
        }
		return occurrenceFound;
	}

    /**
     * Reads the hidden NoteId of the selected view row; callers use it only when exactly one row
     * is selected.
     */
    private Long getSelectedNoteDate() {
        return (Long) this.notesTable.getValueAt(this.notesTable.getSelectedRow(), NOTE_ID_COLUMN);
    }

    private List<Long> getSelectedNoteDates() {
        List<Long> noteDates = new ArrayList<Long>();
        for (int idx : this.notesTable.getSelectedRows()) {
            noteDates.add((Long)this.notesTable.getValueAt(idx, NOTE_ID_COLUMN));
        }
        return noteDates;
    }

    private int findRowByDate(TableModel model, Long date) {
        // Scans model rows from last to first and returns the first whose NoteId equals the
        // timestamp, or -1 when no row has it.
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            if (model.getValueAt(i, NOTE_ID_COLUMN).equals(date)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Root panel returned by getEditorComponent; it also saves and restores the layout through the
     * IStorableComponent calls.
     */
    private class NotesEditorComponent extends JPanel implements IStorableComponent {
        private static final long serialVersionUID = 8301743727249170187L;

        public NotesEditorComponent() {
            super(new BorderLayout());
        }

        // RESTORE LAYOUT STATE //

        @Override
        public void restoreSettings(Object component) {
            String prefix = String.valueOf(component);
            // The key is the component's string form plus a fixed suffix and must match the key
            // saveSettings writes.
            int dividerPosition = UserPreferences.getInstance().getInt(prefix + "editNotesDivider");
            // A stored value of zero or less leaves the split pane's own divider position.
            if (dividerPosition > 0) {
                NotesEditor.this.splitPane.setDividerLocation(dividerPosition);
            }
            ISettingsSaver notesTableSettingsSaver = NotesEditor.this.notesTable.getSettingsSaver("myNotesTable");
            NotesEditor.this.notesTable.restoreSettings(notesTableSettingsSaver);
            // If the restored table settings carry no sort, the default NoteId sort is applied.
            if ( !notesTable.hasSortingCondition() ) {
                applySortingCondition();
            }
            NotesEditor.this.notePanel.restoreState();
            NotesEditor.this.searchPanel.restoreState();
        }

        // STORE LAYOUT STATE //

        @Override
        public void saveSettings(Object component) {
            String prefix = String.valueOf(component);
            // Uses the same key scheme and table settings name as restoreSettings, so the two stay
            // in step.
            UserPreferences.getInstance().putInt(prefix + "editNotesDivider", NotesEditor.this.splitPane.getDividerLocation());
            ISettingsSaver notesTableSettingsSaver = NotesEditor.this.notesTable.getSettingsSaver("myNotesTable");
            NotesEditor.this.notesTable.storeSettings(notesTableSettingsSaver);
            NotesEditor.this.notePanel.storeState();
            NotesEditor.this.searchPanel.storeState();
        }
    }
    
    /**
     * Renders note rows: formats the date column, shows a placeholder for empty names
     * and highlights rows that have a search result.
     */
    public static class VisitorRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -7851741630502291107L;

        @Override 
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focusInRow, int rowIndex, int column) {
            
        	Component c = super.getTableCellRendererComponent(table, value, selected, focusInRow, rowIndex, column);
        	
        	if ( column == DATE_COLUMN ) {
        		// Date cells hold the Long creation time, which is shown in dd-MM-yyyy form.
        		Long timeInMillis = (Long)value;
        		((JLabel)c).setText(new SimpleDateFormat(DATE_FORMAT).format(new Date(timeInMillis)));
        	}

            // Null, empty or placeholder values are shown as a light-gray placeholder; Date cells
            // hold a non-null Long and never match.
            if (value == null || (value instanceof String && ((String)value).isEmpty()) || value.equals(NAME_PLACEHOLDER)) {
                setText(NAME_PLACEHOLDER);
                setForeground(Color.LIGHT_GRAY);
            } 
            else 
            if ( !selected) {
                // On DefaultTableCellRenderer, setForeground also keeps the colour for later
                // unselected cells, so resetting it to null stops the light gray from carrying
                // over to other cells.
                setForeground(null);
            }
            setBorder(noFocusBorder);
            // Five pixels of padding on every side replaces the focus border, so a focused cell
            // shows no focus outline.
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            
            // Reads the hidden search flag of the same view row; matching rows get a yellow
            // background only while unselected, and other unselected rows reset to the table's
            // colour for the same carry-over reason as the foreground.
            if ( (Boolean)table.getValueAt(rowIndex, SEARCH_RESULT_COLUMN)) {
            	if ( !selected ) {
            		setBackground(Color.YELLOW);
            	}
            }
            else
            if ( !selected ) {
            	setBackground(null);
            }
            return c;
        }
    }

    /**
     * Installed as the table's default editor for Object cells; in practice it edits only the Name
     * column, the only one editableColumns ever holds.
     */
    private static class NoteTableCellEditor extends DefaultCellEditor {
        private static final long serialVersionUID = 8588384968211249833L;

        public NoteTableCellEditor() {
            super(new JTextField());
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            if (NAME_PLACEHOLDER.equals(value)) {
                // do not pass placeholder to the editor component - start with empty text
                value = "";
            }
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }

    /**
     * The note entity.
     */
    public static class MyNote implements Cloneable {
        /**
         * Swing document holding the note's HTML content; the editor pane displays this very
         * object while the note is current.
         */
        private Document document;
        private String name;
        /**
         * Creation time in milliseconds; it is the map key and the value of the table's Date and
         * NoteId cells.
         */
        private Long createdOn;

        public MyNote() {
        }

        public MyNote(Document document, String name, Long createdOn) {
            this.document = document;
            this.name = name;
            this.createdOn = createdOn;
        }

        public Document getDocument() {
            return document;
        }
        public void setDocument(Document doc) {
            this.document = doc;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public Long getCreatedOn() {
            return createdOn;
        }
        public void setCreatedOn(Long createdOn) {
            this.createdOn = createdOn;
        }

        @Override
        public MyNote clone() throws CloneNotSupportedException {
            // super.clone copies the fields shallowly, so the original Document would be shared;
            // the steps below replace it with an independent copy.
            MyNote clone = (MyNote)super.clone();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                // The document is written out as HTML text with HTMLEditorKit and parsed into a
                // new document; if writing fails, the error is logged and the copy gets whatever
                // text was written.
                new HTMLEditorKit().write(outputStream, this.getDocument(), 0, this.getDocument().getLength());
                outputStream.close();
            } catch (Exception ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
            // The bytes are turned into a String and back using the platform default charset both
            // ways.
            String documentText = new String(outputStream.toByteArray());

            Document clonedDoc = new HTMLEditorKit().createDefaultDocument();
            ByteArrayInputStream stream = new ByteArrayInputStream(documentText.getBytes());
            try {
                // Parsing inserts the HTML at position 0 of the new empty document; a read failure
                // is logged and the clone keeps whatever was parsed.
                new HTMLEditorKit().read(stream, clonedDoc, 0);
                stream.close();
            } catch (Exception e) {
                GlobalSystem.getLogFacility().error().write(e);
            }

            clone.document = clonedDoc;
            clone.createdOn = this.createdOn;
            clone.name = this.name;

            return clone;
        }
    }
}
