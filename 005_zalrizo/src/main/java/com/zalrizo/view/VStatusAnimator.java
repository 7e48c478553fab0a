package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * VStatusAnimator provides a visual animation of the application's current status.
 * The animation is rendered by gradually shifting peak intensity from one
 * gradient to another.
 */
public class VStatusAnimator extends Component {

  private static final long serialVersionUID = 1L;

  private boolean ascending = true;
  private double peakPoint = 0.0;
  private Color startColor;
  private int colorDeltas[] = new int[3];
  private AnimatorThread animatorThread;

  static class AnimatorThread
        extends Thread {

    VStatusAnimator animator_;
    /**
     * This is volatile so that stopAnimation, called on another thread, is seen by the loop.
     */
    volatile boolean runFlag_;

    AnimatorThread(VStatusAnimator animator) {
      super("Animator Thread");
      animator_ = animator;
      runFlag_ = true;
    }

    public void run() {
      // The loop ends when the flag is cleared or the animator is nulled. An interrupt alone only
      // continues the loop.
      for(;animator_ != null && runFlag_;) {
        try {
          // This runs on the animator thread. setPeakPoint only calls repaint, which queues a
          // paint request.
          animator_.nextPeakPoint();
          sleep(50);
        } catch(InterruptedException ie) {
          continue;
        }
      }
    }
  }

  /**
   * Constructs a new VStatusAnimator instance.
   *
   * @param start The starting color of the animation
   * @param end   The ending color of the animation
   */
  public VStatusAnimator(Color start, Color end) {
    setColors(start, end);
  }

  /**
   * Sets the colors used to render the status animation.
   *
   * @param start The starting Color
   * @param end   The ending Color
   */
  public void setColors(Color start, Color end) {
    // Only a reference is kept. The deltas are fixed when this method is called.
    startColor = start; /* alternative is to clone */
    colorDeltas[0] = end.getRed() - startColor.getRed();
    colorDeltas[1] = end.getGreen() - startColor.getGreen();
    colorDeltas[2] = end.getBlue() - startColor.getBlue();
  }

  /**
   * Paints the animation starting from the left (x=0; y=0) gradually building
   * towards the right.
   *
   * @param g The Graphics object to be used for rendering.
   */
  public void paint(Graphics g) {
    Dimension d = getSize();
    int W = d.width;
    int H = d.height;
    double colorIncrement[] = new double[3];

    // With width 0 the increments are infinite, but the drawing loops below do not run.
    for(int i = 0; i < 3; i++) {
      colorIncrement[i] = colorDeltas[i] / (double)W;
    }

    // For example, peakPoint 0.5 with width 50 puts the peak at column 25.
    int peak = (int)Math.round(peakPoint * W);

    for(int i = 0; i < peak; i++) {
      // The colour equals the start colour at the peak and shifts toward the end colour with
      // distance. Because the distance never exceeds the width, each component stays between its
      // start and end values. With a red delta of 100 and width 50, a column 10 pixels from the
      // peak gets +20.
      int dR = peak - i;
      g.setColor(new Color(
        startColor.getRed() + (int)(dR * colorIncrement[0]),
        startColor.getGreen() + (int)(dR * colorIncrement[1]),
        startColor.getBlue() + (int)(dR * colorIncrement[2]) ) );
      g.drawLine(i, 0, i, H);
    }

    for(int i = peak; i < W; i++) {
      int dR = i - peak;
      g.setColor(new Color(
        startColor.getRed() + (int)(dR * colorIncrement[0]),
        startColor.getGreen() + (int)(dR * colorIncrement[1]),
        startColor.getBlue() + (int)(dR * colorIncrement[2]) ) );
      g.drawLine(i, 0, i, H);

    }
  }

  /**
   * Sets the point, given as percentage, where the peak intensity should be
   * applied.
   *
   * @param point The point from the left, 0.0..1.0
   *
   */
  public void setPeakPoint(double point) {
    // Values are clamped to 0.0..1.0.
    peakPoint = (point < 0.0) ? .0 : ((point > 1.0) ? 1.0 : point);
    repaint();
  }

  /**
   * Starts the status animation.
   */

  public synchronized void startAnimation() {
    // Any running thread is stopped first, so only one animator thread is active.
    stopAnimation();
    animatorThread = new AnimatorThread(this);
    animatorThread.start();
  }

  /**
   * Stops the status animation.
   */

  public synchronized void stopAnimation() {
    if(animatorThread != null) {
      animatorThread.runFlag_ = false;
      // The old thread exits at its next loop check, after at most one more step and sleep.
      animatorThread.animator_ = null;
      animatorThread = null;
    }
  }

  /**
   * Returns the current peak point in the animation.
   *
   * @return The current peak point in the animation, in its relative
   * position from the left ( 0%-100%)
   *
   */
  public double getPeakPoint() {
    return peakPoint;
  }

  protected void nextPeakPoint() {
    double nextPoint = getPeakPoint();
    nextPoint = getNextPeakPoint(nextPoint);
    setPeakPoint(nextPoint);
  }

  public double getNextPeakPoint(double nextPoint) {
    if(ascending) {
      // Steps of 0.02 every 50 ms make a sweep of about 50 steps, roughly 2.5 s. Overshoot is
      // clamped and the direction reverses.
      if((nextPoint += .02) > 1.0) {
        nextPoint = 1.0;
        ascending = false;
      }
    } else {
      if((nextPoint -= .02) < 0.0) {
        nextPoint = 0.0;
        ascending = true;
      }
    }
    return nextPoint;
  }

  public Dimension getPreferredSize() {
    return new Dimension(50, 5);
  }
}
