package com.eltator.dynamicloader.loader.unzip;

public interface ProgressListener {
    /**
     * Status code indicating success.
     */
    public static final int STATUS_OK = 0;
    /**
     * Status code indicating an I/O error.
     */
    public static final int STATUS_IO_ERROR = 1;
    /**
     * Status code indicating a general error.
     */
    public static final int STATUS_ERROR = 2;

    /**
     * Called during the extract process to report current progress.
     *
     * The <code>progress</code> value is specified as a double in the
     * range 0.0 to 1.0.
     *
     * @param progress Current progress.
     */
    public abstract void onProgress(double progress);

    /**
     * Called when the overall extract process is complete.
     *
     * The <code>status</code> parameter can be one of {@see #STATUS_OK},
     * {@see #STATUS_IO_ERROR}, and {@see #STATUS_ERROR}.
     *
     * @param status Final status of extracting the file.
     */
    public abstract void onComplete(int status);
    /**
     * Called once per entry, directories included, with the entry name as stored in the archive
     * and that entry's own status. One entry failing does not stop the rest.
     */
    public abstract void onFileExtracted(String ralFilePath,int status);
}
