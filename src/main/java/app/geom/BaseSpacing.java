/*
 * Holds five float spacing values, set once in the constructor and read directly through the
 * public final fields.
 */
package app.geom;

/** Five spacing values, in the order Spacing passes them. */
public class BaseSpacing {
    public final float first;
    public final float second;
    public final float third;
    public final float fourth;
    public final float spacing;

    public BaseSpacing(float first, float second, float third, float fourth, float spacing) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.spacing = spacing;
    }
}
