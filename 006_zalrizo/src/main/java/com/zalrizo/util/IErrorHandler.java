package com.zalrizo.util;

/**
 * An interface for handling errors.
 */
public interface IErrorHandler<T extends Throwable>
{
	/**
	 * Takes a Throwable, so errors as well as exceptions can be handed over.
	 */
	public void onError(T error);
}
