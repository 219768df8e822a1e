/*
 * Holds one live session's detail as a tree of data classes: an outer bean with four nullable
 * parts, each a nested class, all Serializable so the whole tree can go through Java
 * serialization.
 */
package www.wzt.mtz.bean

import java.io.Serializable

/**
 * Every part defaults to null, so callers must null-check each; draw and liveUser are var and can
 * be swapped after construction.
 */
data class LiveDeatailBean(
    val couponList: List<CouponListBean>? = null,
    var draw: DrawprizeBean? = null,
    val live: LiveBean? = null,
    var liveUser: LiveUserBean? = null
) : Serializable {



    /**
     * All fields are non-null without defaults, so every value is needed to build one; it must
     * stay Serializable or writing the outer bean throws NotSerializableException.
     */
    data class CouponListBean(
        val couponPrice: String,
        val couponTimeShow: String,
        val endTime: String,
        val startTime: String,
        val title: String,
        val duration: Int,
        val id: Int,
        val liveId: Int,
        val num: Int,
        val status: Int,
        val stock: Int,
        val surplusSeconds: Int,
        val useMinPrice: String
    ) : Serializable

    data class DrawprizeBean(
        val drawTime: String,
        val drawTimeShow: String,
        val exchangeTime: String,
        val img: String,
        val remarks: String,
        val title: String,
        val drawTimeType: Int,
        val drawType: Int,
        val id: Int,
        val num: Int,
        val prizeId: Int,
        val status: Int,
        val surplusSeconds: Int,
        val type: Int
    ) : Serializable

    /**
     * Only likeCount and peopleCount default to 0; they, startSeconds and note are var, so they
     * can change in place.
     */
    data class LiveBean(
        val aboutTotal: Int,
        val anchorStatus: Int,
        val backImg: String,
        val backVague: Int,
        val commentSecTotal: Int,
        val country: Int,
        val liveId: Int,
        val playback: Int,
        val status: Int,
        var startSeconds: Long,
        val coverImg: String,
        val modeType:Int,
        val endTime: String,
        var note: String,
        val tenimId: String,
        val pullUrl: String,
        val pushUrl: String,
        val startTime: String,
        val title: String,
        val likeSecTotal: Int,
        var likeCount: Int = 0,
        var peopleCount: Int = 0,
        val type: Int,
        val viewRatio: Int,
        val watchSecTotal: Int,
        val pullSd: String,
        val pullHd: String,
        val pullFhd: String,
        val roomid: String,
        val groupid: String
    ) : Serializable

    data class LiveUserBean(
        val account: String,
        val nickname: String,
        val realName: String,
        val auth: String,
        val tenimId: String,
        val country: Int,
        val role: Int,
        val uid: Int
    ) : Serializable
}
