package com.zalrizo.eltrader.oms.util;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.CharacterRange;
import com.zalrizo.util.Configurator;

import java.util.Vector;

import org.junit.Test;

public class OMSResponsibilitySetTest
{
    /** A portfolio set whose paths were all removed is saved so that the saved data reads back. */
    @Test
    public void setWithoutPathsReadsBackAfterSaving()
    {
        OMSResponsibilitySet saved = new OMSResponsibilitySet();
        saved.clear();
        Vector ranges = new Vector();
        ranges.addElement(new CharacterRange('\u0001', '\u00ff'));
        saved.addResponsibilities("Emptied", ranges);
        saved.addPortfolioPath("Emptied", "PF1");
        saved.removeAllPortfolioPaths("Emptied");
        saved.setConfigurator(new Configurator());
        saved.saveData();

        OMSResponsibilitySet read = new OMSResponsibilitySet();
        read.readData(Configurator.valueOf(saved.getConfigurator().toStringValue()));
        assertEquals(1, read.getNumOfPortfolioSets());
        assertEquals(1, read.getResponsibilities("Emptied").size());
    }
}
