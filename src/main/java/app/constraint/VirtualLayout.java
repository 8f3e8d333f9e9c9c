/*
 * Holds child widgets in an array whose first widgetCount slots are in use, and adds them to a
 * solver in two passes: each child is listed in solver.widgets once, then each is passed to
 * addWidgetToSolver.
 */
package app.constraint;

import java.util.ArrayList;

import solver.LinearSolver;
import solverhelpers.UiAction;

public abstract class VirtualLayout extends ConstraintWidget implements SolverContainer {

    public final void addChildrenToSolver(int optimizationLevel, LinearSolver solver, ArrayList widgetList) {
        // 먼저 자식 위젯을 solver 목록에 한 번씩 등록
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget child = widgets[i];
            ArrayList solverWidgets = solver.widgets;
            if (!solverWidgets.contains(child)) {
                solverWidgets.add(child);
            }
        }
        // Runs after the first loop, so every child is already listed before any of them is added.
        for (int i = 0; i < widgetCount; i++) {
            UiAction.addWidgetToSolver(widgets[i], optimizationLevel, widgetList, solver);
        }
    }

    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int widgetCount = 0;

    @Override
    public void update() {}

}
