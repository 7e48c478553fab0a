/*
 * Adds no state or behaviour to AmpMinStepArrayRep_v1. Its constructors pass every argument
 * straight to the matching superclass constructor.
 */
package com.nordedex.xstream.amp;

public class AmpMinQtyStepArrayRep_v1 extends AmpMinStepArrayRep_v1 {

	  public AmpMinQtyStepArrayRep_v1 () {}

	  public AmpMinQtyStepArrayRep_v1 (AmpLookupValueArrayId lookupValueArrayId,
	                                     AmpFixedReal multipleNearMarket,
	                                     AmpFixedReal multipleFarMarket)
	  {
	    super(lookupValueArrayId, multipleNearMarket, multipleFarMarket);
	  }

	  /**
	   * Passes the array id as a raw long to the superclass's long overload.
	   */
	  public AmpMinQtyStepArrayRep_v1 (long lookupValueArrayId,
	                                     AmpFixedReal multipleNearMarket,
	                                     AmpFixedReal multipleFarMarket)
	  {
		    super(lookupValueArrayId, multipleNearMarket, multipleFarMarket);
	  }
}
