package com.zalrizo.eventsrvc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * A wildcard path collects the topics at its end, not those of the nodes it passes on the way.
 */
public class ESTopicTreeTest
{
    @Test
    public void pathCollectsOnlyTopicsAtItsEnd()
    {
        ESTopicTree tree = new ESTopicTree();
        ESTopic sports = new ESTopic(1, "Sports", new StringBuilder());
        ESTopic nba = new ESTopic(2, "Sports::NBA", new StringBuilder());
        ESTopic suns = new ESTopic(3, "Sports::NBA::Suns", new StringBuilder());
        tree.addTopic(sports);
        tree.addTopic(nba);
        tree.addTopic(suns);

        assertEquals(Arrays.asList(suns), tree.collectConcreteTopics(new ESTopic(4, "Sports::NBA::*", new StringBuilder())));
        assertEquals(Arrays.asList(suns), tree.collectConcreteTopics(new ESTopic(5, "Sports::*::Suns", new StringBuilder())));
    }
}
