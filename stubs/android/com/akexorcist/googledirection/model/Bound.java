// Stand-in for the GoogleDirection library (com.akexorcist.googledirection): it is not served to
// this host.
package com.akexorcist.googledirection.model;

public class Bound {
    private final Coordination southwest;
    private final Coordination northeast;

    public Bound(Coordination southwest, Coordination northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public Coordination getSouthwestCoordinate() {
        return southwest;
    }

    public Coordination getNortheastCoordinate() {
        return northeast;
    }
}
