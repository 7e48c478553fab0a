package com.zalrizo.util.audit.defaults;

import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.util.audit.AuditorConfigSpecBase;
import com.zalrizo.util.audit.IAuditor;
import com.zalrizo.util.xml.XMLData;

/**
 * Configuration specifier for the default implementation of {@link IAuditor}.
 * 
 * @see IAuditor
 * @see DefaultAuditor
 */
public class DefaultAuditorConfigSpec extends AuditorConfigSpecBase {

    /**
	 * Constructs a new DefaultAuditorConfigSpec instance.
	 */
    public DefaultAuditorConfigSpec() {}

    /**
	 * Constructs a new DefaultAuditorConfigSpec instance from
	 * configuration specified in {@link XMLData} format.
	 * 
	 * @param configData configuration data
	 */
    public DefaultAuditorConfigSpec(XMLData configData) {
        // Reads the base attributes only; this class adds none of its own.
        super(configData);
    }

    /**
	 * Copy constructor.
	 * 
	 * @param peer The DefaultAuditorConfigSpec to copy.
	 */
    protected DefaultAuditorConfigSpec(DefaultAuditorConfigSpec peer) {
        // Sets attribute values
        super(peer);
    }

    /**
	 * Creates DefaultAuditor object.
	 */
    public IAuditor createAuditor() throws RPTElementStructureException, RPTAccessException {
        // The auditor owns a clone, so later edits to this spec do not change a running auditor.
        return new DefaultAuditor((DefaultAuditorConfigSpec) clone());
    }

    /**
	 * Returns a copy of this DefaultAuditorConfigSpec instance.
	 * 
	 * @return a copy of this DefaultAuditorConfigSpec instance
	 */
    @Override
    public Object clone() {
        // The copy holds its own manager array but shares the strings.
        return new DefaultAuditorConfigSpec(this);
    }
}
