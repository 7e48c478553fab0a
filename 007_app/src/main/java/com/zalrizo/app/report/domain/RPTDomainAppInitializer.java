/*
 * Starts the domain manager application: after login it adds a listener to the back-end model, and
 * startGUI opens one RPTVFrame per domain manager, each registered as that manager's listener. The
 * frames share a counter that rises as each frame opens and falls in its dispose, and a frame's
 * isNeedExit reports true only when the counter is zero. When the back end reports a process as
 * down, that assistant is unregistered from every domain manager that lists it. Console commands
 * come from RPTDomainCmdHandlers whenever at least one domain manager exists.
 */
package com.zalrizo.app.report.domain;

import com.zalrizo.app.backend.BackendEvent;
import com.zalrizo.app.backend.DefaultBackendModel;
import com.zalrizo.app.backend.IBackendListener;
import com.zalrizo.app.backend.IBackendModel;
import com.zalrizo.app.report.RPTAbstractAppInitializer;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.domain.IRPTDomainRegistrationInfoProvider;
import com.zalrizo.report.distribution.domain.RPTAssistantRegistrationException;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VMessagingFacility;

import java.awt.Point;

/**
 * The class is used for initialization of domain manager application.
 *
 */

public class RPTDomainAppInitializer extends RPTAbstractAppInitializer {
    /**
     * Number of frames opened by startGUI and not yet disposed; each frame's isNeedExit reads it.
     */
    private int openFrameCount;

    /**
     * Creates application initializer with the given command-line
     * parameters.
     *
     * @param arguments command-line parameters given to application
     */
    public RPTDomainAppInitializer(String []arguments) throws Exception {
        super(arguments);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Protected methods
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates initial components while user is successfully
     * logged in.
     *
     */
    protected void initializeWhileLogin(ILoginActionOutput output) throws Exception {
        // The back-end listener is added only after the superclass login steps have completed.
        super.initializeWhileLogin(output);
        installBackendModelListener();
    }

    /**
     * Creates back-end model. Back-end model is actual
     * for client-server applications, like this one.
     *
     * @return the newly created back-end model
     * @throws Exception may throw an exception
     */
    public IBackendModel createBackendModel() throws Exception {
        return new DefaultBackendModel();
    }

    /** Creates and starts the graphic user interface components. */
    protected void startGUI() throws Exception {
        // With no domain managers there is nothing to show, so start-up fails with an exception.
        if(getDomainManagers() == null)
            throw new Exception("No one domain manager is specified");

        for (int i = 0; i < getDomainManagers().length; i++) {
            // Final copy of the index for use in the anonymous frame; frame i opens at x 0 and y
            // 100 * i, so frame 2 sits at (0, 200).
            final int frameNumber = i;

            RPTVFrame frame = new RPTVFrame(getDomainManagers()[i].getName()){
                private static final long serialVersionUID = 1L;

                protected boolean isNeedExit() {
                    return openFrameCount == 0;
                }

                public Point getDefaultLocation() {
                    return new Point(0, 100 * frameNumber);
                }

                public void dispose() {
                    openFrameCount --;
                    super.dispose();
                }
            };

            // The frame is counted before it is shown, so the count includes every frame created
            // in this loop.
            openFrameCount ++;

            // The frame receives this manager's events and appends each domain event to its text
            // area.
            getDomainManagers()[i].addListener(frame, null);
            frame.setVisible(true);
        }
    }

    /**
     * Creates and installs backend model listeners. Catches
     * <code>BackendEvent.PROCESS_IS_DOWN</code> events to remove
     * disconnected assistants.
     *
     */
    protected void installBackendModelListener() {
        getBackendModel().addListener(new IBackendListener() {
            public void processEvent(BackendEvent event) {
                // Only PROCESS_IS_DOWN events act, and the event's process handle is used as the
                // assistant name.
                if(event.getReason() == BackendEvent.PROCESS_IS_DOWN)
                    removeAssistantInformation(event.getProcessHandle());
            }
        });
    }

    protected void registerRptCommands(CmdInterpreter interpreter) {
        // With at least one domain manager, the domain commands are registered by constructing
        // RPTDomainCmdHandlers with field viewers on; otherwise the superclass registers its
        // commands.
        if(getDomainManagers() != null && getDomainManagers().length > 0)
            new RPTDomainCmdHandlers(interpreter, true);
        else
            super.registerRptCommands(interpreter);

    }

    protected void removeAssistantInformation(String assistantName) {
        // Each manager is cast to IRPTDomainRegistrationInfoProvider to get its assistant names,
        // and only managers that list the name unregister it, using the user ticket.
        if(getDomainManagers() != null)
            for (int i = 0; i < getDomainManagers().length; i++)
                if (UtilityFunctions.indexOfInArray(assistantName, ((IRPTDomainRegistrationInfoProvider)
                        getDomainManagers()[i]).getDomainManagerAssistantNames()) != -1) {

                    try
                    {
                        getDomainManagers()[i].unregisterAssistant(assistantName, GlobalSystem.getUserTicket());
                        GlobalSystem.getLogFacility().warning().write(assistantName + " is down - all reports information removed");
                    } catch (RPTSecurityException exception) {
                        GlobalSystem.getLogFacility().error().write(exception.getMessage());
                    }
                    catch (RPTAssistantRegistrationException exception) {
                                GlobalSystem.getLogFacility().error().write(exception.getMessage());
                    }

                }
    }

    /**
     * Empty body, so this application sets up no view system at this step.
     */
    protected void initializeViewSystem(int options) {
    }

    /**
     * Empty body, so no report view system is set up either.
     */
    protected void initializeRPTViewSystem(XMLData rptLocalization, ILoginActionOutput loginOutput) {}

    /** Main method for starting application. */
    public static void main(String []arguments) {
        try {
            // Errors while creating the initializer are printed and shown in an error dialog
            // titled Exception on server.
            new RPTDomainAppInitializer(arguments);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            VMessagingFacility.showErrorMessageEDT(null, exception.getMessage(),
                                                                "Exception on server");
        }
    }
}
