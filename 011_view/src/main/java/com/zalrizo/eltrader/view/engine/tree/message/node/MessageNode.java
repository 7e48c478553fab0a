/*
 * Group node for a whole message, holding its type and protocol version, with group tag 0. Its
 * tree text is the name in double quotes, or the type in quotes when the name is null.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

public class MessageNode extends BaseGroupNode {
	
    private static final long serialVersionUID = 1L;
    protected String type_;
    protected String protocolVersion_;
    protected String implementedClass_;

    MessageNode (String type, String name, String protocolVersion) {
        super(0, name, false);

        this.type_ = type;
        this.name_ = name;
        this.protocolVersion_ = protocolVersion;

        // Example: name Order shows as "Order"; a null name with type D shows as "D".
        if (name != null) {
            textPresentation_ = "\"" + name + "\"";
        } else {
            textPresentation_ = "\"" + type + "\"";
        }
    }

    public void setType(String type) {
        this.type_ = type;
    }

    public void setImplementedClass(String implementedClass) {
        this.implementedClass_ = implementedClass;
    }

    public String getProtocolVersion() {
        return protocolVersion_;
    }

    public String getType() {
        return type_;
    }

    @Override
	public String getName() {
        return name_;
    }

    public String getImplementedClass() {
        return implementedClass_;
    }

    @Override
	public boolean isMessage() {
        return true;
    }
}
