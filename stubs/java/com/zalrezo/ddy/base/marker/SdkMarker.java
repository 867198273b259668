/* Stand-in for the cloud-phone vendor SDK (com.zalrezo.ddy.base.marker.SdkMarker): marks the SDK's public entry classes. */
package com.zalrezo.ddy.base.marker;

public interface SdkMarker {
}
