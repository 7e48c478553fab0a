/*
 * Reuses AmpSecReq's empty SEQUENCE coding unchanged under a separate type name.
 */
package com.nordedex.xstream.amp;

public class AmpSecReq_v2 extends AmpSecReq {


    public AmpSecReq_v2() {}


}
