package com.zalrizo.marketdata;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.RDInternalRecord;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 *	MDQuoteNormalizer
 *	This class normalizes a number of size fields that can be reported either in "lots" or in "shares".
 *	E.g. the last size could be given either in lots or shares depending on data source.
 *	This class converts these fields to the configured measure in accordance with exchange and lot size.
 *	The settings are given in the child element QuoteNormalizer: <br>
 *	Attributes that define result to convert:		<br>
 *	- "outputLastSizesInLots" - defines to which measure convert last sizes to.  <br>
 *	- "outputBestBidAskSizesInLots" - defines to which measure convert best bid/ask sizes to.  <br>
 *	- "outputQuoteMontageSizesInLots" - defines to which measure convert quote montage sizes to.  <br>
 *	Attributes that define conversion rules: <br>
 *	- "exchangesReportingLastSizesInLots" - exchanges reporting last sizes in lots. <br>
 *	- "exchangesReportingBestBidAskSizesInLots" - exchanges reporting best bid/ask sizes in lots. <br>
 *	- "exchangesReportingQuoteMontageSizesInLots" - exchanges reporting quote montage sizes in lots. <br>
 *	- "exchangesReportingLastSizesInShares" - exchanges reporting last sizes in shares. <br>
 *	- "exchangesReportingBestBidAskSizesInShares" - exchanges reporting best bid/ask sizes in shares. <br>
 *	- "exchangesReportingQuoteMontageSizesInShares" - exchanges reporting quote montage sizes in shares. <br>
 *	The attributes reporting in the output measure list exceptions to the ones reporting in the other measure. <br>
 *	All the attributes listed above accept either asterisk (meaning all exchanges) or a list of exchange codes. 
 * <p>E.g.: <br>
 * &lt;QuoteNormalizer outputLastSizesInLots="true" outputBestBidAskSizesInLots="true" outputQuoteMontageSizesInLots="true" <br>
 * 	exchangesReportingLastSizesInShares="BATS,DARK,SIPR,UTDF" exchangesReportingBestBidAskSizesInShares="ARCX,c2ex,UTDF,BATS,CBOE,DARK,XEMX,EDGA" <br>
 *	exchangesReportingQuoteMontageSizesInShares="ARCX,UTDF,DARK,EDGA" /&gt;
 */
public class MDQuoteNormalizer
{
	/////////////////////////////////////////////////////////////////////////
	// Construction and initialization
	/////////////////////////////////////////////////////////////////////////

	public static final String CFG_QUOTE_NORMALIZER = "QuoteNormalizer";
	/** Whether LastSize has to be in lots */
	public static final String CFG_LAST_SIZE_IN_LOTS = "outputLastSizesInLots";
	/** Whether BestBidSize/BestAskSize have to be in lots */
	public static final String CFG_BIDASK_SIZE_IN_LOTS = "outputBestBidAskSizesInLots";
	/** Whether QuoteMontageSize has to be in lots */
	public static final String CFG_QM_SIZE_IN_LOTS = "outputQuoteMontageSizesInLots";

	/** Exchanges that report LastSize in lots */
	public static final String CFG_EXCH_LAST_SIZE_IN_LOTS = "exchangesReportingLastSizesInLots";
	/** Exchanges that report BestBidSize/BestAskSize in lots */
	public static final String CFG_EXCH_BIDASK_SIZE_IN_LOTS = "exchangesReportingBestBidAskSizesInLots";
	/** Exchanges that report QuoteMontageSize in lots */
	public static final String CFG_EXCH_QM_SIZE_IN_LOTS = "exchangesReportingQuoteMontageSizesInLots";
	/** Exchanges that report LastSize in shares */
	public static final String CFG_EXCH_LAST_SIZE_IN_SHARES = "exchangesReportingLastSizesInShares";
	/** Exchanges that report BestBidSize/BestAskSize in shares */
	public static final String CFG_EXCH_BIDASK_SIZE_IN_SHARES = "exchangesReportingBestBidAskSizesInShares";
	/** Exchanges that report QuoteMontageSize in shares */
	public static final String CFG_EXCH_QM_SIZE_IN_SHARES = "exchangesReportingQuoteMontageSizesInShares";

	// Generic placeholder for all possible elements to use in both "lots" and "shares" logic
	private static final String ALL = "*";

