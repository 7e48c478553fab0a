package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.ComStockException;
import com.zalrizo.util.comstock.INewsService;
import com.zalrizo.util.comstock.NewsListener;

import java.util.HashMap;
import java.util.Map;

/** A ComStock news service that is composed of news sources that offer lists of newsflashes. */
public class ICLNewsService implements INewsService {
  /** The ComStock session. */
  protected ICLSession session_;
  /** A map of subscriber lists. */
  protected Map subscribersMap_ = new HashMap();

  /**
   * Constructs the news service with given session.
   *
   * @param session ComStock session.
   */
  public ICLNewsService(ICLSession session) {
    // The session is shared; this service sends its commands through it and keeps listeners in it.
    session_ = session;
  }

  /**
   * Reinitializes the news service.
   *
   * @throws ComStockException If there is an error reinitializing the news service.
   */
  public void reinitialize() throws ComStockException {
    // Reinitializing simply resends the three set commands on the current session.
    initialize();
  }

  /**
   * Initializes the news service.
   *
   * @throws ComStockException If there is an error initializing the news service.
   */
  public void initialize() throws ComStockException {
    ICLMessage request;
    ICLMessage response;
    // Read once, so if the session reopens between these commands, processMessage throws instead
    // of sending the rest on the new connection. The call blocks until the session is active.
    final long sessionSeqNumber = session_.getCurrentSessionSequenceNumber();
    // each response must echo the command part of its request
    request = ICLMessageFactory.createSetDDFNews();
    response = session_.processMessage(request, sessionSeqNumber);
    // The response, skipping its first character, must equal four request characters starting at
    // index 8; a null response also counts as failure.
    if (response == null || !(response.getStringData().regionMatches(1, request.getStringData(), 8, 4))) {
      throw new ComStockException("Error executing " + ICL.createSetDDFNews() + " command");
    }
    request = ICLMessageFactory.createSetDDFFilter();
    response = session_.processMessage(request, sessionSeqNumber);
    // Same check as above, over six characters.
    if (response == null || !(response.getStringData().regionMatches(1, request.getStringData(), 8, 6))) {
      throw new ComStockException("Error executing " + ICL.createSetDDFFilter() + " command");
    }
    request = ICLMessageFactory.createSetDDFOn();
    response = session_.processMessage(request, sessionSeqNumber);
    // Same check as above, over two characters.
    if (response == null || !(response.getStringData().regionMatches(1, request.getStringData(), 8, 2))) {
      throw new ComStockException("Error executing " + ICL.createSetDDFOn() + " command");
    }
  }

  /**
   * Uninitializes the news service
   *
   * @throws ComStockException If there is an error uninitializing the news service.
   */
  public void uninitialize() throws ComStockException {
  }

  /**
   * Registers a listener for the news of a given news source.
   *
   * @param newsSource News source to listen to.
   * @param observer Listener to subscribe.
   */
  public void subscribeForSource(String newsSource, NewsListener observer) {
    // The session keeps one listener list per source name and creates it on the first
    // subscription.
    session_.addCspNewsListener(newsSource, observer);
  }

  /**
   * Removes a listener from a given news source.
   *
   * @param newsSource News source to remove the listener from.
   * @param observer Listener to unsubscribe.
   */
  public void unsubscribeForSource(String newsSource, NewsListener observer) {
    // A source with no list is ignored.
    session_.removeCspNewsListener(newsSource, observer);
  }

}
