package www.wzt.mtz

class CommonAppConfig private constructor() {

    /**
     * These default coordinates are returned until setLatitude and setLongitude are called.
     */
    private var mLatitude = 22.528573
    private var mLongitude = 114.027318
    /**
     * Stays empty until setPositionName is called.
     */
    private var mPositionName: String = ""

    companion object {
        private var sInstance: CommonAppConfig? = null
        val instance: CommonAppConfig
            get() {
                if (sInstance == null) {
                    synchronized(CommonAppConfig::class.java) {
                        // Checked again inside the lock, so threads racing past the first check
                        // still create only one instance.
                        if (sInstance == null) {
                            sInstance = CommonAppConfig()
                        }
                    }
                }
                return sInstance!!
            }
    }

    fun getLatitude(): Double {
        return mLatitude
    }

    fun setLatitude(latitude: Double) {
        this.mLatitude = latitude
    }

    fun getLongitude(): Double {
        return mLongitude
    }

    fun setLongitude(longitude: Double) {
        this.mLongitude = longitude
    }

    fun getPositionName(): String {
        return mPositionName
    }

    fun setPositionName(positionName: String) {
        this.mPositionName = positionName
    }
}
