package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeListener;

/**
 * This class implements a time spinner
 * that allows the user to select a point in time
 * 
 *
 */
public class VTimeSpinner extends JSpinner {

	private static final long serialVersionUID = 1L;

	/**
	 * The name of the UIClass which will create the Ui delegate for the
	 * time spinner.
	 */
	private static final String UI_CLASS_ID = "TimeSpinnerUI";

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean insideComponent = false;

	/**
	 * @return Returns the insideComponent.
	 */
	public boolean isInsideComponent() {
		return insideComponent;
	}

	/**
	 * @param value
	 *            The insideComponent to set.
	 */
	public void setInsideComponent(boolean value) {
		this.insideComponent = value;
	}

	/**
	 * Constructs a VTimeSpinner with
	 * a new SpinnerTimeModel.
	 */
	public VTimeSpinner() {
		this(new SpinnerTimeModel());
	}

	/**
	 * Constructs a VTimeSpinner for the 
	 * specified model.
	 */
	public VTimeSpinner(SpinnerTimeModel model) {
		super(model);
		// The editor already exists here because JSpinner's constructor calls createEditor, so the
		// spinner takes over the editor's background.
		setBackground(getEditor().getBackground());
	}

	public void setRollWithAlt(boolean rollWithAlt){
		// The casts in this class hold only while the editor is a VTimeEditor, that is, when the
		// model is a SpinnerTimeModel; otherwise they throw ClassCastException.
		VTimeEditor dateTimeEditor = (VTimeEditor) getEditor();
		dateTimeEditor.setRollWithAlt(rollWithAlt);
	}
	
	/**
	 * Re-applies the mask. The mask follows the Java SimpleDateFormat syntax.
	 */
	public void setMask(String mask){
		VTimeEditor dateTimeEditor = (VTimeEditor) getEditor();
		dateTimeEditor.setMask(mask);
	}
	
	public String getMask(){
		return ((VTimeEditor)getEditor()).getMask();
	}

	/**
	 * Returns the format pattern. This is in Java specific SimpleDateFormat format
	 * @return String The format pattern.
	 */
	public String getFormatPattern() {
		// This can differ from getMask because a lone hour letter is doubled: "K:mm:ss a" yields
		// "KK:mm:ss a".
		return ((VTimeEditor)getEditor()).getFormatPattern();
	}
	
	/**
	 * Returns the name of the L&amp;F class that renders this component.
	 *
	 * @return "TimeSpinnerUI"
	 * @see JComponent#getUIClassID
	 * @see UIDefaults#getUI
	 */
	@Override
	public String getUIClassID() {
		// The current look and feel has to map this ID to a UI class, or no delegate is found.
		return UI_CLASS_ID;
	}

	/**
	 * Creates an editor for the spinner based on the specified model
	 * type. This method is called by the <code>VTimeSpinner</code> constructors.
	 * The default implementation handles the following
	 * case, mapping the model type to an existing
	 * JComponent class:
	 * <ul>
	 *   <li>SpinnerTimeModel - VTimeEditor
	 * </ul>
	 * Other models are handled by <code>JSpinner</code>.
	 *
	 * @see JSpinner#setEditor
	 * @see JSpinner#setModel
	 * @param model the new value of the model property
	 */
	@Override
	protected JComponent createEditor(SpinnerModel model) {
		if (model instanceof SpinnerTimeModel) {
			// This runs during JSpinner construction, before the fields of this class are
			// initialized.
			return new VTimeEditor((SpinnerTimeModel) model);
		}
		return super.createEditor(model);
	}
	
	/**
	 * Adds the listener to the time editor, or to the spinner if another
	 * editor is used.
	 */
	@Override
	public void addChangeListener(ChangeListener cl) {
		// Listeners go to the editor that is current at the time. That editor notifies them after
		// each model change, once it has refreshed its text.
		if (getEditor() instanceof VTimeEditor) {
			((VTimeEditor)getEditor()).addChangeListener(cl);
		} else {
			super.addChangeListener(cl);
		}
	}
	
	public static void main(String args[]) {
		try {
			// If the look and feel is rejected, the default one stays.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {}
		JFrame f = new JFrame();
		VTimeSpinner spinner = new VTimeSpinner();
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 3);
		// Non-lenient K accepts 0 to 11, so "08:01:15 PM" parses.
		SimpleDateFormat dateFormat = new SimpleDateFormat("K:mm:ss a");
		dateFormat.setLenient(false);
		try {
			System.out.println("format.toPattern():" + dateFormat.toPattern());
			System.out.println(dateFormat.format(dateFormat.parse("08:01:15 PM")));
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		spinner.setMask(dateFormat.toPattern());
		spinner.setValue(calendar);
		// The title shows the mask as given, not the adjusted pattern.
		f.setTitle("pattern:" + spinner.getMask());
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(spinner, BorderLayout.CENTER);
		f.pack();
		f.setVisible(true);
	}
}
