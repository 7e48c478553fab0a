/*
 * Builds a Swing editor for the date sets of a Schedule. A sortable table on the left shows one
 * row per date set and one column per time unit, from years down to milliseconds. A tabbed editor
 * on the right holds one range editor per unit. setSchedule stores the schedule that both the
 * table model and showDateSet read. Selecting rows loads one date set into all seven range
 * editors. Each range editor uses radio buttons and a card layout to switch among four input
 * cards, and rebuilds a Range from whichever card is visible.
 */
package com.zalrizo.appadmin.view;

import com.zalrizo.util.Schedule;
import com.zalrizo.util.configprovider.DateSet;
import com.zalrizo.util.configprovider.Range;
import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class VOccurencePanel extends JPanel {
  private static final long serialVersionUID = 1L;
  
  private static final Dimension
      defaultSize = new Dimension( 400, 300 ),
      smallSize = new Dimension( 100, 100 );

  /**
   * Any exception from buildUi is printed and swallowed, so the panel can be left partly assembled
   * instead of failing construction.
   */
  public VOccurencePanel() {
    try {
      buildUi();
    }
    catch( Exception e ) {
      e.printStackTrace();
    }
  }

  /**
   * Replacing the schedule only refreshes the table so the row count and cells are read again; the
   * range editors keep whatever they last showed until the selection changes.
   */
  public void setSchedule( Schedule schedule ) {
    this.schedule = schedule;
    refreshTable();
  }

  public boolean saveChanges() {
    return true;
  }

  public void undoChanges() {
  }

  /**
   * All components used here come from field initializers, which Java runs before this
   * constructor-called method, so none of them is null at this point.
   */
  private void buildUi() throws Exception {
    setLayout( new BorderLayout() );

    GridLayout tablePanelLayout = new GridLayout( 4, 2 );
    // The tabs fill the centre of the right-hand panel and the button panel goes south of them;
    // each tab is a VRangePanel for one time unit.
    tablePanel.setLayout( new BorderLayout() );
    tablePanel.add( editorTabs, BorderLayout.CENTER );
    editorTabs.add( "Years", yearRangePanel );
    editorTabs.add( "Months", monthRangePanel );
    editorTabs.add( "Days", dayRangePanel );
    editorTabs.add( "Hours", hourRangePanel );
    editorTabs.add( "Minutes", minuteRangePanel );
    editorTabs.add( "Seconds", secondRangePanel );
    editorTabs.add( "Milliseconds", millisecondRangePanel );
    tablePanel.setBorder( BorderFactory.createTitledBorder( "Occurence Editor" ) );

    // The table is wrapped in a scroll pane on the left and the editor sits on the right;
    // one-touch arrows let either side be collapsed.
    splitPane.setOrientation( JSplitPane.HORIZONTAL_SPLIT );
    splitPane.setDividerSize( 7 );
    JScrollPane tableScroller = new JScrollPane( occurenceTable );
    splitPane.setLeftComponent( tableScroller );
    splitPane.setRightComponent( tablePanel );
    splitPane.setOneTouchExpandable( true );

    // Both buttons share column 0 with 5-pixel insets; only gridy changes, so Add sits in row 0
    // and Remove below it in row 1.
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    buttonPanel.setLayout( buttonPanelLayout );
    addButton.setText( "Add Occurence" );
    removeButton.setText( "Remove Occurence" );
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets( 5, 5, 5, 5 );
    buttonPanelLayout.setConstraints( addButton, constraints );
    buttonPanel.add( addButton );
    constraints.gridy = 1;
    buttonPanelLayout.setConstraints( removeButton, constraints );
    buttonPanel.add( removeButton );

    tablePanel.add( buttonPanel, BorderLayout.SOUTH );

    add( splitPane, BorderLayout.CENTER );
    // The model is attached before the selection listener is registered, so selection events
    // always refer to rows the model can answer for.
    occurenceTable.setModel( occurenceTableModel );
    occurenceTable.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    occurenceTable.setAutoResortingAllowed( true );
    occurenceTable.setTipValueUnderMouse( true );
    occurenceTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
    // Several rows may be selected, but the listener loads only one of them into the editors.
    occurenceTable.getSelectionModel().addListSelectionListener( new OccurenceSelectionListener() );

    // Set last, after both sides are in place, so the table side starts 100 pixels wide.
    splitPane.setDividerLocation( 100 );
  }

  /**
   * A full data-changed event makes the table ask again for the row count and every cell, which is
   * how a new schedule becomes visible.
   */
  private void refreshTable() {
    occurenceTableModel.fireTableDataChanged();
  }

  /**
   * Pushes each of the seven ranges of the chosen date set into its tab; index must be a model row
   * of the current schedule, which must not be null here.
   */
  private void showDateSet( int index ) {
    DateSet dateSet = schedule.getDateSetAt( index );

    yearRangePanel.setRange( dateSet.getYearRange() );
    monthRangePanel.setRange( dateSet.getMonthRange() );
    dayRangePanel.setRange( dateSet.getDayRange() );
    hourRangePanel.setRange( dateSet.getHourRange() );
    minuteRangePanel.setRange( dateSet.getMinuteRange() );
    secondRangePanel.setRange( dateSet.getSecondRange() );
    millisecondRangePanel.setRange( dateSet.getMillisecondRange() );
  }

  /**
   * Turns a range into the short text shown in a table cell. For example, a relative range from 5
   * gives "every 5", a range from 3 till 3 gives "on 3", and 1 till 10 gives "between 1 and 10".
   * The order of the tests matters: a relative range is reported as "every" even when from equals
   * till, and an all-values range as "all".
   */
  private String formatRange( Range range ) {
    if( range.isRelative() )
      return "every " + range.getFrom();
    else if( range.isAll() )
      return "all";
    else if( range.getFrom() == range.getTill() )
      return "on " + range.getFrom();
    else
      return "between " + range.getFrom() + " and " + range.getTill();
  }

  /**
   * Keeps the editor in step with the table selection by loading one selected date set whenever
   * the selection settles.
   */
  private class OccurenceSelectionListener implements ListSelectionListener {
    public void valueChanged( ListSelectionEvent e ) {
      // Events fired while the user is still dragging a selection are skipped, so the editors are
      // reloaded once per finished change.
      if( !e.getValueIsAdjusting() ) {
        // show the first selected row in the editor
        for( int index = e.getFirstIndex(); index <= e.getLastIndex(); index += 1 ) {
          if( occurenceTable.isRowSelected( index ) ) {
            // The screen row is converted to a model row before it is used as a schedule index,
            // because the table may re-sort its rows and the two orders can then differ.
            showDateSet( occurenceTable.convertScreenRowToModel( index ) );
            break;
          }
        }
      }
    }
  }

  /**
   * Presents the current schedule read-only: one row per date set and seven text columns produced
   * by formatRange.
   */
  private class OccurenceTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * These are final ints with constant initializers, so they are compile-time constants and can
     * serve as case labels in getValueAt.
     */
    private final int yearColumn = 0,
        monthColumn = 1,
        dayColumn = 2,
        hourColumn = 3,
        minuteColumn = 4,
        secondColumn = 5,
        millisecondColumn = 6;

    /**
     * Filled in the constructor by the column constants, so the header order follows those
     * constants.
     */
    private String[] columnNames = new String[7];

    OccurenceTableModel() {
      columnNames[yearColumn] = "Years";
      columnNames[monthColumn] = "Months";
      columnNames[dayColumn] = "Days";
      columnNames[hourColumn] = "Hours";
      columnNames[minuteColumn] = "Minutes";
      columnNames[secondColumn] = "Seconds";
      columnNames[millisecondColumn] = "Milliseconds";
    }

    /**
     * With no schedule yet the table has zero rows, which also keeps getValueAt from being asked
     * for any row.
     */
    public int getRowCount() {
      if( schedule == null )
        return 0;
      else
        return schedule.getDateSetCount();
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public String getColumnName( int column ) {
      return columnNames[column];
    }

    public Object getValueAt( int row, int column ) {
      if( schedule == null )
        return null;

      // The row is a model index, as the table passes it, and selects a date set directly from the
      // schedule.
      DateSet dateSet = schedule.getDateSetAt( row );
      switch( column ) {
        case yearColumn:
          return formatRange( dateSet.getYearRange() );
        case monthColumn:
          return formatRange( dateSet.getMonthRange() );
        case dayColumn:
          return formatRange( dateSet.getDayRange() );
        case hourColumn:
          return formatRange( dateSet.getHourRange() );
        case minuteColumn:
          return formatRange( dateSet.getMinuteRange() );
        case secondColumn:
          return formatRange( dateSet.getSecondRange() );
        case millisecondColumn:
          return formatRange( dateSet.getMillisecondRange() );
        default:
          return null;
      } // switch
    }
  }

  /**
   * Read by the table model and by showDateSet; it stays null until setSchedule is called.
   */
  private Schedule schedule = null;
  private OccurenceTableModel occurenceTableModel = new OccurenceTableModel();

  private JPanel tablePanel = new JPanel();
  private VSortedTable occurenceTable = new VSortedTable();
  private JSplitPane splitPane = new JSplitPane();
  private JPanel buttonPanel = new JPanel();
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  private JTabbedPane editorTabs = new JTabbedPane();
  /**
   * One editor per time unit; the name passed in becomes the unit label or prompt text on that
   * editor's input cards.
   */
  private VRangePanel
      yearRangePanel = new VRangePanel( "year" ),
      monthRangePanel = new VRangePanel( "month" ),
      dayRangePanel = new VRangePanel( "day" ),
      hourRangePanel = new VRangePanel( "hour" ),
      minuteRangePanel = new VRangePanel( "minute" ),
      secondRangePanel = new VRangePanel( "second" ),
      millisecondRangePanel = new VRangePanel( "millisecond" );

  /**
   * Edits one Range. A radio group selects one of four mode cards, and the mode field records
   * which card is active. The shared range field holds the value last given to setRange, and each
   * card reads its field type from it when building a new Range.
   */
  private static class VRangePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Constant expressions, like the column constants above, so the switch in activeValuesPanel
     * can use them as labels.
     */
    private final int
        modeInRange = 0,
        modeOneValue = 1,
        modeAllValues = 2,
        modeRelative = 3;
    /**
     * Names under which the four cards are registered with the card layout; show must use the same
     * strings.
     */
    private String
        oneValueCard = "oneValue",
        inRangeCard = "inRange",
        relativeValueCard = "relativeValue",
        allValuesCard = "allValues";

    /**
     * The card panels are inner classes that need this instance, so they are built here. That
     * happens after the field initializers set them to null and before jbInit adds them as cards.
     */
    public VRangePanel( String rangeName ) {
      oneValuePanel = new OneValuePanel( rangeName );
      inRangePanel = new InRangePanel( rangeName );
      relativeValuePanel = new RelativeValuePanel( rangeName );
      allValuesPanel = new AllValuesPanel();
      try {
        jbInit();
      }
      catch( Exception ex ) {
        ex.printStackTrace();
      }
    }

    /**
     * Column 0 holds the radio buttons and keeps its natural size; column 1 holds the card area
     * and stretches horizontally.
     */
    void jbInit() throws Exception {
      GridBagLayout panelLayout = new GridBagLayout();
      setLayout( panelLayout );

      layoutCards();
      layoutTypeSelector();

      // This runs after layoutTypeSelector, so this titled border replaces the empty border set
      // there.
      typePanel.setBorder( BorderFactory.createTitledBorder( "Range Type" ) );

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      panelLayout.setConstraints( typePanel, constraints );
      add( typePanel );

      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panelLayout.setConstraints( cardPanel, constraints );
      add( cardPanel );
    }

    /**
     * Each card is registered under its name constant, which is what the show methods pass to the
     * card layout.
     */
    private void layoutCards() {
      cardPanel.setLayout( cardLayout );
      cardPanel.add( oneValuePanel, oneValueCard );
      cardPanel.add( inRangePanel, inRangeCard );
      cardPanel.add( relativeValuePanel, relativeValueCard );
      cardPanel.add( allValuesPanel, allValuesCard );
    }

    /**
     * Stacks the four radio buttons in rows 0 to 3 and groups them so only one can be selected at
     * a time.
     */
    private void layoutTypeSelector() {
      GridBagLayout typeLayout = new GridBagLayout();
      typePanel.setLayout( typeLayout );

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      typeLayout.setConstraints( inRangeRadio, constraints );
      typePanel.add( inRangeRadio );
      constraints.gridy = 1;
      typeLayout.setConstraints( onRadio, constraints );
      typePanel.add( onRadio );
      constraints.gridy = 2;
      typeLayout.setConstraints( everyRadio, constraints );
      typePanel.add( everyRadio );
      constraints.gridy = 3;
      typeLayout.setConstraints( allValuesRadio, constraints );
      typePanel.add( allValuesRadio );
      typePanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

      typeGroup.add( allValuesRadio );
      typeGroup.add( onRadio );
      typeGroup.add( everyRadio );
      typeGroup.add( inRangeRadio );

      // The button is selected before any listener is attached, so the card is shown by the
      // explicit call instead of by an event.
      inRangeRadio.setSelected( true );
      showInRange();

      // These listeners do not check whether the button was selected or deselected. Switching
      // buttons therefore calls the show methods of both the old and the new button.
      inRangeRadio.addItemListener( new ItemListener() {
        public void itemStateChanged( ItemEvent e ) {
          showInRange();
        }
      } );
      allValuesRadio.addItemListener( new ItemListener() {
        public void itemStateChanged( ItemEvent e ) {
          showAllValues();
        }
      } );
      onRadio.addItemListener( new ItemListener() {
        public void itemStateChanged( ItemEvent e ) {
          showOneValue();
        }
      } );
      everyRadio.addItemListener( new ItemListener() {
        public void itemStateChanged( ItemEvent e ) {
          showRelative();
        }
      } );
    }

    /**
     * Stores the range first so that the show methods below can pass it to the card they activate.
     * A null range falls back to the in-range card with empty fields.
     */
    public void setRange( Range range ) {
      this.range = range;
      if( range == null ) {
        // A radio button fires no event when it is already selected, so each branch also calls its
        // show method directly to make sure the card and mode are updated.
        inRangeRadio.setSelected( true );
        showInRange();
      }
      else {
        // Chooses a card in the same order formatRange uses: relative, then all, then a single
        // value when from equals till, and otherwise a span.
        if( range.isRelative() ) {
          everyRadio.setSelected( true );
          showRelative();
        }
        else if( range.isAll() ) {
          allValuesRadio.setSelected( true );
          showAllValues();
        }
        else if( range.getFrom() == range.getTill() ) {
          // Equal bounds, such as 4 till 4, are edited as one value on the "On" card.
          onRadio.setSelected( true );
          showOneValue();
        }
        else {
          inRangeRadio.setSelected( true );
          showInRange();
        }
      }
    }

    /**
     * Delegates to the visible card. The result is null when that card's text cannot be parsed or
     * is not positive, after the user has been shown a message.
     */
    public Range getRange() {
      return activeValuesPanel().getRange();
    }

    /**
     * Maps the current mode to its card; mode is only ever set to the four constants, so the
     * default branch just returns the in-range card.
     */
    private RangeValuesPanel activeValuesPanel() {
      switch( mode ) {
        case modeInRange:
          return inRangePanel;
        case modeOneValue:
          return oneValuePanel;
        case modeRelative:
          return relativeValuePanel;
        case modeAllValues:
          return allValuesPanel;
        // Falls back to the in-range card, matching the initial value of mode.
        default:
          return inRangePanel;
      }
    }

    /**
     * Each show method sets mode before calling activeValuesPanel, because that method reads mode
     * to pick the card that receives the stored range.
     */
    private void showAllValues() {
      mode = modeAllValues;
      cardLayout.show( cardPanel, allValuesCard );
      activeValuesPanel().setRange( range );
    }

    private void showInRange() {
      mode = modeInRange;
      cardLayout.show( cardPanel, inRangeCard );
      activeValuesPanel().setRange( range );
    }

    private void showRelative() {
      mode = modeRelative;
      cardLayout.show( cardPanel, relativeValueCard );
      activeValuesPanel().setRange( range );
    }

    private void showOneValue() {
      mode = modeOneValue;
      cardLayout.show( cardPanel, oneValueCard );
      activeValuesPanel().setRange( range );
    }

    /**
     * Starts as in-range to match the radio button selected in layoutTypeSelector.
     */
    private int mode = modeInRange;
    /**
     * Null until setRange is called; the cards' getRange methods take the field type from it, so
     * it must be non-null before getRange is used.
     */
    private Range range = null;

    private JTextField
        rangeStartField = new JTextField(),
        rangeEndField = new JTextField(),
        rangeField = new JTextField();
    private JLabel andLabel = new JLabel( "And" );
    private JRadioButton
        inRangeRadio = new JRadioButton( "In Range" ),
        allValuesRadio = new JRadioButton( "All" ),
        onRadio = new JRadioButton( "On" ),
        everyRadio = new JRadioButton( "Every" );
    private JPanel
        typePanel = new JPanel(),
        cardPanel = new JPanel();
    private CardLayout cardLayout = new CardLayout();
    private ButtonGroup typeGroup = new ButtonGroup();
    private OneValuePanel oneValuePanel = null;
    private InRangePanel inRangePanel = null;
    private RelativeValuePanel relativeValuePanel = null;
    private AllValuesPanel allValuesPanel = null;

    /**
     * Common contract for the four cards: setRange fills the card's fields from a range and
     * getRange builds a new range from them.
     */
    private static abstract class RangeValuesPanel extends JPanel {
      private static final long serialVersionUID = 1L;
      public abstract void setRange( Range range );

      public abstract Range getRange();
    }

    /**
     * Card for a single value. As an inner class it reads the enclosing panel's range field when
     * it builds its result.
     */
    private class OneValuePanel extends RangeValuesPanel {
      private static final long serialVersionUID = 1L;

      /**
       * The prompt and text field are created by field initializers, which run after super() and
       * before the rest of this body, so they exist when they are added here.
       */
      public OneValuePanel( String rangeName ) {
        super();
        GridBagLayout layout = new GridBagLayout();
        setLayout( layout );
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets( 5, 5, 5, 5 );
        layout.setConstraints( valuePrompt, constraints );
        add( valuePrompt );
        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints( valueField, constraints );
        add( valueField );
        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        JLabel rangeNameLabel = new JLabel( rangeName );
        layout.setConstraints( rangeNameLabel, constraints );
        add( rangeNameLabel );
        // Fixing both the minimum and the preferred size keeps the field from collapsing to zero
        // width in the grid bag layout.
        valueField.setMinimumSize( new Dimension( 63, 21 ) );
        valueField.setPreferredSize( new Dimension( 63, 21 ) );
      }

      /**
       * A null or all-values range leaves the field blank; any other range shows its from value,
       * so a span of 2 till 9 appears as 2.
       */
      public void setRange( Range range ) {
        if( range == null || range.isAll() )
          valueField.setText( "" );
        else
          valueField.setText( String.valueOf( range.getFrom() ) );
      }

      /**
       * Parses the field as a positive integer and returns a new single-value range for the
       * enclosing panel's field type.
       */
      public Range getRange() {
        int
            from = 0;

        String fromText = valueField.getText();

        // With integer-only parsing, "7.5" reads as 7. Text after a leading number is ignored, so
        // "12x" reads as 12. Blank or non-numeric text throws ParseException.
        NumberFormat format = NumberFormat.getInstance();
        format.setParseIntegerOnly( true );
        try {
          Number number = format.parse( fromText );
          // Zero and negative values are rejected through the same catch block, so "0" and "-3"
          // get the same message as text that is not a number.
          if( number.intValue() <= 0 )
            throw new ParseException( "Incorrect value", 0 );
          from = number.intValue();
        }
        catch( ParseException e ) {
          JOptionPane.showMessageDialog( this, "Field value must be positive integer number" );
          valueField.transferFocus();
          // Null tells the caller that no range could be built; the dialog has already explained
          // why.
          return null;
        }
        // The false flag marks this as a non-relative range; RelativeValuePanel passes true to the
        // same constructor.
        return new Range( range.getFieldType(), from, false );
      }

      private JLabel valuePrompt = new JLabel( "Event will be generated on" );
      private JTextField valueField = new JTextField();
    }

    /**
     * Card for a from–till span. It puts the "Between" and "And" labels in column 0 and the two
     * fields in column 1.
     */
    private class InRangePanel extends RangeValuesPanel {
      private static final long serialVersionUID = 1L;

      public InRangePanel( String rangeName ) {
        super();
        // The prompt spans both grid columns in row 0, above the two label and field rows.
        prompt.setText( "Event will be generated every " + rangeName );
        GridBagLayout listLayout = new GridBagLayout();
        setLayout( listLayout );
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets( 5, 5, 5, 5 );
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        listLayout.setConstraints( prompt, constraints );
        add( prompt );
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        listLayout.setConstraints( betweenLabel, constraints );
        add( betweenLabel );

        constraints.gridx = 0;
        constraints.gridy = 2;
        // This andLabel is the card's own field, which hides the enclosing panel's field of the
        // same name.
        listLayout.setConstraints( andLabel, constraints );
        add( andLabel );
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        listLayout.setConstraints( fromField, constraints );
        add( fromField );
        fromField.setMinimumSize( new Dimension( 63, 21 ) );
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        listLayout.setConstraints( tillField, constraints );
        add( tillField );
        tillField.setMinimumSize( new Dimension( 63, 21 ) );
      }

      /**
       * Blanks both fields for a null or all-values range; otherwise it shows from and till, so a
       * single value of 4 appears as 4 and 4.
       */
      public void setRange( Range range ) {
        if( range == null || range.isAll() ) {
          fromField.setText( "" );
          tillField.setText( "" );
        }
        else {
          fromField.setText( String.valueOf( range.getFrom() ) );
          tillField.setText( String.valueOf( range.getTill() ) );
        }
      }

      /**
       * Both bounds go through the same positive-integer check as the single-value card. For
       * example, "5" and "20" give a range from 5 till 20.
       */
      public Range getRange() {
        int
            from = 0, till = 0;
        String
            fromText = fromField.getText(),
            tillText = tillField.getText();
        NumberFormat format = NumberFormat.getInstance();
        format.setParseIntegerOnly( true );
        try {
          Number number = format.parse( fromText );
          if( number.intValue() <= 0 )
            throw new ParseException( "Incorrect value", 0 );
          from = number.intValue();
        }
        catch( ParseException e ) {
          JOptionPane.showMessageDialog( this, "Field value must be positive integer number" );
          fromField.transferFocus();
          return null;
        }
        // This is reached only when the from field passed its check, so a bad from value is
        // reported without ever examining the till field.
        try {
          Number number = format.parse( tillText );
          if( number.intValue() <= 0 )
            throw new ParseException( "Incorrect value", 0 );
          till = number.intValue();
        }
        catch( ParseException e ) {
          JOptionPane.showMessageDialog( this, "Field value must be positive integer number" );
          tillField.transferFocus();
          return null;
        }
        // Built with two int bounds; formatRange will later show this as "on" when the bounds are
        // equal.
        return new Range( range.getFieldType(), from, till );
      }

      private JTextField
          fromField = new JTextField(),
          tillField = new JTextField();
      private JLabel
          prompt = new JLabel(),
          betweenLabel = new JLabel( "Between" ),
          andLabel = new JLabel( "And" );

    }

    /**
     * Card for a repeating step. Its layout matches the single-value card: a prompt, a fixed-width
     * field and the unit name.
     */
    private class RelativeValuePanel extends RangeValuesPanel {
      private static final long serialVersionUID = 1L;

      public RelativeValuePanel( String rangeName ) {
        super();
        GridBagLayout layout = new GridBagLayout();
        setLayout( layout );
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets( 5, 5, 5, 5 );
        layout.setConstraints( everyPrompt, constraints );
        add( everyPrompt );
        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints( valueField, constraints );
        add( valueField );
        valueField.setMinimumSize( new Dimension( 63, 21 ) );
        valueField.setPreferredSize( new Dimension( 63, 21 ) );
        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        JLabel rangeNameLabel = new JLabel( rangeName );
        layout.setConstraints( rangeNameLabel, constraints );
        add( rangeNameLabel );
      }

      /**
       * Shows from for any non-null range other than all-values; for a relative range, from is the
       * step that formatRange prints after "every".
       */
      public void setRange( Range range ) {
        if( range == null || range.isAll() )
          valueField.setText( "" );
        else
          valueField.setText( String.valueOf( range.getFrom() ) );
      }

      /**
       * Parses the step with the same rules as the single-value card, so "15" gives a relative
       * range stepping by 15 and "0" is rejected.
       */
      public Range getRange() {
        int
            from = 0;

        String fromText = valueField.getText();

        NumberFormat format = NumberFormat.getInstance();
        format.setParseIntegerOnly( true );
        try {
          Number number = format.parse( fromText );
          if( number.intValue() <= 0 )
            throw new ParseException( "Incorrect value", 0 );
          from = number.intValue();
        }
        catch( ParseException e ) {
          JOptionPane.showMessageDialog( this, "Field value must be positive integer number" );
          valueField.transferFocus();
          return null;
        }
        // The true flag is what makes the result report itself as relative, which sends it back to
        // this card in setRange.
        return new Range( range.getFieldType(), from, true );
      }

      private JLabel everyPrompt = new JLabel( "Event will be generated every" );
      private JTextField valueField = new JTextField();
    }

    /**
     * Card with no inputs; it only shows a centred notice that every value is accepted.
     */
    private class AllValuesPanel extends RangeValuesPanel {
      private static final long serialVersionUID = 1L;

      public AllValuesPanel() {
        super();
        setLayout( new BorderLayout() );
        JLabel prompt = new JLabel( "All values will be valid" );
        prompt.setHorizontalAlignment( JLabel.CENTER );
        add( prompt, BorderLayout.CENTER );
      }

      /**
       * Left empty because the card has no fields to fill.
       */
      public void setRange( Range range ) {
      }

      /**
       * Never fails or shows a dialog; the result carries only the field type taken from the
       * enclosing panel's range.
       */
      public Range getRange() {
        return new Range( range.getFieldType() );
      }
    }
  }
}
