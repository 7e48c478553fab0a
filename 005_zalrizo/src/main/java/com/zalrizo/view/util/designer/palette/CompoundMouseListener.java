/*
 * Passes each AWT mouse callback on to every listener registered here, handing each one the result
 * of convertEvent. The listeners are held in a Swing EventListenerList under the MouseListener
 * type.
 */
package com.zalrizo.view.util.designer.palette;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.EventListenerList;

/**
 * A compound listener that relays each mouse event to all registered mouse listeners.
 * 
 */
public class CompoundMouseListener implements MouseListener{
	
	private EventListenerList listeners = new EventListenerList();
	
	public void addListener(MouseListener listener){
		listeners.add(MouseListener.class, listener);
	}
	
	public void removeListener(MouseListener listener){
		listeners.remove(MouseListener.class, listener);
	}
	
	public MouseListener[] getMouseListeners(){
		return listeners.getListeners(MouseListener.class);
	}
	
	/**
	 * Translates the given event before it is passed on; by default returns it unchanged.
	 */
	public MouseEvent convertEvent(MouseEvent event){
		// Subclasses can override this to translate events. It is called separately for each
		// listener, so an override runs once per listener per event.
		return event;
	}

	@Override
	public void mouseClicked(MouseEvent event){
		// getListeners returns a fresh array, so listeners added or removed while this loop runs
		// do not change the current dispatch.
		for(MouseListener l : getMouseListeners()){
			l.mouseClicked(convertEvent(event));
		}
	}

	@Override
	public void mousePressed(MouseEvent event){
		for(MouseListener l : getMouseListeners()){
			l.mousePressed(convertEvent(event));
		}
	}

	@Override
	public void mouseReleased(MouseEvent event){
		for(MouseListener l : getMouseListeners()){
			l.mouseReleased(convertEvent(event));
		}
	}

	@Override
	public void mouseEntered(MouseEvent event){
		for(MouseListener l : getMouseListeners()){
			l.mouseEntered(convertEvent(event));
		}
	}

	@Override
	public void mouseExited(MouseEvent event){
		for(MouseListener l : getMouseListeners()){
			l.mouseExited(convertEvent(event));
		}
	}

}
