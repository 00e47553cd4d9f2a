/*
 * Application object holding one process-wide flag that marks an update download as running.
 */
package com.valmelia.application;

import android.app.Application;

public class MyApp extends Application {
    private boolean isDownload = false;

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
}
