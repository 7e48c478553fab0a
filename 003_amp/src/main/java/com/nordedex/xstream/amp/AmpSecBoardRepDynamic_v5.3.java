package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Accessors for the dynamic security-board fields: NBBO, reference, open,
 * high, low, close, settlement, last, change, trade and analytical factor values.
 */
public class AmpSecBoardRepDynamic_v5 extends Asn1Type
{
  /**
   * Every field is optional. Null means the value is absent, and each has method does nothing more
   * than test that field for null. The fields are protected, so a subclass can assign them
   * directly without going through the setters.
   */
  protected AmpAwayMarket_v1 nbboBidMkt;
  protected AmpQuantity nbboBidDepth;
  protected AmpPrice nbboBidPrice;
  protected AmpAwayMarket_v1 nbboOfferMkt;
  protected AmpQuantity nbboOfferDepth;
  protected AmpPrice nbboOfferPrice;
  /**
   * The mid price is stored as given. Setting the bid or offer price does not recompute it, and
   * clearing them does not clear it.
   */
  protected AmpPrice nbboMidPrice;
  /**
   * Each yield is held separately from the price beside it. Setting a price neither fills in nor
   * clears the matching yield.
   */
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
  /**
   * The change, change-from-last and yield variants are stored values. Nothing here derives them
   * from the last, previous or close fields, so they stay as last set when those fields change.
   */
  protected AmpPrice changePrice;
  protected AmpYield changeYield;
  protected AmpPrice changeLTP;
  protected AmpYield changeLTY;
  /**
   * Trade count, volume and value are plain stored totals. Setting a last trade does not add to
   * them.
   */
  protected AmpInteger numTrades;
  protected AmpLargeQty volumeToday;
  protected AmpLargePrice valueToday;
  protected AmpLargeQty openInterest;
  protected AmpInteger changeOpenInterest;
  /**
   * The off-market fields are kept apart from the on-market last, volume and value fields. Setting
   * one group never alters the other.
   */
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
  protected AmpSecBoardChangedFields_v2 secBoardChangedFields;
  protected AmpTextStr bidAutoOrManual;
  protected AmpTextStr offerAutoOrManual;
  protected AmpAnalyticalFactor_v1 hedgeFactor;
  protected AmpAnalyticalFactor_v1 paylequivcollat;
  protected AmpAnalyticalFactor_v1 reclequivcollat;
  protected AmpAnalyticalFactor_v1 paylequivnoncollat;

  /**
   * Stores the given reference without copying it. Passing null clears the field, and
   * hasNbboBidMkt then returns false.
   */
  public void setNbboBidMkt (AmpAwayMarket_v1 nbboBidMkt)
  {
    this.nbboBidMkt = nbboBidMkt;
  }

  /**
   * Wraps the bytes in a new AmpAwayMarket_v1 on every call and replaces any earlier value. Unless
   * the constructor throws, the field is non-null afterwards, so hasNbboBidMkt returns true
   * whatever the array held.
   */
  public void setNbboBidMkt (byte[] nbboBidMkt)
  {
    this.nbboBidMkt = new AmpAwayMarket_v1(nbboBidMkt);
  }

  /**
   * Tests only for null. A present value is reported even if its contents are empty or zero.
   */
  public boolean hasNbboBidMkt ()
  {
    return nbboBidMkt != null;
  }


  public AmpQuantity getNbboBidDepth ()
  {
    return nbboBidDepth;
  }

  public void setNbboBidDepth (AmpQuantity nbboBidDepth)
  {
    this.nbboBidDepth = nbboBidDepth;
  }

  public boolean hasNbboBidDepth ()
  {
    return nbboBidDepth != null;
  }


  public AmpPrice getNbboBidPrice ()
  {
    return nbboBidPrice;
  }

  public void setNbboBidPrice (AmpPrice nbboBidPrice)
  {
    this.nbboBidPrice = nbboBidPrice;
  }

  public boolean hasNbboBidPrice ()
  {
    return nbboBidPrice != null;
  }


