/*
 * Single-method hook mapping one broker address string to another.
 */
package com.zalrizo.eventsrvc.sockets;

/**
 * Translates the address of a remote event broker (e.g. through NAT) before it is connected.
 */
public interface IESAddressTranslator {

  String convert(String address);
}
