/*
 * Declares what the tree system's initializer reads from a configuration source: replacement
 * registries and a group filter factory, plus indexed count/at pairs for grouper factories, group
 * filters, tree metadata and field factories.
 */
package com.zalrizo.report.system.tree;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.tree.IRPTGroupFilter;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTGroupFilterFactory;
import com.zalrizo.report.tree.RPTGrouperFactory;
import com.zalrizo.report.tree.RPTGrouperFactoryRegistry;
import com.zalrizo.report.tree.RPTTreeFieldFactory;
import com.zalrizo.report.tree.RPTTreeFieldFactoryRegistry;

/**
 * Interface that defines the requirements for objects that will provide the
 * configutration for the tree system.
 */
public interface IRPTTreeSystemConfigProvider extends IRPTElementSystemConfigProvider
{
	/**
	 * RPTTreeSystem.initialize reads these three only on a non-additional run and uses a new
	 * default instance when one returns null.
	 */
	RPTGrouperFactoryRegistry getGrouperFactoryRegistry();
	
	RPTTreeFieldFactoryRegistry getFieldFactoryRegistry();
	
	RPTGroupFilterFactory getGroupFilterFactory();

    /**
     * Each count/at pair is walked by index from 0 to count minus 1.
     */
    int getGrouperFactoryCount();

    RPTGrouperFactory getGrouperFactoryAt(int index);

    int getGroupFilterCount();

    IRPTGroupFilter getGroupFilterAt(int index);

    int getTreeMetaDataCount();

    IRPTTreeMetaData getTreeMetaDataAt(int index);

    int getTreeFieldFactoryCount();

    RPTTreeFieldFactory getTreeFieldFactoryAt(int index);
}
