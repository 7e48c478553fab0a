/*
 * Version-two empty request that inherits its encoding and decoding unchanged.
 */
package com.nordedex.xstream.amp;

public class AmpUserFilterReq_v2 extends AmpUserFilterReq {



  public AmpUserFilterReq_v2 () {

  }



}
