/*
 * Same empty-SEQUENCE request as AmpBoardReq, adding no members.
 */
package com.nordedex.xstream.amp;

public class AmpBoardReq_v1 extends com.nordedex.xstream.amp.AmpBoardReq {
}
