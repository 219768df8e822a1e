package www.wzt.mtz

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The platform geocoder names every fix (Robolectric's own keeps its answer per instance). */
@Implements(Geocoder::class)
class NamingGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.CHINA).apply { featureName = "科技园"; adminArea = "广东省"; locality = "深圳市"; subLocality = "南山区" })

    companion object {
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}
