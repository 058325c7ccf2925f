package app.geom;

public final class Spacing extends BaseSpacing {

    /**
     * Uses {@code all} for both of the first two values.
     */
    public Spacing(float all) {
        super(all, all, 0, 0, 0);
    }

    /**
     * Keeps the first two values at 1 and passes {@code h} and {@code w} as the third and fourth.
     */
    public Spacing(float h, float w){
        super(1, 1, h, w, 0);
    }

    /**
     * Passes h and w as the first two values and spacing as the fifth; the third and fourth stay
     * 0.
     */
    public Spacing(float h, float w, float spacing) {
        super(h, w, 0, 0, spacing);
    }
}
