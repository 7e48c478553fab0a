package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Holds the changing state of one board in three tiers: the board's own best bid and offer, the
 * national best bid and offer, and price and volume statistics. Every member is an object
 * reference that starts as null, and null is the only marker for "not present". No setter checks,
 * derives or clears any other member, so related values stay consistent only if the caller sets
 * them together. No method synchronizes, so an instance shared between threads needs locking from
 * outside.
 */
public class AmpSecBoardRepDynamic_v4
	extends Asn1Type
{
	/*****************************************************************************
	 *                                                                           *
	 *                         BOARD DATA TIER                                   *
	 *                                                                           *
	 *****************************************************************************/

	// Board side: Best bid
	protected AmpYield bidYield;
	/**
	 * Bid depth, bid count and the best bid order's balance are separate members. Setting one
	 * leaves the others as they were.
	 */
	protected AmpQuantity bidDepth;
	/**
	 * Also settable from a long through an overload, which wraps the number in a new AmpInteger.
	 */
	protected AmpInteger numBids;
	protected AmpOrderId bidOrderId;
	/**
	 * Balance of the order named by bidOrderId. Nothing here keeps the two in step when either is
	 * replaced.
	 */
	protected AmpQuantity bidOrderBalance;
	/**
	 * bidUserId and bidOperatorId share the type AmpUserId, so the compiler will not catch the two
	 * being swapped in a call.
	 */
	protected AmpUserId bidUserId;
	protected AmpUserId bidOperatorId;
	/**
	 * Also settable from raw bytes, which are wrapped in a new AmpFirmId.
	 */
	protected AmpFirmId bidFirmId;
	/**
	 * Held as AmpTextStr, not a plain String. The byte[] setter wraps the bytes without any other
	 * handling in this class.
	 */
	protected AmpTextStr bidSpecialOrderType;
	/**
	 * Also settable from raw bytes, which are wrapped in a new AmpTrdAccId.
	 */
	protected AmpTrdAccId bidTrdAccId;

	// Board side: Best offer
	protected AmpPrice offerPrice;
	/**
	 * Offer yield is stored apart from offerPrice. Setting the price does not fill in or clear the
	 * yield.
	 */
	protected AmpYield offerYield;
	/**
	 * Offer depth, offer count and the best offer order's balance are independent members, as on
	 * the bid side.
	 */
	protected AmpQuantity offerDepth;
	protected AmpInteger numOffers;
	protected AmpOrderId offerOrderId;
	protected AmpQuantity offerOrderBalance;
	/**
	 * offerUserId and offerOperatorId share the type AmpUserId, so an argument swap between them
	 * compiles.
	 */
	protected AmpUserId offerUserId;
	protected AmpUserId offerOperatorId;
	protected AmpFirmId offerFirmId;
	protected AmpTextStr offerSpecialOrderType;
	protected AmpTrdAccId offerTrdAccId;

	/*****************************************************************************
	 *                                                                           *
	 *                             NBBO TIER                                     *
	 *                                                                           *
	 *****************************************************************************/

	// National best bid
	protected AmpAwayMarket_v1 nbboBidMkt;
	/**
	 * The NBBO tier is separate from the board tier. Writing bidDepth or offerDepth never touches
	 * these members, and writing these never touches those.
	 */
	protected AmpQuantity nbboBidDepth;
	/**
	 * Stored independently of nbboBidMkt and nbboBidDepth. A price can be present while the market
	 * or depth is absent.
	 */
	protected AmpPrice nbboBidPrice;

	// National best offer
	protected AmpAwayMarket_v1 nbboOfferMkt;
	/**
	 * Independent of offerDepth on the board tier.
	 */
	protected AmpQuantity nbboOfferDepth;
	protected AmpPrice nbboOfferPrice;

	/**
	 * Stored as given, not computed from nbboBidPrice and nbboOfferPrice. Replacing either of
	 * those leaves this value unchanged.
	 */
	protected AmpPrice nbboMidPrice;

	/**
	 * NBBO yields are separate from the NBBO prices. Each must be set on its own.
	 */
	protected AmpYield nbboBidYield;
	protected AmpYield nbboOfferYield;

	/*****************************************************************************
	 *                                                                           *
	 *                           PRICE DATA TIER                                 *
	 *                                                                           *
	 *****************************************************************************/

	protected AmpPrice cbRefPrice;
	/**
	 * Paired by name with cbRefPrice, but each member is set and cleared separately.
	 */
	protected AmpYield cbRefYield;
	/**
	 * refPrice and cbRefPrice are distinct members. Setting one never copies into the other.
	 */
	protected AmpPrice refPrice;
	protected AmpYield refYield;
	/**
	 * Each statistic has a price member and a yield member. Any mix of the two may be present.
	 */
	protected AmpPrice openPrice;
	protected AmpYield openYield;
	protected AmpPrice highPrice;
	protected AmpYield highYield;
	protected AmpPrice lowPrice;
	protected AmpYield lowYield;
	protected AmpPrice waPrice;
	protected AmpYield waYield;
	protected AmpPrice closePrice;
	protected AmpYield closeYield;

	/**
	 * settlementPrice and settlementPriceType are independent. A type can be present with no
	 * price, and the reverse.
	 */
	protected AmpPrice settlementPrice;
	protected AmpSettlementPriceType settlementPriceType;

	protected AmpPrice indicativePrice;
	/**
	 * Uses AmpLargeQty, a different type from the AmpQuantity used for lastQuantity and the
	 * depths.
	 */
	protected AmpLargeQty indicativeVolume;

	/**
	 * The last-trade members are set one by one. None is stamped or updated when another changes.
	 */
	protected AmpPrice lastPrice;
	protected AmpYield lastYield;
	protected AmpDateTime lastTime;
	protected AmpQuantity lastQuantity;

	/**
	 * Stored as given. Setting lastPrice or closePrice does not recompute it.
	 */
	protected AmpPrice changePrice;
	protected AmpYield changeYield;

	/**
	 * A second pair of change values, held apart from changePrice and changeYield. Neither pair is
	 * derived from the other.
	 */
	protected AmpPrice changeLTP;
	protected AmpYield changeLTY;

	/**
	 * Count of trades as an AmpInteger. A long overload wraps plain numbers.
	 */
	protected AmpInteger numTrades;

	/**
	 * Totals for the day are replaced whole by their setters, never added to.
	 */
	protected AmpLargeQty volumeToday;
	protected AmpLargePrice valueToday;

	/**
	 * openInterest is an AmpLargeQty while changeOpenInterest is an AmpInteger. They are different
	 * types, so a value cannot simply be passed from one to the other.
	 */
	protected AmpLargeQty openInterest;
	protected AmpInteger changeOpenInterest;

	// Off-market values
	protected AmpPrice offMktLastPrice;
	protected AmpQuantity offMktLastQuantity;
	protected AmpLargeQty offMktVolumeToday;
	protected AmpLargePrice offMktValueToday;	

	/*****************************************************************************
	 *                                                                           *
	 *                    MEMBER ACCESSOR METHODS                                *
	 *                                                                           *
	 *****************************************************************************/

	/**
	 * Returns true if <code>bidYield</code> has been set.
	 *
	 * @return         a true value if <code>bidYield</code> has been set, false otherwise.
	 */
	public boolean hasBidYield( )
	{
		// Presence is decided only by the reference being non-null. Nothing checks the content of
		// the object.
		return bidYield != null;
	}

	/**
	 * Returns the value of member <code>bidDepth</code>.
	 *
	 * @return         Value of member <code>bidDepth</code>.
	 */
	public AmpQuantity getBidDepth( )
	{
		// Returns the stored reference, not a copy, and may return null. Check hasBidDepth first,
		// or handle null.
		return bidDepth;
	}

	/**
	 * Sets the value of member <code>bidDepth</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidDepth</code>.
	 */
	public void setBidDepth( AmpQuantity aValue )
	{
		// Stores the reference as given, with no copy or check. Passing null clears the member, so
		// hasBidDepth returns false afterwards.
		bidDepth = aValue;
	}

	/**
	 * Returns true if <code>bidDepth</code> has been set.
	 *
	 * @return         a true value if <code>bidDepth</code> has been set, false otherwise.
	 */
	public boolean hasBidDepth( )
	{
		// A present quantity counts as set whatever it holds. A depth of zero is still "set",
		// which differs from null.
		return bidDepth != null;
	}

	/**
	 * Returns the value of member <code>numBids</code>.
	 *
	 * @return         Value of member <code>numBids</code>.
	 */
	public AmpInteger getNumBids( )
	{
		return numBids;
	}

	/**
	 * Sets the value of member <code>numBids</code>.
	 *
	 * @param  aValue  Value to assign to member <code>numBids</code>.
	 */
	public void setNumBids( AmpInteger aValue )
	{
		// Accepts null, which clears the member. This is the only way to clear numBids, because
		// the long overload always stores an object.
		numBids = aValue;
	}

	/**
	 * Sets the value of member <code>numBids</code> from a long value.
	 *
	 * @param  aValue  Value to assign to member <code>numBids</code>.
	 */
	public void setNumBids( long aValue )
	{
		// After this returns, numBids is never null, even for 0 or a negative value. For example,
		// setNumBids(0) makes hasNumBids true.
		numBids = new AmpInteger( aValue );
	}

	/**
	 * Returns true if <code>numBids</code> has been set.
	 *
	 * @return         a true value if <code>numBids</code> has been set, false otherwise.
	 */
	public boolean hasNumBids( )
	{
		return numBids != null;
	}

	/**
	 * Returns the value of member <code>offerPrice</code>.
	 *
	 * @return         Value of member <code>offerPrice</code>.
	 */
	public AmpPrice getOfferPrice( )
	{
		// Returns the shared reference, so caller and this object see the same AmpPrice instance.
		return offerPrice;
	}

	/**
	 * Sets the value of member <code>offerPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerPrice</code>.
	 */
	public void setOfferPrice( AmpPrice aValue )
	{
		// Does not touch offerYield. A price and a yield can disagree or be present one without
		// the other.
		offerPrice = aValue;
	}

	/**
	 * Returns true if <code>offerPrice</code> has been set.
	 *
	 * @return         a true value if <code>offerPrice</code> has been set, false otherwise.
	 */
	public boolean hasOfferPrice( )
	{
		return offerPrice != null;
	}

	/**
	 * Returns the value of member <code>offerYield</code>.
	 *
	 * @return         Value of member <code>offerYield</code>.
	 */
	public AmpYield getOfferYield( )
	{
		return offerYield;
	}

	/**
	 * Sets the value of member <code>offerYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerYield</code>.
	 */
	public void setOfferYield( AmpYield aValue )
	{
		offerYield = aValue;
	}

	/**
	 * Returns true if <code>offerYield</code> has been set.
	 *
	 * @return         a true value if <code>offerYield</code> has been set, false otherwise.
	 */
	public boolean hasOfferYield( )
	{
		return offerYield != null;
	}

	/**
	 * Returns the value of member <code>offerDepth</code>.
	 *
	 * @return         Value of member <code>offerDepth</code>.
	 */
	public AmpQuantity getOfferDepth( )
	{
		return offerDepth;
	}

	/**
	 * Sets the value of member <code>offerDepth</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerDepth</code>.
	 */
	public void setOfferDepth( AmpQuantity aValue )
	{
		offerDepth = aValue;
	}

	/**
	 * Returns true if <code>offerDepth</code> has been set.
	 *
	 * @return         a true value if <code>offerDepth</code> has been set, false otherwise.
	 */
	public boolean hasOfferDepth( )
	{
		return offerDepth != null;
	}

	/**
	 * Returns the value of member <code>numOffers</code>.
	 *
	 * @return         Value of member <code>numOffers</code>.
	 */
	public AmpInteger getNumOffers( )
	{
		return numOffers;
	}

	/**
	 * Sets the value of member <code>numOffers</code>.
	 *
	 * @param  aValue  Value to assign to member <code>numOffers</code>.
	 */
	public void setNumOffers( AmpInteger aValue )
	{
		// Null clears the member. The long overload cannot clear it.
		numOffers = aValue;
	}

	/**
	 * Sets the value of member <code>numOffers</code> from a long value.
	 *
	 * @param  aValue  Value to assign to member <code>numOffers</code>.
	 */
	public void setNumOffers( long aValue )
	{
		// Always leaves numOffers non-null, whatever the number passed.
		numOffers = new AmpInteger( aValue );
	}

	/**
	 * Returns true if <code>numOffers</code> has been set.
	 *
	 * @return         a true value if <code>numOffers</code> has been set, false otherwise.
	 */
	public boolean hasNumOffers( )
	{
		return numOffers != null;
	}

	/**
	 * Returns the value of member <code>bidOrderId</code>.
	 *
	 * @return         Value of member <code>bidOrderId</code>.
	 */
	public AmpOrderId getBidOrderId( )
	{
		return bidOrderId;
	}

	/**
	 * Sets the value of member <code>bidOrderId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidOrderId</code>.
	 */
	public void setBidOrderId( AmpOrderId aValue )
	{
		// Replacing the order id does not reset bidOrderBalance. The caller must update both
		// together.
		bidOrderId = aValue;
	}

	/**
	 * Returns true if <code>bidOrderId</code> has been set.
	 *
	 * @return         a true value if <code>bidOrderId</code> has been set, false otherwise.
	 */
	public boolean hasBidOrderId( )
	{
		return bidOrderId != null;
	}

	/**
	 * Returns the value of member <code>bidOrderBalance</code>.
	 *
	 * @return         Value of member <code>bidOrderBalance</code>.
	 */
	public AmpQuantity getBidOrderBalance( )
	{
		return bidOrderBalance;
	}

	/**
	 * Sets the value of member <code>bidOrderBalance</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidOrderBalance</code>.
	 */
	public void setBidOrderBalance( AmpQuantity aValue )
	{
		bidOrderBalance = aValue;
	}

	/**
	 * Returns true if <code>bidOrderBalance</code> has been set.
	 *
	 * @return         a true value if <code>bidOrderBalance</code> has been set, false otherwise.
	 */
	public boolean hasBidOrderBalance( )
	{
		return bidOrderBalance != null;
	}

	/**
	 * Returns the value of member <code>bidUserId</code>.
	 *
	 * @return         Value of member <code>bidUserId</code>.
	 */
	public AmpUserId getBidUserId( )
	{
		return bidUserId;
	}

	/**
	 * Sets the value of member <code>bidUserId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidUserId</code>.
	 */
	public void setBidUserId( AmpUserId aValue )
	{
		// Stores the wrapper as given. Null clears it.
		bidUserId = aValue;
	}

	/**
	 * Sets the value of member <code>bidUserId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidUserId</code>.
	 */
	public void setBidUserId( byte[] aValue )
	{
		// Always creates a fresh wrapper, so hasBidUserId is true whenever this returns normally.
		// How a null or odd-length array is handled is up to the AmpUserId constructor.
		bidUserId = new AmpUserId( aValue );
	}

	/**
	 * Returns true if <code>bidUserId</code> has been set.
	 *
	 * @return         a true value if <code>bidUserId</code> has been set, false otherwise.
	 */
	public boolean hasBidUserId( )
	{
		return bidUserId != null;
	}

	/**
	 * Returns the value of member <code>bidOperatorId</code>.
	 *
	 * @return         Value of member <code>bidOperatorId</code>.
	 */
	public AmpUserId getBidOperatorId( )
	{
		return bidOperatorId;
	}

	/**
	 * Sets the value of member <code>bidOperatorId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidOperatorId</code>.
	 */
	public void setBidOperatorId( AmpUserId aValue )
	{
		bidOperatorId = aValue;
	}

	/**
	 * Sets the value of member <code>bidOperatorId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidOperatorId</code>.
	 */
	public void setBidOperatorId( byte[] aValue )
	{
		// Builds an AmpUserId, the same type used for bidUserId.
		bidOperatorId = new AmpUserId( aValue );
	}

	/**
	 * Returns true if <code>bidOperatorId</code> has been set.
	 *
	 * @return         a true value if <code>bidOperatorId</code> has been set, false otherwise.
	 */
	public boolean hasBidOperatorId( )
	{
		return bidOperatorId != null;
	}

	/**
	 * Returns the value of member <code>bidFirmId</code>.
	 *
	 * @return         Value of member <code>bidFirmId</code>.
	 */
	public AmpFirmId getBidFirmId( )
	{
		return bidFirmId;
	}

	/**
	 * Sets the value of member <code>bidFirmId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidFirmId</code>.
	 */
	public void setBidFirmId( AmpFirmId aValue )
	{
		bidFirmId = aValue;
	}

	/**
	 * Sets the value of member <code>bidFirmId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidFirmId</code>.
	 */
	public void setBidFirmId( byte[] aValue )
	{
		// Always leaves bidFirmId non-null on normal return. The array is handed straight to the
		// AmpFirmId constructor.
		bidFirmId = new AmpFirmId( aValue );
	}

	/**
	 * Returns true if <code>bidFirmId</code> has been set.
	 *
	 * @return         a true value if <code>bidFirmId</code> has been set, false otherwise.
	 */
	public boolean hasBidFirmId( )
	{
		return bidFirmId != null;
	}

	/**
	 * Returns the value of member <code>bidSpecialOrderType</code>.
	 *
	 * @return         Value of member <code>bidSpecialOrderType</code>.
	 */
	public AmpTextStr getBidSpecialOrderType( )
	{
		return bidSpecialOrderType;
	}

	/**
	 * Sets the value of member <code>bidSpecialOrderType</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidSpecialOrderType</code>.
	 */
	public void setBidSpecialOrderType( AmpTextStr aValue )
	{
		bidSpecialOrderType = aValue;
	}

	/**
	 * Sets the value of member <code>bidSpecialOrderType</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidSpecialOrderType</code>.
	 */
	public void setBidSpecialOrderType( byte[] aValue )
	{
		// Always leaves bidSpecialOrderType non-null on normal return, even for an empty array.
		bidSpecialOrderType = new AmpTextStr( aValue );
	}

	/**
	 * Returns true if <code>bidSpecialOrderType</code> has been set.
	 *
	 * @return         a true value if <code>bidSpecialOrderType</code> has been set, false otherwise.
	 */
	public boolean hasBidSpecialOrderType( )
	{
		return bidSpecialOrderType != null;
	}

	/**
	 * Returns the value of member <code>bidTrdAccId</code>.
	 *
	 * @return         Value of member <code>bidTrdAccId</code>.
	 */
	public AmpTrdAccId getBidTrdAccId( )
	{
		return bidTrdAccId;
	}

	/**
	 * Sets the value of member <code>bidTrdAccId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidTrdAccId</code>.
	 */
	public void setBidTrdAccId( AmpTrdAccId aValue )
	{
		bidTrdAccId = aValue;
	}

	/**
	 * Sets the value of member <code>bidTrdAccId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidTrdAccId</code>.
	 */
	public void setBidTrdAccId( byte[] aValue )
	{
		// Always leaves bidTrdAccId non-null on normal return.
		bidTrdAccId = new AmpTrdAccId( aValue );
	}

	/**
	 * Returns true if <code>bidTrdAccId</code> has been set.
	 *
	 * @return         a true value if <code>bidTrdAccId</code> has been set, false otherwise.
	 */
	public boolean hasBidTrdAccId( )
	{
		return bidTrdAccId != null;
	}

	/**
	 * Returns the value of member <code>offerOrderId</code>.
	 *
	 * @return         Value of member <code>offerOrderId</code>.
	 */
	public AmpOrderId getOfferOrderId( )
	{
		return offerOrderId;
	}

	/**
	 * Sets the value of member <code>offerOrderId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerOrderId</code>.
	 */
	public void setOfferOrderId( AmpOrderId aValue )
	{
		// Replacing the order id does not reset offerOrderBalance.
		offerOrderId = aValue;
	}

	/**
	 * Returns true if <code>offerOrderId</code> has been set.
	 *
	 * @return         a true value if <code>offerOrderId</code> has been set, false otherwise.
	 */
	public boolean hasOfferOrderId( )
	{
		return offerOrderId != null;
	}

	/**
	 * Returns the value of member <code>offerOrderBalance</code>.
	 *
	 * @return         Value of member <code>offerOrderBalance</code>.
	 */
	public AmpQuantity getOfferOrderBalance( )
	{
		return offerOrderBalance;
	}

	/**
	 * Sets the value of member <code>offerOrderBalance</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerOrderBalance</code>.
	 */
	public void setOfferOrderBalance( AmpQuantity aValue )
	{
		offerOrderBalance = aValue;
	}

	/**
	 * Returns true if <code>offerOrderBalance</code> has been set.
	 *
	 * @return         a true value if <code>offerOrderBalance</code> has been set, false otherwise.
	 */
	public boolean hasOfferOrderBalance( )
	{
		return offerOrderBalance != null;
	}

	/**
	 * Returns the value of member <code>offerUserId</code>.
	 *
	 * @return         Value of member <code>offerUserId</code>.
	 */
	public AmpUserId getOfferUserId( )
	{
		return offerUserId;
	}

	/**
	 * Sets the value of member <code>offerUserId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerUserId</code>.
	 */
	public void setOfferUserId( AmpUserId aValue )
	{
		offerUserId = aValue;
	}

	/**
	 * Sets the value of member <code>offerUserId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerUserId</code>.
	 */
	public void setOfferUserId( byte[] aValue )
	{
		// Always creates a fresh AmpUserId, so hasOfferUserId is true after a normal return.
		offerUserId = new AmpUserId( aValue );
	}

	/**
	 * Returns true if <code>offerUserId</code> has been set.
	 *
	 * @return         a true value if <code>offerUserId</code> has been set, false otherwise.
	 */
	public boolean hasOfferUserId( )
	{
		return offerUserId != null;
	}

	/**
	 * Returns the value of member <code>offerOperatorId</code>.
	 *
	 * @return         Value of member <code>offerOperatorId</code>.
	 */
	public AmpUserId getOfferOperatorId( )
	{
		return offerOperatorId;
	}

	/**
	 * Sets the value of member <code>offerOperatorId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerOperatorId</code>.
	 */
	public void setOfferOperatorId( AmpUserId aValue )
	{
		offerOperatorId = aValue;
	}

	/**
	 * Sets the value of member <code>offerOperatorId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerOperatorId</code>.
	 */
	public void setOfferOperatorId( byte[] aValue )
	{
		// Builds an AmpUserId, the same type as offerUserId.
		offerOperatorId = new AmpUserId( aValue );
	}

	/**
	 * Returns true if <code>offerOperatorId</code> has been set.
	 *
	 * @return         a true value if <code>offerOperatorId</code> has been set, false otherwise.
	 */
	public boolean hasOfferOperatorId( )
	{
		return offerOperatorId != null;
	}

	/**
	 * Returns the value of member <code>offerFirmId</code>.
	 *
	 * @return         Value of member <code>offerFirmId</code>.
	 */
	public AmpFirmId getOfferFirmId( )
	{
		return offerFirmId;
	}

	/**
	 * Sets the value of member <code>offerFirmId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerFirmId</code>.
	 */
	public void setOfferFirmId( AmpFirmId aValue )
	{
		offerFirmId = aValue;
	}

	/**
	 * Sets the value of member <code>offerFirmId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerFirmId</code>.
	 */
	public void setOfferFirmId( byte[] aValue )
	{
		// Always leaves offerFirmId non-null on normal return.
		offerFirmId = new AmpFirmId( aValue );
	}

	/**
	 * Returns true if <code>offerFirmId</code> has been set.
	 *
	 * @return         a true value if <code>offerFirmId</code> has been set, false otherwise.
	 */
	public boolean hasOfferFirmId( )
	{
		return offerFirmId != null;
	}

	/**
	 * Returns the value of member <code>offerSpecialOrderType</code>.
	 *
	 * @return         Value of member <code>offerSpecialOrderType</code>.
	 */
	public AmpTextStr getOfferSpecialOrderType( )
	{
		return offerSpecialOrderType;
	}

	/**
	 * Sets the value of member <code>offerSpecialOrderType</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerSpecialOrderType</code>.
	 */
	public void setOfferSpecialOrderType( AmpTextStr aValue )
	{
		offerSpecialOrderType = aValue;
	}

	/**
	 * Sets the value of member <code>offerSpecialOrderType</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerSpecialOrderType</code>.
	 */
	public void setOfferSpecialOrderType( byte[] aValue )
	{
		// Always leaves offerSpecialOrderType non-null on normal return, even for an empty array.
		offerSpecialOrderType = new AmpTextStr( aValue );
	}

	/**
	 * Returns true if <code>offerSpecialOrderType</code> has been set.
	 *
	 * @return         a true value if <code>offerSpecialOrderType</code> has been set, false otherwise.
	 */
	public boolean hasOfferSpecialOrderType( )
	{
		return offerSpecialOrderType != null;
	}

	/**
	 * Returns the value of member <code>offerTrdAccId</code>.
	 *
	 * @return         Value of member <code>offerTrdAccId</code>.
	 */
	public AmpTrdAccId getOfferTrdAccId( )
	{
		return offerTrdAccId;
	}

	/**
	 * Sets the value of member <code>offerTrdAccId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerTrdAccId</code>.
	 */
	public void setOfferTrdAccId( AmpTrdAccId aValue )
	{
		offerTrdAccId = aValue;
	}

	/**
	 * Sets the value of member <code>offerTrdAccId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerTrdAccId</code>.
	 */
	public void setOfferTrdAccId( byte[] aValue )
	{
		// Always leaves offerTrdAccId non-null on normal return.
		offerTrdAccId = new AmpTrdAccId( aValue );
	}

	/**
	 * Returns true if <code>offerTrdAccId</code> has been set.
	 *
	 * @return         a true value if <code>offerTrdAccId</code> has been set, false otherwise.
	 */
	public boolean hasOfferTrdAccId( )
	{
		return offerTrdAccId != null;
	}

	/**
	 * Returns the value of member <code>nbboBidMkt</code>.
	 *
	 * @return         Value of member <code>nbboBidMkt</code>.
	 */
	public AmpAwayMarket_v1 getNbboBidMkt( )
	{
		return nbboBidMkt;
	}

	/**
	 * Sets the value of member <code>nbboBidMkt</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidMkt</code>.
	 */
	public void setNbboBidMkt( AmpAwayMarket_v1 aValue )
	{
		// Stores the reference as given. Null clears the away market while leaving the NBBO bid
		// price and depth in place.
		nbboBidMkt = aValue;
	}

	/**
	 * Sets the value of member <code>nbboBidMkt</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidMkt</code>.
	 */
	public void setNbboBidMkt( byte[] aValue )
	{
		// Wraps the bytes in a new AmpAwayMarket_v1, so hasNbboBidMkt is true after a normal
		// return.
		nbboBidMkt = new AmpAwayMarket_v1( aValue );
	}

	/**
	 * Returns true if <code>nbboBidMkt</code> has been set.
	 *
	 * @return         a true value if <code>nbboBidMkt</code> has been set, false otherwise.
	 */
	public boolean hasNbboBidMkt( )
	{
		return nbboBidMkt != null;
	}

	/**
	 * Returns the value of member <code>nbboBidDepth</code>.
	 *
	 * @return         Value of member <code>nbboBidDepth</code>.
	 */
	public AmpQuantity getNbboBidDepth( )
	{
		return nbboBidDepth;
	}

	/**
	 * Sets the value of member <code>nbboBidDepth</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidDepth</code>.
	 */
	public void setNbboBidDepth( AmpQuantity aValue )
	{
		nbboBidDepth = aValue;
	}

	/**
	 * Returns true if <code>nbboBidDepth</code> has been set.
	 *
	 * @return         a true value if <code>nbboBidDepth</code> has been set, false otherwise.
	 */
	public boolean hasNbboBidDepth( )
	{
		return nbboBidDepth != null;
	}

	/**
	 * Returns the value of member <code>nbboBidPrice</code>.
	 *
	 * @return         Value of member <code>nbboBidPrice</code>.
	 */
	public AmpPrice getNbboBidPrice( )
	{
		return nbboBidPrice;
	}

	/**
	 * Sets the value of member <code>nbboBidPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidPrice</code>.
	 */
	public void setNbboBidPrice( AmpPrice aValue )
	{
		// Does not recompute nbboMidPrice or touch nbboBidYield.
		nbboBidPrice = aValue;
	}

	/**
	 * Returns true if <code>nbboBidPrice</code> has been set.
	 *
	 * @return         a true value if <code>nbboBidPrice</code> has been set, false otherwise.
	 */
	public boolean hasNbboBidPrice( )
	{
		return nbboBidPrice != null;
	}

	/**
	 * Returns the value of member <code>nbboOfferMkt</code>.
	 *
	 * @return         Value of member <code>nbboOfferMkt</code>.
	 */
	public AmpAwayMarket_v1 getNbboOfferMkt( )
	{
		return nbboOfferMkt;
	}

	/**
	 * Sets the value of member <code>nbboOfferMkt</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferMkt</code>.
	 */
	public void setNbboOfferMkt( AmpAwayMarket_v1 aValue )
	{
		nbboOfferMkt = aValue;
	}

	/**
	 * Sets the value of member <code>nbboOfferMkt</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferMkt</code>.
	 */
	public void setNbboOfferMkt( byte[] aValue )
	{
		// Wraps the bytes in a new AmpAwayMarket_v1, so hasNbboOfferMkt is true after a normal
		// return.
		nbboOfferMkt = new AmpAwayMarket_v1( aValue );
	}

	/**
	 * Returns true if <code>nbboOfferMkt</code> has been set.
	 *
	 * @return         a true value if <code>nbboOfferMkt</code> has been set, false otherwise.
	 */
	public boolean hasNbboOfferMkt( )
	{
		return nbboOfferMkt != null;
	}

	/**
	 * Returns the value of member <code>nbboOfferDepth</code>.
	 *
	 * @return         Value of member <code>nbboOfferDepth</code>.
	 */
	public AmpQuantity getNbboOfferDepth( )
	{
		return nbboOfferDepth;
	}

	/**
	 * Sets the value of member <code>nbboOfferDepth</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferDepth</code>.
	 */
	public void setNbboOfferDepth( AmpQuantity aValue )
	{
		nbboOfferDepth = aValue;
	}

	/**
	 * Returns true if <code>nbboOfferDepth</code> has been set.
	 *
	 * @return         a true value if <code>nbboOfferDepth</code> has been set, false otherwise.
	 */
	public boolean hasNbboOfferDepth( )
	{
		return nbboOfferDepth != null;
	}

	/**
	 * Returns the value of member <code>nbboOfferPrice</code>.
	 *
	 * @return         Value of member <code>nbboOfferPrice</code>.
	 */
	public AmpPrice getNbboOfferPrice( )
	{
		return nbboOfferPrice;
	}

	/**
	 * Sets the value of member <code>nbboOfferPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferPrice</code>.
	 */
	public void setNbboOfferPrice( AmpPrice aValue )
	{
		// Does not recompute nbboMidPrice or touch nbboOfferYield.
		nbboOfferPrice = aValue;
	}

	/**
	 * Returns true if <code>nbboOfferPrice</code> has been set.
	 *
	 * @return         a true value if <code>nbboOfferPrice</code> has been set, false otherwise.
	 */
	public boolean hasNbboOfferPrice( )
	{
		return nbboOfferPrice != null;
	}

	/**
	 * Returns the value of member <code>nbboMidPrice</code>.
	 *
	 * @return         Value of member <code>nbboMidPrice</code>.
	 */
	public AmpPrice getNbboMidPrice( )
	{
		return nbboMidPrice;
	}

	/**
	 * Sets the value of member <code>nbboMidPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboMidPrice</code>.
	 */
	public void setNbboMidPrice( AmpPrice aValue )
	{
		// No check is made against nbboBidPrice or nbboOfferPrice. Any value, or null, is stored.
		nbboMidPrice = aValue;
	}

	/**
	 * Returns true if <code>nbboMidPrice</code> has been set.
	 *
	 * @return         a true value if <code>nbboMidPrice</code> has been set, false otherwise.
	 */
	public boolean hasNbboMidPrice( )
	{
		return nbboMidPrice != null;
	}

	/**
	 * Returns the value of member <code>nbboBidYield</code>.
	 *
	 * @return         Value of member <code>nbboBidYield</code>.
	 */
	public AmpYield getNbboBidYield( )
	{
		return nbboBidYield;
	}

	/**
	 * Sets the value of member <code>nbboBidYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidYield</code>.
	 */
	public void setNbboBidYield( AmpYield aValue )
	{
		nbboBidYield = aValue;
	}

	/**
	 * Returns true if <code>nbboBidYield</code> has been set.
	 *
	 * @return         a true value if <code>nbboBidYield</code> has been set, false otherwise.
	 */
	public boolean hasNbboBidYield( )
	{
		return nbboBidYield != null;
	}

	/**
	 * Returns the value of member <code>nbboOfferYield</code>.
	 *
	 * @return         Value of member <code>nbboOfferYield</code>.
	 */
	public AmpYield getNbboOfferYield( )
	{
		return nbboOfferYield;
	}

	/**
	 * Sets the value of member <code>nbboOfferYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferYield</code>.
	 */
	public void setNbboOfferYield( AmpYield aValue )
	{
		nbboOfferYield = aValue;
	}

	/**
	 * Returns true if <code>nbboOfferYield</code> has been set.
	 *
	 * @return         a true value if <code>nbboOfferYield</code> has been set, false otherwise.
	 */
	public boolean hasNbboOfferYield( )
	{
		return nbboOfferYield != null;
	}

	/**
	 * Returns the value of member <code>cbRefPrice</code>.
	 *
	 * @return         Value of member <code>cbRefPrice</code>.
	 */
	public AmpPrice getCbRefPrice( )
	{
		return cbRefPrice;
	}

	/**
	 * Sets the value of member <code>cbRefPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>cbRefPrice</code>.
	 */
	public void setCbRefPrice( AmpPrice aValue )
	{
		cbRefPrice = aValue;
	}

	/**
	 * Returns true if <code>cbRefPrice</code> has been set.
	 *
	 * @return         a true value if <code>cbRefPrice</code> has been set, false otherwise.
	 */
	public boolean hasCbRefPrice( )
	{
		return cbRefPrice != null;
	}

	/**
	 * Returns the value of member <code>cbRefYield</code>.
	 *
	 * @return         Value of member <code>cbRefYield</code>.
	 */
	public AmpYield getCbRefYield( )
	{
		return cbRefYield;
	}

	/**
	 * Sets the value of member <code>cbRefYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>cbRefYield</code>.
	 */
	public void setCbRefYield( AmpYield aValue )
	{
		cbRefYield = aValue;
	}

	/**
	 * Returns true if <code>cbRefYield</code> has been set.
	 *
	 * @return         a true value if <code>cbRefYield</code> has been set, false otherwise.
	 */
	public boolean hasCbRefYield( )
	{
		return cbRefYield != null;
	}

	/**
	 * Returns the value of member <code>refPrice</code>.
	 *
	 * @return         Value of member <code>refPrice</code>.
	 */
	public AmpPrice getRefPrice( )
	{
		return refPrice;
	}

	/**
	 * Sets the value of member <code>refPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>refPrice</code>.
	 */
	public void setRefPrice( AmpPrice aValue )
	{
		// Does not change cbRefPrice or refYield.
		refPrice = aValue;
	}

	/**
	 * Returns true if <code>refPrice</code> has been set.
	 *
	 * @return         a true value if <code>refPrice</code> has been set, false otherwise.
	 */
	public boolean hasRefPrice( )
	{
		return refPrice != null;
	}

	/**
	 * Returns the value of member <code>refYield</code>.
	 *
	 * @return         Value of member <code>refYield</code>.
	 */
	public AmpYield getRefYield( )
	{
		return refYield;
	}

	/**
	 * Sets the value of member <code>refYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>refYield</code>.
	 */
	public void setRefYield( AmpYield aValue )
	{
		refYield = aValue;
	}

	/**
	 * Returns true if <code>refYield</code> has been set.
	 *
	 * @return         a true value if <code>refYield</code> has been set, false otherwise.
	 */
	public boolean hasRefYield( )
	{
		return refYield != null;
	}

	/**
	 * Returns the value of member <code>openPrice</code>.
	 *
	 * @return         Value of member <code>openPrice</code>.
	 */
	public AmpPrice getOpenPrice( )
	{
		return openPrice;
	}

	/**
	 * Sets the value of member <code>openPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>openPrice</code>.
	 */
	public void setOpenPrice( AmpPrice aValue )
	{
		openPrice = aValue;
	}

	/**
	 * Returns true if <code>openPrice</code> has been set.
	 *
	 * @return         a true value if <code>openPrice</code> has been set, false otherwise.
	 */
	public boolean hasOpenPrice( )
	{
		return openPrice != null;
	}

	/**
	 * Returns the value of member <code>openYield</code>.
	 *
	 * @return         Value of member <code>openYield</code>.
	 */
	public AmpYield getOpenYield( )
	{
		return openYield;
	}

	/**
	 * Sets the value of member <code>openYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>openYield</code>.
	 */
	public void setOpenYield( AmpYield aValue )
	{
		openYield = aValue;
	}

	/**
	 * Returns true if <code>openYield</code> has been set.
	 *
	 * @return         a true value if <code>openYield</code> has been set, false otherwise.
	 */
	public boolean hasOpenYield( )
	{
		return openYield != null;
	}

	/**
	 * Returns the value of member <code>highPrice</code>.
	 *
	 * @return         Value of member <code>highPrice</code>.
	 */
	public AmpPrice getHighPrice( )
	{
		return highPrice;
	}

	/**
	 * Sets the value of member <code>highPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>highPrice</code>.
	 */
	public void setHighPrice( AmpPrice aValue )
	{
		// Not compared with lowPrice, openPrice or lastPrice here. Ordering between the statistics
		// is not enforced.
		highPrice = aValue;
	}

	/**
	 * Returns true if <code>highPrice</code> has been set.
	 *
	 * @return         a true value if <code>highPrice</code> has been set, false otherwise.
	 */
	public boolean hasHighPrice( )
	{
		return highPrice != null;
	}

	/**
	 * Returns the value of member <code>highYield</code>.
	 *
	 * @return         Value of member <code>highYield</code>.
	 */
	public AmpYield getHighYield( )
	{
		return highYield;
	}

	/**
	 * Sets the value of member <code>highYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>highYield</code>.
	 */
	public void setHighYield( AmpYield aValue )
	{
		highYield = aValue;
	}

	/**
	 * Returns true if <code>highYield</code> has been set.
	 *
	 * @return         a true value if <code>highYield</code> has been set, false otherwise.
	 */
	public boolean hasHighYield( )
	{
		return highYield != null;
	}

	/**
	 * Returns the value of member <code>lowPrice</code>.
	 *
	 * @return         Value of member <code>lowPrice</code>.
	 */
	public AmpPrice getLowPrice( )
	{
		return lowPrice;
	}

	/**
	 * Sets the value of member <code>lowPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lowPrice</code>.
	 */
	public void setLowPrice( AmpPrice aValue )
	{
		// Not compared with highPrice here.
		lowPrice = aValue;
	}

	/**
	 * Returns true if <code>lowPrice</code> has been set.
	 *
	 * @return         a true value if <code>lowPrice</code> has been set, false otherwise.
	 */
	public boolean hasLowPrice( )
	{
		return lowPrice != null;
	}

	/**
	 * Returns the value of member <code>lowYield</code>.
	 *
	 * @return         Value of member <code>lowYield</code>.
	 */
	public AmpYield getLowYield( )
	{
		return lowYield;
	}

	/**
	 * Sets the value of member <code>lowYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lowYield</code>.
	 */
	public void setLowYield( AmpYield aValue )
	{
		lowYield = aValue;
	}

	/**
	 * Returns true if <code>lowYield</code> has been set.
	 *
	 * @return         a true value if <code>lowYield</code> has been set, false otherwise.
	 */
	public boolean hasLowYield( )
	{
		return lowYield != null;
	}

	/**
	 * Returns the value of member <code>waPrice</code>.
	 *
	 * @return         Value of member <code>waPrice</code>.
	 */
	public AmpPrice getWaPrice( )
	{
		return waPrice;
	}

	/**
	 * Sets the value of member <code>waPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>waPrice</code>.
	 */
	public void setWaPrice( AmpPrice aValue )
	{
		waPrice = aValue;
	}

	/**
	 * Returns true if <code>waPrice</code> has been set.
	 *
	 * @return         a true value if <code>waPrice</code> has been set, false otherwise.
	 */
	public boolean hasWaPrice( )
	{
		return waPrice != null;
	}

	/**
	 * Returns the value of member <code>waYield</code>.
	 *
	 * @return         Value of member <code>waYield</code>.
	 */
	public AmpYield getWaYield( )
	{
		return waYield;
	}

	/**
	 * Sets the value of member <code>waYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>waYield</code>.
	 */
	public void setWaYield( AmpYield aValue )
	{
		waYield = aValue;
	}

	/**
	 * Returns true if <code>waYield</code> has been set.
	 *
	 * @return         a true value if <code>waYield</code> has been set, false otherwise.
	 */
	public boolean hasWaYield( )
	{
		return waYield != null;
	}

	/**
	 * Returns the value of member <code>closePrice</code>.
	 *
	 * @return         Value of member <code>closePrice</code>.
	 */
	public AmpPrice getClosePrice( )
	{
		return closePrice;
	}

	/**
	 * Sets the value of member <code>closePrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>closePrice</code>.
	 */
	public void setClosePrice( AmpPrice aValue )
	{
		closePrice = aValue;
	}

	/**
	 * Returns true if <code>closePrice</code> has been set.
	 *
	 * @return         a true value if <code>closePrice</code> has been set, false otherwise.
	 */
	public boolean hasClosePrice( )
	{
		return closePrice != null;
	}

	/**
	 * Returns the value of member <code>closeYield</code>.
	 *
	 * @return         Value of member <code>closeYield</code>.
	 */
	public AmpYield getCloseYield( )
	{
		return closeYield;
	}

	/**
	 * Sets the value of member <code>closeYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>closeYield</code>.
	 */
	public void setCloseYield( AmpYield aValue )
	{
		closeYield = aValue;
	}

	/**
	 * Returns true if <code>closeYield</code> has been set.
	 *
	 * @return         a true value if <code>closeYield</code> has been set, false otherwise.
	 */
	public boolean hasCloseYield( )
	{
		return closeYield != null;
	}

	/**
	 * Returns the value of member <code>settlementPrice</code>.
	 *
	 * @return         Value of member <code>settlementPrice</code>.
	 */
	public AmpPrice getSettlementPrice( )
	{
		return settlementPrice;
	}

	/**
	 * Sets the value of member <code>settlementPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>settlementPrice</code>.
	 */
	public void setSettlementPrice( AmpPrice aValue )
	{
		// Does not set settlementPriceType. The caller sets the type separately when it applies.
		settlementPrice = aValue;
	}

	/**
	 * Returns true if <code>settlementPrice</code> has been set.
	 *
	 * @return         a true value if <code>settlementPrice</code> has been set, false otherwise.
	 */
	public boolean hasSettlementPrice( )
	{
		return settlementPrice != null;
	}

	/**
	 * Returns the value of member <code>settlementPriceType</code>.
	 *
	 * @return         Value of member <code>settlementPriceType</code>.
	 */
	public AmpSettlementPriceType getSettlementPriceType( )
	{
		return settlementPriceType;
	}

	/**
	 * Sets the value of member <code>settlementPriceType</code>.
	 *
	 * @param  aValue  Value to assign to member <code>settlementPriceType</code>.
	 */
	public void setSettlementPriceType( AmpSettlementPriceType aValue )
	{
		// Null clears the type. The int overload cannot clear it.
		settlementPriceType = aValue;
	}

	/**
	 * Sets the value of member <code>settlementPriceType</code> from a int value.
	 *
	 * @param  aValue  Value to assign to member <code>settlementPriceType</code>.
	 */
	public void setSettlementPriceType( int aValue )
	{
		// No range check is made in this method. Any int reaches the AmpSettlementPriceType
		// constructor, and the member is non-null after a normal return.
		settlementPriceType = new AmpSettlementPriceType( aValue );
	}

	/**
	 * Returns true if <code>settlementPriceType</code> has been set.
	 *
	 * @return         a true value if <code>settlementPriceType</code> has been set, false otherwise.
	 */
	public boolean hasSettlementPriceType( )
	{
		return settlementPriceType != null;
	}

	/**
	 * Returns the value of member <code>indicativePrice</code>.
	 *
	 * @return         Value of member <code>indicativePrice</code>.
	 */
	public AmpPrice getIndicativePrice( )
	{
		return indicativePrice;
	}

	/**
	 * Sets the value of member <code>indicativePrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>indicativePrice</code>.
	 */
	public void setIndicativePrice( AmpPrice aValue )
	{
		// Independent of indicativeVolume. Either can be present alone.
		indicativePrice = aValue;
	}

	/**
	 * Returns true if <code>indicativePrice</code> has been set.
	 *
	 * @return         a true value if <code>indicativePrice</code> has been set, false otherwise.
	 */
	public boolean hasIndicativePrice( )
	{
		return indicativePrice != null;
	}

	/**
	 * Returns the value of member <code>indicativeVolume</code>.
	 *
	 * @return         Value of member <code>indicativeVolume</code>.
	 */
	public AmpLargeQty getIndicativeVolume( )
	{
		return indicativeVolume;
	}

	/**
	 * Sets the value of member <code>indicativeVolume</code>.
	 *
	 * @param  aValue  Value to assign to member <code>indicativeVolume</code>.
	 */
	public void setIndicativeVolume( AmpLargeQty aValue )
	{
		indicativeVolume = aValue;
	}

	/**
	 * Returns true if <code>indicativeVolume</code> has been set.
	 *
	 * @return         a true value if <code>indicativeVolume</code> has been set, false otherwise.
	 */
	public boolean hasIndicativeVolume( )
	{
		return indicativeVolume != null;
	}

	/**
	 * Returns the value of member <code>lastPrice</code>.
	 *
	 * @return         Value of member <code>lastPrice</code>.
	 */
	public AmpPrice getLastPrice( )
	{
		return lastPrice;
	}

	/**
	 * Sets the value of member <code>lastPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lastPrice</code>.
	 */
	public void setLastPrice( AmpPrice aValue )
	{
		// Does not update lastTime, lastQuantity, changePrice, numTrades or the day totals. Each
		// must be set by the caller.
		lastPrice = aValue;
	}

	/**
	 * Returns true if <code>lastPrice</code> has been set.
	 *
	 * @return         a true value if <code>lastPrice</code> has been set, false otherwise.
	 */
	public boolean hasLastPrice( )
	{
		return lastPrice != null;
	}

	/**
	 * Returns the value of member <code>lastYield</code>.
	 *
	 * @return         Value of member <code>lastYield</code>.
	 */
	public AmpYield getLastYield( )
	{
		return lastYield;
	}

	/**
	 * Sets the value of member <code>lastYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lastYield</code>.
	 */
	public void setLastYield( AmpYield aValue )
	{
		lastYield = aValue;
	}

	/**
	 * Returns true if <code>lastYield</code> has been set.
	 *
	 * @return         a true value if <code>lastYield</code> has been set, false otherwise.
	 */
	public boolean hasLastYield( )
	{
		return lastYield != null;
	}

	/**
	 * Returns the value of member <code>lastTime</code>.
	 *
	 * @return         Value of member <code>lastTime</code>.
	 */
	public AmpDateTime getLastTime( )
	{
		return lastTime;
	}

	/**
	 * Sets the value of member <code>lastTime</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lastTime</code>.
	 */
	public void setLastTime( AmpDateTime aValue )
	{
		// Not stamped automatically when lastPrice changes. It holds whatever AmpDateTime the
		// caller passes.
		lastTime = aValue;
	}

	/**
	 * Returns true if <code>lastTime</code> has been set.
	 *
	 * @return         a true value if <code>lastTime</code> has been set, false otherwise.
	 */
	public boolean hasLastTime( )
	{
		return lastTime != null;
	}

	/**
	 * Returns the value of member <code>lastQuantity</code>.
	 *
	 * @return         Value of member <code>lastQuantity</code>.
	 */
	public AmpQuantity getLastQuantity( )
	{
		return lastQuantity;
	}

	/**
	 * Sets the value of member <code>lastQuantity</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lastQuantity</code>.
	 */
	public void setLastQuantity( AmpQuantity aValue )
	{
		// An AmpQuantity, unlike the AmpLargeQty used for the day totals.
		lastQuantity = aValue;
	}

	/**
	 * Returns true if <code>lastQuantity</code> has been set.
	 *
	 * @return         a true value if <code>lastQuantity</code> has been set, false otherwise.
	 */
	public boolean hasLastQuantity( )
	{
		return lastQuantity != null;
	}

	/**
	 * Returns the value of member <code>changePrice</code>.
	 *
	 * @return         Value of member <code>changePrice</code>.
	 */
	public AmpPrice getChangePrice( )
	{
		return changePrice;
	}

	/**
	 * Sets the value of member <code>changePrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changePrice</code>.
	 */
	public void setChangePrice( AmpPrice aValue )
	{
		// Stored as given. Nothing here derives it from lastPrice and a reference price.
		changePrice = aValue;
	}

	/**
	 * Returns true if <code>changePrice</code> has been set.
	 *
	 * @return         a true value if <code>changePrice</code> has been set, false otherwise.
	 */
	public boolean hasChangePrice( )
	{
		return changePrice != null;
	}

	/**
	 * Returns the value of member <code>changeYield</code>.
	 *
	 * @return         Value of member <code>changeYield</code>.
	 */
	public AmpYield getChangeYield( )
	{
		return changeYield;
	}

	/**
	 * Sets the value of member <code>changeYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changeYield</code>.
	 */
	public void setChangeYield( AmpYield aValue )
	{
		changeYield = aValue;
	}

	/**
	 * Returns true if <code>changeYield</code> has been set.
	 *
	 * @return         a true value if <code>changeYield</code> has been set, false otherwise.
	 */
	public boolean hasChangeYield( )
	{
		return changeYield != null;
	}

	/**
	 * Returns the value of member <code>changeLTP</code>.
	 *
	 * @return         Value of member <code>changeLTP</code>.
	 */
	public AmpPrice getChangeLTP( )
	{
		return changeLTP;
	}

	/**
	 * Sets the value of member <code>changeLTP</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changeLTP</code>.
	 */
	public void setChangeLTP( AmpPrice aValue )
	{
		// Independent of changePrice. Setting one does not set the other.
		changeLTP = aValue;
	}

	/**
	 * Returns true if <code>changeLTP</code> has been set.
	 *
	 * @return         a true value if <code>changeLTP</code> has been set, false otherwise.
	 */
	public boolean hasChangeLTP( )
	{
		return changeLTP != null;
	}

	/**
	 * Returns the value of member <code>changeLTY</code>.
	 *
	 * @return         Value of member <code>changeLTY</code>.
	 */
	public AmpYield getChangeLTY( )
	{
		return changeLTY;
	}

	/**
	 * Sets the value of member <code>changeLTY</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changeLTY</code>.
	 */
	public void setChangeLTY( AmpYield aValue )
	{
		changeLTY = aValue;
	}

	/**
	 * Returns true if <code>changeLTY</code> has been set.
	 *
	 * @return         a true value if <code>changeLTY</code> has been set, false otherwise.
	 */
	public boolean hasChangeLTY( )
	{
		return changeLTY != null;
	}

	/**
	 * Returns the value of member <code>numTrades</code>.
	 *
	 * @return         Value of member <code>numTrades</code>.
	 */
	public AmpInteger getNumTrades( )
	{
		return numTrades;
	}

	/**
	 * Sets the value of member <code>numTrades</code>.
	 *
	 * @param  aValue  Value to assign to member <code>numTrades</code>.
	 */
	public void setNumTrades( AmpInteger aValue )
	{
		// Null clears the count. The long overload cannot clear it.
		numTrades = aValue;
	}

	/**
	 * Sets the value of member <code>numTrades</code> from a long value.
	 *
	 * @param  aValue  Value to assign to member <code>numTrades</code>.
	 */
	public void setNumTrades( long aValue )
	{
		// Always leaves numTrades non-null. Passing 0 marks the count as present with a value of
		// zero.
		numTrades = new AmpInteger( aValue );
	}

	/**
	 * Returns true if <code>numTrades</code> has been set.
	 *
	 * @return         a true value if <code>numTrades</code> has been set, false otherwise.
	 */
	public boolean hasNumTrades( )
	{
		return numTrades != null;
	}

	/**
	 * Returns the value of member <code>volumeToday</code>.
	 *
	 * @return         Value of member <code>volumeToday</code>.
	 */
	public AmpLargeQty getVolumeToday( )
	{
		return volumeToday;
	}

	/**
	 * Sets the value of member <code>volumeToday</code>.
	 *
	 * @param  aValue  Value to assign to member <code>volumeToday</code>.
	 */
	public void setVolumeToday( AmpLargeQty aValue )
	{
		// Replaces the day's volume. A trade does not add to it through this setter.
		volumeToday = aValue;
	}

	/**
	 * Returns true if <code>volumeToday</code> has been set.
	 *
	 * @return         a true value if <code>volumeToday</code> has been set, false otherwise.
	 */
	public boolean hasVolumeToday( )
	{
		return volumeToday != null;
	}

	/**
	 * Returns the value of member <code>valueToday</code>.
	 *
	 * @return         Value of member <code>valueToday</code>.
	 */
	public AmpLargePrice getValueToday( )
	{
		return valueToday;
	}

	/**
	 * Sets the value of member <code>valueToday</code>.
	 *
	 * @param  aValue  Value to assign to member <code>valueToday</code>.
	 */
	public void setValueToday( AmpLargePrice aValue )
	{
		// Replaces the day's value. Nothing here keeps it in line with volumeToday.
		valueToday = aValue;
	}

	/**
	 * Returns true if <code>valueToday</code> has been set.
	 *
	 * @return         a true value if <code>valueToday</code> has been set, false otherwise.
	 */
	public boolean hasValueToday( )
	{
		return valueToday != null;
	}

	/**
	 * Returns the value of member <code>openInterest</code>.
	 *
	 * @return         Value of member <code>openInterest</code>.
	 */
	public AmpLargeQty getOpenInterest( )
	{
		return openInterest;
	}

	/**
	 * Sets the value of member <code>openInterest</code>.
	 *
	 * @param  aValue  Value to assign to member <code>openInterest</code>.
	 */
	public void setOpenInterest( AmpLargeQty aValue )
	{
		// Independent of changeOpenInterest. Setting one leaves the other as it was.
		openInterest = aValue;
	}

	/**
	 * Returns true if <code>openInterest</code> has been set.
	 *
	 * @return         a true value if <code>openInterest</code> has been set, false otherwise.
	 */
	public boolean hasOpenInterest( )
	{
		return openInterest != null;
	}

	/**
	 * Returns the value of member <code>changeOpenInterest</code>.
	 *
	 * @return         Value of member <code>changeOpenInterest</code>.
	 */
	public AmpInteger getChangeOpenInterest( )
	{
		return changeOpenInterest;
	}

	/**
	 * Sets the value of member <code>changeOpenInterest</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changeOpenInterest</code>.
	 */
	public void setChangeOpenInterest( AmpInteger aValue )
	{
		// Null clears the member. The long overload cannot clear it.
		changeOpenInterest = aValue;
	}

	/**
	 * Sets the value of member <code>changeOpenInterest</code> from a long value.
	 *
	 * @param  aValue  Value to assign to member <code>changeOpenInterest</code>.
	 */
	public void setChangeOpenInterest( long aValue )
	{
		// Any long, including a negative one, is wrapped by this method. The member is non-null
		// afterwards.
		changeOpenInterest = new AmpInteger( aValue );
	}

	/**
	 * Returns true if <code>changeOpenInterest</code> has been set.
	 *
	 * @return         a true value if <code>changeOpenInterest</code> has been set, false otherwise.
	 */
	public boolean hasChangeOpenInterest( )
	{
		return changeOpenInterest != null;
	}

	/**
	 * Returns the value of member <code>offMktLastPrice</code>.
	 *
	 * @return         Value of member <code>offMktLastPrice</code>.
	 */
	public AmpPrice getOffMktLastPrice( )
	{
		return offMktLastPrice;
	}

	/**
	 * Sets the value of member <code>offMktLastPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offMktLastPrice</code>.
	 */
	public void setOffMktLastPrice( AmpPrice aValue )
	{
		// Does not change the on-market lastPrice.
		offMktLastPrice = aValue;
	}

	/**
	 * Returns true if <code>offMktLastPrice</code> has been set.
	 *
	 * @return         a true value if <code>offMktLastPrice</code> has been set, false otherwise.
	 */
	public boolean hasOffMktLastPrice( )
	{
		return offMktLastPrice != null;
	}

	/**
	 * Returns the value of member <code>offMktLastQuantity</code>.
	 *
	 * @return         Value of member <code>offMktLastQuantity</code>.
	 */
	public AmpQuantity getOffMktLastQuantity( )
	{
		return offMktLastQuantity;
	}

	/**
	 * Sets the value of member <code>offMktLastQuantity</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offMktLastQuantity</code>.
	 */
	public void setOffMktLastQuantity( AmpQuantity aValue )
	{
		offMktLastQuantity = aValue;
	}

	/**
	 * Returns true if <code>offMktLastQuantity</code> has been set.
	 *
	 * @return         a true value if <code>offMktLastQuantity</code> has been set, false otherwise.
	 */
	public boolean hasOffMktLastQuantity( )
	{
		return offMktLastQuantity != null;
	}

	/**
	 * Returns the value of member <code>offMktVolumeToday</code>.
	 *
	 * @return         Value of member <code>offMktVolumeToday</code>.
	 */
	public AmpLargeQty getOffMktVolumeToday( )
	{
		return offMktVolumeToday;
	}

	/**
	 * Sets the value of member <code>offMktVolumeToday</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offMktVolumeToday</code>.
	 */
	public void setOffMktVolumeToday( AmpLargeQty aValue )
	{
		// Kept apart from volumeToday. Off-market volume is not added into the on-market total
		// here.
		offMktVolumeToday = aValue;
	}

	/**
	 * Returns true if <code>offMktVolumeToday</code> has been set.
	 *
	 * @return         a true value if <code>offMktVolumeToday</code> has been set, false otherwise.
	 */
	public boolean hasOffMktVolumeToday( )
	{
		return offMktVolumeToday != null;
	}

	/**
	 * Returns the value of member <code>offMktValueToday</code>.
	 *
	 * @return         Value of member <code>offMktValueToday</code>.
	 */
	public AmpLargePrice getOffMktValueToday( )
	{
		return offMktValueToday;
	}

	/**
	 * Sets the value of member <code>offMktValueToday</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offMktValueToday</code>.
	 */
	public void setOffMktValueToday( AmpLargePrice aValue )
	{
		// Kept apart from valueToday. Each is replaced only by its own setter.
		offMktValueToday = aValue;
	}

	/**
	 * Returns true if <code>offMktValueToday</code> has been set.
	 *
	 * @return         a true value if <code>offMktValueToday</code> has been set, false otherwise.
	 */
	public boolean hasOffMktValueToday( )
	{
		return offMktValueToday != null;
	}

}
