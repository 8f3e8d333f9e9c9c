/*
 * Enumeration of three states, UNKNOWN, NOT_REQUIRED and REQUIRED, with no attached data.
 */
package app.config;

public enum RequirementState {
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED;

    private RequirementState() {
    }
}
