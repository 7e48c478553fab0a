/*
 * View spec for record-data provider status, whose selectable components are provider aliases.
 */
package com.zalrizo.view.statusbar.rdf;

import com.zalrizo.recorddata.RDUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.statusbar.UpDownStatusViewSpec;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
 * <p> Specifies parameters of the status view
 */

public class RDFStatusViewSpec extends UpDownStatusViewSpec {

	public RDFStatusViewSpec(String keyPrefix) {
		super(keyPrefix);
	}

	public RDFStatusViewSpec(String[] observedComponents, Color upColor,
			Color downColor, Boolean scheduleTurnedOn,
			Boolean onlySelectedComponents, Boolean notifiable, String keyPrefix) {
		super(observedComponents, upColor, downColor, scheduleTurnedOn,
				onlySelectedComponents, notifiable, keyPrefix);
	}

	/**
	 * Gathers the aliases of every facility group in the proxy set at call time into a HashSet, so
	 * an alias shared by groups appears once and the array order is unspecified.
	 */
	@Override
	public String[] getAllComponents() {
		Set recordFacilityProxySet = GlobalSystem.getRecordFacilityProxySet();
		Set<String> allAliases = new HashSet<String>();
		for (Iterator iterator = recordFacilityProxySet.iterator(); iterator
				.hasNext();) {
			String facilityGroupName = (String) iterator.next();
			String[] providerAliases = RDUtilityFunctions.getProviderAliasesForFacilityGroup(facilityGroupName);
			UtilityFunctions.addAll(allAliases, providerAliases);
		}

		return allAliases.toArray(new String[allAliases.size()]);
	}

}
