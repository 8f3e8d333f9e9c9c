/*
 * Supplies one of two SQL DELETE statements for the WorkProgress table, chosen by the kind given
 * at construction.
 */
package app.tasks2;

import e2.g0_2;

public final class DeleteWorkProgressQuery extends m.d_2 {
    public final int kind;

    public DeleteWorkProgressQuery(g0_2 database, int index) {
        super(database);
        this.kind = index;
    }

    @Override
    public final String f() {
        // Kind 0 deletes only the rows of one work spec id, bound to the placeholder, and any
        // other kind deletes every row.
        switch (kind)  {
            case  0 :
                return "DELETE from WorkProgress where work_spec_id=?";
            default:
                return "DELETE FROM WorkProgress";
        }
    }
}
