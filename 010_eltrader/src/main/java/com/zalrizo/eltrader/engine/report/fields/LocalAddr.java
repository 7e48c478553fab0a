/*
 * Reports, for each engine node of a report tree, the local address an engine listens on. It does
 * this only when the engine's properties set connectionMode to "server". The value is built from
 * the local host name and IP plus the configured server port, then cached per node in values_.
 * Both getStringValue and the cache route through getAddrValue. Numeric access is not supported.
 */
package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.IRPTStatefulTreeField;
import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeFieldBase;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.net.InetAddress;
import java.text.ParseException;
import java.util.HashMap;

public class LocalAddr extends RPTTreeFieldBase implements IRPTStatefulTreeField {

	/**
	 * Maps each RPTNode to its computed address string, so the host lookup and property reads run
	 * once per node.
	 */
	protected HashMap values_ = new HashMap();

    protected static final String N_A = "N/A";

    public LocalAddr(IRPTTreeFieldMetaData metaData) {
        super(metaData);
    }

    public Object clone()
    {
        LocalAddr copy = (LocalAddr)super.clone();
        // Copies the map so the clone can add cache entries without changing the original's cache.
        copy.values_ = (HashMap)values_.clone();
        return copy;
    }

    public int getCalculationMode() {
        return CALCULATION_MODE_ALWAYS;
    }

    /**
     * Returns the cached value, computing and storing it on a miss. When createAddrStringValue
     * returns null, null is stored, and the next get returns null again, so non-server engines are
     * recomputed on every call.
     */
    protected String getAddrValue(RPTNode node) {
        String result = (String)values_.get(node);
        if (result == null) {
            result = createAddrStringValue(node);
            values_.put(node, result);
        }
        return result;
    }

    public Object[] getLowerLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
        return IRPTTreeField.NO_FIELD_DEPENDENCIES;
    }

    public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
        return IRPTTreeField.NO_FIELD_DEPENDENCIES;
    }

    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        return getAddrValue(node);
    }

    /**
     * The field has only a string form, so any numeric request fails.
     */
    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new UnsupportedOperationException();
    }

    protected String createAddrStringValue(RPTNode node) {
        String result = null;
        // The node's group value is taken as the engine name used to look up that engine's
        // properties. Any mode other than "server", or missing properties, leaves the result null.
        String engineName = node.getGroupValue().toString();
        XMLData engineProp = ELTSystem.getEngineManager().getEngineProperties(UserTicket.getSystemTicket(), engineName);
        if (engineProp != null)
        {
            String mode = engineProp.getAttributeStringValue("connectionMode", "");
            if (mode.equals("server")) {
                try {
                    InetAddress address = InetAddress.getLocalHost();
                    // Builds the value as host name, slash, IP text; for example, "name/ip".
                    result = address.getHostName() + '/' + address.getHostAddress();
                } catch (Exception ex) {
                    ELTSystem.getLogFacility().error().write("Cannot obtain the local host address: " + ex);
                    // On lookup failure the host part becomes empty, so a port can still be
                    // reported on its own.
                    result = "";
                }
                // Prefers serverPort and falls back to port. The value stays null when neither
                // attribute is set, and then no port suffix is added.
                String port = engineProp.getAttributeStringValueSubst("serverPort",
                        engineProp.getAttributeStringValueSubst("port", null));
                if (port != null)
                {
                    try {
                        port = UtilityFunctions.substituteEnvironmentVariables(port);
                    } catch(ParseException e) {
                        GlobalSystem.getLogFacility().error().write(e);
                    }
                    // With a host part and port 9000 this gives "name/ip:9000". With an empty host
                    // part it gives "port:9000".
                    result += (result.equals("") ? "port:" : ":") + port;
                }
            }
        }
        // An empty string, for example from a failed lookup with no port, is reported as null
        // rather than "".
        return (result != null  &&  result.length() > 0) ? result : null;
    }

}
