// Stand-in for MobSDK (ShareSDK's base): the stand-in platforms send nothing, so the privacy
// consent answer changes nothing.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted) {
    }
}
