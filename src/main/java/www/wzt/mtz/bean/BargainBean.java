package www.wzt.mtz.bean;

/**
 * Result of one cut: the new current price, the amount cut off (higglePrice) and the beans (美豆)
 * granted for it (cutMD).
 */
public class BargainBean {
  private double currentPrice;
  private double higglePrice;
  private int cutMD;

  public double getCurrentPrice() {
    return currentPrice;
  }

  public double getHigglePrice() {
    return higglePrice;
  }

  public int getCutMD() {
    return cutMD;
  }
}
