package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.view.chart.ICurve;
import com.visualizeinc.vantagepoint.jdk12.jfc.Axis;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimSmooth;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimSmoothCurve;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimSmoothPoint;
import com.visualizeinc.vantagepoint.jdk12.jfc.VisualViewer;

import java.util.ArrayList;
import java.util.List;

public final class VPCurve extends TwoDimSmooth {

  private static final long serialVersionUID = 1L;

  private final ICurve curve;
  private final VisualViewer viewer;

  public VPCurve(VisualViewer viewer, ICurve curve) {
    this.curve = curve;
    this.viewer = viewer;
  }

  /**
   * Samples the curve along the primary axis at about one point per two pixels and merges runs of
   * points that lie outside the secondary axis range.
   */
  @SuppressWarnings("unchecked")
  public TwoDimSmoothCurve calcSmooth(double[] xv, double[] yv, double xw, double yw) {
    if (xv == null || yv == null)
      return null;
    TwoDimSmoothCurve result = null;
    Axis xAxis = viewer.getAxis(0);
    Axis yAxis = viewer.getAxis(1);
    final Axis primary, secondary;
    // COORDINATE_Y treats the curve as y = f(x); any other value treats it as x = f(y).
    if (curve.getCoordinate() == ICurve.COORDINATE_Y) {
      primary = xAxis;
      secondary = yAxis;
    } else {
      primary = yAxis;
      secondary = xAxis;
    }
    double pvFrom = primary.getMin();
    double pvTo = primary.getMax();
    double svFrom = secondary.getMin();
    double svTo = secondary.getMax();
    // Also catches NaN bounds, and yields null for an empty range.
    if (!(pvTo > pvFrom))
      return result;
    result = new TwoDimSmoothCurve(this);
    List vpPoints = new ArrayList<TwoDimSmoothPoint>();
    int nSteps = curve.getCoordinate() == ICurve.COORDINATE_Y ? viewer.getWidth() : viewer.getHeight();
    // With a range of 0..100 over 200 pixels, step is 0.5; the loop advances two steps, so it
    // samples 0, 1, ... 99, which is 100 points. A zero size gives no points.
    double step = Math.abs(pvTo - pvFrom) / nSteps;
    boolean nextOnScreen = true;
    boolean nextNextOnScreen = true;
    for (int counter = 0; pvFrom < pvTo && counter < nSteps; pvFrom += step + step, counter++) {
      TwoDimSmoothPoint currPoint = createPoint(pvFrom);
      // NaN results are skipped without changing the on-screen history.
      if (currPoint == null)
        continue;
      boolean onScreen = isOnScreen(currPoint, svFrom, svTo);
      // Within an offscreen run, only the first point and the latest one are kept, which marks
      // where the curve leaves and re-enters the range.
      if (!onScreen && !nextOnScreen && !nextNextOnScreen && vpPoints.size() != 0) {
        // an offscreen point after two offscreen points replaces the last one
        vpPoints.set(vpPoints.size() - 1, currPoint);
      } else {
        vpPoints.add(currPoint);
      }
      nextNextOnScreen = nextOnScreen;
      nextOnScreen = onScreen;
    }

    int size = vpPoints.size();
    // A result of two or fewer points that ends offscreen is dropped entirely.
    if (size <= 2 && !nextOnScreen && !nextNextOnScreen) {
      size = 0;
      vpPoints.clear();
    } else {
      // after processing off screen points it is possible to get redundant points in the end
      // and in the beginning of the list, so they are removed here
      if (!nextOnScreen && !nextNextOnScreen) {
        vpPoints.remove(size - 1);
        size--;
      }
      if (size > 1 && !isOnScreen((TwoDimSmoothPoint) vpPoints.get(0), svFrom, svTo)
          && !isOnScreen((TwoDimSmoothPoint) vpPoints.get(1), svFrom, svTo)) {
        vpPoints.remove(0);
        size--;
      }
    }
    result.itsNumPoints = size;
    result.itsPoints = (TwoDimSmoothPoint[]) vpPoints.toArray(new TwoDimSmoothPoint[size]);
    return result;
  }

  public int getVariable() {
    return 0;
  }

  protected TwoDimSmoothPoint createPoint(double pvFrom) {
    TwoDimSmoothPoint result = new TwoDimSmoothPoint();
    if (curve.getCoordinate() == ICurve.COORDINATE_Y) {
      result.sx = pvFrom;
      result.sy = curve.function(pvFrom);
      if (Double.isNaN(result.sy)) {
        result = null;
      }
    } else {
      result.sy = pvFrom;
      result.sx = curve.function(pvFrom);
      if (Double.isNaN(result.sx)) {
        result = null;
      }
    }
    return result;
  }

  protected boolean isOnScreen(TwoDimSmoothPoint p, double svFrom, double svTo) {
    // Values equal to either bound count as offscreen. For COORDINATE_Y this also moves the point
    // to 1/1000 of the range beyond the nearer edge, e.g. range 0..10 and value 50 give 10.01.
    double value = curve.getCoordinate() == ICurve.COORDINATE_Y ? p.sy : p.sx;
    boolean result = value > svFrom && value < svTo;
    if (!result) {
      double border = (svTo - svFrom) / 1000d;
      if (curve.getCoordinate() == ICurve.COORDINATE_Y) {
        if (!Double.isNaN(p.sy) && !Double.isInfinite(p.sy)) {
          p.sy = p.sy >= svTo ? svTo + border : svFrom - border;// move offscreen points just beyond the visible range
        } else if (!Double.isNaN(p.sx) && !Double.isInfinite(p.sx)) {
          p.sx = p.sx >= svTo ? svTo + border : svFrom - border;// move offscreen points just beyond the visible range
        }
      }
    }
    return result;
  }
}
