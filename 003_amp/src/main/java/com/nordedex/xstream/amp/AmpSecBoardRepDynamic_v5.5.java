package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;

//------------------------------------------------------------------------------
// Class AmpSecBoardRepDynamic_v5
//------------------------------------------------------------------------------
public class AmpSecBoardRepDynamic_v5 extends com.solnero.asn1j.runtime.Asn1Type {

  /**
   * Every field is an optional element of the SEQUENCE that decode fills in. A field whose tag is
   * absent from an encoding keeps what init() gave it, so readers have to allow for any of them
   * being unset.
   */
  protected AmpSecurityRemarks secRemarks;
  protected AmpQuoteBasesLong quoteBases;
  /**
   * This is bounded to a length of 0 to 1 on decode.
   */
  protected AmpTradingStateId secBoardState;
  protected AmpOrderMethods orderMethods;
  protected AmpSessionName sessionName;
  protected AmpBoolean hasNews;
  protected AmpTradingStateId inheritedState;
  protected AmpMMQuotationStatus mmQuotationStatus;
  protected AmpPrice bidPrice;
  protected AmpYield bidYield;
  protected AmpQuantity bidDepth;
  protected AmpInteger numBids;
  protected AmpPrice offerPrice;
  protected AmpYield offerYield;
  protected AmpQuantity offerDepth;
  protected AmpInteger numOffers;
  protected AmpOrderId bidOrderId;
  protected AmpQuantity bidOrderBalance;
  protected AmpUserId bidUserId;
  protected AmpUserId bidOperatorId;
  protected AmpFirmId bidFirmId;
  protected AmpTextStr bidSpecialOrderType;
  protected AmpTrdAccId bidTrdAccId;
  protected AmpOrderId offerOrderId;
  protected AmpQuantity offerOrderBalance;
  protected AmpUserId offerUserId;
  protected AmpUserId offerOperatorId;
  protected AmpFirmId offerFirmId;
  protected AmpTextStr offerSpecialOrderType;
  protected AmpTrdAccId offerTrdAccId;
  /**
   * nbboBidMkt's length is bounded at 30 on decode.
   */
  protected AmpAwayMarket_v1 nbboBidMkt;
  protected AmpQuantity nbboBidDepth;
  protected AmpPrice nbboBidPrice;
  protected AmpAwayMarket_v1 nbboOfferMkt;
  protected AmpQuantity nbboOfferDepth;
  protected AmpPrice nbboOfferPrice;
  protected AmpPrice nbboMidPrice;
  protected AmpYield nbboBidYield;
  protected AmpYield nbboOfferYield;
  protected AmpPrice cbRefPrice;
  protected AmpYield cbRefYield;
  protected AmpPrice refPrice;
  protected AmpYield refYield;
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
  protected AmpPrice settlementPrice;
  protected AmpSettlementPriceType settlementPriceType;
  protected AmpPrice indicativePrice;
  protected AmpLargeQty indicativeVolume;
  protected AmpPrice lastPrice;
  protected AmpYield lastYield;
  protected AmpDateTime lastTime;
  protected AmpQuantity lastQuantity;
  protected AmpPrice changePrice;
  protected AmpYield changeYield;
  protected AmpPrice changeLTP;
  protected AmpYield changeLTY;
  protected AmpInteger numTrades;
  protected AmpLargeQty volumeToday;
  protected AmpLargePrice valueToday;
  protected AmpLargeQty openInterest;
  protected AmpInteger changeOpenInterest;
  protected AmpPrice offMktLastPrice;
  protected AmpQuantity offMktLastQuantity;
  protected AmpLargeQty offMktVolumeToday;
  protected AmpLargePrice offMktValueToday;
  protected AmpLargePrice settlementValueToday;
  protected AmpDate prevDate;
  protected AmpPrice prevPrice;
  protected AmpYield prevYield;
  protected AmpDate tradeDate;
  protected AmpPrice underlyingPrice;
  /**
   * This is decoded from a primitive element.
   */
  protected AmpSecBoardChangedFields_v2 secBoardChangedFields;
  protected AmpTextStr bidAutoOrManual;
  protected AmpTextStr offerAutoOrManual;
  protected AmpAnalyticalFactor_v1 hedgeFactor;
  protected AmpAnalyticalFactor_v1 paylequivcollat;
  protected AmpAnalyticalFactor_v1 reclequivcollat;
  protected AmpAnalyticalFactor_v1 paylequivnoncollat;
  protected AmpAnalyticalFactor_v1 reclequivnoncollat;
  protected AmpPrice autoBidPrice;
  protected AmpPrice autoOfferPrice;
  protected AmpBoolean bidIsShared;
  protected AmpBoolean offerIsShared;
  protected AmpPrice manualBidPrice;
  protected AmpPrice manualOfferPrice;
  protected AmpPrice mktPrice;
  protected AmpFixedReal defaultScalingFactor;
  protected AmpPrice nLevelImpBidPrice;
  protected AmpInteger nLevelImpBidChainLength;
  protected AmpTrdAccId nLevelImpBidTrdAccId;
  protected AmpPrice nLevelImpOfferPrice;
  protected AmpInteger nLevelImpOfferChainLength;
  protected AmpTrdAccId nLevelImpOfferTrdAccId;
  protected AmpQuantity minTradeSize;
  protected AmpPrice couponRate;
  protected AmpBoolean bespokenChildren;
  /**
   * creatorId's length is bounded at 30 on decode.
   */
  protected AmpUserId creatorId;

