/*
 * Process-wide settings held in mutable static fields: the API address, app name and currency,
 * banner ad settings, and the subscription flag with its expiry date. Any code can overwrite these
 * at run time.
 */
package com.beldevex.util;

public class Constant {
    // The API server; the system property "duet_jobs.api_url" points it elsewhere, as the README shows.
    public static String API_URL = System.getProperty("duet_jobs.api_url", "http://localhost:8080/api.php");

    public static String appName = "Duet Jobs";
    public static String appCurrency = "USD";

    public static boolean isBanner = false;
    public static String bannerType = "admob";
    public static String bannerId = "";

    public static boolean isSubscribed = false;
    public static String expDate = "";
}
