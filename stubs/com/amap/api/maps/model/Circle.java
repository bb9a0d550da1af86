// Stand-in for the map SDK, which no registry serves: a circle that the map keeps until it is removed.
package com.amap.api.maps.model;

public final class Circle {
    /** Told when the circle is removed, so that the map drops it. */
    public interface Owner {
        void onRemove(Circle circle);
    }

    private final Owner owner;
    private final LatLng center;
    private final double radius;
    private boolean removed;

    public Circle(Owner owner, CircleOptions options) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (owner != null) {
                owner.onRemove(this);
            }
        }
    }
}
