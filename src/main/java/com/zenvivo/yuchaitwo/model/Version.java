package com.zenvivo.yuchaitwo.model;

/**
 * Reply of app/app-version, without an envelope: the latest version, the oldest version still
 * allowed, and where to download the new package.
 */
public class Version {
    private String version;
    private String minimumVersion;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public String getUrl() {
        return url;
    }
}
