package www.wzt.mtz.bean

/**
 * type 1 is a person, any other a company; licenseType 1 is a license without end date. Dates are
 * text as the server formats them.
 */
data class StoreAptitudeBean(
    val type: Int = 0,
    val licenseType: Int = 0,
    val companyName: String = "",
    val companyIntro: String = "",
    val companyAddress: String = "",
    val registerAddress: String = "",
    val licenseImage: String = "",
    val licenseNumber: String = "",
    val licenseStartDate: String = "",
    val licenseEndDate: String = "",
    val foundDate: String = ""
)
