package com.zalrizo.util.comstock;

public class Symbol {

    protected String symbol_;
    protected IExchange exchange_;

    /**
     * Constructs with exchange code and symbol name.
     * 
     * @param symbol
     *            Symbol name.
     * @param exchange
     *            Exchange code.
     */
    public Symbol(String symbol, IExchange exchange) {
        // Neither argument is checked. The exchange may be null, but the symbol must not be null
        // for hashCode() and equals().
        symbol_ = symbol;
        exchange_ = exchange;
    }

    /**
     * Gets the symbol name.
     * 
     * @return Symbol name.
     */
    public String getSymbol() {
        return (symbol_);
    }

    /**
     * Gets the exchange code.
     * 
     * @return Exchange code.
     */
    public IExchange getExchange() {
        return (exchange_);
    }

    /**
     * Compute symbol hashcode.
     * 
     * @return Symbol hashcode.
     */
    @Override
    public int hashCode() {
        // Only the name is hashed. This is consistent with equals(), which also requires equal
        // names, so the same name on different exchanges only collides.
        return (symbol_.hashCode());
    }

    /**
     * Check if two symbols are same.
     * 
     * @param obj
     *            Another symbol.
     * @return True if symbol is equals to the given symbol.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Symbol))
            return (false);
        else {
            Symbol peer = (Symbol) obj;
            // Symbols are equal only when the names match and both exchanges are null or equal to
            // each other.
            if (symbol_.equals(peer.symbol_) && (null == exchange_ && null == peer.exchange_ || null != exchange_ && exchange_.equals(peer.exchange_)))
                return (true);
            else
                return (false);
        }
    }

    /**
     * Convert symbol to String.
     * 
     * @return Symbol representation.
     */
    public String toString() {
        return ("Symbol [" + symbol_ + ", " + exchange_ + "]");
    }
}
