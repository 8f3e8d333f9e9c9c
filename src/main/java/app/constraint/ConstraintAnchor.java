/*
 * Models one connection point of a ConstraintWidget for a linear solver. An anchor may point at a
 * target anchor with a margin and a fallback goneMargin, and each target keeps a set of the
 * anchors that point at it. connectTo checks the pair with isValidConnection unless it is forced,
 * stores the target and adds itself to the target's set; reset takes it back out and clears its
 * own state. addToSolver walks that back-set to pull dependent widgets into the solver, while
 * setResolvedOffset and getMargin carry a fixed offset once one is known.
 */
package app.constraint;

import java.util.ArrayList;
import java.util.HashSet;

import solver.LinearSolver;
import solverhelpers.UiAction;
import solvercore.AnchorTypes;
import solvercore.SolverVariable;
import strings.PathJoiner;

public final class ConstraintAnchor {

    public final ConstraintWidget owner;
    public final int type;
    public ConstraintAnchor target;
    public int margin;
    /**
     * Integer.MIN_VALUE marks that no goneMargin is set, so getResolvedMargin falls back to
     * margin.
     */
    public int goneMargin;
    public boolean resolved;
    public int resolvedOffset;
    /**
     * Anchors whose target is this one; the set is created on the first incoming connection and
     * null means there are none.
     */
    public HashSet dependents;
    public SolverVariable solverVariable;

    public ConstraintAnchor(ConstraintWidget ownerWidget, int type) {
        margin = 0;
        goneMargin = Integer.MIN_VALUE;
        dependents = null;
        owner = ownerWidget;
        this.type = type;
    }

    public final void setResolvedOffset(int resolvedOffset) {
        this.resolvedOffset = resolvedOffset;
        resolved = true;
    }

    public final void resetSolverVariable() {
        if (solverVariable == null) {
            // Created lazily on first use; later calls reset the same object instead of replacing
            // it, so the anchor keeps one variable object.
            solverVariable = new SolverVariable(1);
        } else {
            solverVariable.reset();
        }
    }

    public final ConstraintAnchor getSideAnchor() {
        // Maps this anchor's type to a side and returns the owner's anchor for sides 1 to 4; sides
        // 0 and 5 to 8 give null, and any other side raises an AssertionError.
        switch (AnchorTypes.typeToSide(type)) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
                return owner.left;
            case 2:
                return owner.right;
            case 3:
                return owner.top;
            case 4:
                return owner.bottom;
            default:
                throw new AssertionError(PathJoiner.typeName(type));
        }
    }

    public final boolean hasDependentsOnSide() {
        HashSet dependents = this.dependents;
        if (dependents == null) {
            return false;
        }
        for (ConstraintAnchor anchor : (HashSet<ConstraintAnchor>) dependents) {
            if (anchor.getSideAnchor().isConnected()) {
                return true;
            }
        }
        return false;
    }

    public final void addToSolver(int optmizationLevel, LinearSolver solver, ArrayList nodes) {
        HashSet dependents = this.dependents;
        if (dependents != null) {
            for (ConstraintAnchor anchor : (HashSet<ConstraintAnchor>) dependents) {
                // Each dependent's owner widget, not this anchor's owner, is handed to the solver,
                // and HashSet iteration order decides the order they are added in.
                UiAction.addWidgetToSolver(anchor.owner, optmizationLevel, nodes, solver);
            }
        }
    }

    public final int getMargin() {
        // Returns 0 until setResolvedOffset has run; reset clears the flag again.
        return !resolved ? 0 :
                resolvedOffset;
    }

    public final int getResolvedMargin() {
        // Example: margin 16 and goneMargin 4 give 4 when the target's owner has visibility 8 and
        // 16 otherwise, and 0 whenever this anchor's own owner has visibility 8.
        if (owner.visibility == 8) {
            return 0;
        } else if (goneMargin != Integer.MIN_VALUE && target != null && target.owner.visibility == 8) {
            // 연결 대상이 숨겨지면 goneMargin 사용
            return goneMargin;
        } else {
            return margin;
        }
    }

    public final boolean isConnected() {
        return target != null;
    }

    public final boolean isValidConnection(ConstraintAnchor anchor) {
        if (anchor == null) {
            return false;
        }
        int type0 = type;
        ConstraintWidget widget = anchor.owner;
        int type1 = anchor.type;
        // Two anchors of the same type connect unless the type is 6, in which case both owners
        // need hasBaseline.
        if (type1 == type0) {
            return type0 != 6 || widget.hasBaseline && owner.hasBaseline;
        }
        switch (AnchorTypes.typeToSide(type0)) {
            case 0:
            case 7:
            case 8:
                return false;
            case 1:
            case 3: {
                boolean compatible = type1 == 2 || type1 == 4;
                // A Guideline target widens the accepted types by one: type 8 here, type 9 for
                // sides 2 and 4.
                return widget instanceof Guideline ? (compatible || type1 == 8) : compatible;
            }
            case 2:
            case 4: {
                boolean compatible = type1 == 3 || type1 == 5;
                return widget instanceof Guideline ? (compatible || type1 == 9) : compatible;
            }
            case 5:
                return (type1 != 2) && (type1 != 4);
            case 6:
                return (type1 != 6) && (type1 != 8) && (type1 != 9);
            default:
                throw new AssertionError(PathJoiner.typeName(type0));
        }
    }

    public final void connect(ConstraintAnchor to, int margin) {
        connectTo(to, margin, Integer.MIN_VALUE, false);
    }

    public final boolean connectTo(ConstraintAnchor target, int margin, int goneMargin, boolean forceConnection) {
        if (target == null) {
            // A null target acts as a disconnect and still reports success.
            reset();
            return true;
        } else if (forceConnection || isValidConnection(target)) {
            this.target = target;
            if (target.dependents == null) {
                target.dependents = new HashSet<>();
            }

            HashSet targetDependents = this.target.dependents;
            if (targetDependents != null) {
                targetDependents.add(this);
            }

            this.margin = margin;
            this.goneMargin = goneMargin;
            return true;
        } else {
            return false;
        }
    }

    public final void reset() {
        ConstraintAnchor target = this.target;
        if (target != null) {
            HashSet targetDependents = target.dependents;
            if (targetDependents != null) {
                targetDependents.remove(this);
                // An emptied set is dropped so that null stays the no-dependents state which
                // addToSolver and hasDependentsOnSide test for.
                if (this.target.dependents.size() == 0) {
                    this.target.dependents = null;
                }
            }
        }

        dependents = null;
        this.target = null;
        margin = 0;
        goneMargin = Integer.MIN_VALUE;
        // Clearing resolved makes getMargin return 0 again until a new offset is set.
        resolved = false;
        resolvedOffset = 0;
    }

    @Override
    public final String toString() {
        return owner.debugName + ":" + PathJoiner.typeName(type);
    }

}
