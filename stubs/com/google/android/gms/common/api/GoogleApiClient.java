/* Stand-in for Google Play services' API client: the handle that the games calls take. */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
