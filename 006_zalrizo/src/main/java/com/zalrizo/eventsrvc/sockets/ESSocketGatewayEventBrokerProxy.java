/*
 * Specializes the socket proxy for a gateway link so that the remote side appears as one
 * representative broker. Outgoing events carry a visited-broker id of 0, and incoming events are
 * credited to this process's own event broker id. GatewayReceiver keeps a growable array that maps
 * the remote side's topic ids to local topic ids. It fills the array as registerTopic calls arrive
 * and uses it to resolve the topic ids of later events. Cached serialized event headers are turned
 * off for this proxy.
 */
package com.zalrizo.eventsrvc.sockets;

import com.zalrizo.eventsrvc.ESDefs;
import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.Socket;

public class ESSocketGatewayEventBrokerProxy 
  extends ESSocketEventBrokerProxy {

  /**
   * Captured at construction from the event broker manager. It is returned for every incoming
   * event in place of the id read from the stream.
   */
  protected int representativeEventBrokerId_ = 
    EventService.getEventBrokerManager().getEventBrokerId();
  
  public ESSocketGatewayEventBrokerProxy(String adjacentEventBrokerName,
    ESEventBroker localEventBroker, XMLData configData,
    IESAddressTranslator addrTranslator, 
    boolean useHostNameForConnectorAddress, 
    ESXMLData configDataForReconnect)  
    throws IOException {
    super(adjacentEventBrokerName, localEventBroker, configData, 
      addrTranslator, useHostNameForConnectorAddress, configDataForReconnect);
  }

  public ESSocketGatewayEventBrokerProxy(Socket clientSocket, 
    ESEventBroker localEventBroker, XMLData configData, 
    IESAddressTranslator addrTranslator,
    boolean useHostNameForConnectorAddress) 
    throws IOException { 
    super(clientSocket, localEventBroker, configData, 
      addrTranslator, useHostNameForConnectorAddress);
  }

  //Factory Methods
  protected Receiver createReceiver() throws IOException {
    // Overrides the factory method so the base proxy reads through the topic-mapping receiver.
    return new GatewayReceiver(properties_, "EvtBrkr_" + getLocalEventBroker().getId() + " new gateway rcvr");
  }

  public boolean useCachedSerializedEventHeader() {
    return false;
  }

  public void writeIdsOfVisitedEventBrokers(ESEventBase event) throws IOException {
    // this method just needs to write out an EventBrokerId of 0, 
    // as this will be a representative event broker
    objectOut_.writeInt(0);
  }

  protected class GatewayReceiver extends Receiver {
    protected static final int FILL_FACTOR = 1000;
    /**
     * The index is the external topic id and the value is the internal id or INVALID_TOPIC_ID. The
     * array starts with 1000 slots.
     */
    protected int[] internalIdsByExternalIds_ = new int[FILL_FACTOR];

    /** 
     * Creates a new GatewayReceiver with every external topic id
     * initially unmapped (-1).
     */
    protected GatewayReceiver(XMLData configData, String name) throws IOException {
      super(configData, name);
      for (int i = internalIdsByExternalIds_.length - 1; 0 <= i; --i) {
        internalIdsByExternalIds_[i] = ESDefs.INVALID_TOPIC_ID;
      }
    }

    public int readOriginatingBrokerId() throws IOException {
      objectInStream_.readInt(); //ignore this, as it will be 0
      return representativeEventBrokerId_;
    }

    public ESTopic getTopicForTopicId(int externalTopicId) {
      // Negative ids and ids beyond the array resolve the same way as an unmapped id.
      if (externalTopicId < 0 || internalIdsByExternalIds_.length <= externalTopicId) {
        return EventService.getTopicForTopicId(ESDefs.INVALID_TOPIC_ID);
      }
      return EventService.getTopicForTopicId(internalIdsByExternalIds_[externalTopicId]);
    }

    public ESTopic registerTopic(int externalTopicId, String topicName) {
      // The upper bound keeps externalTopicId + FILL_FACTOR from overflowing when the array grows.
      if (externalTopicId < 0 || Integer.MAX_VALUE - FILL_FACTOR < externalTopicId) {
        throw new IllegalArgumentException(
          "Invalid external topic id " + externalTopicId + " for topic " + topicName);
      }
      int internalTopicId = ESDefs.INVALID_TOPIC_ID;
      if (internalIdsByExternalIds_.length <= externalTopicId) {
        //expand the map to fit the new id
        int[] newArray = new int[externalTopicId + FILL_FACTOR];
        System.arraycopy(internalIdsByExternalIds_, 0, 
          newArray, 0, internalIdsByExternalIds_.length);
        for (int i = internalIdsByExternalIds_.length; i < newArray.length; ++i) {
          newArray[i] = ESDefs.INVALID_TOPIC_ID;
        }
        internalIdsByExternalIds_ = newArray;
      }
      else { //we may have seen this one
        internalTopicId = internalIdsByExternalIds_[externalTopicId];
      }
      // On the first sighting, the name is looked up as a local topic and its id is recorded. For
      // a known id, the recorded internal id is registered under the given name.
      if (ESDefs.INVALID_TOPIC_ID == internalTopicId) {
        ESTopic internalTopic = EventService.getTopicForTopicName(topicName);
        internalIdsByExternalIds_[externalTopicId] = internalTopic.getTopicId();
        return internalTopic;
      }
      else {
        return EventService.registerTopic(internalTopicId, topicName);
      }
    }
  }
}
