/*
 * Holds one address per service call and defaults to empty, so the built-in addresses apply until
 * one is set.
 */
package app.idg.common;

/**
 * Custom endpoints. Each replaces its fixed address when ApiConfig.useCustomEndpoints is set and it
 * is not empty.
 */
public class EndpointUrls {
    public static String fileServiceUrl = "";
    public static String ocrUrl = "";
    public static String ocrFrontUrl = "";
    public static String livenessUrl = "";
    public static String postcodeUrl = "";
    public static String faceAddUrl = "";
    public static String faceSearchUrl = "";
    public static String faceFileServiceUrl = "";
}
