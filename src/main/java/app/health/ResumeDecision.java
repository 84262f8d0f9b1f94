/*
 * Three resume outcomes: Restore, Skip or Cancel.
 */
package app.health;

public enum ResumeDecision {
    Restore,
    Skip,
    Cancel
}
