/*
 * Declares one query that lists the names of existing log facilities.
 */
package com.zalrizo.eltrader.view.engine.config;

import java.util.List;

@SuppressWarnings("javadoc")
public interface ILogFacilityDataProvider {

   public List<String> getExistingLogFacilities();

}
