/*
 * Holds AddressLocation results; with no constructor or setter, only reflection can fill them.
 */
package com.dorritor.rain.models.CurrentLocation;

import java.util.List;

public class CurrentLocation {
    private List<AddressLocation> results;

    public List<AddressLocation> getResults() {
        return results;
    }
}
