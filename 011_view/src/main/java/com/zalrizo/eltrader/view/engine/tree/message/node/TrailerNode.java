/*
 * Message node for a protocol trailer whose tree text is fixed to "Trailer" and whose implemented
 * class is always empty.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

public class TrailerNode extends MessageNode {
    private static final long serialVersionUID = 1L;
    private static String trailerName = "Trailer";

    TrailerNode (String protocolVersion) {
        super(trailerName, trailerName, protocolVersion);
        setTextPresentation(trailerName);
    }

    /**
     * Ignores the argument so the label stays "Trailer", replacing the quoted text the MessageNode
     * constructor set.
     */
    @Override
    public void setTextPresentation(String presentation) {
        super.setTextPresentation(trailerName);
    }

    @Override
    public String getImplementedClass() {
        return "";
    }

    @Override
	public boolean isMessage() {
        return true;
    }

    @Override
	public boolean isTrailer() {
        return true;
    }
}
