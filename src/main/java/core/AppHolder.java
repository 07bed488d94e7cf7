package core;

import app.airquality.StandardsConfig;

/**
 * StandardsConfig's companion (kind 12): the one StandardsConfig, and loadDefault fills it from
 * the cached "standard" response.
 */
public final class AppHolder {
    public final int kind;

    public AppHolder(int kind, int unused) {
        this.kind = kind;
    }

    public final StandardsConfig getInstance() {
        if (StandardsConfig.instance == null) {
            StandardsConfig.instance = new StandardsConfig();
        }
        return StandardsConfig.instance;
    }

    public final StandardsConfig loadDefault() {
        StandardsConfig config = getInstance();
        config.load();
        return config;
    }
}
