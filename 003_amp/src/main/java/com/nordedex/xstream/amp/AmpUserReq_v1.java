/*
 * Same empty SEQUENCE as its parent, adding no fields or behaviour.
 */
package com.nordedex.xstream.amp;

public class AmpUserReq_v1 extends AmpUserReq {

}
