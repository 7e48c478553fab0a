/*
 * Turns connection settings, the output mode and per-exchange calculation and filter lists into a
 * configuration that other code queries. The Properties constructor resolves the feed type, builds
 * loginInfos_ from an optional LoginInfoList plus one entry made from the host, port, login and
 * password properties, checks the output mode and parses three exchange lists. The XMLData
 * constructor converts attributes to Properties, delegates to that constructor and then builds the
 * provider-to-exchange request map from subscription elements. Index-based getters read
 * loginInfos_ and fall back to the top-level host, port and connect-attempt values, and the
 * boolean queries answer from the parsed maps.
 */
package com.zalrizo.util.comstock;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.login.LoginInfo;
import com.zalrizo.util.login.LoginInfoList;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class ComStockConfigProvider
{


    public static final String DEFAULT_PORT = "4000";
    public static final String DEFAULT_CONNECT_ATTEMPTS = "1";
    public static final String DEFAULT_OUTPUT = "StandardAndUser";

    public static final String TYPE_NAME_ICL = "ICL";
    public static final String TYPE_NAME_CTF = "CTF";
    public static final String TYPE_NAME_CTF_XS = "CTF-XS";
    public static final String TYPE_NAME_CTF_XS_PS = "CTF-XS-PS";

    public static final int    TYPE_ICL = 1;
    public static final int    TYPE_CTF = 2;
    public static final int TYPE_CTF_XS = 3;
    public static final int TYPE_CTF_XS_PS = 4;

    // XML config strings
    public static final String CFG_EXCHANGE_SUBSCRIPTION_LIST = "ExchangeSubscriptionList";
    public static final String CFG_SUBSCRIPTION = "Subscription";
    public static final String CFG_REQUEST_LIST = "RequestList";
    public static final String CFG_REQUEST = "Request";
    public static final String CFG_HOST = "host";
    public static final String CFG_PORT = "port";
    public static final String CFG_LOGIN = "login";
    public static final String CFG_PASSWORD = "password";
    public static final String CFG_CONNECT_ATTEMPTS = "connectAttempts";
    public static final String CFG_EXCHANGE_MAP_RESOURCE = "exchangeConfigResource";
    public static final String CFG_TYPE = "type";
    public static final String CFG_PRIMARY_EXCHANGE_LIST = "primaryExchangeList";
    public static final String CFG_SOURCES = "sources";
    public static final String CFG_PROVIDER = "provider";
    public static final String CFG_OUTPUT = "output";
    public static final String CFG_LAST_SIZE_FROM_VOL_EXCH_LIST = "lastSizeFromVolExchangeList";
    public static final String CFG_HIGH_LOW_FROM_LAST_EXCH_LIST = "highlowFromLastExchangeList";
    public static final String CFG_TRADE_TYPES_LIST = "filterTradeTypesPerExchangeList";

    /**
     * Holds one of the TYPE_ constants, or stays 0 when the type property names none of them.
     */
    protected int type_;
    protected String host_;
    protected String port_;
    protected String connectAttempts_;
    protected LoginInfo[] loginInfos_;

    /**
     * Maps a provider name to a Map from exchange id to a ComStockRequestInfo array, and only the
     * XMLData constructor creates it.
     */
    protected Map providerToExchangeRequestMap_;
    
    protected String output_;

    /**
     * Both maps are used as sets: each exchange id maps to itself, and only the presence of a key
     * is checked.
     */
    protected HashMap lastSizeFromVolExchangeList_;
    protected HashMap highlowFromLastExchangeList_;

    /**
     * A map from Inforeach exchange Id to
     * Hashmap of (Trade Type as key and value).
     * If the Inforeach exchange Id is in this map,
     * then there is one or more trade types configured
     * for that particular exchange.
     */
    protected HashMap filterTradeTypesPerExchangeList_;

    /**
     * A map from Inforeach exchange Id to Boolean.
     * The boolean value indicates if the filterTradeTypesPerExchangeList_ above
     * is reversed for that particular exchange (True) or not (False).
     * Normally the listed trade types are filtered and everything else
     * passes through. Prefixing the list with '!' reverses this: the listed
     * trade types pass through and everything else gets filtered.
     */
    protected HashMap isFilteringReversedPerExchange_;
    
    

    /**
     * Reads every setting from props, and the XMLData constructor also passes through here before
     * adding its request map.
     */
    public ComStockConfigProvider(Properties props, LoginInfoList loginInfoList)
    {
        // Set the type
        String type = props.getProperty(CFG_TYPE, TYPE_NAME_CTF);
        // With no type property the value is CTF, and a name matching none of the four constants
        // leaves type_ at 0.
        if(TYPE_NAME_CTF_XS.equals(type)) {
            type_ = TYPE_CTF_XS;
        } else if (TYPE_NAME_CTF_XS_PS.equals(type)) {
            type_ = TYPE_CTF_XS_PS;
        } else if(TYPE_NAME_CTF.equals(type)) {
            type_ = TYPE_CTF;
        } else if(TYPE_NAME_ICL.equals(type)) {
            type_ = TYPE_ICL;
        }
        
        host_ = props.getProperty(CFG_HOST, null);
        port_ = props.getProperty(CFG_PORT, DEFAULT_PORT);
        String login = props.getProperty(CFG_LOGIN, "");
        String password = props.getProperty(CFG_PASSWORD, "");
        connectAttempts_ = props.getProperty(CFG_CONNECT_ATTEMPTS, DEFAULT_CONNECT_ATTEMPTS);
        String exchangeMapResource = props.getProperty(CFG_EXCHANGE_MAP_RESOURCE, null);

        // port, login and password always get defaults here, so only a missing host keeps out the
        // login entry built from properties.
        boolean addLoginInfoFromProp =
                host_ != null && port_ != null &&
                login != null && password != null;

        if (loginInfoList == null) {
            // Without a list the array holds just the property entry or nothing, so getLoginCount
            // can return 0.
            loginInfos_ = new LoginInfo[addLoginInfoFromProp ? 1 : 0];
        } else {
            int c = loginInfoList.getLoginInfoCount();

            // One extra slot is reserved for the property entry: with two listed logins and a host
            // set, the array has length 3 and index 2 holds the property entry.
            loginInfos_ = new LoginInfo[ addLoginInfoFromProp ? c+1 : c];

            for (int i=0; i<c; i++) {
                loginInfos_[i] = loginInfoList.getLoginInfoAt(i);
            }
        }
        if (addLoginInfoFromProp) {
            // The last slot is filled here, and its parameter names are the same CFG_ keys that
            // the index getters look up.
            loginInfos_ [loginInfos_.length-1] =
                    new LoginInfo(
                    new String[]{
                            CFG_HOST, CFG_PORT, CFG_LOGIN, CFG_PASSWORD,
                            CFG_CONNECT_ATTEMPTS, CFG_EXCHANGE_MAP_RESOURCE
                    },
                    new String[]{
                            host_, port_, login, password,
                    connectAttempts_, exchangeMapResource
            });
        }

        // When the property is absent the mode defaults to StandardAndUser, and any value other
        // than the three accepted names aborts construction with BadConfigInfoException.
        output_ = props.getProperty(CFG_OUTPUT, DEFAULT_OUTPUT);
        // Check that its a valid value...
        if(output_.equals("Standard") || output_.equals("StandardAndUser") || output_.equals("User")) {
            // Good do nothing...
        } else {
            throw new BadConfigInfoException("Invalid output mode specified for Comstock: "+output_+", allowed modes are: Standard, StandardAndUser, User.");
        }
        
        // These run after the output check, so a bad output value stops construction before any
        // exchange list is parsed or logged.
        initializeLastSizeFromVolExchangeList(props);
        initializeHighLowFromLastExchangeList(props);
        initializeFilterTradeTypesPerExchangeList(props);
    }

    public ComStockConfigProvider(XMLData xmlConfig, LoginInfoList loginInfoList)
    {
        // The delegated constructor runs first, so logins, output and exchange lists are already
        // set before the request map is built.
        this(UtilityFunctions.xmlAttrsToProperties(xmlConfig), loginInfoList);
        providerToExchangeRequestMap_ = new HashMap();

        ISizedIterator exchangeSubscrIter =
                xmlConfig.getDocumentPartsByTagName(CFG_EXCHANGE_SUBSCRIPTION_LIST);
        while(exchangeSubscrIter.hasNext()) {
            XMLData exchangeSubscriptionList = (XMLData) exchangeSubscrIter.next();
            // Subscription lists that share a provider name feed the same inner map, which is
            // looked up or created below.
            String providerName = exchangeSubscriptionList.getAttributeStringValue(CFG_PROVIDER);
            List requestInfoList = new ArrayList();
            XMLData [] subscription = exchangeSubscriptionList.getChildrenByTagName(CFG_SUBSCRIPTION);
            for (int i = 0; i < subscription.length; ++ i) {
                ComStockRequestInfo [] requestInfoArray = null;
                // The list is reused for each subscription, and toArray copies it into a new
                // array, so clearing it leaves arrays already stored untouched.
                requestInfoList.clear();
                XMLData requestList = subscription [i].getDocumentPart(CFG_REQUEST_LIST);
                // A subscription without a RequestList leaves requestInfoArray null, so its
                // exchanges are mapped to null.
                if (null != requestList) {
                    XMLData [] request = requestList.getChildrenByTagName(CFG_REQUEST);
                    for (int j = 0; j < request.length; ++ j) {
                        // A missing sources attribute is read as an empty string, and
                        // ComStockRequestInfo maps the type string to a numeric request type.
                        ComStockRequestInfo requestInfo = new ComStockRequestInfo(
                            request[j].getAttributeStringValue(CFG_TYPE),
                            UtilityFunctions.getTokensWithFullDelimeter(
                                request[j].getAttributeStringValue(CFG_SOURCES, ""), ","));
                        requestInfoList.add(requestInfo);
                    }
                    requestInfoArray = (ComStockRequestInfo[])
                            requestInfoList.toArray(new ComStockRequestInfo[requestInfoList.size()]);
                }
                String [] exchangeIds = UtilityFunctions.getTokens(
                        subscription[i].getAttributeStringValue(CFG_PRIMARY_EXCHANGE_LIST, ""),
                        ",", true);
                Map exchangeIdToRequestMap =
                    (Map) providerToExchangeRequestMap_.get(providerName);
                if (null == exchangeIdToRequestMap) {
                    exchangeIdToRequestMap = new HashMap();
                    providerToExchangeRequestMap_.put(providerName, exchangeIdToRequestMap);
                }
                // Every listed exchange id gets the same array, and an id listed again under the
                // same provider overwrites the earlier array.
                for (int j = 0; j < exchangeIds.length; ++ j)
                    exchangeIdToRequestMap.put(exchangeIds[j], requestInfoArray);
            }
        }
    }

    /**
     * Splits the comma-separated lastSizeFromVolExchangeList property, trims each token, skips
     * blank ones and logs each one it keeps. For example, "A, B , ,C" yields the keys A, B and C.
     */
    private void initializeLastSizeFromVolExchangeList(Properties props)
    {
        // The map is created even when the property is absent, so calculateLastSizeFromVolume can
        // look it up without a null check.
        lastSizeFromVolExchangeList_ = new HashMap();

        String lastSizeFromVolExchangeList = props.getProperty(CFG_LAST_SIZE_FROM_VOL_EXCH_LIST,
                                                               null);
        if (lastSizeFromVolExchangeList != null) {
            StringTokenizer tokenizer= new StringTokenizer(lastSizeFromVolExchangeList, ",");
            while (tokenizer.hasMoreTokens()) {
                String nextExchange = tokenizer.nextToken();

                if (nextExchange != null) {
                    nextExchange = nextExchange.trim();
                }

                if ( nextExchange.length() > 0) {
                    GlobalSystem.getLogFacility().info().write("Comstock: calc. last size from volume for exchange ["+nextExchange+"]");
                    lastSizeFromVolExchangeList_.put(nextExchange, nextExchange);
                }
            }
        }
    }

    /**
     * Uses the same parsing as the last-size list, applied to the highlowFromLastExchangeList
     * property, and feeds calculateHighLowFromLast.
     */
    private void initializeHighLowFromLastExchangeList(Properties props)
    {
        highlowFromLastExchangeList_ = new HashMap();
        
        String highlowFromLastExchangeList = props.getProperty(CFG_HIGH_LOW_FROM_LAST_EXCH_LIST, null);
        if (highlowFromLastExchangeList != null) {
            StringTokenizer tokenizer= new StringTokenizer(highlowFromLastExchangeList, ",");
            while (tokenizer.hasMoreTokens()) {
                String nextExchange = tokenizer.nextToken();
                
                if (nextExchange != null) {
                    nextExchange = nextExchange.trim();
                }
                
                if ( nextExchange.length() > 0) {
                    GlobalSystem.getLogFacility().info().write("Comstock: calc. high/low  from last for exchange ["+nextExchange+"]");
                    highlowFromLastExchangeList_.put(nextExchange, nextExchange);
                }
            }
        }
    }

    /**
     * Parses entries separated by ';', each of the form exchange:type,type, where a leading '!'
     * marks that exchange's list as pass-through. For example, "!X:1,2;Y:5" gives X the types 1
     * and 2 with reversal true, and Y the type 5 with reversal false.
     */
    private void initializeFilterTradeTypesPerExchangeList(Properties props)
    {
        // Both maps are filled together for each exchange, and shouldFilterTradeType relies on
        // that when it reads the Boolean.
        filterTradeTypesPerExchangeList_ = new HashMap();
        isFilteringReversedPerExchange_ = new HashMap();
        
        String filterTradeTypesPerExchangeList = props.getProperty(CFG_TRADE_TYPES_LIST, null);
        if (filterTradeTypesPerExchangeList != null) {
            StringTokenizer tokenizer= new StringTokenizer(filterTradeTypesPerExchangeList, ";");
            while (tokenizer.hasMoreTokens()) {
                String nextExchangeList = tokenizer.nextToken();
                
                if (nextExchangeList != null) {
                    nextExchangeList = nextExchangeList.trim();
                }
                
                boolean isFilteringReversed  = false;
                // The '!' is checked after trimming, so " !X:1" still counts as reversed, but the
                // text after the '!' is not trimmed again, so "! X:1" makes the exchange " X".
                if (nextExchangeList.startsWith("!")) {
                    isFilteringReversed = true;
                    nextExchangeList = nextExchangeList.substring(1);
                }
                
                // The exchange and the body are delimited by a colon
                if ( nextExchangeList.length() > 0) {
                    int colonIndex = nextExchangeList.indexOf(':');
                    // The colon needs at least one character on each side, so "X:" and ":1" are
                    // ignored and leave no entry.
                    if (colonIndex > 0 && colonIndex < nextExchangeList.length() - 1) {
                        String nextExchange = nextExchangeList.substring(0, colonIndex);
                        String nextTypeList = nextExchangeList.substring(colonIndex + 1);
                        
                        // A repeated exchange gets a new map and a new flag, which replace the
                        // types of the earlier entry.
                        HashMap exchangeTypeMap = new HashMap();
                        filterTradeTypesPerExchangeList_.put(nextExchange, exchangeTypeMap);
                        isFilteringReversedPerExchange_.put(nextExchange, new Boolean(isFilteringReversed));
                        
                        StringTokenizer typeTokenizer = new StringTokenizer(nextTypeList, ",");
                        while (typeTokenizer.hasMoreTokens()) {
                            String nextType = typeTokenizer.nextToken();
                            
                            if (nextType != null) {
                                nextType = nextType.trim();
                            }
                            
                            // Types are stored as trimmed strings and later matched against
                            // Integer.toString, so "05" never matches type 5.
                            if ( nextType.length() > 0) {
                                if (isFilteringReversed) {
                                    GlobalSystem.getLogFacility().info().write("Comstock: pass through trade type for exchange ["+nextExchange+":"+nextType+"]");
                                }
                                else {
                                    GlobalSystem.getLogFacility().info().write("Comstock: filter trade type for exchange ["+nextExchange+":"+nextType+"]");
                                }
                                
                                exchangeTypeMap.put(nextType, nextType);
                            }                                
                        }
                    }
                }
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    //Methods
    ////////////////////////////////////////////////////////////////////////////
    public String getExchangeConfigResource(int index)
    {
        // index runs from 0 to getLoginCount() - 1, and there is no top-level fallback for this
        // value.
        return loginInfos_[index].getParameterValue(CFG_EXCHANGE_MAP_RESOURCE);
    }

    public int getPort(int index)
    {
        // The top-level port is parsed outside the try, so a non-numeric port property throws
        // NumberFormatException, while a bad per-login value only falls back. For example, a port
        // property of 4000 with a login port of "x" returns 4000.
        int port = Integer.parseInt(port_);
        //Check if there is a "port" parameter available
        //at the configured source.
        String portString = loginInfos_[index].getParameterValue(CFG_PORT);
        try {
            if (portString != null) {
                port = Integer.parseInt(portString);
            }
        } catch (Exception ex) {
            // Keep the default port
        }
        return port;
    }
    
    public int getConnectAttempts(int index)
    {
        // Follows the same scheme as getPort: the top-level connect attempts serve as the default,
        // and a parseable per-login value replaces it.
        int connectAttempts = Integer.parseInt(connectAttempts_);
        String str = loginInfos_[index].getParameterValue(CFG_CONNECT_ATTEMPTS);
        
        try {
            if (str != null) {
                connectAttempts = Integer.parseInt(str);
            }
        }
        catch (Exception ex) {
            // Don't need to handle this as we would default to the 
            // already set value....
        }
        return connectAttempts;
    }

    public String getHost(int index)
    {
        // A login entry without a host falls back to the host property, which may itself be null.
        String result = loginInfos_[index].getParameterValue(CFG_HOST);
        if (result == null)
            result = host_;
        return result;
    }

    public String getLogin(int index)
    {
        // There is no fallback here, and the property entry holds an empty string when the login
        // property is absent.
        return loginInfos_[index].getParameterValue(CFG_LOGIN);
    }

    public String getPassword(int index)
    {
        return loginInfos_[index].getParameterValue(CFG_PASSWORD);
    }

    public int getType()
    {
        return type_;
    }

    public ComStockRequestInfo[] getRequestsByExchange(String providerName, String exchange) {
        // Needs an instance built from XMLData, since only that constructor creates the map. An
        // unknown provider gives an empty array, while a known provider with an unknown exchange,
        // or with a subscription that had no RequestList, gives null.
        Map exchangeIdToRequestMap = (Map)providerToExchangeRequestMap_.get(providerName);
        ComStockRequestInfo[] result;
        if (null != exchangeIdToRequestMap)
            result = (ComStockRequestInfo[]) exchangeIdToRequestMap.get(exchange);
        else
            result = new ComStockRequestInfo[0];
        return result;
    }


    public int getLoginCount()
    {
        return loginInfos_.length;
    }

    public String getOutput()
    {
        return output_;
    }

    public boolean calculateLastSizeFromVolume(String inforeachExchange)
    {
        // The key match is exact and case-sensitive against the names as they were trimmed during
        // parsing.
        if (lastSizeFromVolExchangeList_.get(inforeachExchange) != null) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public boolean calculateHighLowFromLast(String inforeachExchange)
    {
        // Uses the same exact-key check as the last-size query, against the high/low list.
        if (highlowFromLastExchangeList_.get(inforeachExchange) != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * A listed type is filtered unless the list is reversed, and an unlisted type is filtered only
     * when it is reversed. With "!X:1,2", type 3 on X returns true and type 1 returns false, and
     * an exchange with no entry always returns false.
     */
    public boolean shouldFilterTradeType(String inforeachExchange, int type)
    {
        HashMap tradeTypeMap = (HashMap)filterTradeTypesPerExchangeList_.get(inforeachExchange);
        if (tradeTypeMap != null) {
            // The flag is present whenever the type map is, because parsing puts both into their
            // maps together.
            boolean isFilteringReversed = ((Boolean)isFilteringReversedPerExchange_.get(inforeachExchange)).booleanValue();
            
            try {
                String stringrep = Integer.toString(type);
                
                // Now check if that type is in there...
                if (tradeTypeMap.get(stringrep) != null) {
                    // In the list, therefore if we are not reversed, filter it
                    if (isFilteringReversed) {
                        return false;
                    }
                    else {
                        return true;
                    }
                }
                else {
                    // Not in the list, therefore if we are reversed, filter it
                    if (isFilteringReversed) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }
            catch (NumberFormatException e) {
                // Something went wrong, therefore don't filter it, just pass through
                return false;
            }
        }
        // Nothing for this exchange in the Map, therefore don't filter it, just pass through
        return false;
    }
}
