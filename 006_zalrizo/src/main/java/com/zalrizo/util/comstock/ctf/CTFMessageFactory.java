package com.zalrizo.util.comstock.ctf;

import com.zalrizo.util.comstock.IField;

import java.util.ArrayList;
import java.util.List;

/**
 * Message factory for CTF protocol. CTF provides the interface to the
 * ComStock database processes. 
 * 
 * <p>CTF messages are represents simple ASCII text encoded fields
 * sequences. Fields can have any order inside the message.
 * Sequence of messages may have dependence. This means ,If we 
 * send the message and do not receive an answer then we can not
 * send any next message.
 */
public class CTFMessageFactory
{
  /**
   * Creates a login message using the specified user name and password.
   * @param username.
   * @param password.
   * @return a message.
   * @see CTF for description tags.
   */
  public static CTFMessage createLoginUserMessage(long queryTag,
                                                  String username,
                                                  String password)
  {
    // The query tag goes out as field 5026 and is also given to the constructor. CTFSession waits
    // for the reply under that tag, and the reply is matched by its own 5026, so both must hold
    // the same value.
    IField[] fields = new IField[4];
    // Field 5022 names the request type. processMessage reads it to build its error text, so every
    // request must carry it.
    fields[0] = new CTFField(5022, "LoginUser");
    fields[1] = new CTFField(5026, queryTag);
    fields[2] = new CTFField(5028, username);
    // processMessage checks for field 5029 to keep this request's content out of the debug log.
    // Any other message that carries a password needs the same tag.
    fields[3] = new CTFField(5029, password);
    return new CTFMessage(queryTag, fields);
  }

  /**
   * Creates a query message that request a snapshot of the current market data.
   */
  public static CTFMessage createQuerySnap(long queryTag, String symbol,
                                           Object providerExchangeId)
  {
    IField[] fields = new IField[4];
    fields[0] = new CTFField(5022, "QuerySnap");
    // providerExchangeId must be non-null, since its toString() text is sent as field 4. The
    // symbol is sent as field 5.
    fields[1] = new CTFField(4, providerExchangeId.toString());
    fields[2] = new CTFField(5, symbol);
    fields[3] = new CTFField(5026, queryTag);
    return new CTFMessage(queryTag, fields);
  }

  /**
   * Creates a query message that request a market depth snapshot of the market data.
   * @see Bid Price/Size, Ask Price/Size Fields.
   */
  public static CTFMessage createQueryDepth(long queryTag, String symbol,
                                            Object providerExchangeId)
  {
    IField[] fields = new IField[4];
    fields[0] = new CTFField(5022, "QueryDepth");
    fields[1] = new CTFField(4, providerExchangeId.toString());
    fields[2] = new CTFField(5, symbol);
    fields[3] = new CTFField(5026, queryTag);
    return new CTFMessage(queryTag, fields);
  }

  /**
   * Creates a subscribe message; after processing it, CSP returns a
   * snapshot of the current market data. It also subscribes the
   * specified symbol for the specified exchange.
   */
  public static CTFMessage createSubscribe(long queryTag, String symbol,
                                           Object providerExchangeId)
  {
    IField[] fields = new IField[4];
    fields[0] = new CTFField(5022, "Subscribe");
    fields[1] = new CTFField(4, providerExchangeId.toString());
    fields[2] = new CTFField(5, symbol);
    fields[3] = new CTFField(5026, queryTag);
    return new CTFMessage(queryTag, fields);
  }

  /**
   * Creates a query message that request a snapshot of the current market data
   * and subscribes to receive real time updates for the symbols specified.
   * @see Subscribe message description
   */
  public static CTFMessage createQuerySnapAndSubscribe(long queryTag,
                                                       String symbol,
                                                       Object providerExchangeId)
  {
    IField[] fields = new IField[4];
    fields[0] = new CTFField(5022, "QuerySnapAndSubscribe");
    fields[1] = new CTFField(4, providerExchangeId.toString());
    fields[2] = new CTFField(5, symbol);
    fields[3] = new CTFField(5026, queryTag);
    return new CTFMessage(queryTag, fields);
  }

