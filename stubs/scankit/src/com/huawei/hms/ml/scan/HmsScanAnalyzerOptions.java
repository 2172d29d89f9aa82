// Stand-in for Huawei ScanKit's HmsScanAnalyzerOptions (no registry serves ScanKit).
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public int scanTypes;

    public static class Creator {
        private final HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions();

        /**
         * Takes a single type, while ScanKit's setter also accepts further types.
         */
        public Creator setHmsScanTypes(int type) {
            options.scanTypes = type;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return options;
        }
    }
}
