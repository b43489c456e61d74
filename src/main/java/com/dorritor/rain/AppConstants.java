/*
 * Empty final class with no fields or methods declared.
 */
package com.dorritor.rain;

public final class AppConstants {
}
