/*
 * Adds no fields or methods of its own; its two constructors defer to AmpOrder_v5.
 */
package com.nordedex.xstream.amp;

public class AmpOrderManual_v5 extends AmpOrder_v5 {

    public AmpOrderManual_v5() {
    }

    public AmpOrderManual_v5(AmpOrderEntry_v5 order) {
        super(order);
    }

}
