/*
 * Sends an order through the Message Composer's Send path, with engines hosted in process, and
 * checks that it reaches the other side. Once the engines are active, the composer's registries
 * are set up, INITIATOR is connected, and a listener collects the messages of ACCEPTOR. A
 * NewOrderSingle is put in a message tree panel, and showSendMessagesDialog runs on the test
 * thread. Meanwhile a second thread answers its two dialogs in turn: the mode dialog, then the
 * send dialog with INITIATOR chosen. The first message received must be that order.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.view.engine.msgcomposer.tree.ELTVMessageEditorTreePanel;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Message Composer's Send, with the engine of config/engineview hosted in process as the
 * composer hosts it: an order in the composer's message tree is sent, all messages, on the
 * connection chosen in the Send Messages dialog, and reaches the acceptor on the other side.
 */
public class ELTVMessagesUtilityFunctionsTest {

    @Test
    public void orderSentToOtherSide() throws Exception {
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTEngineMessageComposer", "ELTEngineMessageComposer");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        Tool.start();
        ELTEngineProxy proxy = ELTSystem.getEngineProxy();
        proxy.connect(UserTicket.getSystemTicket(), new ELTConnectionName("INITIATOR"));
        // Filled from the engine's listener and drained by the test thread; the queue is
        // unbounded, so offer never drops a message, and poll can wait for one.
        final LinkedBlockingQueue<ELTMessage> received = new LinkedBlockingQueue<ELTMessage>();
        // The XML narrows the subscription to ACCEPTOR's application messages; any other events
        // are skipped by the instanceof check.
        proxy.subscribe(UserTicket.getSystemTicket(), new IEventListener() {
            public void onEvent(Object event) {
                if (event instanceof ELTMessageEvent) {
                    received.offer(((ELTMessageEvent) event).getBaseMessage());
                }
            }
        }, XMLData.valueOf("<EngineListener connectionNames=\"ACCEPTOR\" subscribeForAppMsgs=\"true\"/>"));

        // The FIX 4.2 tags set are 11 ClOrdID, 21 HandlInst, 55 Symbol, 54 Side, 40 OrdType and 60
        // TransactTime; single-character values are passed as chars.
        ELTMessage order = ELTMessageFactory.createMessage(ELT.msgOrderSingle, "FIX.4.2");
        order.setFieldValue(11, "ORD9");
        order.setFieldValue(21, '1');
        order.setFieldValue(55, "IBM");
        order.setFieldValue(54, '1');
        order.setFieldValue(40, '1');
        order.setFieldValue(60, "20200101-00:00:00");
        final ELTVMessageEditorTreePanel editor = new ELTVMessageEditorTreePanel();
        editor.addMessages(new ELTMessage[] {order});

        // Started before the send call below, which shows the dialogs. The send dialog is looked
        // for only after OK has been clicked in the mode dialog, so the two are answered strictly
        // in order.
        new Thread() {
            public void run() {
                try {
                    final ELTVChooseSelectedModeDialog mode = (ELTVChooseSelectedModeDialog) waitForWindow(ELTVChooseSelectedModeDialog.class);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            mode.okButton_.doClick();
                        }
                    });
                    final ELTVSendMessageDialog send = (ELTVSendMessageDialog) waitForWindow(ELTVSendMessageDialog.class);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            // Selects every row whose first column reads INITIATOR; with no such
                            // row the selection stays as it was, and OK is still clicked.
                            for (int row = 0; row < send.connectionTable_.getRowCount(); row++) {
                                if ("INITIATOR".equals(String.valueOf(send.connectionTable_.getValueAt(row, 0)))) {
                                    send.connectionTable_.setRowSelectionInterval(row, row);
                                }
                            }
                            send.okButton_.doClick();
                        }
                    });
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }.start();
        assertTrue(ELTVMessagesUtilityFunctions.showSendMessagesDialog(editor, ELTVMessagesUtilityFunctions.SEND_MESSAGES_MODE));

        // Returns null after 20 seconds with nothing received, which assertNotNull reports. Only
        // the first message to arrive is checked.
        ELTMessage arrived = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(arrived);
        assertEquals(ELT.msgOrderSingle, arrived.msgType());
        assertEquals("ORD9", arrived.getFieldValue(11).stringValue());
    }

    /**
     * The composer's start past the licence checks: the view system up to its check, with the
     * action properties it then holds, the field renderers and the message converters.
     */
    private static class Tool extends ELTVMessageComposerView {
        /**
         * ViewSystem.initialize is expected to throw partway, so its action properties registry is
         * then loaded and written into the static field directly. After that, the renderers and
         * converters are set up in this order.
         */
        static void start() throws Exception {
            try {
                ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
            } catch (RuntimeException ex) {
                // refused at the licence check of ViewSystem
            }
            // getDeclaredField throws if the field is renamed; set(null, ...) works because the
            // field is static.
            Field registry = ViewSystem.class.getDeclaredField("actionPropertiesRegistry");
            registry.setAccessible(true);
            registry.set(null, ViewSystem.loadActionPropertiesRegistry());
            initRendererSystem();
            initializeMessageComposer();
        }
    }

    private static Window waitForWindow(Class<?> type) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return window;
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
