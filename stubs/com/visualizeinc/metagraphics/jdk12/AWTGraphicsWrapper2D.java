/*
 * Stand-in for the MetaGraphics class com.visualizeinc.metagraphics.jdk12.AWTGraphicsWrapper2D of the
 * VantagePoint charting library (a commercial renderer no registry serves): wraps a Java 2D graphics.
 */
package com.visualizeinc.metagraphics.jdk12;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class AWTGraphicsWrapper2D implements MetaGraphicsIF {

  private final Graphics2D graphics;

  public AWTGraphicsWrapper2D(Graphics2D graphics) {
    this.graphics = graphics;
  }

  public Graphics2D getGraphics() {
    return graphics;
  }

  public void setRenderingHint(RenderingHints.Key key, Object value) {
    graphics.setRenderingHint(key, value);
  }
}
