/*
 * Runs R code in the main R engine after first making the graphics device of the enclosing R view
 * the active one. Each method walks up from the sender to the nearest IRPTViewComponent; if its
 * owner view is an RPTTheRView, the device number comes from that view's GD container. The device
 * switch and the script run inside one block synchronized on the engine.
 */
package com.zalrizo.report.r.action;

import com.zalrizo.report.r.view.RPTTheRView;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.util.r.RUtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;

import org.rosuda.JRI.Rengine;

public class RPTRScriptActionUtils
{
    public static void executeScript(Component senderComponent, String script)
    {
        // Stays -1 when no R view is found, and then no dev.set call is made, which leaves the
        // active device unchanged.
        int deviceNumber = -1;
        IRPTViewComponent senderViewComponent = VUtilityFunctions.getParentOfType(senderComponent, IRPTViewComponent.class);
        if (senderViewComponent != null) {
            IRPTView ownerView = senderViewComponent.getOwnerView();
            if (ownerView instanceof RPTTheRView) {
                RPTTheRView theRView = (RPTTheRView) ownerView;
                deviceNumber = theRView.getGDContainer().getDeviceNumber();
            }
        }
        Rengine engine = RUtilityFunctions.getMainEngine();
        assert engine != null;
        synchronized (engine) {
            if (deviceNumber >= 0) {
                // The stored number is shifted by one before it goes to R: device number 0 gives
                // dev.set(1).
                engine.eval("dev.set(" + (deviceNumber + 1) + ");"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            engine.eval(script);
        }
    }

    /**
     * Uses the same device lookup and locking as executeScript, but runs the script through
     * RUtilityFunctions.executePreparedScript instead of engine.eval.
     */
    public static void executePreparedScript(Component senderComponent, String preparedScript)
    {
        int deviceNumber = -1;
        IRPTViewComponent senderViewComponent = VUtilityFunctions.getParentOfType(senderComponent, IRPTViewComponent.class);
        if (senderViewComponent != null) {
            IRPTView ownerView = senderViewComponent.getOwnerView();
            if (ownerView instanceof RPTTheRView) {
                deviceNumber = ((RPTTheRView) ownerView).getGDContainer().getDeviceNumber();
            }
        }
        Rengine engine = RUtilityFunctions.getMainEngine();
        assert engine != null;
        synchronized (engine) {
            if (deviceNumber >= 0) {
                engine.eval("dev.set(" + (deviceNumber + 1) + ");"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            RUtilityFunctions.executePreparedScript(preparedScript);
        }
    }
}
