/*
 * Stand-in for the outside wheel widget's listener (no registry serves it): only what
 * AddAddress calls.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