  /**
   * Cancels real time updates for the specified symbols. 
   * Subscribed references are increased by 1 when subscribing and decreased by 1 
   * when unsubscribing. So, if a symbol was subscribed twice (i.e., two different 
   * clients or one client made a duplicate subscribe request), then two un-subscribe 
   * requests must be made. Note that this is cumulative in that a subscribe,
   * un-subscribe, and subsequent subscribe will count as one subscribed reference.
   */
  public static CTFMessage createUnsubscribe(long queryTag, String symbol,
                                             Object providerExchangeId)
  {
    IField[] fields = new IField[4];
    fields[0] = new CTFField(5022, "Unsubscribe");
    // Unsubscribe sends the exchange and the symbol in tags 3130 and 3083, not in the tags 4 and 5
    // used by the query and subscribe messages.
    fields[1] = new CTFField(3130, providerExchangeId.toString());
    fields[2] = new CTFField(3083, symbol);
    fields[3] = new CTFField(5026, queryTag);
    return new CTFMessage(queryTag, fields);
  }

  /**
   * Cancel a previously submitted request queries, streaming market data request, 
   * and Time & Sales request. For example, if you send a subscribe request but 
   * decide you are no longer interested in the requested data, you can send a 
   * cancel message to abort the request.
   */
  public static CTFMessage createCancel(long queryTag)
  {
    IField[] fields = new IField[2];
    fields[0] = new CTFField(5022, "Cancel");
    fields[1] = new CTFField(5026, queryTag);
    return new CTFMessage(queryTag, fields);
  }

  /**
   * Controls the format of output from getServerMessages. 
   * Accepted modes are SimpleTrade, Level1, and Unlocated. 
   * If a mode is not provided, Unlocated mode is assumed. 
   */
  public static CTFMessage createSelectOutput(long queryTag, String outputMode)
  {
    IField[] fields = new IField[3];
    fields[0] = new CTFField(5022, "SelectOutput");
    // outputMode is sent exactly as given, with no check against the accepted modes.
    fields[1] = new CTFField(5019, outputMode);
    fields[2] = new CTFField(5026, queryTag);
    return new CTFMessage(queryTag, fields);
  }

  /**
   * Provides a list of the available token ids for streaming
   * market data outputs using the SimpleTrade and Level1 modes 
   * on a particular CSP. These represent those tags that have 
   * the trade flag set in LocateDB
   */
  public static CTFMessage createSelectAvailableTokens(long queryTag)
  {
    IField[] fields = new IField[2];
    fields[0] = new CTFField(5022, "SelectAvailableTokens");
    fields[1] = new CTFField(5026, queryTag);
    return new CTFMessage(queryTag, fields);
  }

  /**
   * Provides a list of tags that the user would like to receive 
   * for streaming market data outputs using the SimpleTrade and 
   * Level1 modes on a particular CSP. The user will receive only 
   * those tags set for value output for the associated exchanges 
   * provider when in the L1, ST, or CQE output modes. 
   * You can get the tokens valid for your CSP using the Select Available Tokens query.
   */
  public static CTFMessage createSelectUserTokens(long queryTag, int[] tags)
  {
    // Layout: the type first, then one 5035 field per entry of tags in array order, then the query
    // tag. An empty array gives just the type and the query tag. A null array throws before the
    // message is built.
    List l = new ArrayList();
    l.add(new CTFField(5022, "SelectUserTokens"));
    for (int i = 0; i < tags.length; i++)
    {
      l.add(new CTFField(5035, tags[i]));
    }
    l.add(new CTFField(5026, queryTag));
    return new CTFMessage(queryTag, (IField[])l.toArray(new IField[l.size()]));
  }

  /**
   * Switches inbound market data messages ON. Messages type Server Message
   * will be received regardless of this setting. This flag might be useful
   * if the data source is delivering more messages than can be processed
   * and you want to limit the number of messages delivered to, or
   * processed by, the client.
   */
  public static CTFMessage createTurnONStreamingMarketData(long queryTag)
  {
    IField[] fields = new IField[3];
    // This uses the SelectOutput request type as well. It differs from createSelectOutput only in
    // carrying flag 5018 instead of a mode in 5019.
    fields[0] = new CTFField(5022, "SelectOutput");
    fields[1] = new CTFField(5018, "ON");
    fields[2] = new CTFField(5026, queryTag);
    return new CTFMessage(queryTag, fields);
  }
}
