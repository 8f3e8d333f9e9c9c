/*
 * Pairs a string id with an integer state as a value object whose equality, hash and text form all
 * depend on both fields.
 */
package app.tasks2;

public final class IdAndState {
    public String id;
    public int state;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof IdAndState)) {
            return false;
        } else {
            IdAndState that = (IdAndState)other;
            String otherId = that.id;
            if (!c8.a_2.b(this.id, otherId)) {
                return false;
            } else {
                return this.state == that.state;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on id directly, so id must be set before hashing.
        int idHash = this.id.hashCode();
        int stateValue = this.state;
        // Combines the id hash times 31 with a value derived from state, so objects equal under
        // equals get equal hashes.
        return idHash * 31 + x.h_2.c(stateValue);
    }

    @Override
    public final String toString() {
        // The state is printed through a helper rather than as its raw number.
        return "IdAndState(id=" + this.id + ", state=" + p2.d0_2.o(this.state) + ")";
    }
}
