/*
 * Collects the client IDs, access IDs, keys and app IDs that other code reads as compile-time
 * constants, grouped by the prefixes GOOGLE, JEDI_DATA, AF and BEKKO.
 */
package com.almevia;

public class AppConfig {
    public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    public static final String JEDI_DATA_ACCESS_ID = "YOUR_JEDI_DATA_ACCESS_ID";
    public static final String JEDI_DATA_ACCESS_KEY = "YOUR_JEDI_DATA_ACCESS_KEY";
    public static final String JEDI_DATA_APP_ID = "YOUR_JEDI_DATA_APP_ID";
    public static final String AF_DEV_KEY = "YOUR_AF_DEV_KEY";
    public static final String BEKKO_APP_ID = "YOUR_BEKKO_APP_ID";
    public static final String BEKKO_APP_KEY = "YOUR_BEKKO_APP_KEY";
}
