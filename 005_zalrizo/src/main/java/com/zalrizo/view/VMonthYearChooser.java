/*
 * Edits a month and year as two combo boxes side by side in a grid: an editable year box with a
 * numeric editor, and a month box holding the twelve months in calendar order. setValue parses a
 * string into a Calendar and spreads it over both boxes. getValue rebuilds a string from the
 * boxes, or returns null while the year is not positive. Action events from either box are
 * re-fired to the panel's own listeners, and the updating flag suppresses nested firing as well as
 * the events raised while the year list is rebuilt. Focus listeners are attached to the two boxes
 * through wrappers, so moving focus between the boxes is not reported as focus loss.
 */
package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringConvertUtilityFunctions;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class VMonthYearChooser extends JPanel {
    
    private static final long serialVersionUID = 1L;
    private static boolean debugEnabled = false;
    /**
     * True while events are being fired or the year list is rebuilt; fireActionEvent returns at
     * once while it is set.
     */
    private boolean updating = false; 
    
    
//**************************************************
//***************** FocusListener wrapper***********
//**************************************************    
    
    private final class FocusListenerWrapper implements FocusListener {

		private FocusListener delegate;
		
		FocusListenerWrapper(FocusListener origListener) {
			this.delegate = origListener;
		}
		
		@Override
		public void focusGained(FocusEvent e) {
			delegate.focusGained(e);
		}
		
		@Override
		public void focusLost(FocusEvent e) {			
			// The wrapped listener hears focusLost only when focus goes somewhere other than the
			// two boxes, so tabbing from year to month looks to the caller as if the chooser kept
			// focus.
			if (e.getOppositeComponent() != yearEditor_ &&
				e.getOppositeComponent() != monthEditor_) {
				this.delegate.focusLost(e);
			}
		}		
    }
    
    
//**************************************************
//********************** Fields *******************
//**************************************************    
    
     private HashMap<FocusListener, FocusListenerWrapper> focusListenerWrappers = null;

     protected VComboBox     yearEditor_;
     protected VComboBox.VNumberComboBoxEditor yearComboEditor_;
     protected VComboBox     monthEditor_;

     /**
      * When true, the year may be blank, the year list gets a leading empty item, and setValue
      * leaves unparsable input empty instead of using the current month.
      */
     private boolean emptyInputAllowed = false;
     
//***********************************************************
//********************** Constructor ************************
//***********************************************************    
     
    public VMonthYearChooser(){
        super();
        // mainLayout already exists here because field initializers run right after super()
        // returns, before this call.
        prepare();
    }

//***********************************************************
//********************** Internal components ****************
//***********************************************************    
    
    protected void prepare() {

        // The numeric editor is installed before the year list is populated, because
        // populateYearComboBox reads and restores the year through it.
        yearEditor_ = createYearEditor();
        yearComboEditor_ = createYearComboBoxEditor();
        yearEditor_.setEditor(yearComboEditor_);
        
        monthEditor_ = createMonthEditor();        

        //*** Populate Year Combo Box
        populateYearComboBox(yearEditor_);

        //*** Set renderers to text fields
        yearEditor_.setRenderer(new DefaultListCellRenderer(){
            private static final long serialVersionUID = 1L;
        
            @Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The empty item, any empty value and a year of "0" all render as a blank cell.
                if (value == null || value.toString().length() == 0 || "0".equals(value)) {                
                    setText(" ");
                }

                return c;
            }
        });
        
        monthEditor_.setRenderer(new DefaultListCellRenderer(){
        	private static final long serialVersionUID = 1L;

        	@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){                
        		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);	

        		// Index -1 is the box's own display area rather than a popup row. Clearing it
        		// while the year is empty or not positive makes the month look blank next to a
        		// blank year, whatever month is selected.
        		if (index < 0 && getYear() <= 0)                	
        			//*** Out of range: no item selected
        			setText("");

        		return c;
        	}
        });

        // Shared by both boxes: it repaints the month so its blank state follows the year, then
        // passes the change on to the panel's listeners.
        ActionListener listener = new ActionListener() {
        	
            @Override
			public void actionPerformed(ActionEvent e) {                
                //*** Redraw month
                monthEditor_.repaint();
                fireActionEvent();
            }
        };
        
        // Repaints the month on every caret move in the year text, so the month blanks or
        // reappears while the year is still being typed, before any action event.
        yearComboEditor_.getVNumEditField().addCaretListener(new CaretListener() {
			
			@Override
			public void caretUpdate(CaretEvent e) {
				//*** Redraw month
	            monthEditor_.repaint();
			}
		});

        //*** Set listeners
        yearEditor_.addActionListener(listener);
        monthEditor_.addActionListener(listener);         

        //*** Add physical components to component
        setLayout(mainLayout);

        add(yearEditor_);
        add(monthEditor_);        
        mainLayout.setColumns(2); 
    }        
    
