// Stand-in for Google Play services: Api, a named token telling a GoogleApiClient which service to use.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
