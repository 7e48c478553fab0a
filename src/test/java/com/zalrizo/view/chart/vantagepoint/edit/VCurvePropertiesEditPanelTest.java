package com.zalrizo.view.chart.vantagepoint.edit;

import static org.junit.Assert.assertSame;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.CurveProperties;
import com.zalrizo.view.chart.ICurve;
import com.zalrizo.view.chart.curve.expr.ExprCurve;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A curve whose kind has no registered creator is shown with the placeholder editor, and the curve
 * read back from the panel is the one loaded.
 */
public class VCurvePropertiesEditPanelTest
{
    private static class UnknownCurve implements ICurve
    {
        public Object getIdentifier()
        {
            return "Unknown Curve";
        }

        public int getCoordinate()
        {
            return COORDINATE_Y;
        }

        public double function(double x)
        {
            return x;
        }

        public void setValueFiller(IValueFiller valueFiller)
        {
        }
    }

    @Test(timeout = 60000)
    public void curveWithoutCreatorIsReadBackAsLoaded() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        final ICurve unknown = new UnknownCurve();
        final ICurve[] read = new ICurve[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // after a curve that has an editor
                VCurvePropertiesEditPanel panel = new VCurvePropertiesEditPanel();
                panel.setCurveProperties(new CurveProperties(new ExprCurve(new MathExpr()), "Expr"));
                panel.setCurveProperties(new CurveProperties(unknown, "Unknown"));
                read[0] = panel.getCurveProperties().getCurve();
                // as the first curve loaded
                panel = new VCurvePropertiesEditPanel();
                panel.setCurveProperties(new CurveProperties(unknown, "Unknown"));
                read[1] = panel.getCurveProperties().getCurve();
            }
        });
        assertSame(unknown, read[0]);
        assertSame(unknown, read[1]);
    }
}
