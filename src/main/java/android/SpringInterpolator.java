/*
 * Maps animation progress t to 1 - e^(-t/amplitude)·cos(frequency·t), which starts at 0 and rings
 * around 1 with a shrinking swing.
 */
package android;

import android.view.animation.Interpolator;

/**
 * Overshoots the end value and settles on it like a spring: the swing decays with the time constant
 * amplitude and oscillates at frequency radians per unit of animation time.
 */
public class SpringInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public SpringInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Example: amplitude 0.2 and frequency 20 at t = 1 give e^-5 ≈ 0.0067 and cos 20 ≈ 0.408,
        // so the result is ≈ 0.997; t = 0 always gives 0.
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
