// Stand-in for ShareSDK's Platform: there is no WeChat client here, so authorize() and share()
// report an error to the PlatformActionListener, asynchronously on the main thread as the SDK's
// callbacks arrive.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Each platform keeps one listener and an empty account store, and authorize and share both end in
 * reportNoClient, so no action here ever completes or cancels. Each instead gives onError with
 * action 1 for authorize or 9 for share.
 */
public abstract class Platform {
    public static final int SHARE_WXMINIPROGRAM = 11;
    public static final int WXMINIPROGRAMTYPE_RELEASE = 0;

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Without a client there is no single sign-on either way, so the setting changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    /** No sign-in ever succeeds here, so there is no stored account to remove. */
    public void removeAccount(boolean removeCookie) {
    }

    public void authorize() {
        reportNoClient(ACTION_AUTHORIZING);
    }

    public void share(ShareParams params) {
        reportNoClient(ACTION_SHARE);
    }

    /**
     * The listener is read when the action is called, so a listener set afterwards gets nothing,
     * and with none set the error is dropped.
     */
    private void reportNoClient(final int action) {
        final PlatformActionListener listener = platformActionListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(this, action, new IllegalStateException("WeChat client is not installed")));
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private int wxMiniProgramType;
        private String wxPath;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getWxMiniProgramType() {
            return wxMiniProgramType;
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
        }

        public String getWxPath() {
            return wxPath;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