//***********************************************************
//***********************  Accessors  ***********************
//***********************************************************    
    
    @Override
	public void requestFocus(){
        super.requestFocus();    
        // Focus is passed on to the year box, so keyboard entry starts with the year.
        yearEditor_.requestFocus();
    }             
        
    public void setValue(String newValue){
        Calendar calendar = null;
        
        // Null or empty input skips parsing, and a ParseException is swallowed and treated like no
        // value.
        if (newValue != null && newValue.length() > 0) {
        	try {
        		calendar = StringConvertUtilityFunctions.stringToMonthYear(newValue);        
        	}catch(ParseException e) {
        	}
        }
        
        // Set value to current month\year if wasn't parsed                
        if (calendar == null && !emptyInputAllowed) {
        	// With empty input not allowed, an unparsable or empty value falls back to the current
        	// month and year in the system's local time zone.
        	calendar = Calendar.getInstance(GlobalSystem.getLocalTimeZone());
        }
        
        // If calendar is still null, -1 clears the year text and removes the month selection.
        setYear(calendar != null ? calendar.get(Calendar.YEAR): -1);   
        setMonth(calendar != null ? calendar.get(Calendar.MONTH): -1);
    }

    public String getValue(){        
        int year = getYear();
        // A blank or zero year makes the whole value null, whatever month is selected.
        if(year > 0){        	   
        	Calendar c = Calendar.getInstance();
        	// The day is pinned to 1 before the month is set, so a lenient Calendar created on the
        	// 31st cannot turn a shorter month into the next one (31 February would resolve into
        	// March).
        	c.set(Calendar.DAY_OF_MONTH, 1);
        	c.set(Calendar.YEAR, year);
        	c.set(Calendar.MONTH, getMonth());
        	return StringConvertUtilityFunctions.monthYearToString(c);
        }          
        else
            return null;
    }
        
    public void setEmptyInputAllowed(boolean emptyInputAllowed) {
    	// Acts only on a real change, and rebuilds the year list so the leading empty item appears
    	// or disappears.
    	if(this.emptyInputAllowed != emptyInputAllowed) {
    		this.emptyInputAllowed = emptyInputAllowed;
    		if(emptyInputAllowed) {            
    			// When blanks become allowed, a month box with no selection is set to its first
    			// month.
    			if(monthEditor_.getSelectedIndex() < 0) monthEditor_.setSelectedIndex(0);
            }              
            this.yearComboEditor_.getVNumEditField().setEmptyInputAllowed(emptyInputAllowed);     
            populateYearComboBox(yearEditor_);
    	}
    }
    
    @Override
    public void setToolTipText(String text){
        super.setToolTipText(text);
        yearEditor_.setToolTipText(text);
        monthEditor_.setToolTipText(text);
    }
    
    protected int getYear(){
        return (int)yearComboEditor_.getVNumEditField().getLongValue();    
    }
        
    protected void setYear(int newValue) {
    	// Any negative value, such as the -1 from setValue, clears the field; zero and up are
    	// written as numbers.
    	if(newValue >= 0) {
    		yearComboEditor_.getVNumEditField().setLongValue(newValue);
    	}
    	else {
    		yearComboEditor_.getVNumEditField().setText("");
    	}
    }
    
    protected int getMonth(){
        // The index doubles as the Calendar month number because the month model starts its months
        // at index 0; -1 means nothing is selected.
        return monthEditor_.getSelectedIndex();
    }
        
    protected void setMonth(int newValue){
        monthEditor_.setSelectedIndex(newValue);     
    }
        
    
