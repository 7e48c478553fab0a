/*
 * Query editor for the leaf-level subtree query type; it adds nothing to the base editor.
 */
package com.zalrizo.app.report.client.querytype;

public class RPTActiveSubTreeLeafLevelQueryEditor extends RPTActiveSubTreeQueryEditor<RPTActiveSubTreeLeafLevelQuerySpec>
{
	
}
