/*
 * Adds nothing to AmpOrderbookByOrderRep_v5 except constructors that pass their arguments straight
 * to the matching superclass constructor, so fields, encoding and decoding are all inherited. The
 * three forms take all seven elements as objects, all seven with a long repType, or only the
 * timestamp.
 */
package com.nordedex.xstream.amp;

public class AmpOrderbookRowRep extends AmpOrderbookByOrderRep_v5 {
  public AmpOrderbookRowRep() {
  }
  public AmpOrderbookRowRep(
    AmpSecBoardId secId_,
    AmpInteger repType_,
    AmpSortKey sortKey_,
    AmpOrderbookOrderCommon order_,
    AmpOrderbookTypeChoice_v1 typeChoice_,
    AmpOrderbookSiteChoice_v2 siteChoice_,
    AmpDateTime timestamp_) {
    super(secId_, repType_, sortKey_, order_, typeChoice_, siteChoice_, timestamp_);
  }

  public AmpOrderbookRowRep(
    AmpDateTime timestamp_) {

    super(timestamp_);

  }

  public AmpOrderbookRowRep(
    AmpSecBoardId secId_,
    long repType_,
    AmpSortKey sortKey_,
    AmpOrderbookOrderCommon order_,
    AmpOrderbookTypeChoice_v1 typeChoice_,
    AmpOrderbookSiteChoice_v2 siteChoice_,
    AmpDateTime timestamp_) {

    super(secId_, repType_, sortKey_, order_, typeChoice_, siteChoice_, timestamp_);

  }

}
