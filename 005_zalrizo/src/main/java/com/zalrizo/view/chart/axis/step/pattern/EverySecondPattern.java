/*
 * Produces a tick every second from the range start. Unlike the hour and minute patterns it keeps
 * the base setRange, so the first tick is min itself with only the milliseconds zeroed.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class EverySecondPattern extends AbstractTimeRecurrencePattern {
	
	public static final String IDENTIFIER = "everySecond";
	

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public void parseXMLData(XMLData xmlData) {

	}

	public XMLData toXMLData(XMLData xmlData) {

		return xmlData;
	}
	
	
	public double next() {
		
		final double retVal = value_.getTime().getTime();
		advanceSecond();
		
		return retVal;
	}

	
	private void advanceSecond() {
		
		value_.add(Calendar.SECOND, 1);
	}


	//testing only
	public static void main(final String[] args) {
	
		// Ticks run from 10:15:10 to 10:15:20 inclusive, eleven values.
		final GregorianCalendar dateMin = new GregorianCalendar(2003, 2, 26, 10, 15, 10);
		final GregorianCalendar dateMax = new GregorianCalendar(2003, 2, 26, 10, 15, 20);
		
		final EverySecondPattern pattern = new EverySecondPattern();
		pattern.setRange(dateMin, dateMax);
		
		final IDoubleIterator iterator = pattern.getIterator();
		
		while (iterator.hasNext()) {

			final Calendar date = createCalendar(iterator.next());
			System.out.println("!!! " + date.getTime());
		}
	}

}
