/*
 * Animation interpolator that overshoots and settles on 1 with a decaying swing; amplitude sets
 * the decay and frequency the swing rate.
 */
package zalretix.com.zalretix20R;

import android.view.animation.Interpolator;

class MantulMantul implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;
    MantulMantul(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }
    // Damped cosine bounce: 1 - e^(-t/amplitude) * cos(frequency * t)
    @Override
    public float getInterpolation(float time) {
        // At time 0: -1·1·cos 0 + 1 = 0.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
