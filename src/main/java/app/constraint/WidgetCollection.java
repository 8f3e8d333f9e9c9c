/*
 * Widget owning a list of child widgets: reset empties the list before the base reset, and
 * addToSolver adds this widget first and then each child with the same task.
 */
package app.constraint;

import java.util.ArrayList;

import tasks.FtpTransferTask;

public abstract class WidgetCollection extends ConstraintWidget {
    public ArrayList children;

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    @Override
    public final void addToSolver(FtpTransferTask task) {
        super.addToSolver(task);
        int size = children.size();

        for (int i = 0; i < size; ++i) {
            ((ConstraintWidget) children.get(i)).addToSolver(task);
        }
    }

    public abstract void layout();

}
