/*
 * Declares an empty package-private class with no members.
 */
package com.zalrizo.eltrader.oms.orb;

class OMSTradeReportServer$1 {

}
