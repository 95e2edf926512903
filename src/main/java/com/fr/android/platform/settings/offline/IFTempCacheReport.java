package com.fr.android.platform.settings.offline;

import java.util.Map;

/**
 * A report to download for offline writing: its path, the request parameters and the name the
 * data is stored under in temp storage.
 */
public class IFTempCacheReport {

    private final String reportPath;
    private final Map<String, String> parameters;
    private final String cacheName;

    public IFTempCacheReport(String reportPath, Map<String, String> parameters, String cacheName) {
        this.reportPath = reportPath;
        this.parameters = parameters;
        this.cacheName = cacheName;
    }

    public String getReportPath() {
        return reportPath;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getCacheName() {
        return cacheName;
    }
}
