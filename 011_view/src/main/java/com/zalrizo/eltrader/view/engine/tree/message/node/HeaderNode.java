/*
 * Message node for a protocol header whose tree text is fixed to "Header" and whose implemented
 * class is always empty.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

public class HeaderNode extends MessageNode {
    private static final long serialVersionUID = 1L;
    private static String headerName = "Header";

    HeaderNode (String protocolVersion) {
        super(headerName, headerName, protocolVersion);
        setTextPresentation(headerName);
    }

    /**
     * Ignores the argument so the label cannot change; the constructor's call replaces the quoted
     * text that MessageNode set.
     */
    @Override
    public void setTextPresentation(String presentation) {
        super.setTextPresentation(headerName);
    }

    @Override
    public String getImplementedClass() {
        return "";
    }

    @Override
	public boolean isHeader() {
        return true;
    }
}
