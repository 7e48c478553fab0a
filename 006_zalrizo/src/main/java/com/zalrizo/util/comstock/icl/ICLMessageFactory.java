package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.Symbol;

/**
 * Each factory method pairs ICL command text with a numeric message id. ICLGenericDataService
 * switches on id 18, so these ids must stay stable.
 */
public class ICLMessageFactory {

	public static ICLMessage createSetUserMessage(String username, String password) {
		return new ICLMessage(7, ICL.createSetUserCmd(username, password));
	}

	public static ICLMessage createGetSymD(String symbol, String exchangeCode) {
		return new ICLMessage(2, ICL.createGetSymD(symbol, exchangeCode));
	}

	public static ICLMessage createGetSym(Symbol s) {
		String symbol = s.getSymbol();
		// The exchange's provider id must be an ICLExchange.Id, or this cast throws
		// ClassCastException.
		String exchangeCode = ((ICLExchange.Id) s.getExchange().getProviderId()).getStringId();
		return new ICLMessage(13, ICL.createGetSym(symbol, exchangeCode));
	}

	public static ICLMessage createAddSymWL(String symbol, String exchangeCode) {
		return new ICLMessage(11, ICL.createAddSymWL(symbol, exchangeCode));
	}

	public static ICLMessage createDelSymWL(String symbol, String exchangeCode) {
		return new ICLMessage(12, ICL.createDelSymWL(symbol, exchangeCode));
	}

	/**
	 * All DDF setting messages share message id 5.
	 */
	public static ICLMessage createSetDDFOn() {
		return new ICLMessage(5, ICL.createSetDDFOn());
	}

	public static ICLMessage createSetDDFFilter() {
		return new ICLMessage(5, ICL.createSetDDFFilter());
	}

	public static ICLMessage createInitExWl() {
		return new ICLMessage(10, ICL.createInitExWl());
	}

	public static ICLMessage createClearExWl() {
		return new ICLMessage(6, ICL.createClearExWl());
	}

	public static ICLMessage createSetDDFNoNews() {
		return new ICLMessage(5, ICL.createSetDDFNoNews());
	}

	public static ICLMessage createSetDDFNews() {
		return new ICLMessage(5, ICL.createSetDDFNews());
	}

	public static ICLMessage createSetDDFDigital() {
		return new ICLMessage(5, ICL.createSetDDFDigital());
	}

	public static ICLMessage createSetDDFExtended() {
		return new ICLMessage(5, ICL.createSetDDFExtended());
	}

	public static ICLMessage createGetSys() {
		return new ICLMessage(4, ICL.createGetSys());
	}

	/**
	 * A null or empty tag array passes null tokens to ICL.createSetToken. Each tag becomes a
	 * padded token name, so 98 becomes "0098".
	 */
	public static ICLMessage createSetToken(int[] fields) {
		String[] tokens = null;
		if (fields != null && fields.length > 0) {
			tokens = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				tokens[i] = ICLField.getTokenName(fields[i]);
			}
		}
		return new ICLMessage(14, ICL.createSetToken(tokens));
	}

	public static ICLMessage createGetCsdB(String symbol, String exchangeCode) {
		return new ICLMessage(15, ICL.createGetCsdB(symbol, exchangeCode));
	}

	public static ICLMessage createGetCsdS(String symbol, String exchangeCode) {
		return new ICLMessage(16, ICL.createGetCsdS(symbol, exchangeCode));
	}

	public static ICLMessage createGetNextCsd() {
		return new ICLMessage(17, ICL.createGetNextCsd());
	}

	public static ICLMessage createGetExch(ICLExchange exchange) {
		return new ICLMessage(18, ICL.createGetExch(((ICLExchange.Id) exchange.getProviderId())
				.getStringId()));
	}
	
}
