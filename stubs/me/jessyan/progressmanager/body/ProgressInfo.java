package me.jessyan.progressmanager.body;

/**
 * Stand-in for ProgressManager's ProgressInfo: how many bytes of one request body were written.
 */
public class ProgressInfo {
    private final long currentbytes;

    /**
     * The real ProgressInfo also holds the length, the id and the percent.
     */
    public ProgressInfo(long currentbytes) {
        this.currentbytes = currentbytes;
    }

    public long getCurrentbytes() {
        return currentbytes;
    }
}