  public AmpAwayMarket_v1 getNbboOfferMkt ()
  {
    return nbboOfferMkt;
  }

  public void setNbboOfferMkt (AmpAwayMarket_v1 nbboOfferMkt)
  {
    this.nbboOfferMkt = nbboOfferMkt;
  }

  /**
   * Builds a new AmpAwayMarket_v1 from the bytes on each call. Unless the constructor throws, the
   * offer market is then reported as present.
   */
  public void setNbboOfferMkt (byte[] nbboOfferMkt)
  {
    this.nbboOfferMkt = new AmpAwayMarket_v1(nbboOfferMkt);
  }

  public boolean hasNbboOfferMkt ()
  {
    return nbboOfferMkt != null;
  }


  public AmpQuantity getNbboOfferDepth ()
  {
    return nbboOfferDepth;
  }

  public void setNbboOfferDepth (AmpQuantity nbboOfferDepth)
  {
    this.nbboOfferDepth = nbboOfferDepth;
  }

  public boolean hasNbboOfferDepth ()
  {
    return nbboOfferDepth != null;
  }


  public AmpPrice getNbboOfferPrice ()
  {
    return nbboOfferPrice;
  }

  public void setNbboOfferPrice (AmpPrice nbboOfferPrice)
  {
    this.nbboOfferPrice = nbboOfferPrice;
  }

  public boolean hasNbboOfferPrice ()
  {
    return nbboOfferPrice != null;
  }


  public AmpPrice getNbboMidPrice ()
  {
    return nbboMidPrice;
  }

  public void setNbboMidPrice (AmpPrice nbboMidPrice)
  {
    this.nbboMidPrice = nbboMidPrice;
  }

  public boolean hasNbboMidPrice ()
  {
    return nbboMidPrice != null;
  }


  public AmpYield getNbboBidYield ()
  {
    return nbboBidYield;
  }

  public void setNbboBidYield (AmpYield nbboBidYield)
  {
    this.nbboBidYield = nbboBidYield;
  }

  public boolean hasNbboBidYield ()
  {
    return nbboBidYield != null;
  }


  public AmpYield getNbboOfferYield ()
  {
    return nbboOfferYield;
  }

  public void setNbboOfferYield (AmpYield nbboOfferYield)
  {
    this.nbboOfferYield = nbboOfferYield;
  }

  public boolean hasNbboOfferYield ()
  {
    return nbboOfferYield != null;
  }


  public AmpPrice getCbRefPrice ()
  {
    return cbRefPrice;
  }

  public void setCbRefPrice (AmpPrice cbRefPrice)
  {
    this.cbRefPrice = cbRefPrice;
  }

  public boolean hasCbRefPrice ()
  {
    return cbRefPrice != null;
  }


  public AmpYield getCbRefYield ()
  {
    return cbRefYield;
  }

  public void setCbRefYield (AmpYield cbRefYield)
  {
    this.cbRefYield = cbRefYield;
  }

  public boolean hasCbRefYield ()
  {
    return cbRefYield != null;
  }


  public AmpPrice getRefPrice ()
  {
    return refPrice;
  }

  public void setRefPrice (AmpPrice refPrice)
  {
    this.refPrice = refPrice;
  }

  public boolean hasRefPrice ()
  {
    return refPrice != null;
  }


  public AmpYield getRefYield ()
  {
    return refYield;
  }

  public void setRefYield (AmpYield refYield)
  {
    this.refYield = refYield;
  }

  public boolean hasRefYield ()
  {
    return refYield != null;
  }


  public AmpPrice getOpenPrice ()
  {
    return openPrice;
  }

  public void setOpenPrice (AmpPrice openPrice)
  {
    this.openPrice = openPrice;
  }

  public boolean hasOpenPrice ()
  {
    return openPrice != null;
  }


  public AmpYield getOpenYield ()
  {
    return openYield;
  }

  public void setOpenYield (AmpYield openYield)
  {
    this.openYield = openYield;
  }

