/*
 * Lets the user pick a registered totals algorithm from a combo box and shows its result rows in a
 * read-only two-column table. Picking an entry wraps the algorithm and the messages in a Runnable,
 * which VUtilityFunctions.executeAndWait runs. On a 0 return the rows are shown; on any other
 * return the algorithm is interrupted. The messages are stored after the UI is built and are read
 * only when an entry is picked.
 */
package com.zalrizo.eltrader.view.engine.tools.totals;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * This panel displays AVAILABLE totals algorithm results. <BR>
 * This class is intended to execute the totals algorithms in separated thread.
 */
public class ELTVTotalsAlgorithmPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  /**
   * Each result row fills these two columns, e.g. ELTDefaultTotalsAlgorithm gives {"Count", n}.
   */
  private final Object[] columnNames = { "Field Name", "Calculated Total Value" };

  ELTMessage[]   message_              = null;
  Frame          frame_                = null;
  BorderLayout   mainLayout            = new BorderLayout();
  BorderLayout   algorithmLayout       = new BorderLayout();
  JPanel         mainPanel             = new JPanel();
  JScrollPane    mainScrollPane        = new JScrollPane();
  VSortedTable   algorithmList         = new VSortedTable();
  JComboBox      algorithmComboBox     = new JComboBox();

  /**
   * Painfully simple constructor
   */
  public ELTVTotalsAlgorithmPanel(Frame  frame, ELTMessage[] message) {
    this();
    // The delegated constructor has already built the UI and loaded the algorithms, so message_ is
    // set only after them.
    message_ = message;
  }

  /**
   * Painfully simple constructor
   */
  public ELTVTotalsAlgorithmPanel() {
    try
    {
      initComponents();
      // The combo box listener is added in initComponents, so it already exists when the items are
      // added.
      populateAlgorithms();
    }
    catch(Exception e)
    {
      // Any setup exception is printed and swallowed, and the panel is still created, possibly
      // without algorithms.
      e.printStackTrace();
    }
  }

  /**
   * Initializes UI components
   * @throws Exception
   */
  private void initComponents() throws Exception {
    setLayout(mainLayout);
    mainPanel.setLayout(algorithmLayout);
    mainPanel.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(
            BorderFactory.createEtchedBorder(
                Color.white,
                new Color(148, 145, 140)),
                "Totals Algorithms"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));

    mainScrollPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    algorithmList.setModel(new DefaultTableModel());
    // Disabled so the rows can't be selected or edited.
    algorithmList.setEnabled(false);
    algorithmList.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(178, 178, 178)));
    // An empty DefaultTableModel reports Object for column 0, and for every other column too, so
    // this renderer covers all cells.
    algorithmList.setDefaultRenderer(algorithmList.getModel().getColumnClass(0), new DefaultTableCellRenderer() {
      private static final long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // indexOf > 0 matches "Calculated Total Value" (index 17) and right-aligns it, but would
        // miss a header that starts with "Value".
        if( table.getColumnName( column ).indexOf("Value") > 0 )
        {
          setHorizontalAlignment( SwingConstants.RIGHT );
        }
        else
        {
          setHorizontalAlignment( SwingConstants.LEFT );
        }
        if( value != null )
        {
          // Pads each side as a margin, e.g. 42 shows as "   42   ".
          setText( "   " + value.toString() + "   " );
        }
        else
        {
          setText( "" );
        }
        // One renderer instance draws every cell, so the colours are set on each call, and
        // selection and focus are ignored.
        setForeground( SystemColor.windowText );
        setBackground( SystemColor.window );
        return this;
      }
    });
    algorithmComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        algorithmComboBox_actionPerformed(e);
      }
    });
    this.add(mainPanel,  BorderLayout.CENTER);
    mainPanel.add(mainScrollPane,    BorderLayout.CENTER);
    mainPanel.add(algorithmComboBox, BorderLayout.NORTH);
    mainScrollPane.getViewport().add(algorithmList, null);
  }

  /**
   * Reads all the available algorithms
   */
  private void populateAlgorithms() {
    IELTTotalsAlgorithm[] algorithms = ELTXmlTotalsAlgorithmRegistry.getInstance().getTotalsAlgorithms();
    // Adding the blank entry to the empty box selects it and fires the listener; since "" is not
    // an algorithm, the table is only cleared.
    algorithmComboBox.addItem("");
    for (int i = 0; i < algorithms.length; i++) {
      algorithmComboBox.addItem(algorithms[i]);
    }
  }

  /**
   * This class is intended to execute the totals algorithms in separated thread
   */
  static class Algorithm implements Runnable {
    IELTTotalsAlgorithm algorithm_;
    Object[][] totals = null;
    ELTMessage[]   message_     = null;

    public Algorithm(IELTTotalsAlgorithm algorithm, ELTMessage[] message) {
      algorithm_ = algorithm;
      message_   = message;
    }

    public void run() {
      algorithm_.setInterrupted(false);
      // Resets the flag left by an earlier cancelled run, as the registry hands out the same
      // instance each time; otherwise the default algorithm would keep giving 0.
      totals = algorithm_.calculate(message_);
    }

    public void interrupt()  {
      // This only sets a flag; work stops only where calculate() checks isInterrupted().
      algorithm_.interrupt();
    }

    public Object[][] getResult() {
      // Null until run() has returned.
      return totals;
    }
  }

  void algorithmComboBox_actionPerformed(ActionEvent e) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        DefaultTableModel tableModel = (DefaultTableModel) algorithmList.getModel();

        // Old rows are cleared first, so the blank entry, a cancelled run or a null result leaves
        // an empty table.
        tableModel.setRowCount(0);
        Object item = algorithmComboBox.getSelectedItem();
        if (item instanceof IELTTotalsAlgorithm) {
          IELTTotalsAlgorithm algorithm = (IELTTotalsAlgorithm) item;
          Algorithm alg = new Algorithm(algorithm, message_);
          if (VUtilityFunctions.executeAndWait(frame_, alg, "Calculating...") == 0) {
            Object[][] result = alg.getResult();
            // setDataVector sets both rows and column headers, so the headers appear only once a
            // result is shown.
            if (result != null) tableModel.setDataVector(result, columnNames);

          } else {
            alg.interrupt();
          }
        }
      }
    });
  }
}
