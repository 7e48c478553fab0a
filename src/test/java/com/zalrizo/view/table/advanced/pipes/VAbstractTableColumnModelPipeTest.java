/*
 * Checks that a filtering column-model pipe resyncs with its source when it starts listening
 * again. Two neighbouring columns are removed from the source while the pipe ignores events. After
 * listening resumes, the pipe must hold only the source's remaining columns, in order.
 */
package com.zalrizo.view.table.advanced.pipes;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.junit.Test;

/**
 * A pipe shows the columns its source holds: columns removed from the source while the pipe was
 * not listening are gone from it once it listens again.
 */
public class VAbstractTableColumnModelPipeTest {

    @Test
    public void adjacentColumnsRemovedWhileNotListeningAreDropped() {
        DefaultTableColumnModel source = new DefaultTableColumnModel();
        String[] ids = { "Symbol", "Bid", "Ask", "Qty" };
        TableColumn[] columns = new TableColumn[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each column's model index is its position in ids.
            columns[i] = new TableColumn(i);
            columns[i].setIdentifier(ids[i]);
            source.addColumn(columns[i]);
        }
        VFilteringTableColumnModel pipe = new VFilteringTableColumnModel(source);

        // While stopped, the pipe does not hear the removals below.
        pipe.stopListening();
        source.removeColumn(columns[1]);
        // After Bid goes, Ask has moved into index 1, so the two removals hit the same position
        // one after another.
        source.removeColumn(columns[2]);
        // On resuming, the pipe must drop the columns that have left the source.
        pipe.startListening();

        assertEquals(2, pipe.getColumnCount());
        assertEquals("Symbol", pipe.getColumn(0).getIdentifier());
        assertEquals("Qty", pipe.getColumn(1).getIdentifier());
    }
}
