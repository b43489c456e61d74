/*
 * StringRequest variant that decodes every response body as UTF-8, whatever charset the response
 * headers name, and keeps Volley's cache metadata from HttpHeaderParser.parseCacheHeaders. The
 * owning GeocodeRequest is only stored.
 */
package com.dorritor.rain.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

class Utf8StringRequest extends StringRequest {
    final GeocodeRequest owner;

    Utf8StringRequest(GeocodeRequest owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> r = null;
        try {
            // The bytes in response.data are decoded as they are; an empty body gives an empty
            // string.
            r = Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception ignored) {

        }
        return r;
    }
}
