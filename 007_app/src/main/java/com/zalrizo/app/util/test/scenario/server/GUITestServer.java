/*
 * Publishes a RemoteGUITestClient over RMI as IRemoteGUITestClient, under a service name read from
 * the initialization XML, and passes every remote call through two interceptors. The first runs
 * methods marked DoInEDT on the Swing event dispatch thread. It either waits for their result
 * through a SettableFuture or queues void methods without waiting, and it logs each call's
 * duration. The second catches any failure, saves a PNG screenshot of the active window, and
 * rethrows the failure. Static helpers shared by the interceptors compute elapsed time and write
 * to the global log facility.
 */
package com.zalrizo.app.util.test.scenario.server;

import com.zalrizo.app.util.test.IRemoteGUITestClient;
import com.zalrizo.app.util.test.scenario.DoInEDT;
import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.server.helpers.CommonHelper;
import com.zalrizo.net.service.interceptor.IServiceInterceptor;
import com.zalrizo.net.service.interceptor.IServiceInterceptorChain;
import com.zalrizo.net.service.interceptor.IServiceInterceptorChainContext;
import com.zalrizo.rmi.RMIServiceExporter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.SettableFuture;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

public class GUITestServer implements IInitializable {

    private static final String SERVICE_NAME_KEY = "serviceName";

    @Override
    public void initialize(XMLData data) {

        // No default is applied here: whatever the attribute lookup returns becomes the exported
        // service name.
        String serviceName = data.getAttributeStringValue(SERVICE_NAME_KEY);
        try {
            RMIServiceExporter exporter = new RMIServiceExporter(new RemoteGUITestClient(), IRemoteGUITestClient.class, serviceName);
            exporter.setInterceptors(new IServiceInterceptor[]{new DoInEDTInterceptor(), new MakeScreenshotOnErrorInterceptor()});
            exporter.connect();
        } catch (Exception e) {
            // A failure to build, configure or connect the exporter is rethrown unchecked, so
            // initialization itself fails.
            throw new RuntimeException(e);
        }

    }

    // Runs methods annotated with DoInEDT on the event dispatch thread and logs their timing.
    private static class DoInEDTInterceptor implements IServiceInterceptor<Method> {

        @Override
        public Object invoke(final Method method, final Object[] arguments, final IServiceInterceptorChain<Method> chain, IServiceInterceptorChainContext context) throws Throwable {
            final String methodName = method.getName();

            // The start time is taken before any hand-off to the EDT, so logged durations include
            // time spent waiting in the Swing event queue.
            final long startTime = System.currentTimeMillis();
            logDebug("Method \"" + methodName + "\" execution started.");
            if (method.isAnnotationPresent(DoInEDT.class)) {
                if (method.getAnnotation(DoInEDT.class).waitForResult()) {
                    // The remote caller's thread blocks in future.get until the queued EDT task
                    // sets either a result or an exception.
                    final SettableFuture future = new SettableFuture();
                    SwingUtilities.invokeLater(() -> {
                        try {
                            future.set(chain.invoke(method, arguments, context));
                        } catch (Throwable e) {
                            // Catching Throwable hands errors from the chain to the waiting
                            // thread, so they are not lost on the EDT.
                            future.setException(e);
                        }
                    });
                    try {
                        Object o = future.get();
                        logMethodExecuted(startTime, methodName);
                        return o;
                    } catch (Throwable e) {
                        // A failure from the EDT task or from the wait itself is logged with its
                        // timing and thrown as a RemoteGUIClientException built by CommonHelper.
                        throw logMethodFailed(startTime, methodName, e);
                    }
                } else {
                    // Without waiting, only void methods are allowed. The call is queued and null
                    // is returned at once, so a later failure is logged and thrown on the EDT
                    // rather than to the remote caller.
                    if (method.getReturnType() == void.class) {
                        SwingUtilities.invokeLater(() -> {
                            try {
                                chain.invoke(method, arguments, context);
                                logMethodExecuted(startTime, methodName);
                            } catch (Throwable error) {
                                throw logMethodFailed(startTime, methodName, error);
                            }
                        });
                        return null;
                    } else {
                        // A non-void method marked not to wait is rejected before anything is
                        // queued.
                        throw CommonHelper.exception("Method " + methodName + " returns a value that's why needs waiting for result");
                    }
                }

            }
            // Methods without DoInEDT run on the calling thread, and a failure here propagates
            // with no timing line logged.
            Object o = chain.invoke(method, arguments, context);
            logMethodExecuted(startTime, methodName);
            return o;
        }

    }

