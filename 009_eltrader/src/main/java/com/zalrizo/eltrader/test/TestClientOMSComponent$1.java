/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zalrizo.eltrader.test;

class TestClientOMSComponent$1
{

}