	/**
	 *	Constructor.
	 *
	 *	@param config The XML data to extract parameters from.
	 */
	public MDQuoteNormalizer(XMLData config)
		throws BadConfigFileException
	{
		GlobalSystem.getLogFacility().debug().write(
				"QuoteNormalizer (" + UtilityFunctions.getShortClassName(getClass()) + ") with config:\n" + config);
				
		// One holder serves all three loads, so each set is read right after its call. When an
		// output attribute is absent the holder is not reset and may pass on the previous entity's
		// set, but the Boolean for that entity is then null and the set is never consulted.
		ObjectHolder exchHolder = new ObjectHolder();
		lastSizeInLots_ = loadNormalizationInfo(config, CFG_LAST_SIZE_IN_LOTS, CFG_EXCH_LAST_SIZE_IN_LOTS, 
			CFG_EXCH_LAST_SIZE_IN_SHARES, exchHolder, "last"); 
		exchConvertLastSize_ = (SetWithExceptions)exchHolder.getObject();
		
		bidAskSizesInLots_ = loadNormalizationInfo(config, CFG_BIDASK_SIZE_IN_LOTS, CFG_EXCH_BIDASK_SIZE_IN_LOTS, 
			CFG_EXCH_BIDASK_SIZE_IN_SHARES, exchHolder, "bid/ask"); 
		exchConvertBidAskSizes_ = (SetWithExceptions)exchHolder.getObject();
		
		qmSizesInLots_ = loadNormalizationInfo(config, CFG_QM_SIZE_IN_LOTS, CFG_EXCH_QM_SIZE_IN_LOTS, 
			CFG_EXCH_QM_SIZE_IN_SHARES, exchHolder, "montage"); 
		exchConvertQMSizes_ = (SetWithExceptions)exchHolder.getObject();
	}

	/////////////////////////////////////////////////////////////////////////
	// Operation
	/////////////////////////////////////////////////////////////////////////

	/**
	 *	For a given record, normalize all known fields by LotSize. <br>
	 *	<u>Note:</u> in case LotSize is not set, no conversion is made
	 *
	 *	@param record	Record to work with.
	 */
	public void normalize(
		IRDRecord record)
	{
		// No caching for the LotSize field value, because on a per-record
		// basis, the values might be different!!!
		int lotSize = getLotSize(record);
		// Pairs of (exchange field, size field): last, two best bid/ask sizes, then 10 quote montage levels
		normalize(record, MDDefs.RDFIELD_LAST_PROVIDER, exchConvertLastSize_, lastSizeInLots_, MDDefs.RDFIELD_LAST_SIZE, lotSize);
		// Best bid and best ask sizes both follow the bid/ask settings.
		normalize(record, MDDefs.RDFIELD_ASK_PROVIDER, exchConvertBidAskSizes_, bidAskSizesInLots_, MDDefs.RDFIELD_ASK_SIZE, lotSize);
		normalize(record, MDDefs.RDFIELD_BID_PROVIDER, exchConvertBidAskSizes_, bidAskSizesInLots_, MDDefs.RDFIELD_BID_SIZE, lotSize);
		// Ten montage levels, each with two exchange/size pairs; exchange and size tags advance
		// together with i.
		for (int i = 0; i < 10; ++i)
		{
			normalize(record, MDDefs.RDFIELD_BESTASK1_PROVIDER + i, exchConvertQMSizes_, qmSizesInLots_, MDDefs.RDFIELD_BESTASK1_SIZE + i, lotSize);
			normalize(record, MDDefs.RDFIELD_BESTBID1_PROVIDER + i, exchConvertQMSizes_, qmSizesInLots_, MDDefs.RDFIELD_BESTBID1_SIZE + i, lotSize);
		}
	}

	/** 
	 *	@param record Record to get LotSize for.
	 *	@return LotSize of the record. <br>
	 *	Note: default implementation simply picks up value of tag RDFIELD_LOT_SIZE.
	 */
	protected int getLotSize(IRDRecord record)
	{
		// Overridable per data source; a result of 0 turns conversion off for the record.
		return record.getIntFieldValue(MDDefs.RDFIELD_LOT_SIZE);
	}
	
