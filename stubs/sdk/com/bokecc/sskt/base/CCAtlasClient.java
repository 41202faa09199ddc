// Stand-in for the SDK com.bokecc.sskt.base, which is not to be had here: only what this library calls.
package com.bokecc.sskt.base;

public class CCAtlasClient {

    // The JVM system property that holds the domain URL, ending in "/".
    public static final String DOMAIN_URL_PROPERTY = "ccatlas.domainUrl";

    private static final CCAtlasClient INSTANCE = new CCAtlasClient();

    public static CCAtlasClient getInstance() {
        return INSTANCE;
    }

    public String getDomainUrl() {
        return System.getProperty(DOMAIN_URL_PROPERTY);
    }
}
