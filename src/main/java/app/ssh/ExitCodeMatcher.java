/*
 * CommandResult that checks whether an expected exit code appears among candidate codes.
 */
package app.ssh;

import app.shell.CommandResult;

public final class ExitCodeMatcher extends CommandResult {
    public Integer expected;
    public Integer[] candidates;

    public ExitCodeMatcher(String[] args) {
        super(args);
    }

    /**
     * Scans linearly and compares int values; an empty array gives false, and a null expected,
     * array or element throws NullPointerException.
     */
    public final Boolean containsExpected() {
        for (int i = 0; i < this.candidates.length; i++) {
            if (this.candidates[i].intValue() == expected.intValue()) {
                return true;
            }
        }
        return false;
    }
}
