/*
 * Subscribes the owning dispatcher to engine messages and hands each received message to that
 * dispatcher's processFIXMessage. The app and admin flags are resolved once in the constructor and
 * then used by start. start first recovers messages that may have been lost and then subscribes,
 * and stop unsubscribes. The engine is given the guaranteed wrapper built around this listener,
 * not this object itself.
 */
package com.zalrizo.eltrader.engine.mq;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTGuaranteedEngineMessageListener;
import com.zalrizo.eltrader.engine.ELTInvalidConfigPropertiesException;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

/*
 *  Message listener for MQ gate outbound(To MQ) messages.
 */
class ELTMqMessageListener implements IEventListener {
    /**
     * Each flag is chosen from three layers of settings. The dispatcher's config comes first, then
     * the config of the dispatcher's owner, then the default in ELTMqDefs. The wrapper is created
     * before the flags are resolved and is held for the listener's lifetime.
     */
    public ELTMqMessageListener(ELTMqDispatcher owner) {
        owner_ = owner;
        guaranteedListener_ = new ELTGuaranteedEngineMessageListener(this);
        handleAppMessages_ = shouldHandleMessages(owner_.getConfig()
            .getHandleAppMessages(), owner_.getOwner().getConfig()
            .getHandleAppMessages(), ELTMqDefs.DFLT_HANDLE_APP_MESSAGES);
        handleAdminMessages_ = shouldHandleMessages(owner_.getConfig()
            .getHandleAdminMessages(), owner_.getOwner().getConfig()
            .getHandleAdminMessages(), ELTMqDefs.DFLT_HANDLE_ADMIN_MESSAGES);
    }

    public boolean getHandleAppMessages() {
        return handleAppMessages_;
    }

    public boolean getHandleAdminMessages() {
        return handleAdminMessages_;
    }

    /**
     * Recovery of potentially lost messages runs before the new subscription. The subscription is
     * made under the system ticket for the connection named in the dispatcher config.
     * Connection-info and manager events are never requested here. A config properties failure is
     * logged as a warning and not rethrown, so start returns normally.
     */
    public void start() {
        getGuaranteedListener().retrievePotentiallyLostMessages();
        XMLData subscriptionInfo = new XMLData();
        subscriptionInfo.setAttributeValue(
            "connectionNames",
            owner_.getConfig().getConnectionName());
        subscriptionInfo.setAttributeValue(
            "subscribeForAdminMsgs",
            getHandleAdminMessages());
        subscriptionInfo.setAttributeValue(
            "subscribeForAppMsgs",
            getHandleAppMessages());
            subscriptionInfo.setAttributeValue(
                "subscribeForConnInfo",
                false);
            subscriptionInfo.setAttributeValue(
                "subscribeForManagerEvents",
                false);            
        try {
        	ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(), 
        			guaranteedListener_, subscriptionInfo);
        }
        catch (ELTInvalidConfigPropertiesException ex) {
            ELTSystem.getLogFacility().warning().write(0, ex);
        }
    }

    /**
     * Unsubscribes both admin and app messages whatever the resolved flags were. Config failures
     * are only logged as warnings.
     */
    public void stop() {
        XMLData unsubscriptionInfo = new XMLData();
        unsubscriptionInfo.setAttributeValue(
            "connectionNames",
            owner_.getConfig().getConnectionName());
        unsubscriptionInfo.setAttributeValue(
            "subscribeForAdminMsgs",
            true);
        unsubscriptionInfo.setAttributeValue(
            "subscribeForAppMsgs", true);
        unsubscriptionInfo.setAttributeValue(
            "subscribeForConnInfo",
            false);
        unsubscriptionInfo.setAttributeValue(
            "subscribeForManagerEvents",
            false);
        try {
            ELTSystem.getEngineProxy().unsubscribe(
                UserTicket.getSystemTicket(), guaranteedListener_,
                unsubscriptionInfo);
        }
        catch (ELTInvalidConfigPropertiesException ex) {
            ELTSystem.getLogFacility().warning().write(0, ex);
        }
    }

    /**
     * Events of any other type, and null, are ignored; only the base message of an ELTMessageEvent
     * is forwarded.
     */
    public void onEvent(Object objEvent) {
        if (null != objEvent && objEvent instanceof ELTMessageEvent) {
            ELTMessage msg = ((ELTMessageEvent)objEvent).getBaseMessage();
            owner_.processFIXMessage(msg);
        }
    }

    public ELTGuaranteedEngineMessageListener getGuaranteedListener() {
        return guaranteedListener_;
    }

    /**
     * The first mode that is not UNSPECIFIED decides, and only ON gives true. For example, with
     * owner UNSPECIFIED, global OFF and default ON, the result is false.
     */
    private final boolean shouldHandleMessages(
        ELTMqHandleMode ownerMode,
        ELTMqHandleMode globalMode,
        ELTMqHandleMode defaultMode) {
        if (ELTMqHandleMode.UNSPECIFIED != ownerMode) {
            return ownerMode == ELTMqHandleMode.ON;
        }
        else if (ELTMqHandleMode.UNSPECIFIED != globalMode) {
            return globalMode == ELTMqHandleMode.ON;
        }
        else {
            return defaultMode == ELTMqHandleMode.ON;
        }
    }

    private final ELTMqDispatcher owner_;
    private final ELTGuaranteedEngineMessageListener guaranteedListener_;
    private final boolean handleAppMessages_;
    private final boolean handleAdminMessages_;
}
