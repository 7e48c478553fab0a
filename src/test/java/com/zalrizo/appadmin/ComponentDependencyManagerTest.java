/*
 * Builds a dependency map from inline XML in which ReportServer appears in ReportClient's list
 * before its own Component entry, and DomainManager is never defined. Marking ReportServer and
 * ReportClient ready is not enough for ReportClient to count as ready. Only once DomainManager is
 * also marked does it report ready, so readiness follows the whole chain.
 */
package com.zalrizo.appadmin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.xml.XMLData;

import org.junit.Test;

/**
 * A dependency map whose component is listed as a dependency before its own definition: once
 * every component is ready, the one at the top of the chain is reported ready.
 */
public class ComponentDependencyManagerTest
{
    @Test
    public void componentDefinedAfterItIsListedBecomesReady() throws Exception
    {
        ComponentDependencyManager map = new ComponentDependencyManager(XMLData.valueOf(
            "<ComponentDependencyMap>"
            + "<Component handle=\"ReportClient\" dependencyList=\"ReportServer\"/>"
            + "<Component handle=\"ReportServer\" dependencyList=\"DomainManager\"/>"
            + "</ComponentDependencyMap>"));
        map.setComponentIsReady("ReportServer");
        map.setComponentIsReady("ReportClient");
        // ReportClient was marked ready yet is not reported ready, because DomainManager, two
        // steps down its chain, is not.
        assertFalse(map.isComponentReady("ReportClient"));

        map.setComponentIsReady("DomainManager");
        assertTrue(map.isComponentReady("ReportClient"));
    }
}
