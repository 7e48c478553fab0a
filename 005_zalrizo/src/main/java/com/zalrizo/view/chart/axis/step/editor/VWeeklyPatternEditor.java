/*
 * Weekly step editor for "Recur every N week(s) on" a set of weekdays. The week interval comes
 * from a spinner limited to 1 to 99, and the days come from seven checkboxes held in
 * WeekdaysRegistry, a two-way map between Calendar day constants and checkboxes. getPattern
 * combines the spinner value with the checked days' constants, and setPattern does the reverse.
 * The registry listens to every checkbox so that Sunday is forced on and locked whenever no other
 * day is checked.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectDualHashMap;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.pattern.WeeklyEveryNWeekOnDaysetPattern;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class VWeeklyPatternEditor extends VAbstractPatternEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String IDENTIFIER = "weeklyPatternEditor";
	
	private static final int editorWeight = 30;
	
	private static final String label = "Weekly";
	
	private WeekdaysRegistry	weekdaysRegistry;
	private VSpinEdit			weekNumberSpinner;
	
	public VWeeklyPatternEditor()
	{
		super();
		
		setLayout( new GridBagLayout() );
		
		weekdaysRegistry = new WeekdaysRegistry();
		weekNumberSpinner = createNumField();
		weekNumberSpinner.setMaxValue( 99.0 );
		
		
		// The grid has three rows: the label, spinner and label; Sunday to Wednesday; and Thursday
		// to Saturday. Wednesday's column has weightx 1 and fills horizontally, so it absorbs all
		// extra width and keeps the other cells packed to the left.
		add( new JLabel( "Recur every" ),						new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
		add( weekNumberSpinner,									new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( new JLabel( "week(s) on" ), 						new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( weekdaysRegistry.getComponent( Calendar.SUNDAY ), 	new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0 ), 0, 0 ) );
		add( weekdaysRegistry.getComponent( Calendar.MONDAY ),	new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
		add( weekdaysRegistry.getComponent( Calendar.TUESDAY ),	new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
		add( weekdaysRegistry.getComponent( Calendar.WEDNESDAY ),	new GridBagConstraints( 3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
		add( weekdaysRegistry.getComponent( Calendar.THURSDAY ),new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 0 ), 0, 0 ) );
		add( weekdaysRegistry.getComponent( Calendar.FRIDAY ),	new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		add( weekdaysRegistry.getComponent( Calendar.SATURDAY ),new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 5, 0 ), 0, 0 ) );
	}
	
	public String getIdentifier()
	{
		return IDENTIFIER;
	}

	public int getEditorWeight()
	{
		return editorWeight;
	}
	
	public IRecurrencePattern getPattern()
	{
		// The interval is truncated to an int, and the days are the checked boxes' Calendar
		// constants, for example {Calendar.MONDAY, Calendar.FRIDAY}.
		return new WeeklyEveryNWeekOnDaysetPattern( (int)weekNumberSpinner.getValueAsDouble(), weekdaysRegistry.getSelectedDays() );
	}

	public void setPattern( IRecurrencePattern p )
	{
		WeeklyEveryNWeekOnDaysetPattern tp = (WeeklyEveryNWeekOnDaysetPattern)p;
		// The argument must be a WeeklyEveryNWeekOnDaysetPattern, or the cast above fails.
		weekNumberSpinner.setValue( tp.getWeekNumber() );
		weekdaysRegistry.setSelectedDays( tp.getDaysOfWeek() );
	}
	
	public Component getEditorComponent()
	{
		// Each call replaces the user's earlier choices with the default pattern's week and days.
		setPattern( new WeeklyEveryNWeekOnDaysetPattern() );
		return this;
	}
	
	public String toString()
	{
		return label;
	}
	
	
	
	/**
	 * Maps each Calendar day constant to its checkbox, with getKey giving the reverse lookup from
	 * a box to its constant. It also acts as the shared action listener for all seven boxes.
	 */
	private static class WeekdaysRegistry extends IntToObjectDualHashMap implements ActionListener
	{
		private static final long serialVersionUID = 1L;
		
		private JCheckBox	sundayBox;
		
		WeekdaysRegistry()
		{
			sundayBox = new JCheckBox ("Sunday");
			
			registerDayEditor( Calendar.SUNDAY,		sundayBox );
			registerDayEditor( Calendar.MONDAY,		new JCheckBox ("Monday") );
			registerDayEditor( Calendar.TUESDAY,	new JCheckBox ("Tuesday") );
			registerDayEditor( Calendar.WEDNESDAY,	new JCheckBox ("Wednesday") );
			registerDayEditor( Calendar.THURSDAY,	new JCheckBox ("Thursday") );
			registerDayEditor( Calendar.FRIDAY,		new JCheckBox ("Friday") );
			registerDayEditor( Calendar.SATURDAY,	new JCheckBox ("Saturday") );
		}
		
		public void actionPerformed( ActionEvent e )
		{
			// Any click on any box, including Sunday, re-evaluates the Sunday lock.
			updateSundayState ( hasOtherDaySelected() );			
		}		
		
		void registerDayEditor( int day, JCheckBox edit )
		{
			// The listener must be attached before the box is handed out, so user clicks always
			// reach actionPerformed.
			edit.addActionListener( this );
			put( day, edit );
		}
		
		/**
		 * The argument is a Calendar day constant, as the constructor's calls show, and is used as
		 * the map key.
		 */
		Component getComponent( int weekNumber )
		{
			return (Component)getValue( weekNumber );
		}
		
		int[] getSelectedDays()
		{
			IntArrayList toReturn = new IntArrayList();
			
			// The result follows the map's value iteration order, not necessarily Sunday first,
			// and is empty when no box is checked.
			for( Iterator i = getValueIterator(); i.hasNext(); )
			{
				JCheckBox currBox = (JCheckBox)i.next();
				if( currBox.isSelected() )
					toReturn.add( getKey( currBox ) );
			}
			
			return toReturn.toArray();
		}
		
		void setSelectedDays( int[] days )
		{
			// Each registered box is set or cleared; constants in days that have no box are
			// ignored. Setting selection from code sends no action events, so this does not re-run
			// the Sunday lock.
			for( IIntIterator i = getKeyIterator(); i.hasNext(); )
			{
				int currKey = i.next();
				boolean selected = UtilityFunctions.indexOfInArray( currKey, days ) != -1;
				((JCheckBox)getValue( currKey )).setSelected( selected );
			}
		}
		
		/**
		 * Sunday is excluded by identity, so the result is true only when at least one of Monday
		 * to Saturday is checked.
		 */
		private boolean hasOtherDaySelected()
		{
			for( Iterator i = getValueIterator(); i.hasNext(); )
			{
				JCheckBox currBox = (JCheckBox)i.next();
				if( currBox != sundayBox && currBox.isSelected() )
					return true;
			}
			
			return false;			
		}
		
		// keeps Sunday selected and locked while no other day is selected
		private void updateSundayState( boolean enable )
		{
			if( enable )
			{
				// Unlocking leaves Sunday's checked state as it was, so the user decides whether
				// to clear it.
				if( !sundayBox.isEnabled() )
					sundayBox.setEnabled( true );
			}
			else
			{
				// Example: the user unchecks Friday, the only other checked day;
				// hasOtherDaySelected returns false, so Sunday becomes checked and disabled, and
				// after that click the day set still holds at least Sunday.
				sundayBox.setSelected( true );
				sundayBox.setEnabled( false );
			}
		}
	}
}
