/*
 * Carries the status a download task should record when it stops early, together with a message.
 * Callers read the status with getFinalStatus.
 */
package com.tellalin.tools.downloader.task;

/**
 * Ends a download task early. The final status is the code the task stores for the download, e.g.
 * 193 paused, 194 waiting for retry, 195 waiting for network, 490 canceled, or an HTTP error code.
 */
public class StopRequestException extends Exception {

    /**
     * The status is fixed at construction. The task decides what each value means.
     */
    private final int finalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        this.finalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return finalStatus;
    }
}
