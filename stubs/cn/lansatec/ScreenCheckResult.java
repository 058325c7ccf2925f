package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the outcome of the re-capture (screen) check; null until checked.
 */
public class ScreenCheckResult {
    public Boolean passed;

    public void setValue(boolean passed) {
        this.passed = passed;
    }
}
