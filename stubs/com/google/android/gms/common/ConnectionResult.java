// Stand-in for Google Play services: ConnectionResult, what a refused GoogleApiClient connection hands its failed listeners.
package com.google.android.gms.common;

public final class ConnectionResult {
}
