/*
 * Loads option symbology from an XML source and answers symbol lookups by underlying, put/call
 * code, strike and expiration. The constructor turns each Option element's children into
 * InstrumentInfo entries and stores the array in optionMap_, keyed by the underlying attribute. A
 * later Option with the same underlying replaces the earlier array. Lookups scan that array in
 * file order and compare expirations by formatting the requested Date with
 * InstrumentInfo.DATE_FORMAT.
 */
package com.zalrizo.marketdata;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MDInstrumentInfoProvider
{
	public static final String CFG_INSTRUMENT_LIST = "InstrumentList";
	public static final String CFG_OPTION = "Option";
	public static final String CFG_INSTRUMENT_INFO = "InstrumentInfo";
	
	public static final String CFG_UNDERLYING = "underlying";
	public static final String CFG_MARKET_INSTR_ID = "marketInstrId";
	public static final String CFG_PUT_OR_CALL = "putOrCall";
	public static final String CFG_STRIKE = "strike";
	public static final String CFG_EXPIRATION_DATE = "expirationDate";
	public static final String CFG_EXCHANGE = "exchange";

	public MDInstrumentInfoProvider(String url)
	{
		XMLData cashData = new XMLData(url);
		XMLData[] options = cashData.getChildrenByTagName(CFG_OPTION);
		int length = options.length;
		for (int i = 0; i < length; ++i)
		{
			XMLData option = options[i];
			String underlying = option.getAttributeStringValue(CFG_UNDERLYING);
			List optionInfoList = new ArrayList();
			// Every child element counts as an option entry, whatever its tag name.
			for (ISizedIterator optionInfos = option.getChildElements(); optionInfos.hasNext();)
			{
				XMLData optionInfoData = (XMLData)optionInfos.next();
				InstrumentInfo optionInfo = new InstrumentInfo();
				// Only six fields are filled here; the others, such as exchInstrId_, keep the
				// no-argument constructor's defaults.
				optionInfo.underlyingInstrId_ = underlying;
				optionInfo.marketInstrId_ = optionInfoData.getAttributeStringValue(CFG_MARKET_INSTR_ID);
				optionInfo.putOrCall_ = optionInfoData.getAttributeIntegerValue(CFG_PUT_OR_CALL);
				optionInfo.strike_ = optionInfoData.getAttributeDoubleValue(CFG_STRIKE);
				optionInfo.expDate_ = optionInfoData.getAttributeStringValue(CFG_EXPIRATION_DATE);
				optionInfo.exchange_ = optionInfoData.getAttributeStringValue(CFG_EXCHANGE);
				
				optionInfoList.add(optionInfo);
			}
			
			// An Option element with no children stores an empty array, so the lookups find no
			// match rather than null.
			optionMap_.put(underlying, optionInfoList.toArray(new InstrumentInfo[0]));
		}
	}
	
	/**
	 * Returns the internal map itself, so changes a caller makes to it affect later lookups.
	 */
	public Map getOptionInfos()
	{
		return optionMap_;
	}
	/**
	 * Returns null when no Option element named this underlying.
	 */
	public InstrumentInfo[] getOptionInfos(String underlying)
	{
		return (InstrumentInfo[])optionMap_.get(underlying);
	}
	
	/**
	 * Collects every match across all exchanges, in file order; an empty array means nothing
	 * matched.
	 */
	public String[] getOptionSymbols(String underlying, int putOrCall, double strike, Date expirationDate)
	{
		InstrumentInfo[] optionInfos = getOptionInfos(underlying);
		int length = optionInfos.length;
		List optionSymbolList = new ArrayList();
		for (int i = 0; i < length; ++i)
		{
			InstrumentInfo optionInfo = optionInfos[i];
			if ( optionInfo.putOrCall_ == putOrCall && 
				 optionInfo.strike_ == strike && 
				 optionInfo.expDate_.equals(InstrumentInfo.DATE_FORMAT.format(expirationDate)) )
			{
				optionSymbolList.add(optionInfo.marketInstrId_);
			}
		}
		
		return (String[])optionSymbolList.toArray(new String[0]);
	}
	
	/**
	 * Applies the same criteria plus an exchange match and returns the first hit. Returns null
	 * when the underlying is unknown or nothing matches.
	 */
	public String getOptionSymbol(String underlying, int putOrCall, double strike, Date expirationDate, String exchange)
	{
		InstrumentInfo[] optionInfos = getOptionInfos(underlying);
		if (optionInfos == null)
			return null;
		int length = optionInfos.length;
		for (int i = 0; i < length; ++i)
		{
			InstrumentInfo optionInfo = optionInfos[i];
			if ( optionInfo.putOrCall_ == putOrCall && 
				 optionInfo.strike_ == strike && 
				 optionInfo.expDate_.equals(InstrumentInfo.DATE_FORMAT.format(expirationDate)) &&
				 optionInfo.exchange_.equals(exchange))
			{
				return optionInfo.marketInstrId_;
			}
		}
		
		return null;
	}
	
	public static void main(String[] args)
	{
		MDInstrumentInfoProvider provider = new MDInstrumentInfoProvider("C:\\ExampleVendor\\Projects\\Directory\\ExampleClient\\ExecManager\\debug\\Config\\Bank\\MDInstrumentInfoCash.xml");
		
		try
		{
			// Prints the matching symbol for underlying MOT, code 0, strike 30 on exchange "1", or
			// null when there is no match.
			System.out.println(provider.getOptionSymbol("MOT", 0, 30, InstrumentInfo.DATE_FORMAT.parse("20030118"), "1"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Keys are underlying strings and values are InstrumentInfo arrays; only the constructor fills
	 * the map.
	 */
	private Map optionMap_ = new HashMap();
}
