package www.wzt.mtz.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.welletia.meitianzhe.baselibs.utils.SpUtils;

/**
 * Consumer login result holding the token and the user. Like WztUserInfo, it is stored as raw JSON
 * under the UserInfo preference key and cached in a static field; the field initialisers keep
 * token and user non-null when the stored JSON lacks them.
 */
public class UserInfo {

  private String token = "";
  private UserBean user = new UserBean();

  public String getToken() {
    return token;
  }

  public UserBean getUser() {
    return user;
  }

  public static class UserBean {
    private String id = "";
    private String nickname = "";
    private String mobile = "";
    private String age = "";
    private int sex;
    private String avatar = "";
    private String inviteCode = "";

    public String getNickname() {
      return nickname;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }

    public String getMobile() {
      return mobile;
    }

    public String getAge() {
      return age;
    }

    public void setAge(String age) {
      this.age = age;
    }

    public int getSex() {
      return sex;
    }

    public void setSex(int sex) {
      this.sex = sex;
    }

    public String getAvatar() {
      return avatar;
    }

    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }

    public String getInviteCode() {
      return inviteCode;
    }
  }

  /**
   * Cache version counters, as in WztUserInfo: saveUserInfo bumps setFlag, and getUserInfo
   * re-reads preferences whenever getFlag differs.
   */
  private static volatile int getFlag = 0;
  private static volatile int setFlag = 0;
  /**
   * One shared instance goes to every caller, so changing it affects later calls until the next
   * save or loginOut.
   */
  private static UserInfo userinfo = null;

  public static UserInfo getUserInfo(Context context) {
    // The default "{}" parses to an empty instance, so callers never get null.
    if (userinfo == null || getFlag != setFlag) {
      String originData = SpUtils.getString(context, "UserInfo", "{}");
      try {
        userinfo = new Gson().fromJson(originData, UserInfo.class);
        if (userinfo == null) userinfo = new UserInfo();
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("UserInfo", String.valueOf(e.getMessage()));
        userinfo = new UserInfo();
      }
      getFlag = setFlag;
    }
    return userinfo;
  }

  public static String getUserId(Context context) {
    return getUserInfo(context).user.id;
  }

  public static void saveUserInfo(String data, Context context) {
    // Empty data is ignored, which keeps the stored user info instead of clearing it.
    if (TextUtils.isEmpty(data)) return;
    SpUtils.putString(context, "UserInfo", data);
    setFlag++;
  }

  /**
   * Removes the stored user info and token and drops the cache, so the next getUserInfo returns an
   * empty instance.
   */
  public static void loginOut(Context context) {
    SpUtils.removeKey(context, "UserInfo");
    SpUtils.removeKey(context, "token");
    userinfo = null;
  }
}
