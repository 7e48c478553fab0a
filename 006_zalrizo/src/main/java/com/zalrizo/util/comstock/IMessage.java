package com.zalrizo.util.comstock;

/**
 * A message received from a ComStock session; each session type has its own implementation.
 */
public interface IMessage
{
}