  public boolean hasOpenYield ()
  {
    return openYield != null;
  }


  public AmpPrice getHighPrice ()
  {
    return highPrice;
  }

  public void setHighPrice (AmpPrice highPrice)
  {
    this.highPrice = highPrice;
  }

  public boolean hasHighPrice ()
  {
    return highPrice != null;
  }


  public AmpYield getHighYield ()
  {
    return highYield;
  }

  public void setHighYield (AmpYield highYield)
  {
    this.highYield = highYield;
  }

  public boolean hasHighYield ()
  {
    return highYield != null;
  }


  public AmpPrice getLowPrice ()
  {
    return lowPrice;
  }

  public void setLowPrice (AmpPrice lowPrice)
  {
    this.lowPrice = lowPrice;
  }

  public boolean hasLowPrice ()
  {
    return lowPrice != null;
  }


  public AmpYield getLowYield ()
  {
    return lowYield;
  }

  public void setLowYield (AmpYield lowYield)
  {
    this.lowYield = lowYield;
  }

  public boolean hasLowYield ()
  {
    return lowYield != null;
  }


  public AmpPrice getWaPrice ()
  {
    return waPrice;
  }

  public void setWaPrice (AmpPrice waPrice)
  {
    this.waPrice = waPrice;
  }

  public boolean hasWaPrice ()
  {
    return waPrice != null;
  }


  public AmpYield getWaYield ()
  {
    return waYield;
  }

  public void setWaYield (AmpYield waYield)
  {
    this.waYield = waYield;
  }

  public boolean hasWaYield ()
  {
    return waYield != null;
  }


  public AmpPrice getClosePrice ()
  {
    return closePrice;
  }

  public void setClosePrice (AmpPrice closePrice)
  {
    this.closePrice = closePrice;
  }

  public boolean hasClosePrice ()
  {
    return closePrice != null;
  }


  public AmpYield getCloseYield ()
  {
    return closeYield;
  }

  public void setCloseYield (AmpYield closeYield)
  {
    this.closeYield = closeYield;
  }

  public boolean hasCloseYield ()
  {
    return closeYield != null;
  }


  public AmpPrice getSettlementPrice ()
  {
    return settlementPrice;
  }

  /**
   * The settlement price and its type are set independently. Setting one neither requires nor
   * changes the other.
   */
  public void setSettlementPrice (AmpPrice settlementPrice)
  {
    this.settlementPrice = settlementPrice;
  }

  public boolean hasSettlementPrice ()
  {
    return settlementPrice != null;
  }


  public AmpSettlementPriceType getSettlementPriceType ()
  {
    return settlementPriceType;
  }

  /**
   * Passing null here is the only way to mark the settlement price type absent. The int overload
   * always stores an object.
   */
  public void setSettlementPriceType (AmpSettlementPriceType settlementPriceType)
  {
    this.settlementPriceType = settlementPriceType;
  }

  /**
   * Wraps the int in a new AmpSettlementPriceType. The field is then non-null, so a value of 0
   * still counts as present. To mark the type absent, call the object overload with null.
   */
  public void setSettlementPriceType (int settlementPriceType)
  {
    this.settlementPriceType = new AmpSettlementPriceType(settlementPriceType);
  }

  public boolean hasSettlementPriceType ()
  {
    return settlementPriceType != null;
  }


  public AmpPrice getIndicativePrice ()
  {
    return indicativePrice;
  }

  public void setIndicativePrice (AmpPrice indicativePrice)
  {
    this.indicativePrice = indicativePrice;
  }

  public boolean hasIndicativePrice ()
  {
    return indicativePrice != null;
  }


  public AmpLargeQty getIndicativeVolume ()
  {
    return indicativeVolume;
  }

  public void setIndicativeVolume (AmpLargeQty indicativeVolume)
  {
    this.indicativeVolume = indicativeVolume;
  }

  public boolean hasIndicativeVolume ()
  {
    return indicativeVolume != null;
  }


