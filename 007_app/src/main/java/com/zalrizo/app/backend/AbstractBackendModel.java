/*
 * Keeps backend listeners in an array that is replaced, never changed in place, on each add or
 * remove, and delivers events to them in registration order. Writers are synchronized; readers
 * such as fireEvent and containsListener take whatever array is current without locking and work
 * on that snapshot.
 */
package com.zalrizo.app.backend;

/*
 * Class abstracts data model of the backend
 *
 */
public abstract class AbstractBackendModel implements IBackendModel {
  /**
   * Returns the index of element in the given array or -1
   */
  protected int getIndexOfElementInArray(Object element, Object[] array) {
    int result = -1;
    for (int i = 0; i < array.length; i++) {
      // Matching uses equals, not identity, and stops at the first hit; element must not be null.
      if (element.equals(array[i])) {
        result = i;
        break;
      }
    }
    return result;
  }
  /**
   * Represents the array of listeners of backend process status changes.
   */
  private IBackendListener[] listeners = new IBackendListener[0];
  /*
   * @see IBackendModel#addListener(IBackendListener)
   */
  @Override
  public synchronized void addListener(IBackendListener listener) {
		if (listener == null)
		  throw new IllegalArgumentException("Listener cannot be null");

    IBackendListener[] listeners = this.listeners;
		// A listener equal to one already registered is not added a second time.
		if (getIndexOfElementInArray(listener, listeners) < 0) {
		  int length = listeners.length;
			IBackendListener[] newListeners = new IBackendListener[length + 1];
			System.arraycopy(listeners, 0, newListeners, 0, length);
			newListeners[length] = listener;
			this.listeners = newListeners;
	  }
  }
  /*
   * @see IBackendModel#removeListener(IBackendListener)
   */
  @Override
  public synchronized void removeListener(IBackendListener listener) {
		if (listener == null)
		  throw new IllegalArgumentException("Listener cannot be null");

		IBackendListener[] listeners = this.listeners;
		int index = getIndexOfElementInArray(listener, listeners);
		if (index >= 0) {
		  int length = listeners.length;
			IBackendListener[] newListeners = new IBackendListener[length - 1];
			System.arraycopy(listeners, 0, newListeners, 0, index);
			// Example: removing index 1 from [a,b,c] copies a, then copies c into slot 1, giving
			// [a,c].
			System.arraycopy(listeners, index + 1, newListeners, index, length - index - 1);
			this.listeners = newListeners;
    }
  }
  /*
   * Returns true if listener is present
   */
  public boolean containsListener(IBackendListener listener) {
    return getIndexOfElementInArray(listener, listeners) >= 0;
  }
  /**
   * Dispatches the given event to all registered listeners.
   */
  protected void fireEvent(BackendEvent be) {
		// Listeners added or removed while this loop runs do not affect it, because it walks the
		// array read at the start; an exception from one listener stops delivery to the rest.
		for (IBackendListener listener : listeners) {
			  listener.processEvent(be);
    }
  }
}
