/*
 * Subclass of AmpMinStepArrayReq that declares nothing of its own.
 */
package com.nordedex.xstream.amp;

public class AmpMinQtyStepArrayReq_v1 extends AmpMinStepArrayReq {

}
