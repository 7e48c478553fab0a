/*
 * Inherits AmpTrdAccReq unchanged, adding no fields or methods.
 */
package com.nordedex.xstream.amp;

public class AmpTrdAccReq_v2 extends AmpTrdAccReq {
}
