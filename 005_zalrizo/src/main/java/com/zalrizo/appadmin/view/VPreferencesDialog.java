/*
 * Builds a dialog titled "Preferences" with one "General" tab that holds a VConsoleOptionsPanel
 * bound to the given preferences, plus OK and Cancel buttons along its bottom. The constructor
 * first creates the panels and buttons, then places the buttons, then adds the options panel, so
 * each step finds the components the previous step made. OK lets the options panel confirm its
 * result and records OK in modalResult_. Cancel only records CANCEL. Both close the dialog with
 * dispose().
 */
package com.zalrizo.appadmin.view;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog for editing the operator console preferences.
 */
public class VPreferencesDialog extends VDialog
{
  /**
	 * default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * create a new dialog
	 * @param owner the owner of the dialog window
	 */
	public VPreferencesDialog(Frame owner, VOperatorConsolePreferences preferences)
	{
		super(owner, "Preferences", true, true);
		// Any exception while building the components is printed and swallowed, so the constructor
		// still returns a dialog, possibly without its options panel or without having been packed
		// and centered.
		try
		{
      initComponents();
      // Must follow initComponents, which creates okButton, cancelButton and mainPanel, the three
      // components the buttons panel uses.
      createButtonsPanel();
      consoleOptionsPanel = new VConsoleOptionsPanel(preferences);
      generalPanel.add(consoleOptionsPanel, BorderLayout.CENTER);
      setDefaultButton(okButton);
      setCancelButton(cancelButton);
      // Everything is added before pack, so pack sizes the dialog to its full contents, and
      // centering runs after pack so it works from that final size.
      pack();
      centering();
		}
		catch(Exception e)
		{
		  e.printStackTrace();	
		}
	}

	/**
	 * do UI initialization code
	 * @throws Exception
	 */
	private void initComponents() throws Exception
  {
    // Each component is made through Beans.instantiate with this class's loader, which returns a
    // new instance of the named class; the casts rely on exactly those classes coming back.
    contentPaneLayout = (BorderLayout)Beans.instantiate(this.getClass().getClassLoader(),
                                                 java.awt.BorderLayout.class.getName());
    mainPanel = (JPanel)Beans.instantiate(this.getClass().getClassLoader(),
                                                 javax.swing.JPanel.class.getName());
    mainPanelLayout = (BorderLayout)Beans.instantiate(this.getClass().getClassLoader(),
                                                 java.awt.BorderLayout.class.getName());
    tabbedPane = (JTabbedPane)Beans.instantiate(this.getClass().getClassLoader(),
                                                 javax.swing.JTabbedPane.class.getName());
    generalPanel = (JPanel)Beans.instantiate(this.getClass().getClassLoader(),
                                                 javax.swing.JPanel.class.getName());
    generalPanelLayout = (BorderLayout)Beans.instantiate(this.getClass().getClassLoader(),
                                                 java.awt.BorderLayout.class.getName());
    okButton = (JButton)Beans.instantiate(this.getClass().getClassLoader(),
                                                 javax.swing.JButton.class.getName());
    cancelButton = (JButton)Beans.instantiate(this.getClass().getClassLoader(),
                                                 javax.swing.JButton.class.getName());
    //
    //Content Pane
    //
    contentPaneLayout = (BorderLayout)Beans.instantiate(this.getClass().getClassLoader(),
                                                 java.awt.BorderLayout.class.getName());
    this.getContentPane().setLayout(contentPaneLayout);
    //
    //Main Panel
    //
    mainPanel.setLayout(mainPanelLayout);
    //
    //General Panel
    //
    generalPanel.setLayout(generalPanelLayout);
    //
    //OK Button
    //
    okButton.setText("OK");
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        okButton__actionPerformed(event);
      }
    });
    //
    //Cancel Button
    //
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event)
      {
        cancelButton__actionPerformed(event);
      }
    });
    //
    //Super Components
    //
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(tabbedPane, BorderLayout.CENTER);
    // generalPanel is the only tab; the constructor later fills its center with the console
    // options panel.
    tabbedPane.add(generalPanel,"General");
  }
	
	protected void createButtonsPanel()
	{
//	 define the buttons panel
    buttonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
    // Buttons are added in order, so OK comes before Cancel in the horizontal panel.
    buttonsPanel.addButton(okButton);
    buttonsPanel.addButton(cancelButton);

    mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
  }
	
	  /**
   * ok modal result
   * @param event the action event
   */
  void okButton__actionPerformed(ActionEvent event)
  {
	// Runs before dispose, so the options panel acts on its contents while it is still part of the
	// dialog.
	consoleOptionsPanel.confirmResult();  
    modalResult_ = OK;
	dispose();
  }
  
  /**
   * cancel modal result
   * @param event teh cancel action event
   */
  void cancelButton__actionPerformed(ActionEvent event)
  {
	// Unlike OK, confirmResult is not called on the options panel here.
	modalResult_ = CANCEL;
	dispose();  
  }

  
  //UI Component instances
  private BorderLayout contentPaneLayout;
  private JPanel mainPanel;
  private BorderLayout mainPanelLayout;
  private JTabbedPane tabbedPane;
  private JPanel generalPanel;
  private VConsoleOptionsPanel consoleOptionsPanel;
  private BorderLayout generalPanelLayout;
  private VEqualSizeButtonPanel buttonsPanel;
  private JButton okButton;
  private JButton cancelButton;
}
