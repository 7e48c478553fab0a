/*
 * Lets a trade entity that stands for a business field be computed by BusinessField visitors. Each
 * calculate variant walks the given field list and calls a different visit method, passing this
 * entity and, where given, the child and purpose code. A null list does nothing, and the anew flag
 * is not read.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.oms.field.BusinessField;

import java.util.Enumeration;
import java.util.Vector;

public class OMSBusinessFieldTradeEntity extends TradeEntity {
	
	public
	OMSBusinessFieldTradeEntity(int busFieldTag, String entityName, int initalCapacity) {
		super(busFieldTag, entityName, initalCapacity);
	}

	public
	OMSBusinessFieldTradeEntity(int busFieldTag, String name) {
		// Uses 13 as the initial capacity.
		this(busFieldTag, name, 13);
	}
	
	void
	calculateWithChildren(Vector fields, int whatFor, boolean anew) {
		if(fields == null)
			return;
		BusinessField f = null;
		for(Enumeration en = fields.elements(); en.hasMoreElements();) {
			f = (BusinessField)en.nextElement();			
			f.visitBusinessFieldTradeEntityWithChildren(this, whatFor);
		}		
	}

	void
	calculate(TradeEntity child, Vector fields, int whatFor, boolean anew) {
		if(fields == null)
			return;
		BusinessField f = null;
		for(Enumeration en = fields.elements(); en.hasMoreElements();) {
			f = (BusinessField)en.nextElement();			
			f.visitBusinessFieldTradeEntity(this, child, whatFor);
		}		
	}

	public void calculate(Vector fields) {
		if(fields == null)
			return;
		BusinessField f = null;
		for(Enumeration en = fields.elements(); en.hasMoreElements();) {
			f = (BusinessField)en.nextElement();			
			f.visitBusinessFieldTradeEntity(this);
		}		
	}
}
