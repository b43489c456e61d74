/*
 * One part of an address in long and short form, with type labels.
 */
package com.dorritor.rain.models.CurrentLocation;

import java.util.List;

public class Components {
    public String long_name, short_name;
    public List<String> types;
}
