/*
 * Builds an error annotation for an execution. The ignore reason that the message dictionary
 * reports for the execution's latest message to check is looked up in a static table of error
 * texts. The matching text, optionally followed by the value of one field from that message, is
 * put in front of any text the entity already holds under this field's tag. The first constructor
 * call fills the table, and every instance reads it afterwards.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;

import java.util.HashMap;

public class Errors extends GenericField {
	public Errors() {
		super(OMS.BF_ERRORS);
		
		// Must run before any visitExecution call, because the lookup there reads the static map
		// that this fills.
		initializeErrorMap();
	}
	
	public void visitExecution(TradeEntity te) {
		OMSExecution exec = (OMSExecution)te;
		ELTAppMessage m = exec.latestMessageToCheckForError();
		int error;
		// Only positive reasons are looked up; a reason of 0 or less leaves the field untouched,
		// so the map's entry for 0 is never reached from here.
		if((error = OMSystem.messageDictionary().getIgnoreReason(m.messageId())) > 0) {			
			// A reason with no table entry, for example 24, is ignored and leaves the field as it
			// was.
			ErrorStruct errorStruct = (ErrorStruct)Errors_.get(new Integer(error));
			if(errorStruct != null) {
				String oldText = CalculatedField.getStringValue(te, tag_);
				
				String fieldValue = "";
				
				// A field tag of -1 means the entry shows no field; otherwise the field's string
				// form is appended, e.g. reason 1 with field 38 holding 100 gives "Err: ordQty:
				// 100".
				if(errorStruct.fieldTag_ > 0) {
					fieldValue = ": " + ((ELTMessage)m).getFieldValue(errorStruct.fieldTag_).stringValue();
				}
				
				// The newest error goes first, separated by " | ", so each visit adds to a history
				// such as "Err: price: 10.5 | Err: ordQty: 100".
				if(oldText != null && oldText.length() > 0) {
					putStringValue(te, tag_, errorStruct.errorText_ + fieldValue + " | " + oldText);					
				} else {
					putStringValue(te, tag_, errorStruct.errorText_ + fieldValue);
				}				
			}
		}
	}
	
	/**
	 * Pairs an error text with the tag of the message field whose value is shown after it, or -1
	 * when no value is shown.
	 */
	private class ErrorStruct {
		public String errorText_;
		public int fieldTag_;
		
		public ErrorStruct(String errText, int fieldTag) {
			errorText_ = errText;
			fieldTag_ = fieldTag;
		}
	}
	
	private synchronized void initializeErrorMap() {
		// Only the first call fills the map; later constructors find it non-null and skip the
		// puts.
		if(Errors_ == null) {
			Errors_ = new HashMap(20);			
			
			Errors_.put(new Integer(0), new ErrorStruct("", -1));
			Errors_.put(new Integer(1), new ErrorStruct("Err: ordQty", 38));
			Errors_.put(new Integer(2), new ErrorStruct("Err: cumQty", 14));
			Errors_.put(new Integer(3), new ErrorStruct("Err: avgPx", 6));
			Errors_.put(new Integer(4), new ErrorStruct("Err: price", 44));
			Errors_.put(new Integer(5), new ErrorStruct("Err: currency", 15));
			Errors_.put(new Integer(6), new ErrorStruct("Err: peggDiff", 211));
			Errors_.put(new Integer(7), new ErrorStruct("Err: stopPx", 99));
			Errors_.put(new Integer(8), new ErrorStruct("Err: leaves", 151));
			Errors_.put(new Integer(9), new ErrorStruct("Err: fill > leaves", 32));
			Errors_.put(new Integer(10), new ErrorStruct("Err: fill inactive ord", -1));
			Errors_.put(new Integer(11), new ErrorStruct("Err: fill unconfirmed ord", -1));
			Errors_.put(new Integer(12), new ErrorStruct("Err: fill canceled ord", -1));
			Errors_.put(new Integer(13), new ErrorStruct("Err: fill replaced ord", -1));
			Errors_.put(new Integer(14), new ErrorStruct("Err: correct unknown fill", -1));
			Errors_.put(new Integer(15), new ErrorStruct("Err: fill-correct inactive exec", -1));
			Errors_.put(new Integer(16), new ErrorStruct("Err: cancel unknown report", -1));
			Errors_.put(new Integer(17), new ErrorStruct("Err: cancel increased qty", 38));
			Errors_.put(new Integer(18), new ErrorStruct("Err: cancel reduced qty", 38));
			Errors_.put(new Integer(19), new ErrorStruct("Err: cancel ignored report", -1));
			Errors_.put(new Integer(20), new ErrorStruct("Err: replace qty too small", -1));
			Errors_.put(new Integer(21), new ErrorStruct("Err: non-unique exec id", 17));
			Errors_.put(new Integer(22), new ErrorStruct("Err: fill for 0 shares", -1));
			Errors_.put(new Integer(23), new ErrorStruct("Err: cancel for corrected fill", -1));			
		}
	}
	
	/**
	 * Keyed by the Integer ignore reason and shared by all instances of this class.
	 */
	private static HashMap Errors_ = null;	
}