    private static void logMethodExecuted(final long startTime, final String methodName) {
        logDebug("Method \"" + methodName + "\" executed in " + elapsedSeconds(startTime) + " seconds");
    }

    /**
     * Logs the failure timing and returns, rather than throws, the wrapping exception, so that
     * call sites can write throw logMethodFailed(...).
     */
    private static RemoteGUIClientException logMethodFailed(final long startTime, final String methodName, final Throwable e) {
        logDebug("Method \"" + methodName + "\" thrown an exception in " + elapsedSeconds(startTime) + " seconds");
        return CommonHelper.exception("Exception occurred", e);
    }

    private static double elapsedSeconds(final long startTime) {
        // Dividing by 1000.0 keeps the fraction: a call that started 1500 ms ago reports 1.5
        // seconds.
        return (System.currentTimeMillis() - startTime) / 1000.0;
    }

    private static void logDebug(final Object data) {
        GlobalSystem.getLogFacility().debug().write(data);
    }

    // Saves a screenshot of the active window when a remote call fails.
    private static class MakeScreenshotOnErrorInterceptor implements IServiceInterceptor<Method> {

        private static final String SCREENSHOT_PREFIX = "ExceptionScreenshot";
        private static final String IMAGE_FORMAT = "png";
        private static final String TIMESTAMP_PATTERN = "yyyy.MM.dd.HH.mm.ss";

        @Override
        public Object invoke(final Method method, final Object[] arguments, final IServiceInterceptorChain<Method> chain,
                final IServiceInterceptorChainContext context) throws Throwable {
            try {
                return chain.invoke(method, arguments, context);
            } catch (Throwable t) {
                saveErrorScreenshot(method.getName(), t);
                // The original Throwable is rethrown unchanged after the screenshot attempt,
                // whether or not that attempt succeeded.
                throw t;
            }
        }

        private static void saveErrorScreenshot(final String methodName, final Throwable t) {
            // The LOGS_DIR system property picks the folder, and the current directory is used
            // when it is unset.
            final String dir = System.getProperty("LOGS_DIR", ".");
            final String timestamp = new SimpleDateFormat(TIMESTAMP_PATTERN).format(new Date());
            // The name joins the prefix, a timestamp to the second, the method name and the
            // exception's simple name. For example, a NullPointerException in pressDialogButton
            // gives ExceptionScreenshot<timestamp>_pressDialogButton_NullPointerException.png.
            final String fileName = dir + "/" + SCREENSHOT_PREFIX + timestamp + "_" + methodName + "_" + t.getClass().getSimpleName() + "." + IMAGE_FORMAT;
            try {
                BufferedImage image = VUtilityFunctions.takeActiveWindowScreenshot();
                // A null image and a false result from saveImage are each only logged as errors.
                if (image != null) {
                    if (!VUtilityFunctions.saveImage(image, fileName,  IMAGE_FORMAT)) {
                        logError("Cannot save screenshot \"" + fileName + "\"");
                    }
                }
                else {
                    logError("Cannot take an active window screenshot");
                }
            } catch (Exception e) {
                // Any Exception while capturing or saving is logged instead of thrown, so the
                // caller still receives the original failure.
                logError("Cannot save screenshot \"" + fileName + "\". Exception: " + e);
            }
        }

        private static void logError(final Object data) {
            GlobalSystem.getLogFacility().error().write(data);
        }

    }
}
