package com.google.android.gms.internal.ads;

public final class o00 implements oh1 {

    public final int a;
    public final n00 b;

    /**
     * Constructs an o00 with the specified owner and type.
     *
     * @param owner The owner whose value is supplied.
     * @param type  The type of the supplier.
     */
    public o00(n00 owner, int type) {
        this.a = type;
        this.b = owner;
    }

    @Override
    public final Object d() {
        // Type 0 never returns null: a missing A becomes a new m00, wrapped in j60. Other types
        // return A, which may be null.
        switch (this.a) {
            case 0:
                d50 instance = (d50) this.b.A;
                return instance != null ? new j60(instance, at.f) : new j60(new m00(), at.f);
            default:
                return (d50) this.b.A;
        }
    }
}