  public AmpPrice getLastPrice ()
  {
    return lastPrice;
  }

  public void setLastPrice (AmpPrice lastPrice)
  {
    this.lastPrice = lastPrice;
  }

  public boolean hasLastPrice ()
  {
    return lastPrice != null;
  }


  public AmpYield getLastYield ()
  {
    return lastYield;
  }

  public void setLastYield (AmpYield lastYield)
  {
    this.lastYield = lastYield;
  }

  public boolean hasLastYield ()
  {
    return lastYield != null;
  }


  public AmpDateTime getLastTime ()
  {
    return lastTime;
  }

  public void setLastTime (AmpDateTime lastTime)
  {
    this.lastTime = lastTime;
  }

  public boolean hasLastTime ()
  {
    return lastTime != null;
  }


  public AmpQuantity getLastQuantity ()
  {
    return lastQuantity;
  }

  public void setLastQuantity (AmpQuantity lastQuantity)
  {
    this.lastQuantity = lastQuantity;
  }

  public boolean hasLastQuantity ()
  {
    return lastQuantity != null;
  }


  public AmpPrice getChangePrice ()
  {
    return changePrice;
  }

  public void setChangePrice (AmpPrice changePrice)
  {
    this.changePrice = changePrice;
  }

  public boolean hasChangePrice ()
  {
    return changePrice != null;
  }


  public AmpYield getChangeYield ()
  {
    return changeYield;
  }

  public void setChangeYield (AmpYield changeYield)
  {
    this.changeYield = changeYield;
  }

  public boolean hasChangeYield ()
  {
    return changeYield != null;
  }


  public AmpPrice getChangeLTP ()
  {
    return changeLTP;
  }

  public void setChangeLTP (AmpPrice changeLTP)
  {
    this.changeLTP = changeLTP;
  }

  public boolean hasChangeLTP ()
  {
    return changeLTP != null;
  }


  public AmpYield getChangeLTY ()
  {
    return changeLTY;
  }

  public void setChangeLTY (AmpYield changeLTY)
  {
    this.changeLTY = changeLTY;
  }

  public boolean hasChangeLTY ()
  {
    return changeLTY != null;
  }


  public AmpInteger getNumTrades ()
  {
    return numTrades;
  }

  /**
   * Passing null marks the count absent. Any AmpInteger passed in is kept by reference, not
   * copied.
   */
  public void setNumTrades (AmpInteger numTrades)
  {
    this.numTrades = numTrades;
  }

  /**
   * Wraps the long in a new AmpInteger. setNumTrades(0) therefore makes hasNumTrades true, meaning
   * zero trades rather than an absent count. Only setNumTrades((AmpInteger) null) makes it absent.
   */
  public void setNumTrades (long numTrades)
  {
    this.numTrades = new AmpInteger(numTrades);
  }

  public boolean hasNumTrades ()
  {
    return numTrades != null;
  }


  public AmpLargeQty getVolumeToday ()
  {
    return volumeToday;
  }

  public void setVolumeToday (AmpLargeQty volumeToday)
  {
    this.volumeToday = volumeToday;
  }

  public boolean hasVolumeToday ()
  {
    return volumeToday != null;
  }


  public AmpLargePrice getValueToday ()
  {
    return valueToday;
  }

  public void setValueToday (AmpLargePrice valueToday)
  {
    this.valueToday = valueToday;
  }

  public boolean hasValueToday ()
  {
    return valueToday != null;
  }


  public AmpLargeQty getOpenInterest ()
  {
    return openInterest;
  }

  public void setOpenInterest (AmpLargeQty openInterest)
  {
    this.openInterest = openInterest;
  }

  public boolean hasOpenInterest ()
  {
    return openInterest != null;
  }


  public AmpInteger getChangeOpenInterest ()
  {
    return changeOpenInterest;
  }

  /**
   * Stores the reference as given. Null clears the field, and hasChangeOpenInterest then returns
   * false.
   */
  public void setChangeOpenInterest (AmpInteger changeOpenInterest)
  {
    this.changeOpenInterest = changeOpenInterest;
  }

