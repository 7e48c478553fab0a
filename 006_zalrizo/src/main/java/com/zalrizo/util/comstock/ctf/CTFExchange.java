/*
 * Holds a provider exchange id with an application code and a country, exposed through IExchange.
 * getProviderId returns the id passed to the constructor, and toString shows only that id.
 */
package com.zalrizo.util.comstock.ctf;

import com.zalrizo.util.comstock.IExchange;

/**
 * @see com.zalrizo.util.comstock.IExchange
 */
public class CTFExchange implements IExchange {

    protected static final String CFG_CS_ID = "csId";
    protected static final String CFG_APP_ID = "appId";
    protected static final String CFG_COUNTRY  = "country";

    protected Object exchangeId_;
    protected String appCode_;
    protected String country_;

    public CTFExchange(Object exchangeId, String appCode, String country) {
        exchangeId_ = exchangeId;
        appCode_ = appCode;
        country_ = country;
    }

    public Object getProviderId() {
        return exchangeId_;
    }

    public String getAppId() {
        return appCode_;
    }

    public String getCountry() {
        return country_;
    }

    /**
     * Equal only to another CTFExchange with an equal provider id. The app code and country are
     * ignored.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CTFExchange))
            return false;
        return exchangeId_.equals(((CTFExchange) obj).exchangeId_);
    }

    public String toString() {
        return "CTFExchange [" + exchangeId_ + "]";
    }

}
