package com.google.android.gms.common;

// Stand-in for Google Play services' ConnectionResult (Play services can't run here): the type a
// failed connection reports; the GoogleApiClient stand-in never fails.
public final class ConnectionResult {
}
