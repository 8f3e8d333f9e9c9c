/*
 * Plain mutable holder of a validity flag, an ExtraInfo and a label.
 */
package app.config;

import app.core.ExtraInfo;

public final class ResultInfo {
    public boolean valid;
    public ExtraInfo info;
    public String label;
}
