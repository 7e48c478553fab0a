/*
 * Holds one instrument's symbology as a plain mutable record of public fields. Callers either fill
 * the fields one by one after the no-argument constructor or set them all at once through the full
 * constructor. toString renders every field as comma-separated "name = value" pairs. The shared
 * DATE_FORMAT gives the eight-digit pattern that lookups elsewhere use to compare a Date with the
 * stored expDate_ string.
 */
package com.zalrizo.marketdata;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 *	Additional info for instrument's symbology
 */
public class InstrumentInfo
{
	/**
	 * One formatter instance is shared by every user of the class. Formatting a Date with it
	 * yields an eight-digit year-month-day string that can be compared directly with expDate_.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	public String instrId_;
	public String exchInstrId_;
	public String marketInstrId_;
	public String alternateInstrId1_;
	public String alternateInstrId2_;
	public String productId_;
	public int instrType_;
	public String exchange_;
	public String country_;
	public String currency_;
	// expDate_ is in format YYYYMMDD (see DATE_FORMAT)
	public String expDate_;
	/**
	 * MDInstrumentInfoProvider lookups compare this with exact double equality, so a stored 30
	 * matches a requested 30.0 but not 30.0001.
	 */
	public double strike_;
	/**
	 * Lookups match this integer code exactly; its values are not interpreted here.
	 */
	public int putOrCall_;
	public String settlemetType_;
	public String exerciseType_;
	public String underlyingInstrId_;

	/**
	 * Leaves references null and numbers zero, for callers that assign only some fields, as
	 * MDInstrumentInfoProvider does.
	 */
	public InstrumentInfo()
	{
	}
	
	public InstrumentInfo(
		String instrId, 
		String exchInstrId, 
		String marketInstrId, 
		String alternateInstrId1, 
		String alternateInstrId2, 
		String productId, 
		int instrType, 
		String exchange, 
		String country, 
		String currency, 
		String expDate, 
		double strike, 
		int putOrCall, 
		String settlemetType, 
		String exerciseType, 
		String underlyingInstrId)
	{
		instrId_ = instrId;
		exchInstrId_ = exchInstrId;
		marketInstrId_ = marketInstrId;
		alternateInstrId1_ = alternateInstrId1; 
		alternateInstrId2_ = alternateInstrId2; 
		productId_ = productId; 
		instrType_ = instrType; 
		exchange_ = exchange; 
		country_ = country; 
		currency_ = currency; 
		expDate_ = expDate; 
		strike_ = strike; 
		putOrCall_ = putOrCall; 
		settlemetType_ = settlemetType; 
		exerciseType_ = exerciseType; 
		underlyingInstrId_ = underlyingInstrId;
	}
	/**
	 * Fields that are null print as "null" through string concatenation rather than failing.
	 */
	public String toString() 
	{
		return
			"instrId_ = "+instrId_+
				", exchInstrId_ = "+exchInstrId_+
				", marketInstrId_ = "+marketInstrId_+
				", alternateInstrId1_ = "+alternateInstrId1_+
				", alternateInstrId2_ = "+alternateInstrId2_+
				", productId_ = "+productId_+
				", instrType_ = "+instrType_+
				", exchange_ = "+exchange_+
				", country_ = "+country_+
				", currency_ = "+currency_+
				", expDate_ = "+expDate_+
				", strike_ = "+strike_+
				", putOrCall_ = "+putOrCall_+
				", settlemetType_ = "+settlemetType_+
				", exerciseType_ = "+exerciseType_+
				", underlyingInstrId_ = "+underlyingInstrId_
			;
	}
}
