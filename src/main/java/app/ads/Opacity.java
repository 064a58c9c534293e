/*
 * Fixed alpha levels from 0 to 1, each holding its float for getValue; there is no 90% step.
 */
package app.ads;

public enum Opacity {

    OPACITY_0(0f),
    OPACITY_10(0.1f),
    OPACITY_20(0.2f),
    OPACITY_30(0.3f),
    OPACITY_40(0.4f),
    OPACITY_50(0.5f),
    OPACITY_60(0.6f),
    OPACITY_70(0.7f),
    OPACITY_80(0.8f),
    OPACITY_100(1f);




    final float value;

    Opacity(float alpha) {
        this.value = alpha;
    }


    public float getValue() {
        return value;
    }


}
