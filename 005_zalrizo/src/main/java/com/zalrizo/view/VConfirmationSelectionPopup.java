/*
 * A VSelectionPopup that allows selection of several items, with a panel below the item list
 * holding a check button and an OK button. The check button selects or clears all items. Its
 * label, "All" or "None", follows the selection count and whether Ctrl is held, which is tracked
 * from key events of child components. OK only hides the popup, and hiding also clears the Ctrl
 * flag.
 */
package com.zalrizo.view;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VConfirmationSelectionPopup extends VSelectionPopup{

	private static final long serialVersionUID = 1L;
	public static final int MAX_VISIBLE_ROW_COUNT = 16;
	private ConfirmationButtonsPanel buttonsPanel;
	private boolean ctrlPressed;
	
	/**
	 * The button class needs an accessible no-argument constructor; instantiation exceptions are
	 * passed to the caller.
	 */
	public VConfirmationSelectionPopup(Class<? extends AbstractButton> clazz) throws InstantiationException, IllegalAccessException{
		this(clazz.newInstance());
	}
	
	public VConfirmationSelectionPopup(Class<? extends AbstractButton> clazz, Object [] items) throws InstantiationException, IllegalAccessException{
		this(clazz.newInstance(), items);
	}
	
	/**
	 * buttonsPanel must already exist at this point, or attaching the button listeners fails.
	 */
	public VConfirmationSelectionPopup(AbstractButton mainButton){
		super(mainButton);
		addButtonsListeners(getConfirmationButtonsPanel());
		addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				correctButtonsState();
			}
		});
	}
	
	public VConfirmationSelectionPopup(AbstractButton mainButton, Object [] items){
		this(mainButton);
		this.setContent(items);
	}
	
	/**
	 * Vertical layout: the item list comes first and the confirmation buttons go below it.
	 */
	protected void prepare() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		buttonsPanel = new ConfirmationButtonsPanel();
		this.add(createItemsPanel());
		this.add(buttonsPanel);
	}

	/**
	 * Only Ctrl presses and releases change the flag, and each change relabels the check button.
	 */
	protected void processChildKeyEvent(KeyEvent e) {
		super.processChildKeyEvent(e);
		if(e.getKeyCode() == KeyEvent.VK_CONTROL){
			switch(e.getID()){
				case KeyEvent.KEY_PRESSED:	setCtrlPressed(true); break;
				case KeyEvent.KEY_RELEASED:	setCtrlPressed(false); break;
			}
		}
	}
	
	/**
	 * For example, with 2 of 5 items selected, a click without Ctrl selects all items and a click
	 * with Ctrl clears them. With none selected, every click selects all items.
	 */
	protected void doCheckButtonClick(){
		if(!isAllSelected() && (isNoneSelected() || !isCtrlPressed())){
			selectAllItems();			
		}else{
			unselectAllItems();
		}
	}
	
	protected void doOkButtonClick(){
		setVisible(false);
	}
	
	/**
	 * The labels mirror doCheckButtonClick. With zero items both counts are 0, so isAllSelected is
	 * true and the label reads "None".
	 */
	protected void correctButtonsState(){
		if(isAllSelected()){
			getConfirmationButtonsPanel().getCheckButton().setText("None");
		}else if(isNoneSelected()){
			getConfirmationButtonsPanel().getCheckButton().setText("All");
		}else{
			getConfirmationButtonsPanel().getCheckButton().setText(isCtrlPressed() ? "None" : "All");
		}
	}
	
	public int getMaximumVisibleRowCount(){
		return MAX_VISIBLE_ROW_COUNT; 
	}
	
	public boolean isMultiselectionAllowed(){
		return true;
	}
	
	public void setItemsSelection(Object [] items, boolean selected){
		super.setItemsSelection(items, selected);
	}
	
	public void selectAllItems(){
		super.selectAllItems();
	}

	/**
	 * Hiding resets Ctrl tracking, because the key release may not be seen while the popup is
	 * hidden.
	 */
	public void setVisible(boolean visible){
		super.setVisible(visible);
		if(!isVisible())
			setCtrlPressed(false);
	}

	public boolean isCtrlPressed() {
		return ctrlPressed;
	}
	
	public void setContent(Object [] items){
		super.setContent(items);
	}

	private void setCtrlPressed(boolean ctrlPressed) {
		this.ctrlPressed = ctrlPressed;
		correctButtonsState();
	}

	protected ConfirmationButtonsPanel getConfirmationButtonsPanel(){
		return buttonsPanel;
	}
	
	/**
	 * The check and OK handlers were attached to the old panel's buttons in the constructor; a
	 * replacement panel's buttons get them here. The new panel is added last.
	 */
	protected void setConfirmationButtonsPanel(ConfirmationButtonsPanel panel){
		this.remove(getConfirmationButtonsPanel());
		buttonsPanel = panel;
		addButtonsListeners(panel);
		this.add(getConfirmationButtonsPanel());
		this.revalidate();
	}
	
	private void addButtonsListeners(ConfirmationButtonsPanel panel){
		panel.getCheckButton().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				doCheckButtonClick();
			}
		});
		panel.getOkButton().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				doOkButtonClick();
			}
		});
	}
	
	protected boolean isAllSelected(){
		// True when there are no items, since both counts are then 0.
		return getSelectedItemsCount() == getItemsCount();
	}

	protected boolean isNoneSelected(){
		return getSelectedItemsCount() == 0;
	}
	
	/**
	 * Represents default panel which contains two buttons OK/None ALL
	 */
	public static class ConfirmationButtonsPanel extends JPanel{
		
		private static final long serialVersionUID = 1L;
		private JButton checkButton;
		private JButton okButton;
		
		public ConfirmationButtonsPanel(){
			prepare();
		}
		
		protected void prepare(){
			this.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
			JPanel buttonsPanel = new JPanel(new GridLayout(1, 2, 2, 0));
			// Starts as "None". Its preferred size is fixed from that text, so switching the label
			// does not resize the button.
			checkButton = new JButton("None");
			checkButton.setFocusable(false);
			checkButton.setMargin(new Insets(0, 1, 0, 1));
			checkButton.setPreferredSize(checkButton.getPreferredSize());
			okButton = new JButton("OK");
			okButton.setFocusable(false);
			okButton.setMargin(new Insets(0, 1, 0, 1));
			buttonsPanel.add(checkButton);
			buttonsPanel.add(okButton);
			this.add(buttonsPanel);
		}

		public JButton getCheckButton() {
			return checkButton;
		}

		public JButton getOkButton() {
			return okButton;
		}
	}	
}