//********************************************************************
//**************************** Listeners *****************************
//********************************************************************     

    public void addActionListener(ActionListener listener){
        listenerList.add(ActionListener.class, listener);    
    }
    
    public void removeActionListener(ActionListener listener){
        listenerList.remove(ActionListener.class, listener);    
    }

    protected void fireActionEvent(){
        if (debugEnabled) System.out.println("Month Year chooser Action event");
        
        // A listener whose reaction changes a box does not start a nested round of events.
        if(updating) return;
        
        updating = true;
        
        ActionEvent actionEvent = null;

        Object[] listeners = listenerList.getListenerList();
        // getListenerList returns class and listener pairs, so the walk steps by two from the end
        // and calls the most recently added listener first.
        for(int i = listeners.length - 2; i>=0; i-=2) {
            if(listeners[i] == ActionListener.class) {
                // The event is built only once an ActionListener is found, and all listeners share
                // it.
                if(actionEvent == null){
                    actionEvent = new ActionEvent(VMonthYearChooser.this, ActionEvent.ACTION_PERFORMED, null);
                }
                ((ActionListener)listeners[i+1]).actionPerformed(actionEvent);                    
            }
        }
        
        updating = false;    
    }
    
    @Override
    public synchronized void addFocusListener(FocusListener listener) {
    	// Listeners are registered only on the two boxes, never on the panel itself; the map keeps
    	// each wrapper so removeFocusListener can find it again.
    	FocusListenerWrapper wrapper = new FocusListenerWrapper(listener);
    	if ( focusListenerWrappers == null ) {
    		focusListenerWrappers = new HashMap<>(); 
    	}
    	focusListenerWrappers.put(listener, wrapper);
    	// The null checks cover calls made before prepare() has created the boxes.
    	if ( yearEditor_ != null )
    		yearEditor_.addFocusListener(wrapper);
    	if ( monthEditor_ != null )
    		monthEditor_.addFocusListener(wrapper);
    }
    
    @Override
    public synchronized void removeFocusListener(FocusListener listener) {
    	FocusListenerWrapper wrapper = focusListenerWrappers.remove(listener);
    	if ( yearEditor_ != null )
    		yearEditor_.removeFocusListener(wrapper);
    	if ( monthEditor_ != null )
    		monthEditor_.removeFocusListener(wrapper);
    }

    @Override
	public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        yearEditor_.setEnabled(enabled);
        monthEditor_.setEnabled(enabled);
    }
    
    @Override 
    public void setFont(Font f) {        
       		super.setFont(f);
       		// The null checks are needed because the JPanel constructor can set the font before
       		// prepare() has created the boxes.
       		if (yearEditor_ != null )
       			yearEditor_.setFont(f);
       		if (monthEditor_ != null )
       			monthEditor_.setFont(f);       
    }

    
//********************************************************************
//************************** Callbacks *******************************
//********************************************************************     
    
    protected VComboBox createYearEditor(){
        VComboBox editor = new VComboBox();        
        // Editable, so a year outside the listed range can be typed.
        editor.setEditable(true);    
        return editor;
    }
    
    protected VComboBox.VNumberComboBoxEditor createYearComboBoxEditor(){    
    	VComboBox.VNumberComboBoxEditor editor = new VComboBox.VNumberComboBoxEditor();
        // The year field takes non-negative whole numbers of at most four digits with no grouping
        // separator, so a year shows as plain digits.
        editor.getVNumEditField().setAllowNegative(false);
        editor.getVNumEditField().setIntegerDigits(4);
        editor.getVNumEditField().setFractional(false);
        editor.getVNumEditField().setGroupingUsed(false);        
        editor.getVNumEditField().setBorder(null);
        // Reads the current flag; later changes reach the field through setEmptyInputAllowed.
        editor.getVNumEditField().setEmptyInputAllowed(emptyInputAllowed);
       
        return editor;
    }

    protected VComboBox createMonthEditor(){
        VMonthComboBox editor = new VMonthComboBox();    
        editor.setNullSelectionAllowed(false);
        editor.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);       
        return editor;
    }
    
    protected void populateYearComboBox(VComboBox yearEditor) {
    	// The shown year is read before clearing and written back afterwards, because the list is
    	// rebuilt from scratch.
    	int selectedYear = getYear();
    	// Raising updating keeps the item removals and additions from reaching the panel's
    	// listeners.
    	updating = true;
    	yearEditor.removeAllItems();
    	
    	if(emptyInputAllowed){   
            yearEditor.addItem("");
        }
        
    	int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    	// Lists eleven years centred on the current one: for current year Y the items run from Y-5
    	// to Y+5, after the optional empty item.
    	int minYear = currentYear - 5;
    	final int diapason = 11;
    	for (int i = 0; i < diapason; i++) {
    		yearEditor.addItem(String.valueOf(minYear + i));
        }
        // The row count equals the item count, so the popup shows every year without scrolling.
        yearEditor.setMaximumRowCount(yearEditor.getItemCount());
        
        setYear(selectedYear);
        updating = false;
    }
    
    
    
//********************************************************************
//***************************** Custom classes ***********************
//********************************************************************     
        
    private static class VMonthComboBox extends VComboBox {
        
        private static final long serialVersionUID = 1L;
         
        public VMonthComboBox(){
            initMonthModel();
        }

        private void initMonthModel() {  
            // Each number 1 to 12 is parsed with "MM" into a Date and reformatted in the default
            // locale as the full month name followed by its two-digit number in brackets, so i=3
            // gives the third month's name with "(03)". Entry i is stored at index i-1, so index 0
            // is the first month, matching Calendar.MONTH.
            SimpleDateFormat numberFormat = new SimpleDateFormat("MM");          
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM (MM)");
            
            String[] mounthStrings = new String[12];
            for (int i=1;i<=mounthStrings.length;i++) {
            	Date date = numberFormat.parse(String.valueOf(i), new ParsePosition(0));
            	mounthStrings[i-1] = monthFormat.format(date);
            }
                 
            setModel(new DefaultComboBoxModel<>(mounthStrings));
        }
        
    }
	
	/**
	 * Being set by a field initializer, the grid exists by the time the constructor calls
	 * prepare().
	 */
	GridLayout mainLayout = new GridLayout();
}
