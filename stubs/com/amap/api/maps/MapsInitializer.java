// Stand-in for the map SDK, which no registry serves: keeps the API key that the app gives.
package com.amap.api.maps;

public final class MapsInitializer {
    private static String apiKey;

    private MapsInitializer() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
