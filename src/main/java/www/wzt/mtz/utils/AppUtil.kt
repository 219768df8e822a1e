/*
 * Stateless helpers: splitting a comma list, getting a timestamp for the end of the current day,
 * wrapping an HTML fragment in a mobile-friendly page, and doing decimal arithmetic. The four
 * arithmetic methods go through BigDecimal built from each double's decimal text. They round
 * HALF_UP to scale places, two by default, and return a double again.
 */
package www.wzt.mtz.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

object AppUtil {


    /**
     * Blank pieces are dropped after trimming, so " a, ,b " gives ["a","b"]; null or "" gives an
     * empty list.
     */
    fun StringToArray(text: String?): List<String> {
        if (text.isNullOrEmpty()) {
            return emptyList()
        }

        return text.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }


    fun getEndOfDayTimestamp(): Long {
        // Uses the default time zone and locale, so the result is 23:59:59.999 local time today.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }
        return calendar.timeInMillis
    }

    fun getHtmlData(bodyHTML: String): String {
        // The viewport fixes the width to the device and turns off zoom; the styles keep images
        // and tables within the screen width.
        val header = "<!DOCTYPE html>" +
                "<html lang=\"en\">" +
                "<head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                "<style>" +
                "body { font-size: 16px; word-wrap: break-word; }" +
                "img { max-width: 100%; height: auto; }" +
                "table { width: 100% !important; }" +
                "</style>" +
                "</head>" +
                "<body>"

        val footer = "</body></html>"

        return header + bodyHTML + footer
    }


    fun add(v1: Double, v2: Double, scale: Int = 2): Double {
        // valueOf uses the double's shortest decimal form, so add(0.1, 0.2) gives 0.3, not
        // 0.30000000000000004.
        return BigDecimal.valueOf(v1)
            .add(BigDecimal.valueOf(v2))
            .setScale(scale, RoundingMode.HALF_UP)
            .toDouble()
    }

    /**
     * 安全减法运算
     * @param scale 精度（保留小数位数）
     */
    fun subtract(v1: Double, v2: Double, scale: Int = 2): Double {
        return BigDecimal.valueOf(v1)
            .subtract(BigDecimal.valueOf(v2))
            .setScale(scale, RoundingMode.HALF_UP)
            .toDouble()
    }

    /**
     * 安全乘法运算
     * @param scale 精度（保留小数位数）
     */
    fun multiply(v1: Double, v2: Double, scale: Int = 2): Double {
        // Rounded after multiplying, e.g. 2.5 × 1.15 = 2.875 becomes 2.88.
        return BigDecimal.valueOf(v1)
            .multiply(BigDecimal.valueOf(v2))
            .setScale(scale, RoundingMode.HALF_UP)
            .toDouble()
    }

    /**
     * 安全除法运算
     * @param scale 精度（保留小数位数）
     */
    fun divide(v1: Double, v2: Double, scale: Int = 2): Double {
        // A zero divisor fails here with a readable message instead of inside BigDecimal.
        if (v2 == 0.0) throw IllegalArgumentException("除数不能为零")
        // Giving the scale to divide itself rounds results that never end, e.g. 10 / 3 gives 3.33
        // instead of throwing.
        return BigDecimal.valueOf(v1)
            .divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP)
            .toDouble()
    }


}
