// Stand-in for ShareSDK's PlatformDb: the signed-in account's fields. No sign-in succeeds here,
// so no field is ever stored and every lookup finds nothing.
package cn.sharesdk.framework;

public class PlatformDb {
    public String get(String key) {
        return null;
    }
}
