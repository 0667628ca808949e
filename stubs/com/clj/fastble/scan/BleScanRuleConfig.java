// Stand-in for FastBle (com.clj.fastble, not served by any registry): only the members this app calls.
package com.clj.fastble.scan;

/** What a scan looks for: a MAC, names (exact or as a part), and how long it runs. */
public class BleScanRuleConfig {
    private String deviceMac;
    private String[] deviceNames;
    private boolean fuzzy;
    private boolean autoConnect;
    private long scanTimeOut = 10000;

    public String getDeviceMac() {
        return deviceMac;
    }

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
