/*
 * Installs R view support and also receives the R engine's callbacks. install initializes R with
 * an empty XML document and loads the JavaGD library when a main engine exists. It then registers
 * the creator, XML converter and editor with the view system. All these steps share one try block,
 * so a failure skips every step after it and the Throwable is only logged. Console output of
 * non-zero type is gathered into batches, each shown in a single error dialog.
 */
package com.zalrizo.report.r.view;

import com.zalrizo.report.r.edit.RPTTheRViewSpecEditor;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.r.RInitializer;
import com.zalrizo.util.xml.XMLData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.rosuda.JRI.RMainLoopCallbacks;
import org.rosuda.JRI.Rengine;

public class RPTTheRViewInstaller extends RInitializer implements IRPTElementViewInstaller, RMainLoopCallbacks {

    /**
     * Filled in rWriteConsole and drained by the Swing timer on the event thread, so every access
     * holds this list's own lock.
     */
    private final List<String> pendingMessages = new ArrayList<String>();

    @Override
    public void install() {
        try {
            initialize(XMLData.EMPTY_DOCUMENT);

            // Load the JavaGD library
            if ( Rengine.getMainEngine() != null )
                Rengine.getMainEngine().eval( "library(JavaGD)" );

            RPTViewSystem.registerViewCreator(new RPTTheRViewCreator());
            RPTViewSystem.registerViewSpecConverter(new RPTTheRViewXmlSpecConverter());
            RPTViewSystem.registerViewSpecEditor(new RPTTheRViewSpecEditor());
        }
        catch (Throwable e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    @Override
    public void rWriteConsole(Rengine re, String text, int oType) {
        super.rWriteConsole(re, text, oType);
        if (oType != 0) {
            synchronized (pendingMessages) {
                // Only the first message of a batch starts a one-shot 200 ms timer; later ones
                // find the list non-empty and just join it. For example, three messages within 200
                // ms give one dialog with three lines joined by newlines.
                if (pendingMessages.isEmpty()) {
                    // The dialog title is fixed when the timer is created: the active view's name,
                    // or "R view" if there is no active view.
                    final String activeViewTitle = RPTTheRView.getActiveView() != null ? RPTTheRView.getActiveView().getName() : "R view";
                    Timer timer = new Timer(200, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            final String message;
                            synchronized (pendingMessages) {
                                message = UtilityFunctions.listToString(pendingMessages, "\n");
                                pendingMessages.clear();
                            }
                            JOptionPane.showMessageDialog(null, message, activeViewTitle, JOptionPane.ERROR_MESSAGE);
                        }
                    });
                    timer.setRepeats(false);
                    timer.start();
                }
                pendingMessages.add(text);
            }
        }
    }

    @Override
    public void rShowMessage(Rengine re, String message) {
        super.rShowMessage(re, message);
        JOptionPane.showMessageDialog(null, message);
    }
}
