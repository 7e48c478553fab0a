package com.zalrizo.report.traffic;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Traffic panel element.
 */
public class RPTTrafficElement extends RPTAbstractElement implements IRPTElement {

    /**
     * "There isn't converter for element"
     */
    private static final String MSG_EMPTY_CONVERTER = "There isn\'t converter for element";

    /**
     * "Converter with identifier {0} not registered."
     */
    private static final String MSG_CONVERTER_NOT_REGISTERED  = "Converter with identifier \"{0}\" not registered.";
    
    /**
     * An instance of the default creator for traffic element
     */
    private static IRPTElementCreator defaultElementCreator_ = null;

    /**
     * Returns a default creator for traffic element.
     *
     * @return a default creator for traffic element
     */
    public static IRPTElementCreator getDefaultElementCreator() {
        // The creator is built on first use and reused by every later call.
        if (defaultElementCreator_ == null) {
            defaultElementCreator_ = new RPTAbstractElementCreator() {

                /**
                 * Getting type of element
                 *
                 * @return type of element
                 */
                public Class getElementClass() {
                    return RPTTrafficElement.class;
                }

                /**
                 * Getting type of specification for element
                 *
                 * @return type of specification for element
                 */
                public Class getElementSpecClass() {
                    return RPTTrafficElementSpec.class;
                }

                /**
                 * Create element with specification
                 *
                 * @param spec
                 *            - specification
                 * @return element
                 * @throws RPTReportCreationException
                 *             - if element can't be created
                 */
                public IRPTElement createReportElement(final IRPTElementSpec spec) throws RPTReportCreationException {
                    try {
                        // Structure errors from the spec are rethrown as report creation failures.
                        return new RPTTrafficElement((RPTTrafficElementSpec) spec);
                    } catch (RPTElementStructureException ex) {
                        throw new RPTReportCreationException(ex);
                    }
                }
            };
        }
        return defaultElementCreator_;
    }

    /**
     * Buffer of the text messages
     */
    private ArrayList textMessages_;

    /**
     * Create traffic panel element with corresponding specification
     *
     * @param spec
     *            - specification for traffic panel
     * @throws RPTElementStructureException
     *             if structure of traffic panel is incorrect
     */
    public RPTTrafficElement(final RPTTrafficElementSpec spec) throws RPTElementStructureException {
        super(spec);
    }

    /**
     * Method applySpec.
     *
     * @param spec
     *            a IRPTElementSpec value
     */
    protected void applySpec(final IRPTElementSpec spec) {
        // History is kept only for a positive maximum length; zero leaves textMessages_ null and
        // disables history.
        int historyLength = getMaxHistoryLength();

        if (historyLength > 0) {
            textMessages_ = new ArrayList(historyLength);
        }

        // Logs a warning when the converter is missing but does not fail, because convertEvent
        // falls back to event.toString().
        checkConverter();
    }

    /**
     * Clears the element state. The state becomes initial (as after element
     * creation).
     * <p/>
     * The state is returned by {@link #createFullStateEventFlow(com.zalrizo.report.RPTCompleteStateQuery)}.
     */
    protected void clearState() {
        // Without history there is nothing to clear.
        if (textMessages_ != null) {
            textMessages_.clear();
        }
    }

    /**
     * This method forms an event flow containing {@link RPTStateEvent} events
     * which will be used by the corresponding reporting system to give the complete element
     * state to a number of listeners in a query.
     *
     * @param stateQuery a query requesting element state
     *
     * @return non-null array with state events
     * @see RPTCompleteStateQuery
     */
    protected RPTStateEvent[] createFullStateEventFlow(final RPTCompleteStateQuery stateQuery) {
        RPTStateEvent[] result;
        // Without history the state is a single RPTStateEvent that carries no messages.
        if (canHaveHistory()) {
            // Locking the same list as addMessageToHistory keeps the count and the indexed reads
            // consistent while messages arrive.
            synchronized (textMessages_) {
                int count = getHistoryLength();
                ArrayList events = new ArrayList(count);

                for (int i = 0; i < count; i++) {
                    String textMessage = getHistoryMessageAt(i);
                    RPTTrafficEvent event = createTrafficEvent(getTrafficSpec(), textMessage);

                    if (event != null) {
                        events.add(event);
                    }
                }

                // Messages are replayed oldest first, matching the order of the history list.
                result = RPTUtilityFunctions.convertEventsToStateEvents(this, stateQuery, events, false);
            }
        } else {
            result = new RPTStateEvent[] {
                new RPTStateEvent(this, stateQuery)
            };
        }
        return result;
    }

