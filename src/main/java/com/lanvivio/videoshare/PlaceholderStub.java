/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvivio.videoshare;

public class PlaceholderStub {

}
