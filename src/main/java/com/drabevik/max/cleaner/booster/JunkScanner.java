/*
 * Wraps the shared JunkScanner2 singleton for the home page and turns its results and progress
 * into plain totals. getScanResult reads the stored result without scanning, while startScan runs
 * a scan and forwards each progress step and the final result to the listener.
 */
package com.drabevik.max.cleaner.booster;

/**
 * The home page's view of the shared junk scan run by JunkScanner2: total sizes only.
 */
public class JunkScanner {
    private static final JunkScanner INSTANCE = new JunkScanner();

    public interface JunkScanListener {
        void onProgress(JunkScanEvent event);

        void onResult(JunkScanResult result);
    }

    public static class JunkScanEvent {
        private final long scannedSize;

        JunkScanEvent(long scannedSize) {
            this.scannedSize = scannedSize;
        }

        public long getScannedSize() {
            return scannedSize;
        }
    }

    public static JunkScanner getInstance() {
        return INSTANCE;
    }

    /** A result counts as scanned while JunkScanner2's stored result is still valid. */
    public JunkScanResult getScanResult() {
        // Example: a stored 50 MB result whose cache is no longer valid yields scanned=false with
        // size 50 MB.
        JunkResult result = JunkScanner2.getInstance().getJunkResult();
        return new JunkScanResult(result.isCacheValid(), result.getScanSize());
    }

    public void startScan(final JunkScanListener listener) {
        JunkScanner2.getInstance().startScan(new JunkScanner2.ScanListener() {
            @Override
            public void onProgress(JunkScanner2.ScanProgress progress) {
                listener.onProgress(new JunkScanEvent(progress.getTotalSize()));
            }

            @Override
            public void onResult(JunkResult result) {
                // A finished scan is reported as scanned regardless of cache validity.
                listener.onResult(new JunkScanResult(true, result.getScanSize()));
            }
        });
    }
}
