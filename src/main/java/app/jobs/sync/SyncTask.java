/*
 * Provides the sync step that SyncJob calls on each periodic run.
 */
package app.jobs.sync;

public class SyncTask {
    public void performSync() {
    }
}
