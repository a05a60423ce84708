package ecsp;

/**
 * Pages of the cloud colour service that the side menu opens in the browser.
 */
public final class EcspUrls {
    private static final String BASE_URL = "https://support.vendor.example/appinfo/ecsp/";

    private EcspUrls() {
    }

    public static String getTermsOfServiceUrl() {
        return BASE_URL + "terms/index.html";
    }

    public static String getPrivacyStatementUrl() {
        return BASE_URL + "privacy/index.html";
    }

    public static String getExportRegulationUrl() {
        return BASE_URL + "export/index.html";
    }
}
