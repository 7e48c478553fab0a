package com.zalrizo.util.audit.defaults;

import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.audit.AuditorBase;
import com.zalrizo.util.audit.IAuditorConfigSpec;

/**
 * The default implementation of IAuditor.  It logs records to the configured
 * logging facility, if any.
 */
public class DefaultAuditor extends AuditorBase {
    protected DefaultAuditorConfigSpec configSpec_;

    /**
	 * Constructs a new DefaultAuditor instance
	 * 
	 * @param configSpec DefaultAuditorConfigSpec
	 */
    protected DefaultAuditor(DefaultAuditorConfigSpec configSpec)
            throws RPTElementStructureException,
            RPTAccessException {
        // The base constructor already stores the spec through setAuditorConfigSpec.
        super(configSpec);

        configSpec_ = configSpec;
    }

    /**
	 * @return IAuditorConfigSpec
	 */
    @Override
    protected IAuditorConfigSpec getAuditorConfigSpec() {
        return configSpec_;
    }

    /**
	 * Sets configuration specifier.
	 * 
	 * @param configSpec IAuditorConfigSpec
	 */
    @Override
    protected void setAuditorConfigSpec(final IAuditorConfigSpec configSpec) {
        // Only a DefaultAuditorConfigSpec is accepted; any other type fails the cast with
        // ClassCastException.
        configSpec_ = (DefaultAuditorConfigSpec) configSpec;
    }

    /**
     * Writes the record to the logging facility using <code>info()</code>,
     * if a logging facility is set.
     * 
     * @param record IRPTRecord
     */
    @Override
    protected void logRecord(IRPTRecord record) {
        // Without a logging facility, records still reach the report but are not logged.
        if (null != getLoggingFacility()) {
            getLoggingFacility().info().write(RPTUtilityFunctions.generateRecordTextRepresentation(record));
        }
    }
}
