/*
 * Base class for the viewer factories. Its nested scatter viewer changes two behaviours of the
 * library viewer: it turns on anti-aliasing while the top observation layer is painted, and it
 * turns a failed column-index lookup into -1.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.visualizeinc.metagraphics.jdk12.AWTGraphicsWrapper2D;
import com.visualizeinc.metagraphics.jdk12.MetaGraphicsIF;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimCrossScatterViewer;

import java.awt.RenderingHints;

public abstract class VPAbstractViewerFactory implements IVPViewerFactory {
  protected static class FixedTwoDimCrossScatterViewer extends TwoDimCrossScatterViewer {

    private static final long serialVersionUID = 1L;

    /**
     * On AWT wrappers, anti-aliasing is switched on for this layer. Afterwards it is switched off
     * only if getOption(22) was false before painting; otherwise it stays on.
     */
    protected boolean paintObsTopLayer(MetaGraphicsIF metaGraphicsIF, int mode, int index) {
      if (metaGraphicsIF instanceof AWTGraphicsWrapper2D) {
        boolean oldOption = getOption(22);
        ((AWTGraphicsWrapper2D) metaGraphicsIF).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        boolean result = super.paintObsTopLayer(metaGraphicsIF, mode, index);
        if (!oldOption) {
          ((AWTGraphicsWrapper2D) metaGraphicsIF).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        return result;
      }
      return super.paintObsTopLayer(metaGraphicsIF, mode, index);
    }

    public FixedTwoDimCrossScatterViewer(DataSet dataSet, boolean b) {
      super(dataSet, b);
    }

    /**
     * Any exception from the library lookup is swallowed, so callers must handle -1 as "no
     * column".
     */
    protected int getDataSetColumnIndex(int firstIndex, int secondIndex) {
      int index = -1;
      try {
        index = super.getDataSetColumnIndex(firstIndex, secondIndex);
      } catch (Exception ignore) {
        // failures are ignored, -1 is returned instead
      }
      return index;
    }
  }
}
