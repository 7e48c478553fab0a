/*
 * Shows and edits the type-ahead search delay in milliseconds through a slider with a text label
 * beneath it. The constructor builds the widgets, sets the range and its second labels, loads the
 * stored delay from KeySelectionManager, and only then attaches the slider listener. Slider moves
 * and setValue calls both update the label and currentValue, while the stored delay changes only
 * when apply() is called. Any failure during construction is printed and leaves the panel only
 * partly built.
 */
package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.beans.Beans;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

public class VTypeAheadSensitivity extends JPanel {
	private static final long serialVersionUID = 1L;
	private int currentValue;

	private int minValue = 0;
	private int maxValue = 5000;
    JLabel valueLabel;
    JSlider valueSlider;

	public VTypeAheadSensitivity() {
		super();
		try {
			buildUi();
			
			setMaxValue(5000);
			// The listener is not attached yet, so loading the stored delay does not pass through
			// the slider listener.
			setValue(KeySelectionManager.getDelay());
			
			listenToSlider();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void listenToSlider() {
		valueSlider.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				setValue(valueSlider.getValue());
			}
			
		});
    }
	
	/**
	 * Formats milliseconds as seconds with three decimals: 1050 gives whole 1 and dec "50", padded
	 * to "050", so "Value: 1.050 sec"; 5 becomes "0.005 sec".
	 */
	public void setValue(int value) {
		currentValue = value;
    	int whole = value/1000;
		String dec = ""+value%1000;
		if(value%1000<10) dec = "0"+dec;
		if(value%1000<100) dec = "0"+dec;
		valueLabel.setText("Value: "+whole+"."+dec+" sec");
		// Keeps the slider in step when the value is set from code.
		valueSlider.setValue(value);
    }
	
	public void setMaxValue(int value) {
		maxValue = value;
		valueSlider.setMaximum(value);
		valueSlider.setLabelTable( createLabels() );
    }
	
	 public int getValue() {
        return currentValue;
    }
	 
    /**
     * Writes the current value back as the global delay; nothing is stored until this runs.
     */
    public void apply() {
    	KeySelectionManager.setDelay(getValue());
    }
	 
    /**
     * Builds one label per whole second from minValue to maxValue: 0 to 5000 gives keys 0, 1000 …
     * 5000 labelled "0" to "5".
     */
    protected Hashtable <Integer, LabelUIResource>createLabels() { 
    	Hashtable <Integer, LabelUIResource>h = new Hashtable<Integer, LabelUIResource>();        
        for (int i = minValue; i <= maxValue; i += 1000) {
        	h.put(new Integer(i), new LabelUIResource(""+(i/1000), JLabel.CENTER));
        }
        return h;
    }
    
    protected static class LabelUIResource extends JLabel implements UIResource { 
		private static final long serialVersionUID = 1L;

		public LabelUIResource(String text, int alignment) {
        	super(text, alignment);
        }
    }
 
	/**
	 * Must run before setMaxValue or setValue, which use the label and slider created here.
	 */
	private void buildUi() throws Exception {
		valueLabel = (JLabel)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "javax.swing.JLabel");
		valueSlider = (JSlider)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "javax.swing.JSlider");
		Border etched = BorderFactory.createTitledBorder("Type-ahead Search Sensitivity");
		this.setBorder(etched);
		this.setLayout(new GridLayout(1,2));
		
		JPanel ctrlPane = new JPanel(new BorderLayout());
		ctrlPane.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
		valueLabel.setText("valueLabel");
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		valueSlider.setMinorTickSpacing(250);
		valueSlider.setPaintLabels(true);
		valueSlider.setValue(minValue);
		valueSlider.setPaintTicks(true);
		valueSlider.setMaximum(maxValue);
		ctrlPane.add(new JLabel("Fast"), BorderLayout.WEST);
		ctrlPane.add(valueSlider);
		ctrlPane.add(new JLabel("Slow"), BorderLayout.EAST);
		ctrlPane.add(valueLabel, BorderLayout.SOUTH);
		this.add(ctrlPane);
		// Fills the second cell of the 1x2 grid so the controls take only the left half.
		this.add(new Component(){private static final long serialVersionUID = 1L;}); // empty space.
	}
}
