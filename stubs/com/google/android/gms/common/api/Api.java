// Stand-in for Google Play services: Api, a token telling a GoogleApiClient which service to use.
package com.google.android.gms.common.api;

public final class Api {
}
