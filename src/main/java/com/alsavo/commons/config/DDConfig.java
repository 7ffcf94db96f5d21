/*
 * Root of the app configuration, kept in the static appConfig once startup has parsed it. Other
 * code reads apiHost and the module list from it, and takes modules.get(0) as the default module,
 * so the list must not be empty.
 */
package com.alsavo.commons.config;

import java.util.List;

/**
 * 应用配置, 由DDUIApplication从assets/config.json读入
 */
public class DDConfig {
    public static DDConfig appConfig;

    public String apiHost;
    public AppInfo appInfo;
    public List<DDModule> modules;

    public static class AppInfo {
        public int id;
        public String siteId;
        public String sortId;
        public String shareUrl;
        public String themeColor;
    }
}
