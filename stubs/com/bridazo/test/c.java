// Stand-in for the maker's app framework (not available): the per-process framework flags that
// the Application returns from HSApplication.d(), built with c.a. Every flag is on unless the
// app turns it off.
package com.bridazo.test;

public class c {
    public final boolean b;
    public final boolean bb;
    public final boolean bd;
    public final boolean bp;
    public final boolean bq;
    public final boolean d;
    public final boolean p;
    public final boolean q;
    public final boolean qb;
    public final boolean qd;
    public final boolean qp;
    public final boolean qq;

    c(a builder) {
        b = builder.b;
        bb = builder.bb;
        bd = builder.bd;
        bp = builder.bp;
        bq = builder.bq;
        d = builder.d;
        p = builder.p;
        q = builder.q;
        qb = builder.qb;
        qd = builder.qd;
        qp = builder.qp;
        qq = builder.qq;
    }

    public static class a {
        private boolean b = true;
        private boolean bb = true;
        private boolean bd = true;
        private boolean bp = true;
        private boolean bq = true;
        private boolean d = true;
        private boolean p = true;
        private boolean q = true;
        private boolean qb = true;
        private boolean qd = true;
        private boolean qp = true;
        private boolean qq = true;

        public a b(boolean value) {
            b = value;
            return this;
        }

        public a bb(boolean value) {
            bb = value;
            return this;
        }

        public a bd(boolean value) {
            bd = value;
            return this;
        }

        public a bp(boolean value) {
            bp = value;
            return this;
        }

        public a bq(boolean value) {
            bq = value;
            return this;
        }

        public a d(boolean value) {
            d = value;
            return this;
        }

        public a p(boolean value) {
            p = value;
            return this;
        }

        public a q(boolean value) {
            q = value;
            return this;
        }

        public a qb(boolean value) {
            qb = value;
            return this;
        }

        public a qd(boolean value) {
            qd = value;
            return this;
        }

        public a qp(boolean value) {
            qp = value;
            return this;
        }

        public a qq(boolean value) {
            qq = value;
            return this;
        }

        public c q() {
            return new c(this);
        }
    }
}
