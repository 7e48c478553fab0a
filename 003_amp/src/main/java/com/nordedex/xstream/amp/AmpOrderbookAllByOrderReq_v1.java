package com.nordedex.xstream.amp;

/**
 * The <code>AmpOrderbookAllByOrderReq_v1</code> class defines a Java class for 
 * the 
 * <code>AmpOrderbookAllByOrderReq_v1</code> ASN.1 type.
 * 
 */

public class AmpOrderbookAllByOrderReq_v1 extends AmpOrderbookAllByOrderReq {

   /**
    * Adds nothing to the parent, so tags, length limits and encoding match the unversioned
    * request.
    */
   public AmpOrderbookAllByOrderReq_v1 ()
   {
   }

   public AmpOrderbookAllByOrderReq_v1 (AmpSecurityCode secCode,
      AmpBoardId boardId)
   {
      super (secCode, boardId);
   }

   public AmpOrderbookAllByOrderReq_v1 (byte[] secCode, byte[] boardId)
   {
      super (secCode, boardId);
   }
}
