/*
 * Builds ICLMessage objects by pairing an id constant from ICL with the command text from ICL's
 * matching builder. Several DDF settings share the CSP_SET_DDF id and differ only in their text.
 * The pairing matters later: the data service checks the id to spot exchange queries, and checks
 * the text for CSD_S.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.Symbol;

public class ICLMessageFactory {

	public static ICLMessage createSetUserMessage(String username, String password) {
		return new ICLMessage(ICL.CSP_SET_USER, ICL.createSetUserCmd(username, password));
	}

	public static ICLMessage createGetSymD(String symbol, String exchangeCode) {
		return new ICLMessage(ICL.CSP_GET_SYMD, ICL.createGetSymD(symbol, exchangeCode));
	}

	public static ICLMessage createGetSym(Symbol s) {
		String symbol = s.getSymbol();
		// The symbol's exchange provider id must be an ICLExchange.Id, or the cast throws
		// ClassCastException.
		String exchangeCode = ((ICLExchange.Id) s.getExchange().getProviderId()).getStringId();
		return new ICLMessage(ICL.CSP_GET_SYM, ICL.createGetSym(symbol, exchangeCode));
	}

	public static ICLMessage createAddSymWL(String symbol, String exchangeCode) {
		return new ICLMessage(ICL.CSP_ADD_SYM_WL, ICL.createAddSymWL(symbol, exchangeCode));
	}

	public static ICLMessage createDelSymWL(String symbol, String exchangeCode) {
		return new ICLMessage(ICL.CSP_DEL_SYM_WL, ICL.createDelSymWL(symbol, exchangeCode));
	}

	public static ICLMessage createSetDDFOn() {
		return new ICLMessage(ICL.CSP_SET_DDF, ICL.createSetDDFOn());
	}

	public static ICLMessage createSetDDFFilter() {
		return new ICLMessage(ICL.CSP_SET_DDF, ICL.createSetDDFFilter());
	}

	public static ICLMessage createInitExWl() {
		return new ICLMessage(ICL.CSP_INIT_EX_WL, ICL.createInitExWl());
	}

	public static ICLMessage createClearExWl() {
		return new ICLMessage(ICL.CSP_CLEAR_EX_WL, ICL.createClearExWl());
	}

	public static ICLMessage createSetDDFNoNews() {
		return new ICLMessage(ICL.CSP_SET_DDF, ICL.createSetDDFNoNews());
	}

	public static ICLMessage createSetDDFNews() {
		return new ICLMessage(ICL.CSP_SET_DDF, ICL.createSetDDFNews());
	}

	public static ICLMessage createSetDDFDigital() {
		return new ICLMessage(ICL.CSP_SET_DDF, ICL.createSetDDFDigital());
	}

	public static ICLMessage createSetDDFExtended() {
		return new ICLMessage(ICL.CSP_SET_DDF, ICL.createSetDDFExtended());
	}

	public static ICLMessage createGetSys() {
		return new ICLMessage(ICL.CSP_GET_SYS, ICL.createGetSys());
	}

	/**
	 * Each tag becomes its four-digit token name, so tag 98 becomes 0098. A null or empty array
	 * passes null tokens to ICL.createSetToken.
	 */
	public static ICLMessage createSetToken(int[] fields) {
		String[] tokens = null;
		if (fields != null && fields.length > 0) {
			tokens = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				tokens[i] = ICLField.getTokenName(fields[i]);
			}
		}
		return new ICLMessage(ICL.CSP_SET_TOKEN, ICL.createSetToken(tokens));
	}

	public static ICLMessage createGetCsdB(String symbol, String exchangeCode) {
		return new ICLMessage(ICL.CSP_GET_CSD_B, ICL.createGetCsdB(symbol, exchangeCode));
	}

	public static ICLMessage createGetCsdS(String symbol, String exchangeCode) {
		return new ICLMessage(ICL.CSP_GET_CSD_S, ICL.createGetCsdS(symbol, exchangeCode));
	}

	/**
	 * Sent again for each further directory record read by the data service.
	 */
	public static ICLMessage createGetNextCsd() {
		return new ICLMessage(ICL.CSP_GET_NEXT_CSD, ICL.createGetNextCsd());
	}

	public static ICLMessage createGetExch(ICLExchange exchange) {
		// The same ICLExchange.Id cast rule as in createGetSym applies.
		return new ICLMessage(ICL.CSP_GET_EXCH, ICL.createGetExch(((ICLExchange.Id) exchange.getProviderId())
				.getStringId()));
	}
	
}
