/*
 * Address search results plus a status string that has no getter.
 */
package com.dorritor.rain.models.Location;

import java.util.List;

public class ResultSearch {
    private List<Address> results;
    private String status;

    public List<Address> getResults() {
        return results;
    }
}
