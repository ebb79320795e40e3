/*
 * Returns random numbers: an int from 1 to range inclusive, or a float scaled to range or to
 * start..end, each from a new Random.
 */
package com.quataro.zzs;

import java.util.Random;

class RandomGenerator {
    public int getRandom(int range) {
        return new Random().nextInt(range) % range + 1;
    }
    public float getRandom(float range) {
        return new Random().nextFloat() * range;
    }
    public float getRandom(float start, float end) {
        return new Random().nextFloat() * (end - start) + start;
    }
}
