// Stand-in for the map SDK's search services, which no registry serves: the answer to an address-to-point
// search, which this app never starts (it only reaches its listeners' signatures).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
