/*
 * Exposes a two-level tree to Swing: one root object, under it an ordered vector of records, and
 * under each record its fields, which are leaves. For the root, reads answer from the records
 * vector; for a record, they delegate to the record's field methods. Each mutator except removeAll
 * changes the vector or a record first. It then sends Swing TreeModelListeners an event whose path
 * starts at the root, and finally sends the separate VRecordTreeModelListener list a typed
 * VRecordTreeModelEvent. removeAll notifies data listeners before tree listeners. Both lists are
 * called synchronously, newest registration first.
 */
package com.zalrizo.view;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class VRecordTreeModel implements TreeModel {

    /*
     * 
     * VRecordTreeModel contains on the top level VVectorRoot, and children of
     * VVectorRoot are IVectorTreeRecord's, which are recorded as Vector.
     * IVectorTreeRecord represents a node with checked state.
     */

    private VVectorRoot root;
    /**
     * Position i in this vector is child index i under the root, and it is the index that tree
     * events report for a record.
     */
    private Vector<IVectorTreeRecord> records;
    /**
     * Holds the Swing TreeModelListener registrations that each mutator's notification loop walks.
     */
    private EventListenerList treeListeners;
    /**
     * A separate list for VRecordTreeModelListener, notified only through fireDataChanged.
     */
    private EventListenerList dataListeners;

    public VRecordTreeModel() {
        this.treeListeners = new EventListenerList();
        this.dataListeners = new EventListenerList();
        this.records = new Vector<IVectorTreeRecord>();
        this.root = new VVectorRoot(records);
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // The checks run in order: null parent, then parent type, then index range. A negative or
        // too-large index gives IllegalArgumentException rather than an index exception.
        if (null == parent) {
            throw new NullPointerException("NULL cannot be a parent in this model");
        } else {
            if (!(parent instanceof IVectorTreeRecord) && !(parent instanceof VVectorRoot)) {
                throw new IllegalArgumentException(
                        "Only IVectorTreeRecord and VVectorRoot can be a parents in this model");
            } else {
                // Root indices are bounds-checked with root.getChildCount(), but the element is
                // read from records.
                if (parent == root && (index < 0 || index >= root.getChildCount())) {
                    throw new IllegalArgumentException("Index of child is out of bounds");
                }
                if (parent instanceof IVectorTreeRecord
                        && (index < 0 || index >= ((IVectorTreeRecord) parent).getFieldCount())) {
                    throw new IllegalArgumentException("Index of child is out of bounds");
                }
            }
        }
        Object value = null;
        // The root is matched by identity, so only this model's own root reads from records; every
        // other accepted parent is treated as a record.
        if (parent == root) {
            value = records.elementAt(index);
        } else {
            IVectorTreeRecord val = (IVectorTreeRecord) parent;
            value = val.getField(index);
        }
        return value;
    }

    /**
     * The cast assumes the record at index is a VDefaultRecord; any other IVectorTreeRecord stored
     * through addItem makes it throw ClassCastException.
     */
    public VDefaultRecord getRecord(int index) {
        return (VDefaultRecord) getChild(root, index);
    }

    @Override
    public int getChildCount(Object parent) {
        if (null == parent) {
            throw new NullPointerException("NULL cannot be a parent in this model");
        } else {
            if (!(parent instanceof IVectorTreeRecord) && !(parent instanceof VVectorRoot)) {
                throw new IllegalArgumentException(
                        "Only IVectorTreeRecord and VVectorRoot can be a parents in this model");
            }
        }
        int count = 0;
        if (parent == root) {
            count = records.size();
        } else {
            count = ((IVectorTreeRecord) parent).getFieldCount();
        }
        return count;
    }

    public int getRecordCount() {
        return getChildCount(root);
    }

    /**
     * Only records and the root have children, so any other non-null object is a leaf, even one
     * that is not in the model.
     */
    @Override
    public boolean isLeaf(Object node) {
        if (null == node) {
            throw new NullPointerException("NULL cannot be a node in this model");
        }
        boolean isLeaf = true;
        if (node instanceof IVectorTreeRecord || node instanceof VVectorRoot) {
            isLeaf = false;
        }
        return isLeaf;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {

        // VRecordTreeModel here is not editable model, so this method isn't need

    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (null == parent) {
            throw new NullPointerException("Null canot be a parent in this model");
        } else {
            if (null == child) {
                throw new NullPointerException("Null canot be a child in this model");
            }
            if (!(parent instanceof IVectorTreeRecord) && !(parent instanceof VVectorRoot)) {
                throw new IllegalArgumentException(
                        "Only IVectorTreeRecord and VVectorRoot can be a parents in this model");
            }
            if (child instanceof VVectorRoot) {
                throw new IllegalArgumentException("VVectorRoot cannot be a child in this model");
            }
        }
        int index = 0;
        if (parent == root) {
            // lastIndexOf compares with equals, so when two records are equal the later position
            // is reported; an absent child gives -1.
            index = records.lastIndexOf(child);
        } else {
            index = ((IVectorTreeRecord) parent).getFieldIndex(child);
        }
        return index;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        if (null == l) {
            throw new NullPointerException("NULL cannot be added as listener into this model");
        }
        // EventListenerList stores class/listener pairs, which is why the notification loops read
        // each listener at the offset after its class.
        treeListeners.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        if (null == l) {
            throw new NullPointerException("NULL cannot be added as listener into this model");
        }
        treeListeners.remove(TreeModelListener.class, l);
    }

    /**
     * Appends the item, so the new record becomes the root's last child, then reports one inserted
     * node and an ADDED data event.
     */
    public void addItem(IVectorTreeRecord item) {
        if (null == item) {
            throw new NullPointerException("NULL cannot be added as an item into this model");
        }
        records.addElement(item);
        Object[] listeners = treeListeners.getListenerList();
        TreeModelEvent e = null;
        Object[] childs = new Object[1];
        childs[0] = item;
        int[] indexOfChild = new int[1];
        // indexOf finds the first equal element, so if an equal record was already present the
        // event carries that earlier position instead of the appended one.
        indexOfChild[0] = records.indexOf(item);
        Object[] path = new Object[1];
        path[0] = root;
        // Walking from length-2 down by 2 visits each pair newest first; with two listeners the
        // length is 4 and i takes 2, then 0. The event is built once, and only if a listener
        // exists.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, path, indexOfChild, childs);
                }
                ((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
            }
        }
        fireDataChanged(new VRecordTreeModelEvent(this, VRecordTreeModelEvent.ADDED, item));
    }

    public void removeItem(IVectorTreeRecord item) {
        if (null == item) {
            throw new NullPointerException("NULL cannot be added as an item into this model");
        }
        // Membership uses equals, and an item that is not found stops the call before anything
        // changes or any listener is told.
        if (!(records.contains(item))) {
            throw new IllegalArgumentException("This item isn't in records list");
        }

        // The index is taken before the record leaves the vector, and listeners are told after,
        // so the model they query no longer holds it.
        Object[] listeners = treeListeners.getListenerList();
        TreeModelEvent e = null;
        Object[] childs = new Object[1];
        childs[0] = item;
        int[] indexOfChild = new int[1];
        indexOfChild[0] = records.indexOf(item);
        records.removeElement(item);
        Object[] path = new Object[1];
        path[0] = root;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, path, indexOfChild, childs);
                }
                ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
            }
        }
        fireDataChanged(new VRecordTreeModelEvent(this, VRecordTreeModelEvent.REMOVED, item));
    }

    /**
     * A fresh VDefaultRecord is built from the name, so removal succeeds only if a stored record
     * equals it under equals; otherwise removeItem throws IllegalArgumentException.
     */
    public void removeRecord(String record) {
        removeItem(new VDefaultRecord(record));
    }

    /**
     * Scans records in order and returns the first one whose containsField accepts the field, or
     * null when none does; if several records hold equal fields, only the earliest is found.
     */
    public IVectorTreeRecord getRecordOfField(Object field) {
        if (null == field) {
            throw new NullPointerException("NULL cannot be a field in records of this model");
        } else {
            if (field instanceof IVectorTreeRecord || field instanceof VVectorRoot) {
                throw new IllegalArgumentException(
                        "objects of classes IVectorTreeRecord and VVectorRoot cannot be a fields in this model");
            }
        }
        IVectorTreeRecord record = null;
        Enumeration e = records.elements();
        while (e.hasMoreElements()) {
            IVectorTreeRecord candidate = (IVectorTreeRecord) e.nextElement();
            if (candidate.containsField(field)) {
                record = candidate;
                break;
            }
        }
        return record;
    }

    /**
     * The enumeration reads the model's own vector rather than a snapshot.
     */
    public Enumeration records() {
        return records.elements();
    }

    /**
     * Because the vector is cleared only after the first loop, each data listener runs while every
     * record is still in the model.
     */
    public void removeAll() {
        Object[] listeners = treeListeners.getListenerList();
        TreeModelEvent e = null;

        int size = records.size();
        Object[] childs = new Object[size];
        int[] indexOfChild = new int[size];
        Object[] path = new Object[1];
        path[0] = root;
        // Data listeners get one REMOVED per record before the single tree event. The vector is
        // cleared between the two loops, so indices 0..size-1 describe the list as it was and tree
        // listeners query the emptied model. With no records, tree listeners still get an event
        // with empty arrays.
        for (int i = 0; i < size; i++) {
            childs[i] = records.elementAt(i);
            indexOfChild[i] = i;
            fireDataChanged(new VRecordTreeModelEvent(this, VRecordTreeModelEvent.REMOVED, childs[i]));
        }
        records.removeAllElements();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, path, indexOfChild, childs);
                }
                ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
            }
        }
    }

    /**
     * A bad index throws, but a newPosition outside 0..size-1 returns without any change or event.
     */
    public void moveItem(int index, int newPosition) {
        if (index < 0 || index >= records.size()) {
            throw new IllegalArgumentException("position of element have to be in bounds contents");
        }
        if (newPosition < 0 || newPosition >= records.size()) {
            return;
        }
        IVectorTreeRecord item = records.elementAt(index);
        // Removing first shrinks the vector, so newPosition indexes the shortened list. With
        // [A,B,C], moveItem(0,2) gives [B,C] and then [B,C,A], and moveItem(2,0) gives [C,A,B].
        records.removeElementAt(index);
        records.insertElementAt(item, newPosition);
        TreeModelEvent e = null;
        Object[] childs = new Object[1];
        childs[0] = item;
        int[] indexOfChild = new int[1];
        indexOfChild[0] = records.indexOf(item);
        Object[] path = new Object[1];
        Object[] listeners = treeListeners.getListenerList();
        path[0] = root;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, path, indexOfChild, childs);
                }
                ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
            }
        }
        fireDataChanged(new VRecordTreeModelEvent(this, VRecordTreeModelEvent.MOVED, childs[0]));
    }

    public void switchState(Object field) {
        if (null == field) {
            throw new NullPointerException("NULL cannot be a field in records of this model");
        } else {
            if (field instanceof IVectorTreeRecord || field instanceof VVectorRoot) {
                throw new IllegalArgumentException(
                        "Objects of classes IVectorTreeRecord and VVectorRoot cannot be a fields in this model");
            }
        }
        // Only the first record holding an equal field is toggled, since getRecordOfField stops at
        // the first match.
        IVectorTreeRecord record = getRecordOfField(field);
        if (null == record) {
            throw new IllegalArgumentException("This field doesn't belong to any record");
        }
        // The new state is the opposite of the one just read, and it is written before any
        // listener is notified.
        record.check(field, !record.isChecked(field));

        Object[] listeners = treeListeners.getListenerList();
        TreeModelEvent e = null;
        Object[] childs = new Object[1];
        childs[0] = field;
        int[] index = new int[1];
        index[0] = record.getFieldIndex(field);
        // The path runs from the root to the owning record, because the changed node is a field
        // one level below a record.
        Object[] path = new Object[2];
        path[0] = root;
        path[1] = record;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, path, index, childs);
                }
                ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
            }
        }
        fireDataChanged(new VRecordTreeModelEvent(this, VRecordTreeModelEvent.SWITCHED, field));
    }

    /**
     * Both arguments are positions: elementAt throws ArrayIndexOutOfBoundsException for a bad
     * ownerIndex, and the record's int overload of isChecked handles fieldIndex.
     */
    public boolean isChecked(int ownerIndex, int fieldIndex) {
        IVectorTreeRecord owner = records.elementAt(ownerIndex);
        return owner.isChecked(fieldIndex);
    }

    public void check(int ownerIndex, int field, boolean state) {
        IVectorTreeRecord owner = records.elementAt(ownerIndex);
        // The field object is read before the state changes so that the events can carry it. The
        // state is set, not toggled, and listeners are notified even when it already matched.
        Object val = owner.getField(field);
        owner.check(field, state);

        Object[] listeners = treeListeners.getListenerList();
        TreeModelEvent e = null;
        Object[] childs = new Object[1];
        childs[0] = val;
        int[] index = new int[1];
        // The caller's index goes into the event unchanged, whereas switchState asks the record
        // for it.
        index[0] = field;
        Object[] path = new Object[2];
        path[0] = root;
        path[1] = owner;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, path, index, childs);
                }
                ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
            }
        }
        fireDataChanged(new VRecordTreeModelEvent(this, VRecordTreeModelEvent.SWITCHED, val));
    }

    public void addRecord(String recordName) {
        addItem(new VDefaultRecord(recordName));
    }

    public void addRecord(VDefaultRecord record) {
        addItem(record);
    }

    public void addField(Object field, int ownerIndex) {
        IVectorTreeRecord owner = records.elementAt(ownerIndex);
        owner.addField(field);

        Object[] listeners = treeListeners.getListenerList();
        TreeModelEvent e = null;
        Object[] childs = new Object[1];
        childs[0] = field;
        int[] index = new int[1];
        // The index is asked for after the add, so it reflects wherever the record placed the
        // field.
        index[0] = owner.getFieldIndex(field);
        Object[] path = new Object[2];
        path[0] = root;
        path[1] = owner;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, path, index, childs);
                }
                ((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
            }
        }
        // addItem uses ADDED for records as well, so data listeners tell a field from a record by
        // the item's type.
        fireDataChanged(new VRecordTreeModelEvent(this, VRecordTreeModelEvent.ADDED, field));
    }

    /**
     * Uses the same newest-first walk as the tree loops, on the caller's thread, and all listeners
     * share one event object.
     */
    protected void fireDataChanged(VRecordTreeModelEvent e) {
        Object[] listeners = dataListeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VRecordTreeModelListener.class) {
                ((VRecordTreeModelListener) listeners[i + 1]).dataChanged(e);
            }
        }
    }

    public void addVRecordTreeModelListener(VRecordTreeModelListener l) {
        if (null == l) {
            throw new NullPointerException("NULL cannot be added as listener into this model");
        }
        dataListeners.add(VRecordTreeModelListener.class, l);
    }

    public void removeVRecordTreeModelListener(VRecordTreeModelListener l) {
        if (null == l) {
            throw new NullPointerException("NULL cannot be added as listener into this model");
        }
        dataListeners.remove(VRecordTreeModelListener.class, l);
    }

}
