/*
 * Describes one change in VRecordTreeModel: the model as source, a type code, and the record or
 * field concerned. The four codes are consecutive, from ADDED = 500 to MOVED = 503, and toString
 * turns a code into a label followed by the item.
 */
package com.zalrizo.view;

import java.util.EventObject;

public class VRecordTreeModelEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public final static int FIRST_DL_EVENT = 500;

    public final static int ADDED = FIRST_DL_EVENT;
    public final static int REMOVED = FIRST_DL_EVENT + 1;
    public final static int SWITCHED = FIRST_DL_EVENT + 2;
    public final static int MOVED = FIRST_DL_EVENT + 3;

    private int type;
    private Object item;

    public VRecordTreeModelEvent(Object source, int type, Object item) {
        super(source);
        this.type = type;
        this.item = item;
    }

    public int getType() {
        return type;
    }

    public Object getItem() {
        return item;
    }

    public String toString() {
        String id;
        switch (type) {
        case ADDED:
            id = new String("ADDED: ");
            break;
        case REMOVED:
            id = new String("REMOVED: ");
            break;
        case SWITCHED:
            id = new String("SWITCHED: ");
            break;
        case MOVED:
            id = new String("MOVED: ");
            break;
        // A code outside the four gives UNKNOWN with no separator, so type 7 with item x prints
        // UNKNOWNx.
        default:
            id = new String("UNKNOWN");
        }
        return id + item;
    }

}
