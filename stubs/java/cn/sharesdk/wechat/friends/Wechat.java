// Stand-in for ShareSDK's WeChat (friends) platform; see Platform for what its actions do here.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
}
