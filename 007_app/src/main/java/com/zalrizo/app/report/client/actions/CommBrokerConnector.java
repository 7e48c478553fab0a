/*
 * Lazily builds one shared communication-broker link for the process, together with the servant
 * name used alongside it. The first call to link() or getTermUIServantName() reads the broker
 * section of the bootstrap configuration. When that section exists, the link comes from the
 * reconnecting factory with an alerting servant; otherwise a not-configured link is used. A
 * registered uninitializer closes the link and clears the field, so any later call builds a new
 * link.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.net.broker.NullServant;
import com.zalrizo.net.broker.link.ICommunicationOutput;
import com.zalrizo.net.broker.link.Message;
import com.zalrizo.net.broker.link.NotConfiguredCommunicationLink;
import com.zalrizo.net.broker.link.ReconnectingCommunicationLinkFactory;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.VAlertConsole;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

class CommBrokerConnector {

    /**
     * Fallback servant name, used when the attribute is absent or there is no broker configuration
     * at all.
     */
    private final String defaultServantName = "TERMUI::";

    private static CommBrokerConnector instance;
    private ICommunicationOutput link;
    private String termUIServantName;

    public static synchronized CommBrokerConnector getInstance() {
        if (instance == null)
            instance = new CommBrokerConnector();
        return instance;
    }

    public ICommunicationOutput link() {
        initializeLink();
        return link;
    }

    /**
     * Calls initializeLink first because the servant name is only assigned while the link is
     * built.
     */
    public String getTermUIServantName() {
        initializeLink();
        return termUIServantName;
    }
    
    /**
     * Synchronized on the instance, the same lock the uninitializer takes, so building and
     * clearing the link never interleave; a null link means not built yet or already closed.
     */
    private synchronized void initializeLink() {
        if (link == null) {
            XMLData commBrokerConfigData = ReconnectingCommunicationLinkFactory.findCommunicationBrokerConfig(GlobalSystem.getBootstrapConfigData(), false);
            ICommunicationOutput linkTmp;
            if (commBrokerConfigData != null) {
                termUIServantName = commBrokerConfigData.getAttributeStringValue("termUIServantName", defaultServantName);
                linkTmp = ReconnectingCommunicationLinkFactory.newLink(commBrokerConfigData, null, new AlertingServant());
            } else {
                termUIServantName = defaultServantName;
                linkTmp = new NotConfiguredCommunicationLink();

            }
            GlobalSystem.getLogFacility().debug().write("using " + linkTmp.getClass());
            // Swaps the field to null under the lock and closes the old link outside it, so
            // close() does not hold the monitor that link() callers wait on.
            GlobalSystem.registerUninitializer(new IUninitializer() {
                public void uninitialize() {
                    ICommunicationOutput toClose;
                    synchronized (CommBrokerConnector.this) {
                        toClose = link;
                        link = null;
                    }
                    if (toClose != null) {
                        toClose.close();
                    }
                }
            });
            // Assigned last, after the uninitializer is registered, so a non-null link always has
            // its shutdown hook.
            link = linkTmp;
        }
    }

    static class AlertingServant extends NullServant {

        @Override
        public void performError(ICommunicationOutput output, Message message) throws IOException {
            super.performError(output, message);
            List l = message.body();
            // The first body element becomes the alert's short text, and an empty body gives
            // "Unknown"; the details are every iterated element, each followed by a newline.
            String brief = "Unknown";
            if (!l.isEmpty())
                brief = (String) l.get(0);
            StringBuilder strb = new StringBuilder();
            for (Iterator iter = message.iterator(); iter.hasNext();) {
                String element = (String) iter.next();
                strb.append(element).append('\n');
            }
            VAlertConsole.getInstance().processAlert(new DefaultAlertWithDetails("Error", brief, strb.toString()), System.currentTimeMillis());
        }
    }
}
