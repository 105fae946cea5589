/*
 * Stand-in for the 37wan channel SDK's app config: the game id, partner id and refer that the
 * stand-in reads from its settings file, sqwan_config.properties.
 */
package com.sqwan.msdk;

import java.util.Properties;

public class AppConfig {

    private final Properties settings;

    AppConfig(Properties settings) {
        this.settings = settings;
    }

    public String getGameid() {
        return settings.getProperty("gameid");
    }

    public String getPartner() {
        return settings.getProperty("partner");
    }

    public String getRefer() {
        return settings.getProperty("refer");
    }
}
