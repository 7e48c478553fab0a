package com.zalrizo.view.dataedit;

/**
 * Default implementation of the {@link IEditorModel} interface.
 *
 */
public abstract class AbstractEditorModel implements IEditorModel {

    /**
     * Returns the index of the element from the given array. If the element is not found
     * then return <code>-1</code>.
     *
     * @param element The element which will be looked for its index
     * @param elements the array containing the possible values of the element. This
     *        method doesn't check this parameter against <code>null</code>.
     * @return the index of the element
     * @throws NullPointerException if <code>elements</code> parameter is <code>null</code>
     */
    protected static int getIndexOfElementInArray(Object element, Object[] elements) {
        // Linear scan by equals(), first match wins. On an empty array equals() is never called,
        // so the result is -1 even when element is null; otherwise a null element throws
        // NullPointerException.
        int index = -1;
        for (int i = 0; i < elements.length; i++) {
            if (element.equals(elements[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Copy-on-write array: add and remove always replace it with a new array and never change one
     * in place, so a reader holding the old reference sees a stable list.
     */
    private IEditorListener[] listeners;

    /**
     * Initialize this object.
     */
    public AbstractEditorModel() {
        super();
        listeners = new IEditorListener[0];
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void addListener(IEditorListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        // Equality is by equals(), so adding an equal listener a second time does nothing.
        IEditorListener[] current = listeners;
        int index = getIndexOfElementInArray(listener, current);
        if (index < 0) {
            int length = current.length;
            IEditorListener[] listeners = new IEditorListener[length + 1];
            System.arraycopy(current, 0, listeners, 0, length);
            listeners[length] = listener;
            this.listeners = listeners;
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void removeListener(IEditorListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        IEditorListener[] current = listeners;
        int index = getIndexOfElementInArray(listener, current);
        if (index >= 0) {
            int length = current.length;
            // index >= 0 implies length >= 1, so the new length is never negative.
            IEditorListener[] listeners = new IEditorListener[length - 1];
            // Example: removing index 1 from length 4 copies element 0 here, then elements 2 and 3
            // into positions 1 and 2.
            System.arraycopy(current, 0, listeners, 0, index);
            System.arraycopy(current, index + 1, listeners, index, length - index - 1);
            this.listeners = listeners;
        }
    }

    /**
     * Indicates whether the given <code>listener</code> is added to this model.
     *
     * @param listener the listener which will be searched in this model
     * @return <code>true</code> if the given <code>listener</code> is added to this model
     *         and <code>false</code> otherwise
     * @see #addListener(IEditorListener)
     */
    public boolean containsListener(IEditorListener listener) {
        return getIndexOfElementInArray(listener, listeners) >= 0;
    }

    /**
     * Fires the {@link EditorEvent} to every {@link IEditorListener} added to this model.
     *
     * @param event the event which will fired
     */
    protected void fireEvent(EditorEvent event) {
        // Iterates a snapshot, so listeners added or removed during dispatch take effect only on
        // the next event. An exception from one listener stops delivery to the rest.
        IEditorListener[] current = listeners;
        for (IEditorListener listener : current) {
            listener.dataChanged(event);
        }
    }

}
