/*
 * Carries one store's settlement summary as Gson parses it: totals for today, yesterday, this
 * month and last month, plus a list of per-day figures held in the nested RecentDaysListBean. Each
 * value lives in a boxed field bound to its JSON key through @SerializedName, so any key the
 * response omits stays null. The class only stores and returns values. Nothing is computed or
 * checked here, and the accessors can be called in any order.
 */
package www.wzt.mtz.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*门店日-月结算金额*/
public class StoreFinancialBean {


  /**
   * todayRealMoney : 0
   * todayNum : 0
   * todayAmount : 0.00
   * recentDaysList : [{"date":"2025-04-27","amountStr":"0.00","amount":0},{"date":"2025-04-26","amountStr":"0.00","amount":0},{"date":"2025-04-25","amountStr":"0.00","amount":0},{"date":"2025-04-24","amountStr":"0.00","amount":0},{"date":"2025-04-23","amountStr":"0.00","amount":0},{"date":"2025-04-22","amountStr":"0.00","amount":0},{"date":"2025-04-21","amountStr":"0.00","amount":0}]
   * todayServiceCharge : 0.00
   * orderCount : 0
   * lastMonthRealMoney : 0.00
   * lastMonthServiceCharge : 0.00
   * yesterdayNum : 0
   * lastMonthAmount : 0.00
   * lastMonthNum : 0
   * yesterdayRealMoney : 0.00
   * yesterdayServiceCharge : 0.00
   * thisMonthAmount : 0.00
   * yesterdayAmount : 0.00
   * storeCount : 0
   * thisMonthServiceCharge : 0.00
   * thisMonthNum : 0
   * thisMonthRealMoney : 0.00
   */

  @SerializedName("todayRealMoney")
  private Double todayRealMoney;
  /**
   * The count fields (todayNum, yesterdayNum, thisMonthNum, lastMonthNum, orderCount, storeCount)
   * are Integer, so assigning an absent one to an int throws NullPointerException.
   */
  @SerializedName("todayNum")
  private Integer todayNum;
  /**
   * The four Amount totals are typed String, while the RealMoney and ServiceCharge totals of the
   * same period are Double. Code that adds, compares or formats amounts next to the other money
   * fields has to parse these strings first.
   */
  @SerializedName("todayAmount")
  private String todayAmount;
  @SerializedName("todayServiceCharge")
  private Double todayServiceCharge;
  @SerializedName("orderCount")
  private Integer orderCount;
  @SerializedName("lastMonthRealMoney")
  private Double lastMonthRealMoney;
  @SerializedName("lastMonthServiceCharge")
  private Double lastMonthServiceCharge;
  @SerializedName("yesterdayNum")
  private Integer yesterdayNum;
  @SerializedName("lastMonthAmount")
  private String lastMonthAmount;
  @SerializedName("lastMonthNum")
  private Integer lastMonthNum;
  /**
   * Yesterday, this month and last month repeat the same trio as today: RealMoney and
   * ServiceCharge as Double and Amount as String. A change to one period's types would leave the
   * periods inconsistent with each other.
   */
  @SerializedName("yesterdayRealMoney")
  private Double yesterdayRealMoney;
  @SerializedName("yesterdayServiceCharge")
  private Double yesterdayServiceCharge;
  @SerializedName("thisMonthAmount")
  private String thisMonthAmount;
  @SerializedName("yesterdayAmount")
  private String yesterdayAmount;
  @SerializedName("storeCount")
  private Integer storeCount;
  @SerializedName("thisMonthServiceCharge")
  private Double thisMonthServiceCharge;
  @SerializedName("thisMonthNum")
  private Integer thisMonthNum;
  @SerializedName("thisMonthRealMoney")
  private Double thisMonthRealMoney;
  /**
   * Per-day entries kept in the order the JSON array has them. The sample above shows seven days,
   * newest first, but nothing here enforces the length or the order. The list is null when the key
   * is absent and empty for an empty array.
   */
  @SerializedName("recentDaysList")
  private List<RecentDaysListBean> recentDaysList;

  public Double getTodayRealMoney() {
    return todayRealMoney;
  }

  public void setTodayRealMoney(Double todayRealMoney) {
    this.todayRealMoney = todayRealMoney;
  }

  public Integer getTodayNum() {
    return todayNum;
  }

  public void setTodayNum(Integer todayNum) {
    this.todayNum = todayNum;
  }

  public String getTodayAmount() {
    return todayAmount;
  }

  public void setTodayAmount(String todayAmount) {
    this.todayAmount = todayAmount;
  }

