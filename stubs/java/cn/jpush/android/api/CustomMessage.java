// Stand-in for the JPush SDK's CustomMessage: the pass-through message text the app's receiver reads.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
