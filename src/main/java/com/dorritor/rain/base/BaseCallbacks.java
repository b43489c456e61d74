/*
 * An empty marker interface; it declares no methods.
 */
package com.dorritor.rain.base;

public interface BaseCallbacks {
}
