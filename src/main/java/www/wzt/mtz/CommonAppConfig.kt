package www.wzt.mtz

class CommonAppConfig private constructor() {

    /**
     * These default coordinates stay until latitude and longitude are set.
     */
    var latitude = 22.528573
    var longitude = 114.027318
    /**
     * Stays empty until positionName is set.
     */
    var positionName: String = ""

    companion object {
        private var sInstance: CommonAppConfig? = null
        @get:JvmName("instance")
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

        fun getInstance(): CommonAppConfig = instance
    }
}
