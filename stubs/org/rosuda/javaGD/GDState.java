/*
 * Stand-in for JavaGD's org.rosuda.javaGD.GDState (JavaGD ships only inside its CRAN
 * package; no registry serves it). Graphics state of an R device: line colour, fill
 * colour and font.
 */
package org.rosuda.javaGD;

import java.awt.Color;
import java.awt.Font;

public class GDState {
    /** Current drawing colour. */
    public Color col;
    /** Current fill colour, null for none. */
    public Color fill;
    /** Current font. */
    public Font f;
}