	/** 
	 *	Does the actual conversion based on given parameters. <br>
	 *
	 *	@param rec Record to work with.
	 *	@param tagWithExchange Message tag with exchange ID.
	 *	@param exchsToConvert Set of exchanges that need to be converted.
	 *	@param resultInLots Whether the output has to be in Lots. If false, the result has to be in shares.
	 * 					If null, no conversion is performed.
	 *	@param sizeTag Message tag with size value to check.
	 *	@param lotSize Lot size value for current record.
	 */
	private void normalize(
		IRDRecord rec,
		int tagWithExchange,
		SetWithExceptions exchsToConvert,
		Boolean resultInLots,
		int sizeTag,
		int lotSize)
	{
		// Fall back to SECURITY_EXCHANGE when the exchange field is missing or not set
		if (!rec.isFieldInContext(tagWithExchange) || !rec.isFieldValueSet(tagWithExchange))
		{
			// If this tag is not in context either, the check below skips conversion.
			tagWithExchange = MDDefs.RDFIELD_SECURITY_EXCHANGE;
		}
		
		// Excluding a lot size of 0 keeps size / lotSize from throwing ArithmeticException.
		if (lotSize != 0 && rec.isFieldInContext(tagWithExchange) && rec.isFieldInContext(sizeTag))
		{
			String exch = rec.getStringFieldValue(tagWithExchange);
			// resultInLots is tested first because its set may be null or stale when it is null;
			// short-circuit then keeps contains from running.
			if (resultInLots != null && exchsToConvert.contains(exch))
			{
				// Now actual conversion
				// Note: we are not doing anything, if size is not positive or not updated - to prevent unneeded updates
				int size = rec.getIntFieldValue(sizeTag);
				// The cast requires every record passed here to be an RDInternalRecord.
				if (size > 0 && ((RDInternalRecord)rec).isFieldUpdated(sizeTag))
				{
					// Converting to lots uses integer division, which truncates: 250 shares with
					// lot size 100 give 2. Converting to shares multiplies: 3 lots of 100 give
					// 300, and an int product past Integer.MAX_VALUE wraps.
					rec.setIntFieldValue(sizeTag, resultInLots.booleanValue() ? size / lotSize : size * lotSize);
				}
			}
		}
	}

	/**
	 *	Returns Set containing all elements as specified by given XML data's attribute.
	 *
	 *	@param xml XML data containing a list of elements.
	 *	@param attrName Name of the attribute that holds list of elements.
	 *	@return set containing all elements as specified by given attribute. <br>
	 * 		  Note: null will be returned when the attribute list contains ALL.
	 */
	private Set getAttributeSetValue(
		XMLData xml,
		String attrName)
	{
		// A missing attribute gives an empty set, which matches no exchange.
		String[] values = xml.getAttributeArrayValue(attrName, EmptyArrays.STRING_ARRAY);
		Set set;
		// Only a list made of "*" alone means all; "*" among other codes is kept as a literal
		// code.
		if (values.length == 1 && values[0].equals(ALL))
		{
			set = null;
		}
		else
		{
			// For example 4 codes give capacity 6, which stays under the default 0.75 load factor.
			set = new HashSet((int)(values.length * 1.5)); // 1.5 == inverse hash factor
			UtilityFunctions.addAll(set, values);
		}
		return set;
	}

