package www.wzt.mtz.bean

//抽奖列表
data class DrawprizeBean(val drawTime : String,//开始时间
                         val drawTimeShow : String,
                         val exchangeTime : String,//兑换时间
                         val img : String,
                         val remarks : String,
                         val title : String,
                         val drawTimeType : Int,//1自动开奖、2条件开奖
                         val id : Int,
                         val startTime : String,//预告开始时间
                         val endTime : String,//预告结束时间
                         val num : Int,//剩余数量
                         val peopleNum : Int,//已参与人数
                         val prizeId : Int,
                         var status : Int,//1预告、2开始、3关闭
                         val type : Int,//1实物、2虚拟
                         val drawType : Int//1无限制、2余额金币、3同等金额、4余额金币
)