    /**
     * This method is called when a new event is passed to this element. This
     * method should call {@link #fireRPTEvent(RPTEvent)} to notify listeners of
     * the reporting system about the element state change.
     *
     * @param event an instance of RPTEvent
     */
    public void processSingleEvent(final RPTEvent event) {
        // A null message is neither stored nor fired.
        String textMessage = convertEvent(event);

        if (textMessage != null) {
            // The message is added to history before the event is fired, so a state query made
            // during the firing already sees it.
            addMessageToHistory(textMessage);

            RPTTrafficEvent trafficEvent = createTrafficEvent(getTrafficSpec(), textMessage);

            if (trafficEvent != null) {
                fireRPTEvent(trafficEvent);
            }
        }
    }

    /**
     * Returns <code>true</code> if history is stored by this element. The
     * history can be delivered to new listening element via
     * RPTCompleteStateQuery
     *
     * @return <code>true</code> if history is stored by this element
     */
    public boolean canHaveHistory() {
        return (textMessages_ != null);
    }

    /**
     * Method getHistoryLength.
     *
     * @return int
     */
    public int getHistoryLength() {
        int retVal = 0;

        if (canHaveHistory()) {
            retVal = textMessages_.size();
        }

        return retVal;
    }

    /**
     * Returns max length of history.
     *
     * @return max length of history
     */
    public int getMaxHistoryLength() {
        return getTrafficSpec().getMaxHistoryLength();
    }

    /**
     * Adds a string to the text history.
     *
     * @param textMessage new text message
     */
    public void addMessageToHistory(final String textMessage) {
        if (canHaveHistory()) {
            synchronized (textMessages_) {
                textMessages_.add(textMessage);

                // The oldest entries are removed from the front until the limit holds. For
                // example, with a maximum of 100, the 101st message removes the first.
                while (getHistoryLength() > getMaxHistoryLength()) {
                    textMessages_.remove(0);
                }
            }
        }
    }

    /**
     * Serial method for getHistoryMessageAt.
     *
     * @param index int
     * @return String
     */
    protected String getHistoryMessageAt(final int index) {
        // The index must lie in 0..getHistoryLength()-1 when history is on. Without history null
        // is returned for any index.
        String retVal = null;

        if (canHaveHistory()) {
            retVal = (String) textMessages_.get(index);
        }

        return retVal;
    }

    /**
     * Traffic element specification.
     *
     * @return specification for traffic panel
     */
    public RPTTrafficElementSpec getTrafficSpec() {
        return (RPTTrafficElementSpec) spec_;
    }

    /**
     * Method convertEvent.
     *
     * @param event
     *            a RPTEvent value
     * @return String
     */
    protected String convertEvent(final RPTEvent event) {
        // When a converter id is set, RPTEventToStringConverterRegistry must already be
        // initialized, because getInstance() returns null otherwise.
        Object converterId = getTrafficSpec().getConverterIdentifier();

        if (converterId != null) {
            IRPTEventToStringConverter converter =
                RPTEventToStringConverterRegistry.getInstance().getConverter(converterId);

            if (converter != null) {
                return converter.convertEvent(event, getTrafficSpec().getParameters());
            }

        }

        // Used when no converter id is set or the id is not registered.
        return event.toString();
    }

    /**
     * Method createTrafficEvent.
     *
     * @param spec
     *            a RPTTrafficElementSpec value
     * @param textMessage
     *            a String value
     * @return RPTTrafficEvent
     */
    protected RPTTrafficEvent createTrafficEvent(final RPTTrafficElementSpec spec, final String textMessage) {
        // The spec argument is unused here; subclasses may use it to build a different event or
        // return null to suppress one.
        return new RPTTrafficEvent(this, textMessage);
    }

    /**
     * Logs a warning if no converter is set or the set converter is not registered.
     */
    protected void checkConverter() {
        // Same lookup as convertEvent, done once in applySpec so a missing converter is reported
        // early.
        Object converterId = getTrafficSpec().getConverterIdentifier();
        if (converterId != null) {
            IRPTEventToStringConverter converter =
                RPTEventToStringConverterRegistry.getInstance().getConverter(converterId);
            if (converter == null) {
                GlobalSystem.getLogFacility().warning().write(
                    MessageFormat.format(MSG_CONVERTER_NOT_REGISTERED, converterId));
            }
        } else {
            GlobalSystem.getLogFacility().warning().write(MSG_EMPTY_CONVERTER);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected IRPTEventContext createEventContext() {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