  /**
   * The field is non-null after this call for any argument, including 0. A zero change is
   * therefore reported as present rather than absent.
   */
  public void setChangeOpenInterest (long changeOpenInterest)
  {
    this.changeOpenInterest = new AmpInteger(changeOpenInterest);
  }

  public boolean hasChangeOpenInterest ()
  {
    return changeOpenInterest != null;
  }


  public AmpPrice getOffMktLastPrice ()
  {
    return offMktLastPrice;
  }

  public void setOffMktLastPrice (AmpPrice offMktLastPrice)
  {
    this.offMktLastPrice = offMktLastPrice;
  }

  public boolean hasOffMktLastPrice ()
  {
    return offMktLastPrice != null;
  }


  public AmpQuantity getOffMktLastQuantity ()
  {
    return offMktLastQuantity;
  }

  public void setOffMktLastQuantity (AmpQuantity offMktLastQuantity)
  {
    this.offMktLastQuantity = offMktLastQuantity;
  }

  public boolean hasOffMktLastQuantity ()
  {
    return offMktLastQuantity != null;
  }


  public AmpLargeQty getOffMktVolumeToday ()
  {
    return offMktVolumeToday;
  }

  public void setOffMktVolumeToday (AmpLargeQty offMktVolumeToday)
  {
    this.offMktVolumeToday = offMktVolumeToday;
  }

  public boolean hasOffMktVolumeToday ()
  {
    return offMktVolumeToday != null;
  }


  public AmpLargePrice getOffMktValueToday ()
  {
    return offMktValueToday;
  }

  public void setOffMktValueToday (AmpLargePrice offMktValueToday)
  {
    this.offMktValueToday = offMktValueToday;
  }

  public boolean hasOffMktValueToday ()
  {
    return offMktValueToday != null;
  }


  public AmpLargePrice getSettlementValueToday ()
  {
    return settlementValueToday;
  }

  public void setSettlementValueToday (AmpLargePrice settlementValueToday)
  {
    this.settlementValueToday = settlementValueToday;
  }

  public boolean hasSettlementValueToday ()
  {
    return settlementValueToday != null;
  }


  public AmpDate getPrevDate ()
  {
    return prevDate;
  }

  /**
   * Stores the reference as given. Null makes hasPrevDate false.
   */
  public void setPrevDate (AmpDate prevDate)
  {
    this.prevDate = prevDate;
  }

  /**
   * Wraps the long in a new AmpDate. How the number maps to a date is up to AmpDate. Any argument,
   * including 0, leaves hasPrevDate true.
   */
  public void setPrevDate (long prevDate)
  {
    this.prevDate = new AmpDate(prevDate);
  }

  public boolean hasPrevDate ()
  {
    return prevDate != null;
  }


  public AmpPrice getPrevPrice ()
  {
    return prevPrice;
  }

  public void setPrevPrice (AmpPrice prevPrice)
  {
    this.prevPrice = prevPrice;
  }

  public boolean hasPrevPrice ()
  {
    return prevPrice != null;
  }


  public AmpYield getPrevYield ()
  {
    return prevYield;
  }

  public void setPrevYield (AmpYield prevYield)
  {
    this.prevYield = prevYield;
  }

  public boolean hasPrevYield ()
  {
    return prevYield != null;
  }


  public AmpDate getTradeDate ()
  {
    return tradeDate;
  }

  /**
   * Stores the reference as given. Null makes hasTradeDate false.
   */
  public void setTradeDate (AmpDate tradeDate)
  {
    this.tradeDate = tradeDate;
  }

  /**
   * Builds a new AmpDate from the long on each call. Like setPrevDate(long), it leaves the field
   * present for every argument.
   */
  public void setTradeDate (long tradeDate)
  {
    this.tradeDate = new AmpDate(tradeDate);
  }

  public boolean hasTradeDate ()
  {
    return tradeDate != null;
  }


