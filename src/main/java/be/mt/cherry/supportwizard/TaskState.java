package be.mt.cherry.supportwizard;

/**
 * A task state can be
 *
 *  - IN_PROGRESS
 *  - FAILED
 *  - SUCCEEDED_OK
 *  - SUCCEEDED
 */
public enum TaskState {

    IN_PROGRESS,
    FAILED,
    /**
     * Only SUCCEEDED lets the wizard go on. SUCCEEDED_OK ends it, just like FAILED.
     */
    SUCCEEDED_OK,
    SUCCEEDED;

}
