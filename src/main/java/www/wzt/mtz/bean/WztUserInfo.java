/*
 * Models the logged-in account as Gson parses it: a token plus a nested store profile with its
 * permission list. It keeps one parsed copy in a static cache backed by the SpUtils preference key
 * UserInfoWZT. saveUserInfo writes the raw JSON and bumps setFlag. getUserInfo reparses the stored
 * text only when nothing is cached yet or setFlag differs from getFlag, then copies setFlag into
 * getFlag. A save therefore shows up on the next getUserInfo call without rereading storage on
 * every call.
 */
package www.wzt.mtz.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welletia.meitianzhe.baselibs.utils.SpUtils;

import java.util.List;

public class WztUserInfo {

  /**
   * Raw JSON that the instance was parsed from; getUserInfo fills it with the stored text when the
   * JSON itself carries no originData value.
   */
  private String originData;

  /**
   * token : xxxxxxxxx
   */

  private String token;
  private UserInfoBean userInfo;

  public String getOriginData() {
    return originData;
  }

  public void setOriginData(String originData) {
    this.originData = originData;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public UserInfoBean getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(UserInfoBean userInfo) {
    this.userInfo = userInfo;
  }

  public static class UserInfoBean {
    /**
     * type : 1
     * permission : store
     */

    @SerializedName("account")
    private String account;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeTitle")
    private String storeTitle;
    @SerializedName("storeLogo")
    private String storeLogo;
    @SerializedName("type")
    private Integer type;
    @SerializedName("permission")
    private String permission;
    @SerializedName("storeStatus")
    private Integer storeStatus;
    @SerializedName("address")
    private String address;
    @SerializedName("isItAGroup")
    private Integer isItAGroup;
    @SerializedName("storeSource")
    private Integer storeSource;
    @SerializedName("permissionList")
    private List<PermissionListBean> permissionList;

    public String getAccount() {
      return account;
    }

    public void setAccount(String account) {
      this.account = account;
    }

    public String getAddress() {
      return address;
    }

    public void setAddress(String address) {
      this.address = address;
    }

    public Integer getIsItAGroup() {
      return isItAGroup;
    }

    public void setIsItAGroup(Integer isItAGroup) {
      this.isItAGroup = isItAGroup;
    }

    public String getPermission() {
      return permission;
    }

    public void setPermission(String permission) {
      this.permission = permission;
    }

    public String getStoreId() {
      return storeId;
    }

    public void setStoreId(String storeId) {
      this.storeId = storeId;
    }

    public String getStoreLogo() {
      return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
      this.storeLogo = storeLogo;
    }

    public Integer getStoreSource() {
      return storeSource;
    }

    public void setStoreSource(Integer storeSource) {
      this.storeSource = storeSource;
    }

    public Integer getStoreStatus() {
      return storeStatus;
    }

    public void setStoreStatus(Integer storeStatus) {
      this.storeStatus = storeStatus;
    }

    public String getStoreTitle() {
      return storeTitle;
    }

    public void setStoreTitle(String storeTitle) {
      this.storeTitle = storeTitle;
    }

    public Integer getType() {
      return type;
    }

    public void setType(Integer type) {
      this.type = type;
    }

    public List<PermissionListBean> getPermissionList() {
      return permissionList;
    }

    public void setPermissionList(List<PermissionListBean> permissionList) {
      this.permissionList = permissionList;
    }

    /**
     * One permission entry. The sample shows code and title as text and isHas as 1; a null isHas
     * means the key was absent.
     */
    public static class PermissionListBean {
      /**
       * code : ConsumptionPL
       * isHas : 1
       * title : 查看消费分佣
       */

      @SerializedName("code")
      private String code;
      @SerializedName("isHas")
      private Integer isHas;
      @SerializedName("title")
      private String title;

      public String getCode() {
        return code;
      }

      public void setCode(String code) {
        this.code = code;
      }

      public Integer getIsHas() {
        return isHas;
      }

      public void setIsHas(Integer isHas) {
        this.isHas = isHas;
      }

      public String getTitle() {
        return title;
      }

      public void setTitle(String title) {
        this.title = title;
      }
    }
  }


  /**
   * Generation counters: setFlag counts saves, and getFlag records the save count last loaded.
   * Unequal values mark the cache as stale, e.g. one save moves setFlag from 0 to 1 and the next
   * get reloads.
   */
  public static volatile int getFlag = 0;
  public static volatile int setFlag = 0;
  /**
   * Shared instance handed to every caller of getUserInfo, so edits made to it are seen by all of
   * them until a reload replaces it.
   */
  public static WztUserInfo userinfo = null;

  public static WztUserInfo getUserInfo(Context context) {
    if (userinfo == null || getFlag != setFlag) {
      // A missing key yields {}, which parses into an instance whose token and userInfo are null.
      String originData = SpUtils.getString(context, "UserInfoWZT", "{}");
      try {
        userinfo = new Gson().fromJson(originData, WztUserInfo.class);
        if (TextUtils.isEmpty(userinfo.getOriginData())) {
          userinfo.setOriginData(originData);
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("UserInfoWZT", e.getMessage());
        // Any failure lands here, including a null result from Gson that makes the getOriginData
        // call throw. The method therefore never returns null.
        userinfo = new WztUserInfo();
      }
      // Set even after a failed parse, so a broken stored value is not reparsed until the next
      // save.
      getFlag = setFlag;
    }
    return userinfo;
  }

  public static void saveUserInfo(String data, Context context) {
    // Empty or null input is ignored. The stored text and the flags stay untouched, so the cached
    // user remains as it was.
    if (TextUtils.isEmpty(data)) return;
    SpUtils.putString(context, "UserInfoWZT", data);
    setFlag++;
  }

}
