/*
 * Subclass of AmpMinStepArrayReq that declares nothing of its own.
 */
package com.nordedex.xstream.amp;

public class AmpMinPriceStepArrayReq_v1 extends AmpMinStepArrayReq {

}