  public Double getTodayServiceCharge() {
    return todayServiceCharge;
  }

  public void setTodayServiceCharge(Double todayServiceCharge) {
    this.todayServiceCharge = todayServiceCharge;
  }

  public Integer getOrderCount() {
    return orderCount;
  }

  public void setOrderCount(Integer orderCount) {
    this.orderCount = orderCount;
  }

  public Double getLastMonthRealMoney() {
    return lastMonthRealMoney;
  }

  public void setLastMonthRealMoney(Double lastMonthRealMoney) {
    this.lastMonthRealMoney = lastMonthRealMoney;
  }

  public Double getLastMonthServiceCharge() {
    return lastMonthServiceCharge;
  }

  public void setLastMonthServiceCharge(Double lastMonthServiceCharge) {
    this.lastMonthServiceCharge = lastMonthServiceCharge;
  }

  public Integer getYesterdayNum() {
    return yesterdayNum;
  }

  public void setYesterdayNum(Integer yesterdayNum) {
    this.yesterdayNum = yesterdayNum;
  }

  public String getLastMonthAmount() {
    return lastMonthAmount;
  }

  public void setLastMonthAmount(String lastMonthAmount) {
    this.lastMonthAmount = lastMonthAmount;
  }

  public Integer getLastMonthNum() {
    return lastMonthNum;
  }

  public void setLastMonthNum(Integer lastMonthNum) {
    this.lastMonthNum = lastMonthNum;
  }

  public Double getYesterdayRealMoney() {
    return yesterdayRealMoney;
  }

  public void setYesterdayRealMoney(Double yesterdayRealMoney) {
    this.yesterdayRealMoney = yesterdayRealMoney;
  }

  public Double getYesterdayServiceCharge() {
    return yesterdayServiceCharge;
  }

  public void setYesterdayServiceCharge(Double yesterdayServiceCharge) {
    this.yesterdayServiceCharge = yesterdayServiceCharge;
  }

  public String getThisMonthAmount() {
    return thisMonthAmount;
  }

  public void setThisMonthAmount(String thisMonthAmount) {
    this.thisMonthAmount = thisMonthAmount;
  }

  public String getYesterdayAmount() {
    return yesterdayAmount;
  }

  public void setYesterdayAmount(String yesterdayAmount) {
    this.yesterdayAmount = yesterdayAmount;
  }

  public Integer getStoreCount() {
    return storeCount;
  }

  public void setStoreCount(Integer storeCount) {
    this.storeCount = storeCount;
  }

  public Double getThisMonthServiceCharge() {
    return thisMonthServiceCharge;
  }

  public void setThisMonthServiceCharge(Double thisMonthServiceCharge) {
    this.thisMonthServiceCharge = thisMonthServiceCharge;
  }

  public Integer getThisMonthNum() {
    return thisMonthNum;
  }

  public void setThisMonthNum(Integer thisMonthNum) {
    this.thisMonthNum = thisMonthNum;
  }

  public Double getThisMonthRealMoney() {
    return thisMonthRealMoney;
  }

  public void setThisMonthRealMoney(Double thisMonthRealMoney) {
    this.thisMonthRealMoney = thisMonthRealMoney;
  }

  /**
   * Returns the field's own list rather than a copy, so changes made through it alter this bean.
   */
  public List<RecentDaysListBean> getRecentDaysList() {
    return recentDaysList;
  }

  public void setRecentDaysList(List<RecentDaysListBean> recentDaysList) {
    this.recentDaysList = recentDaysList;
  }

  /**
   * One day's figure. The date is kept as text (the sample form is year-month-day), amountStr
   * holds the amount as text, and amount holds it as a number. The sample gives 0.00 and 0 for the
   * same day.
   */
  public static class RecentDaysListBean {
    /**
     * date : 2025-04-27
     * amountStr : 0.00
     * amount : 0
     */

    @SerializedName("date")
    private String date;
    @SerializedName("amountStr")
    private String amountStr;
    @SerializedName("amount")
    private Double amount;

    public String getDate() {
      return date;
    }

    public void setDate(String date) {
      this.date = date;
    }

    public String getAmountStr() {
      return amountStr;
    }

    public void setAmountStr(String amountStr) {
      this.amountStr = amountStr;
    }

    /**
     * Null when the amount key is missing, even if amountStr is present, since Gson fills each
     * field independently.
     */
    public Double getAmount() {
      return amount;
    }

    public void setAmount(Double amount) {
      this.amount = amount;
    }
  }
}
