/*
 * Stand-in for the MetaGraphics interface com.visualizeinc.metagraphics.jdk12.MetaGraphicsIF of the
 * VantagePoint charting library (a commercial renderer no registry serves): the graphics a viewer draws on.
 */
package com.visualizeinc.metagraphics.jdk12;

import java.awt.RenderingHints;

public interface MetaGraphicsIF {

  void setRenderingHint(RenderingHints.Key key, Object value);
}
