package www.wzt.mtz.bean;

/**
 * Has no fields, so Gson maps any JSON object onto it as an empty instance.
 */
public class BargainBean {
}
