/*
 * Holds the financial totals for one queried time span: amount, service charge, real money and a
 * verify count. Gson fills each field from the JSON key named in its @SerializedName. Every field
 * is a boxed type, so a key missing from the response leaves it null rather than zero.
 */
package www.wzt.mtz.bean;

import com.google.gson.annotations.SerializedName;

public class DataByTimeFinancialBean {

  /**
   * amount : 0.00
   * serviceCharge : 0.00
   * verifyCount : 0
   * realMoney : 0
   */

  @SerializedName("amount")
  private Double amount;
  @SerializedName("serviceCharge")
  private Double serviceCharge;
  /**
   * Unboxing any of these getters into a primitive without a null check throws
   * NullPointerException when the key was absent.
   */
  @SerializedName("verifyCount")
  private Integer verifyCount;
  @SerializedName("realMoney")
  private Double realMoney;

  public Double getAmount() {
    return amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public Double getServiceCharge() {
    return serviceCharge;
  }

  public void setServiceCharge(Double serviceCharge) {
    this.serviceCharge = serviceCharge;
  }

  public Integer getVerifyCount() {
    return verifyCount;
  }

  public void setVerifyCount(Integer verifyCount) {
    this.verifyCount = verifyCount;
  }

  public Double getRealMoney() {
    return realMoney;
  }

  public void setRealMoney(Double realMoney) {
    this.realMoney = realMoney;
  }
}