  //--------------------------------------------
  // Coding methods.                            
  //--------------------------------------------

  public void decode
    (Asn1BerDecodeBuffer _b, boolean elemTagDecoded, int _explicitLen)
    throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    // With elemTagDecoded true, this reads the universal SEQUENCE tag and returns its length. With
    // it false, the caller has already read a tag, often an implicit one, and passes the length in
    // _explicitLen. Either way _len may be -9999.
    int _len = elemTagDecoded ?
      matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE) : _explicitLen;

    // This runs before any element is read. Fields whose tags do not appear in this encoding are
    // left as init() sets them, not as an earlier decode of the same object set them.
    init ();

    // A length of -9999 marks an indefinite-length element, closed by an EOC tag.
    Asn1BerDecodeContext _dc = new Asn1BerDecodeContext (_b, _len);
    // One holder is shared by every element. After each successful match it carries that element's
    // length, -9999 included. The EOC checks read it straight after the element's own decode, so
    // no other match may run between the decode and its check.
    com.solnero.asn1j.runtime.IntHolder _elemLen =
      new com.solnero.asn1j.runtime.IntHolder();

      // Tag class 0x80 is context-specific, and form 0x0 is primitive. The true flag makes a
      // successful match consume the tag and length octets; a failed match consumes nothing, and
      // the field stays as init() left it. Here, tag 1 primitive is the single octet 0x81.
      if (    _dc.matchElemTag ((short)0x80, (short)0x0, 1, _elemLen, true)) {

        secRemarks = new AmpSecurityRemarks();
        secRemarks.decode (_b, false, _elemLen.value);

        // The length check runs after the value has been decoded and assigned. A secRemarks longer
        // than 8 therefore still ends the whole decode with Asn1ConsVioException, and the field is
        // left holding the oversized value.
        if ( (secRemarks.getLength() < 0) || (secRemarks.getLength() > 8))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("secRemarks.getLength()", secRemarks.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 2, _elemLen, true)) {

        quoteBases = new AmpQuoteBasesLong();
        quoteBases.decode (_b, false, _elemLen.value);

        // quoteBases is bounded at 40. The exception reports both the name and the length that
        // failed.
        if ( (quoteBases.getLength() < 0) || (quoteBases.getLength() > 40))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("quoteBases.getLength()", quoteBases.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 3, _elemLen, true)) {

        secBoardState = new AmpTradingStateId();
        secBoardState.decode (_b, false, _elemLen.value);

        // secBoardState may hold at most 1 by getLength(). A length of 0 passes this check.
        if ( (secBoardState.getLength() < 0) || (secBoardState.getLength() > 1))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("secBoardState.getLength()", secBoardState.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 4, _elemLen, true)) {

        orderMethods = new AmpOrderMethods();
        // This element has no length bound in this method. Whatever orderMethods.decode accepts is
        // kept.
        orderMethods.decode (_b, false, _elemLen.value);

      }

    // Tags must arrive in ascending order. A missing element is skipped over, so tag 12 can
    // directly follow tag 5.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 5, _elemLen, true)) {

        sessionName = new AmpSessionName();
        sessionName.decode (_b, false, _elemLen.value);

        // sessionName is bounded at 30.
        if ( (sessionName.getLength() < 0) || (sessionName.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("sessionName.getLength()", sessionName.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 6, _elemLen, true)) {

        hasNews = new AmpBoolean();
        hasNews.decode (_b, false, _elemLen.value);

      }

    // The tag numbers skip from 6 to 12. Tags 7 to 11 are not read by this method, and the final
    // order check does not list them either.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 12, _elemLen, true)) {

        inheritedState = new AmpTradingStateId();
        inheritedState.decode (_b, false, _elemLen.value);

        // This has the same 0 to 1 bound as secBoardState, since both are AmpTradingStateId.
        if ( (inheritedState.getLength() < 0) || (inheritedState.getLength() > 1))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("inheritedState.getLength()", inheritedState.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 13, _elemLen, true)) {

        mmQuotationStatus = new AmpMMQuotationStatus();
        mmQuotationStatus.decode (_b, false, _elemLen.value);

      }

    // Form 0x20 is constructed. The form must match exactly, so this element is only recognised
    // when it is sent constructed. A primitive tag 15 would fall through to the order check at the
    // end. Tag 15 constructed is the single octet 0xAF (0x80 | 0x20 | 15).
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 15, _elemLen, true)) {

        bidPrice = new AmpPrice();
        bidPrice.decode (_b, false, _elemLen.value);

      // A constructed element may use indefinite length, so its inner decode receives -9999 and
      // its closing EOC (two zero octets) is read here. Primitive elements such as secRemarks
      // cannot be indefinite under BER, which is why they have no such check.
      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 18, _elemLen, true)) {

        bidYield = new AmpYield();
        bidYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 19, _elemLen, true)) {

        bidDepth = new AmpQuantity();
        bidDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 23, _elemLen, true)) {

        numBids = new AmpInteger();
        numBids.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 24, _elemLen, true)) {

        offerPrice = new AmpPrice();
        offerPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 27, _elemLen, true)) {

        offerYield = new AmpYield();
        offerYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 28, _elemLen, true)) {

        offerDepth = new AmpQuantity();
        offerDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // 32 is the first tag here above 30, so it takes the high-tag-number form: 0x9F followed by
    // 0x20. All later tags need at least two octets.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 32, _elemLen, true)) {

        numOffers = new AmpInteger();
        numOffers.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 33, _elemLen, true)) {

        bidOrderId = new AmpOrderId();
        bidOrderId.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 34, _elemLen, true)) {

        bidOrderBalance = new AmpQuantity();
        bidOrderBalance.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 35, _elemLen, true)) {

        bidUserId = new AmpUserId();
        bidUserId.decode (_b, false, _elemLen.value);

        // All four AmpUserId elements here (bidUserId, bidOperatorId, offerUserId,
        // offerOperatorId) and creatorId share the 30 limit. The two AmpFirmId elements use 30 as
        // well.
        if ( (bidUserId.getLength() < 0) || (bidUserId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("bidUserId.getLength()", bidUserId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 36, _elemLen, true)) {

        bidOperatorId = new AmpUserId();
        bidOperatorId.decode (_b, false, _elemLen.value);

        if ( (bidOperatorId.getLength() < 0) || (bidOperatorId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("bidOperatorId.getLength()", bidOperatorId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 37, _elemLen, true)) {

        bidFirmId = new AmpFirmId();
        bidFirmId.decode (_b, false, _elemLen.value);

        if ( (bidFirmId.getLength() < 0) || (bidFirmId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("bidFirmId.getLength()", bidFirmId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 38, _elemLen, true)) {

        // bidSpecialOrderType has no length check here, unlike the id fields. The same holds for
        // offerSpecialOrderType and the two AutoOrManual texts.
        bidSpecialOrderType = new AmpTextStr();
        bidSpecialOrderType.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 39, _elemLen, true)) {

        bidTrdAccId = new AmpTrdAccId();
        bidTrdAccId.decode (_b, false, _elemLen.value);

        // AmpTrdAccId is bounded at 12 here. The offer side and both nLevelImp account ids use the
        // same limit.
        if ( (bidTrdAccId.getLength() < 0) || (bidTrdAccId.getLength() > 12))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("bidTrdAccId.getLength()", bidTrdAccId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 40, _elemLen, true)) {

        offerOrderId = new AmpOrderId();
        offerOrderId.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 41, _elemLen, true)) {

        offerOrderBalance = new AmpQuantity();
        offerOrderBalance.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 42, _elemLen, true)) {

        offerUserId = new AmpUserId();
        offerUserId.decode (_b, false, _elemLen.value);

        if ( (offerUserId.getLength() < 0) || (offerUserId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("offerUserId.getLength()", offerUserId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 43, _elemLen, true)) {

        offerOperatorId = new AmpUserId();
        offerOperatorId.decode (_b, false, _elemLen.value);

        if ( (offerOperatorId.getLength() < 0) || (offerOperatorId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("offerOperatorId.getLength()", offerOperatorId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 44, _elemLen, true)) {

        offerFirmId = new AmpFirmId();
        offerFirmId.decode (_b, false, _elemLen.value);

        if ( (offerFirmId.getLength() < 0) || (offerFirmId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("offerFirmId.getLength()", offerFirmId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 45, _elemLen, true)) {

        offerSpecialOrderType = new AmpTextStr();
        offerSpecialOrderType.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 46, _elemLen, true)) {

        offerTrdAccId = new AmpTrdAccId();
        offerTrdAccId.decode (_b, false, _elemLen.value);

        if ( (offerTrdAccId.getLength() < 0) || (offerTrdAccId.getLength() > 12))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("offerTrdAccId.getLength()", offerTrdAccId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 47, _elemLen, true)) {

        nbboBidMkt = new AmpAwayMarket_v1();
        nbboBidMkt.decode (_b, false, _elemLen.value);

        // The two AmpAwayMarket_v1 elements, nbboBidMkt and nbboOfferMkt, are bounded at 30.
        if ( (nbboBidMkt.getLength() < 0) || (nbboBidMkt.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("nbboBidMkt.getLength()", nbboBidMkt.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 48, _elemLen, true)) {

        nbboBidDepth = new AmpQuantity();
        nbboBidDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 49, _elemLen, true)) {

        nbboBidPrice = new AmpPrice();
        nbboBidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 50, _elemLen, true)) {

        nbboOfferMkt = new AmpAwayMarket_v1();
        nbboOfferMkt.decode (_b, false, _elemLen.value);

        if ( (nbboOfferMkt.getLength() < 0) || (nbboOfferMkt.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("nbboOfferMkt.getLength()", nbboOfferMkt.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 51, _elemLen, true)) {

        nbboOfferDepth = new AmpQuantity();
        nbboOfferDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 52, _elemLen, true)) {

        nbboOfferPrice = new AmpPrice();
        nbboOfferPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 53, _elemLen, true)) {

        nbboMidPrice = new AmpPrice();
        nbboMidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 54, _elemLen, true)) {

        nbboBidYield = new AmpYield();
        nbboBidYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 55, _elemLen, true)) {

        nbboOfferYield = new AmpYield();
        nbboOfferYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 56, _elemLen, true)) {

        cbRefPrice = new AmpPrice();
        cbRefPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 57, _elemLen, true)) {

        cbRefYield = new AmpYield();
        cbRefYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 58, _elemLen, true)) {

        refPrice = new AmpPrice();
        refPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 59, _elemLen, true)) {

        refYield = new AmpYield();
        refYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 60, _elemLen, true)) {

        openPrice = new AmpPrice();
        openPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 61, _elemLen, true)) {

        openYield = new AmpYield();
        openYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 62, _elemLen, true)) {

        highPrice = new AmpPrice();
        highPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 63, _elemLen, true)) {

        highYield = new AmpYield();
        highYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 64, _elemLen, true)) {

        lowPrice = new AmpPrice();
        lowPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 65, _elemLen, true)) {

        lowYield = new AmpYield();
        lowYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 66, _elemLen, true)) {

        waPrice = new AmpPrice();
        waPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 67, _elemLen, true)) {

        waYield = new AmpYield();
        waYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 68, _elemLen, true)) {

        closePrice = new AmpPrice();
        closePrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 69, _elemLen, true)) {

        closeYield = new AmpYield();
        closeYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 70, _elemLen, true)) {

        settlementPrice = new AmpPrice();
        settlementPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // This element is sent primitive, even though the surrounding price elements are constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 71, _elemLen, true)) {

        settlementPriceType = new AmpSettlementPriceType();
        settlementPriceType.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 72, _elemLen, true)) {

        indicativePrice = new AmpPrice();
        indicativePrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 73, _elemLen, true)) {

        indicativeVolume = new AmpLargeQty();
        indicativeVolume.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 74, _elemLen, true)) {

        lastPrice = new AmpPrice();
        lastPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 75, _elemLen, true)) {

        lastYield = new AmpYield();
        lastYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 76, _elemLen, true)) {

        lastTime = new AmpDateTime();
        lastTime.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 77, _elemLen, true)) {

        lastQuantity = new AmpQuantity();
        lastQuantity.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 78, _elemLen, true)) {

        changePrice = new AmpPrice();
        changePrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 79, _elemLen, true)) {

        changeYield = new AmpYield();
        changeYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 80, _elemLen, true)) {

        changeLTP = new AmpPrice();
        changeLTP.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 81, _elemLen, true)) {

        changeLTY = new AmpYield();
        changeLTY.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Counters such as numTrades are primitive, so they need no EOC check, unlike the quantity and
    // price elements around them.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 84, _elemLen, true)) {

        numTrades = new AmpInteger();
        numTrades.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 85, _elemLen, true)) {

        volumeToday = new AmpLargeQty();
        volumeToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 86, _elemLen, true)) {

        valueToday = new AmpLargePrice();
        valueToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 87, _elemLen, true)) {

        openInterest = new AmpLargeQty();
        openInterest.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 88, _elemLen, true)) {

        changeOpenInterest = new AmpInteger();
        changeOpenInterest.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 90, _elemLen, true)) {

        offMktLastPrice = new AmpPrice();
        offMktLastPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 92, _elemLen, true)) {

        offMktLastQuantity = new AmpQuantity();
        offMktLastQuantity.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 93, _elemLen, true)) {

        offMktVolumeToday = new AmpLargeQty();
        offMktVolumeToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 94, _elemLen, true)) {

        offMktValueToday = new AmpLargePrice();
        offMktValueToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 95, _elemLen, true)) {

        settlementValueToday = new AmpLargePrice();
        settlementValueToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Date elements (prevDate, tradeDate and the later dates) are matched as primitive. A
    // constructed encoding of them would not be recognised.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 97, _elemLen, true)) {

        prevDate = new AmpDate();
        prevDate.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 98, _elemLen, true)) {

        prevPrice = new AmpPrice();
        prevPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 99, _elemLen, true)) {

        prevYield = new AmpYield();
        prevYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 101, _elemLen, true)) {

        tradeDate = new AmpDate();
        tradeDate.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 102, _elemLen, true)) {

        underlyingPrice = new AmpPrice();
        underlyingPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // secBoardChangedFields is read with primitive form.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 103, _elemLen, true)) {

        secBoardChangedFields = new AmpSecBoardChangedFields_v2();
        secBoardChangedFields.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 106, _elemLen, true)) {

        bidAutoOrManual = new AmpTextStr();
        bidAutoOrManual.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 107, _elemLen, true)) {

        offerAutoOrManual = new AmpTextStr();
        offerAutoOrManual.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 108, _elemLen, true)) {

        hedgeFactor = new AmpAnalyticalFactor_v1();
        hedgeFactor.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 109, _elemLen, true)) {

        paylequivcollat = new AmpAnalyticalFactor_v1();
        paylequivcollat.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 110, _elemLen, true)) {

        reclequivcollat = new AmpAnalyticalFactor_v1();
        reclequivcollat.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 111, _elemLen, true)) {

        paylequivnoncollat = new AmpAnalyticalFactor_v1();
        paylequivnoncollat.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 112, _elemLen, true)) {

        reclequivnoncollat = new AmpAnalyticalFactor_v1();
        reclequivnoncollat.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 120, _elemLen, true)) {

        autoBidPrice = new AmpPrice();
        autoBidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 121, _elemLen, true)) {

        autoOfferPrice = new AmpPrice();
        autoOfferPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 122, _elemLen, true)) {

        bidIsShared = new AmpBoolean();
        bidIsShared.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 123, _elemLen, true)) {

        offerIsShared = new AmpBoolean();
        offerIsShared.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 124, _elemLen, true)) {

        manualBidPrice = new AmpPrice();
        manualBidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 125, _elemLen, true)) {

        manualOfferPrice = new AmpPrice();
        manualOfferPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 126, _elemLen, true)) {

        mktPrice = new AmpPrice();
        mktPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 127, _elemLen, true)) {

        defaultScalingFactor = new AmpFixedReal();
        defaultScalingFactor.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 130, _elemLen, true)) {

        nLevelImpBidPrice = new AmpPrice();
        nLevelImpBidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 131, _elemLen, true)) {

        nLevelImpBidChainLength = new AmpInteger();
        nLevelImpBidChainLength.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 132, _elemLen, true)) {

        nLevelImpBidTrdAccId = new AmpTrdAccId();
        nLevelImpBidTrdAccId.decode (_b, false, _elemLen.value);

        if ( (nLevelImpBidTrdAccId.getLength() < 0) || (nLevelImpBidTrdAccId.getLength() > 12))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("nLevelImpBidTrdAccId.getLength()", nLevelImpBidTrdAccId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 133, _elemLen, true)) {

        nLevelImpOfferPrice = new AmpPrice();
        nLevelImpOfferPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 134, _elemLen, true)) {

        nLevelImpOfferChainLength = new AmpInteger();
        nLevelImpOfferChainLength.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 135, _elemLen, true)) {

        nLevelImpOfferTrdAccId = new AmpTrdAccId();
        nLevelImpOfferTrdAccId.decode (_b, false, _elemLen.value);

        if ( (nLevelImpOfferTrdAccId.getLength() < 0) || (nLevelImpOfferTrdAccId.getLength() > 12))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("nLevelImpOfferTrdAccId.getLength()", nLevelImpOfferTrdAccId.getLength());
      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 136, _elemLen, true)) {

        minTradeSize = new AmpQuantity();
        minTradeSize.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 137, _elemLen, true)) {

        couponRate = new AmpPrice();
        couponRate.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 139, _elemLen, true)) {

        bespokenChildren = new AmpBoolean();
        bespokenChildren.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 140, _elemLen, true)) {

        creatorId = new AmpUserId();
        creatorId.decode (_b, false, _elemLen.value);

        if ( (creatorId.getLength() < 0) || (creatorId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("creatorId.getLength()", creatorId.getLength());
      }

    // Tag 141 constructed takes three octets: 0xBF, then 0x81 and 0x0D, because 141 = 1*128 + 13.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 141, _elemLen, true)) {

        high52WeekPrice = new AmpPrice();
        high52WeekPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 142, _elemLen, true)) {

        high52WeekDate = new AmpDate();
        high52WeekDate.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 143, _elemLen, true)) {

        low52WeekPrice = new AmpPrice();
        low52WeekPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 144, _elemLen, true)) {

        low52WeekDate = new AmpDate();
        low52WeekDate.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 145, _elemLen, true)) {

        exchangeMarketSize = new AmpLargePrice();
        exchangeMarketSize.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 146, _elemLen, true)) {

        largeInScale = new AmpLargePrice();
        largeInScale.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 147, _elemLen, true)) {

        standardMarketSize = new AmpLargePrice();
        standardMarketSize.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 148, _elemLen, true)) {

        averageDailyTurnover = new AmpLargePrice();
        averageDailyTurnover.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // deferredPublLimits is a constructed element like the prices. Its closing EOC, when
    // indefinite, is read here after its own decode returns.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 149, _elemLen, true)) {

        deferredPublLimits = new AmpDeferredPublLimitList();
        deferredPublLimits.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 150, _elemLen, true)) {

        midPrice = new AmpPrice();
        midPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 151, _elemLen, true)) {

        midYield = new AmpYield();
        midYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 152, _elemLen, true)) {

        midDepth = new AmpQuantity();
        midDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 153, _elemLen, true)) {

        midPriceLow = new AmpPrice();
        midPriceLow.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 154, _elemLen, true)) {

        midYieldLow = new AmpYield();
        midYieldLow.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 155, _elemLen, true)) {

        midPriceHigh = new AmpPrice();
        midPriceHigh.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 156, _elemLen, true)) {

        midYieldHigh = new AmpYield();
        midYieldHigh.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 157, _elemLen, true)) {

        refPriceHighLimit = new AmpPrice();
        refPriceHighLimit.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 158, _elemLen, true)) {

        refPriceLowLimit = new AmpPrice();
        refPriceLowLimit.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 159, _elemLen, true)) {

        settlementPriceDate = new AmpDate();
        settlementPriceDate.decode (_b, false, _elemLen.value);

      }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 160, _elemLen, true)) {

        prevSettlementPrice = new AmpPrice();
        prevSettlementPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 161, _elemLen, true)) {

        prevSettlementPriceType = new AmpSettlementPriceType();
        prevSettlementPriceType.decode (_b, false, _elemLen.value);

      }

    // This is the last primitive element before the block of constructed ones from 170 to 178.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 162, _elemLen, true)) {

        mmRuleTag = new AmpMMRuleTag();
        mmRuleTag.decode (_b, false, _elemLen.value);

      }

    // The tag numbers jump from 162 to 170. Tags 163 to 169 are not read by this method.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 170, _elemLen, true)) {

        refPriceDateTime = new AmpDateTime();
        refPriceDateTime.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 171, _elemLen, true)) {

        volatility = new AmpFixedReal();
        volatility.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 172, _elemLen, true)) {

        delta = new AmpFixedReal();
        delta.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 173, _elemLen, true)) {

        foreignBuyVolume = new AmpLargeQty();
        foreignBuyVolume.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 174, _elemLen, true)) {

        foreignSellVolume = new AmpLargeQty();
        foreignSellVolume.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 175, _elemLen, true)) {

        firstPrice = new AmpPrice();
        firstPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 176, _elemLen, true)) {

        qtyMultiplier = new AmpQuantity();
        qtyMultiplier.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 177, _elemLen, true)) {

        individualIndexValue = new AmpLargePrice();
        individualIndexValue.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // 178 is the highest tag read. It is encoded as 0xBF 0x81 0x32, because 178 = 128 + 50. After
    // this, the only step left is the order check below.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 178, _elemLen, true)) {

        changePercent = new AmpPercent();
        changePercent.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }


      // The checks above try each tag once, in ascending order, and never loop back. So if bytes
      // are still left inside the SEQUENCE at this point, the next element was not taken by any of
      // them. An empty SEQUENCE (length 0) ends up here already expired, so no exception is
      // raised, and every field stays as init() left it.
      if (!_dc.expired()) {

        // The tag is only peeked, not consumed, so the buffer stays on that element when the
        // exception is thrown.
        com.solnero.asn1j.runtime.Asn1Tag peekTag = _b.peekTag();

        // Every tag this method reads is listed here, with the same class and the same primitive
        // or constructed flag. If the next unread element carries one of them, it came after a
        // later tag or was sent twice. For example, tag 5 after tag 12, or a second tag 1 straight
        // after the first. When a new element is added above, its tag must be added here too, or
        // such an element will not raise this exception.
        if (    peekTag.equals ((short)0x80, (short)0x0, 1)
             || peekTag.equals ((short)0x80, (short)0x0, 2)
             || peekTag.equals ((short)0x80, (short)0x0, 3)
             || peekTag.equals ((short)0x80, (short)0x0, 4)
             || peekTag.equals ((short)0x80, (short)0x0, 5)
             || peekTag.equals ((short)0x80, (short)0x0, 6)
             || peekTag.equals ((short)0x80, (short)0x0, 12)
             || peekTag.equals ((short)0x80, (short)0x0, 13)
             || peekTag.equals ((short)0x80, (short)0x20, 15)
             || peekTag.equals ((short)0x80, (short)0x20, 18)
             || peekTag.equals ((short)0x80, (short)0x20, 19)
             || peekTag.equals ((short)0x80, (short)0x0, 23)
             || peekTag.equals ((short)0x80, (short)0x20, 24)
             || peekTag.equals ((short)0x80, (short)0x20, 27)
             || peekTag.equals ((short)0x80, (short)0x20, 28)
             || peekTag.equals ((short)0x80, (short)0x0, 32)
             || peekTag.equals ((short)0x80, (short)0x20, 33)
             || peekTag.equals ((short)0x80, (short)0x20, 34)
             || peekTag.equals ((short)0x80, (short)0x0, 35)
             || peekTag.equals ((short)0x80, (short)0x0, 36)
             || peekTag.equals ((short)0x80, (short)0x0, 37)
             || peekTag.equals ((short)0x80, (short)0x0, 38)
             || peekTag.equals ((short)0x80, (short)0x0, 39)
             || peekTag.equals ((short)0x80, (short)0x20, 40)
             || peekTag.equals ((short)0x80, (short)0x20, 41)
             || peekTag.equals ((short)0x80, (short)0x0, 42)
             || peekTag.equals ((short)0x80, (short)0x0, 43)
             || peekTag.equals ((short)0x80, (short)0x0, 44)
             || peekTag.equals ((short)0x80, (short)0x0, 45)
             || peekTag.equals ((short)0x80, (short)0x0, 46)
             || peekTag.equals ((short)0x80, (short)0x0, 47)
             || peekTag.equals ((short)0x80, (short)0x20, 48)
             || peekTag.equals ((short)0x80, (short)0x20, 49)
             || peekTag.equals ((short)0x80, (short)0x0, 50)
             || peekTag.equals ((short)0x80, (short)0x20, 51)
             || peekTag.equals ((short)0x80, (short)0x20, 52)
             || peekTag.equals ((short)0x80, (short)0x20, 53)
             || peekTag.equals ((short)0x80, (short)0x20, 54)
             || peekTag.equals ((short)0x80, (short)0x20, 55)
             || peekTag.equals ((short)0x80, (short)0x20, 56)
             || peekTag.equals ((short)0x80, (short)0x20, 57)
             || peekTag.equals ((short)0x80, (short)0x20, 58)
             || peekTag.equals ((short)0x80, (short)0x20, 59)
             || peekTag.equals ((short)0x80, (short)0x20, 60)
             || peekTag.equals ((short)0x80, (short)0x20, 61)
             || peekTag.equals ((short)0x80, (short)0x20, 62)
             || peekTag.equals ((short)0x80, (short)0x20, 63)
             || peekTag.equals ((short)0x80, (short)0x20, 64)
             || peekTag.equals ((short)0x80, (short)0x20, 65)
             || peekTag.equals ((short)0x80, (short)0x20, 66)
             || peekTag.equals ((short)0x80, (short)0x20, 67)
             || peekTag.equals ((short)0x80, (short)0x20, 68)
             || peekTag.equals ((short)0x80, (short)0x20, 69)
             || peekTag.equals ((short)0x80, (short)0x20, 70)
             || peekTag.equals ((short)0x80, (short)0x0, 71)
             || peekTag.equals ((short)0x80, (short)0x20, 72)
             || peekTag.equals ((short)0x80, (short)0x20, 73)
             || peekTag.equals ((short)0x80, (short)0x20, 74)
             || peekTag.equals ((short)0x80, (short)0x20, 75)
             || peekTag.equals ((short)0x80, (short)0x20, 76)
             || peekTag.equals ((short)0x80, (short)0x20, 77)
             || peekTag.equals ((short)0x80, (short)0x20, 78)
             || peekTag.equals ((short)0x80, (short)0x20, 79)
             || peekTag.equals ((short)0x80, (short)0x20, 80)
             || peekTag.equals ((short)0x80, (short)0x20, 81)
             || peekTag.equals ((short)0x80, (short)0x0, 84)
             || peekTag.equals ((short)0x80, (short)0x20, 85)
             || peekTag.equals ((short)0x80, (short)0x20, 86)
             || peekTag.equals ((short)0x80, (short)0x20, 87)
             || peekTag.equals ((short)0x80, (short)0x0, 88)
             || peekTag.equals ((short)0x80, (short)0x20, 90)
             || peekTag.equals ((short)0x80, (short)0x20, 92)
             || peekTag.equals ((short)0x80, (short)0x20, 93)
             || peekTag.equals ((short)0x80, (short)0x20, 94)
             || peekTag.equals ((short)0x80, (short)0x20, 95)
             || peekTag.equals ((short)0x80, (short)0x0, 97)
             || peekTag.equals ((short)0x80, (short)0x20, 98)
             || peekTag.equals ((short)0x80, (short)0x20, 99)
             || peekTag.equals ((short)0x80, (short)0x0, 101)
             || peekTag.equals ((short)0x80, (short)0x20, 102)
             || peekTag.equals ((short)0x80, (short)0x0, 103)
             || peekTag.equals ((short)0x80, (short)0x0, 106)
             || peekTag.equals ((short)0x80, (short)0x0, 107)
             || peekTag.equals ((short)0x80, (short)0x20, 108)
             || peekTag.equals ((short)0x80, (short)0x20, 109)
             || peekTag.equals ((short)0x80, (short)0x20, 110)
             || peekTag.equals ((short)0x80, (short)0x20, 111)
             || peekTag.equals ((short)0x80, (short)0x20, 112)
             || peekTag.equals ((short)0x80, (short)0x20, 120)
             || peekTag.equals ((short)0x80, (short)0x20, 121)
             || peekTag.equals ((short)0x80, (short)0x0, 122)
             || peekTag.equals ((short)0x80, (short)0x0, 123)
             || peekTag.equals ((short)0x80, (short)0x20, 124)
             || peekTag.equals ((short)0x80, (short)0x20, 125)
             || peekTag.equals ((short)0x80, (short)0x20, 126)
             || peekTag.equals ((short)0x80, (short)0x20, 127)
             || peekTag.equals ((short)0x80, (short)0x20, 130)
             || peekTag.equals ((short)0x80, (short)0x0, 131)
             || peekTag.equals ((short)0x80, (short)0x0, 132)
             || peekTag.equals ((short)0x80, (short)0x20, 133)
             || peekTag.equals ((short)0x80, (short)0x0, 134)
             || peekTag.equals ((short)0x80, (short)0x0, 135)
             || peekTag.equals ((short)0x80, (short)0x20, 136)
             || peekTag.equals ((short)0x80, (short)0x20, 137)
             || peekTag.equals ((short)0x80, (short)0x0, 139)
             || peekTag.equals ((short)0x80, (short)0x0, 140)
             || peekTag.equals ((short)0x80, (short)0x20, 141)
             || peekTag.equals ((short)0x80, (short)0x0, 142)
             || peekTag.equals ((short)0x80, (short)0x20, 143)
             || peekTag.equals ((short)0x80, (short)0x0, 144)
             || peekTag.equals ((short)0x80, (short)0x20, 145)
             || peekTag.equals ((short)0x80, (short)0x20, 146)
             || peekTag.equals ((short)0x80, (short)0x20, 147)
             || peekTag.equals ((short)0x80, (short)0x20, 148)
             || peekTag.equals ((short)0x80, (short)0x20, 149)
             || peekTag.equals ((short)0x80, (short)0x20, 150)
             || peekTag.equals ((short)0x80, (short)0x20, 151)
             || peekTag.equals ((short)0x80, (short)0x20, 152)
             || peekTag.equals ((short)0x80, (short)0x20, 153)
             || peekTag.equals ((short)0x80, (short)0x20, 154)
             || peekTag.equals ((short)0x80, (short)0x20, 155)
             || peekTag.equals ((short)0x80, (short)0x20, 156)
             || peekTag.equals ((short)0x80, (short)0x20, 157)
             || peekTag.equals ((short)0x80, (short)0x20, 158)
             || peekTag.equals ((short)0x80, (short)0x0, 159)
             || peekTag.equals ((short)0x80, (short)0x20, 160)
             || peekTag.equals ((short)0x80, (short)0x0, 161)
             || peekTag.equals ((short)0x80, (short)0x0, 162)
             || peekTag.equals ((short)0x80, (short)0x20, 170)
             || peekTag.equals ((short)0x80, (short)0x20, 171)
             || peekTag.equals ((short)0x80, (short)0x20, 172)
             || peekTag.equals ((short)0x80, (short)0x20, 173)
             || peekTag.equals ((short)0x80, (short)0x20, 174)
             || peekTag.equals ((short)0x80, (short)0x20, 175)
             || peekTag.equals ((short)0x80, (short)0x20, 176)
             || peekTag.equals ((short)0x80, (short)0x20, 177)
             || peekTag.equals ((short)0x80, (short)0x20, 178)) {

          // By this time, fields decoded earlier in this call have already been assigned. A caller
          // that catches the exception gets a partly filled object.
          throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
        }
      }

      // The closing EOC of the SEQUENCE is consumed here only when this call read the SEQUENCE tag
      // itself and got the indefinite marker. When elemTagDecoded is false, whoever read the tag
      // owns its EOC, and consuming it here as well would eat the next element's bytes.
      if (elemTagDecoded && _len == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
  }

}