  public AmpPrice getUnderlyingPrice ()
  {
    return underlyingPrice;
  }

  public void setUnderlyingPrice (AmpPrice underlyingPrice)
  {
    this.underlyingPrice = underlyingPrice;
  }

  public boolean hasUnderlyingPrice ()
  {
    return underlyingPrice != null;
  }


  /**
   * No setter in this class touches this field. Setting or clearing any other value leaves it as
   * it was, so it has to be updated separately if it is meant to match the other fields.
   */
  public AmpSecBoardChangedFields_v2 getSecBoardChangedFields ()
  {
    return secBoardChangedFields;
  }

  /**
   * Stores the reference as given. Null clears it, and hasSecBoardChangedFields then returns
   * false.
   */
  public void setSecBoardChangedFields (AmpSecBoardChangedFields_v2 secBoardChangedFields)
  {
    this.secBoardChangedFields = secBoardChangedFields;
  }

  public boolean hasSecBoardChangedFields ()
  {
    return secBoardChangedFields != null;
  }


  public AmpTextStr getBidAutoOrManual ()
  {
    return bidAutoOrManual;
  }

  public void setBidAutoOrManual (AmpTextStr bidAutoOrManual)
  {
    this.bidAutoOrManual = bidAutoOrManual;
  }

  /**
   * Wraps the bytes in a new AmpTextStr. The field then counts as present even if the wrapped text
   * is empty.
   */
  public void setBidAutoOrManual (byte[] bidAutoOrManual)
  {
    this.bidAutoOrManual = new AmpTextStr(bidAutoOrManual);
  }

  public boolean hasBidAutoOrManual ()
  {
    return bidAutoOrManual != null;
  }


  public AmpTextStr getOfferAutoOrManual ()
  {
    return offerAutoOrManual;
  }

  public void setOfferAutoOrManual (AmpTextStr offerAutoOrManual)
  {
    this.offerAutoOrManual = offerAutoOrManual;
  }

  /**
   * Same as setBidAutoOrManual(byte[]): a new AmpTextStr replaces any earlier value, and the field
   * counts as present afterwards.
   */
  public void setOfferAutoOrManual (byte[] offerAutoOrManual)
  {
    this.offerAutoOrManual = new AmpTextStr(offerAutoOrManual);
  }

  public boolean hasOfferAutoOrManual ()
  {
    return offerAutoOrManual != null;
  }


  public AmpAnalyticalFactor_v1 getHedgeFactor ()
  {
    return hedgeFactor;
  }

  /**
   * Stores the reference as given. Null clears it, and hasHedgeFactor then returns false.
   */
  public void setHedgeFactor (AmpAnalyticalFactor_v1 hedgeFactor)
  {
    this.hedgeFactor = hedgeFactor;
  }

  public boolean hasHedgeFactor ()
  {
    return hedgeFactor != null;
  }


  public AmpAnalyticalFactor_v1 getPaylequivcollat ()
  {
    return paylequivcollat;
  }

  public void setPaylequivcollat (AmpAnalyticalFactor_v1 paylequivcollat)
  {
    this.paylequivcollat = paylequivcollat;
  }

  public boolean hasPaylequivcollat ()
  {
    return paylequivcollat != null;
  }


  public AmpAnalyticalFactor_v1 getReclequivcollat ()
  {
    return reclequivcollat;
  }

  public void setReclequivcollat (AmpAnalyticalFactor_v1 reclequivcollat)
  {
    this.reclequivcollat = reclequivcollat;
  }

  public boolean hasReclequivcollat ()
  {
    return reclequivcollat != null;
  }


  public AmpAnalyticalFactor_v1 getPaylequivnoncollat ()
  {
    return paylequivnoncollat;
  }

  public void setPaylequivnoncollat (AmpAnalyticalFactor_v1 paylequivnoncollat)
  {
    this.paylequivnoncollat = paylequivnoncollat;
  }

  public boolean hasPaylequivnoncollat ()
  {
    return paylequivnoncollat != null;
  }

}
