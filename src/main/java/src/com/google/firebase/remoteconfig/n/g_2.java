package com.google.firebase.remoteconfig.n;

import c.f.g.i_2;
import c.f.g.k_2;
import c.f.g.o;
import c.f.g.q;

import java.io.IOException;

/**
 * Three optional fields, each with a presence bit in c_4: bit 1 for d, bit 2 for e, bit 4 for f.
 * E, C and D test exactly these bits.
 */
public final class g_2 extends i_2<g_2, g_2.a_2> implements o {
    private static final g_2 g;
    private static volatile q<g_2> h;
    private int c_4;
    private int d;
    private long e;
    private String f = "";

    public static final class a_2 extends i_2.b_2<g_2, a_2> implements o {

        private a_2() {
            super(g_2.g);
        }
    }

    static {
        // The single shared instance is built once here. Every builder is created from it through
        // super(g).
        g_2 defaultInstance = new g_2();
        g = defaultInstance;
        defaultInstance.r();
    }

    private g_2() {
    }

    public static q<g_2> F() {
        return g.f();
    }

    public boolean C() {
        return (this.c_4 & 2) == 2;
    }

    public boolean D() {
        return (this.c_4 & 4) == 4;
    }

    public boolean E() {
        return (this.c_4 & 1) == 1;
    }

    @Override
    protected final Object i(i_2.i_3 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new g_2();
            case IS_INITIALIZED:
                return g;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                i_2.j_2 visitor = (i_2.j_2) arg0;
                g_2 other = (g_2) arg1;
                // Each field is merged along with its presence flag from both sides, so the
                // visitor can choose which value to keep.
                this.d = visitor.i(E(), this.d, other.E(), other.d);
                this.e = visitor.h(C(), this.e, other.C(), other.e);
                this.f = visitor.b(D(), this.f, other.D(), other.f);
                // Presence bits are OR'd only for the visitor i_2.h_2.a. After that merge, a field
                // counts as set if either side had it.
                if (visitor == i_2.h_2.a) {
                    this.c_4 |= other.c_4;
                }
                return this;
            case MERGE_FROM_STREAM:
                c.f.g.e_2 input = (c.f.g.e_2) arg0;
                c.f.g.g_2 extensionRegistry = (c.f.g.g_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags follow the protobuf wire encoding (field << 3 | wire type). 8 is
                        // field 1 type 0, 17 is field 2 type 1 (2<<3|1), and 26 is field 3 type 2
                        // (3<<3|2).
                        int tag = input.z();
                        switch (tag) {
                            // Tag 0 ends the loop. Unknown tags go to y(), and a false return from
                            // y() also ends it.
                            case 0:
                                done = true;
                                break;
                            default:
                                if (!y(tag, input)) {
                                    done = true;
                                    break;
                                } else {
                                    break;
                                }
                            case 8:
                                this.c_4 |= 1;
                                this.d = input.n();
                                break;
                            case 17:
                                this.c_4 |= 2;
                                this.e = input.m();
                                break;
                            case 26:
                                // The string is read before bit 4 is set, so a read that throws
                                // leaves f marked absent.
                                String s = input.x();
                                this.c_4 |= 4;
                                this.f = s;
                                break;
                        }
                    } catch (k_2 e) {
                        // Both failure paths attach this partly filled message to the exception,
                        // then rethrow it unchecked.
                        e.h(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        k_2 parseException = new k_2(e2.getMessage());
                        parseException.h(this);
                        throw new RuntimeException(parseException);
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked creation of the parser. Because h is volatile, other threads see
                // a fully built parser.
                if (h == null) {
                    synchronized (g_2.class) {
                        if (h == null) {
                            h = new i_2.c_2<>(g);
                        }
                    }
                }
                return h;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both end here and return the shared instance.
        return g;
    }
}