	/**
	 *	Loads the configuration for a given data entity.
	 *
	 *	@param config XMLData to parse to get parameters from.
	 *	@param desiredOutputAttr Attribute name to get output measure (lots/shares).
	 *	@param exchReturnsInLotsAttr Attribute name to get exchanges that report in Lots.
	 *	@param exchReturnsInSharesAttr Attribute name to get exchanges that report in shares.
	 *	@param exchanges Reference to the set of exchanges. <br>
	 *		   ObjectHolder is used due to impossibility to return multiple values.
	 *	@param entity Entity to check ("last", "bid/ask" etc).
	 * 	@return "true" if the internal entity will be converted to lots, "false" if to shares, "null" otherwise (no conversion).
	 */
	private Boolean loadNormalizationInfo(
		XMLData config,
		String desiredOutputAttr,
		String exchReturnsInLotsAttr,
		String exchReturnsInSharesAttr,
		ObjectHolder exchanges,
		String entity)
	{
		Boolean outInLots = null;
		// When the output attribute is absent, null is returned and the holder is left untouched.
		if (config.isAttributeSet(desiredOutputAttr))
		{
			// Boolean.valueOf yields true only for "true" in any case; any other text, such as
			// "yes", selects shares.
			outInLots = Boolean.valueOf(config.getAttributeStringValue(desiredOutputAttr, ""));
			String mainAttrName = null, exceptionsAttrName = null;
			if (outInLots.booleanValue())
			{
				// Our target measure is lots therefore some of 
				// exchanges return data in shares so we can list 
				// exceptions for them
				mainAttrName = exchReturnsInSharesAttr;
				exceptionsAttrName = exchReturnsInLotsAttr;
			}
			else
			{
				// Our target measure is shares therefore some of 
				// exchanges return data in lots so we can list 
				// exceptions for them
				mainAttrName = exchReturnsInLotsAttr;
				exceptionsAttrName = exchReturnsInSharesAttr;
			}
			
			// Examples with output in lots: shares list "BATS,DARK" and no lots list converts only
			// BATS and DARK; shares list "*" with lots list "ARCX" converts every exchange but
			// ARCX; neither list converts nothing.
			SetWithExceptions exchs= new SetWithExceptions(getAttributeSetValue(config, mainAttrName), 
					getAttributeSetValue(config, exceptionsAttrName), entity);
			// An empty rule is not logged but is still stored.
			if (!exchs.isEmpty())
			{
				GlobalSystem.getLogFacility().debug().write(
						"Quote Normalization Rule: convert " + entity + ", source exchanges: " + exchs.toString() 
						+ (outInLots.booleanValue() ? " to lots" : " to shares"));
			}
			exchanges.setObject(exchs);
		}
		
		return outInLots;
	}

	/**
	 *	Set defined as a main set minus a set of exceptions; a null set stands for all elements.
	 */
	private static class SetWithExceptions
	{
		/**
		 * 	@param mainSet main Set
		 * 	@param exceptions (preferably smaller) set of exceptions that will be subtracted from main one
		 * 	@param entity Entity represented here (like "last", "bid/ask" etc.) just for the sake of debugging and logging
		 */
		public SetWithExceptions(Set mainSet, Set exceptions, String entity) 
		{
			mainSet_ = mainSet;
			exceptions_ = exceptions;
			if (mainSet_ == null && exceptions_ == null)
			{
				GlobalSystem.getLogFacility().warning().write("Both main set and exceptions for " + entity 
						+ " contain all possible elements. The result will always be " + AMBIGUITY_RESOLUTION);
			}
		}

		public boolean contains(Object element) 
		{
			if (mainSet_ == null && exceptions_ == null)
			{
				// Both sets contain everything, so the ambiguity is resolved by a fixed result
				return AMBIGUITY_RESOLUTION; 
			}
			// A null exceptions set excludes everything, so a listed main set with "*" exceptions
			// matches nothing.
			return isInSet(mainSet_, element) && !isInSet(exceptions_, element);
		}
		
		public boolean isEmpty()
		{
			// Both sets contain everything ==> the set is not empty
			if (mainSet_ == null && exceptions_ == null)
			{
				return false;
			}
			// Empty when everything is excluded or the main set has no elements
			return exceptions_ == null || (mainSet_ != null && mainSet_.size() == 0);
		}

		public String toString()
		{
			return "Included: " + set2String(mainSet_) + ", excluded: " + set2String(exceptions_);
		}

		private String set2String(Set set)
		{
			// Null prints as [*], the configuration notation for all.
			return set == null ? "[*]" : Arrays.toString(set.toArray());
		}

		private boolean isInSet(Set set, Object element) 
		{
			return set == null || set.contains(element);
		}
		
		private Set mainSet_;
		private Set exceptions_;

		/**
		 * With "*" in both lists, every exchange is converted.
		 */
		private static final boolean AMBIGUITY_RESOLUTION = true;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	// Implementation
	////////////////////////////////////////////////////////////////////////////////////

	/** "null" means that conversion is not needed */
	private Boolean lastSizeInLots_;
	/** "null" means that conversion is not needed */
	private Boolean bidAskSizesInLots_;
	/** "null" means that conversion is not needed */
	private Boolean qmSizesInLots_;

	/**
	 * Meaningful only while the matching Boolean is non-null; otherwise null or left from another
	 * entity.
	 */
	private SetWithExceptions exchConvertLastSize_;
	private SetWithExceptions exchConvertBidAskSizes_;
	private SetWithExceptions exchConvertQMSizes_;
}
