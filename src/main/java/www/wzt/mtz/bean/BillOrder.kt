package www.wzt.mtz.bean

class BillOrder {
    /**
     * A BookingBean under the name BookingActivity casts the reserve list to.
     */
    class Item : BookingBean()
}
