// Stand-in for the correction-service shop of the correction-account server (rtk/gs/userQxInfo/*,
// QxPayApi): the plans on sale, the signed-in account's orders and its service period. No payment
// service is here, so an order stays unpaid (status 0) and nothing extends the service.
package standin

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class PayStore(private val backend: Backend) {
    /** A plan on sale; price in cents. */
    class Goods(val id: Long, val name: String, val price: Long)

    class Order(val goodsOrderId: String, val username: String, val goodsId: Long, val goodsNum: Int, val payUrl: String) {
        val status = UNPAID
    }

    val goods = java.util.Collections.synchronizedList(mutableListOf<Goods>())
    val orders = ConcurrentHashMap<String, Order>()
    /** When each account's service ends ("yyyy-MM-dd HH:mm:ss"); none for an account that never had it. */
    val expiries = ConcurrentHashMap<String, String>()

    init {
        backend.route("GET", "rtk/gs/userQxInfo/queryAllGoods") { backend.ok(goods.toList()) }
        backend.route("POST", "rtk/gs/userQxInfo/createOrder") { call ->
            val user = call.user ?: return@route unauthorized()
            val item = goods.find { it.id == call.form["goodsId"]?.toLongOrNull() }
                ?: return@route Backend.Reply(200, backend.fail("-301", "no such goods"))
            val id = UUID.randomUUID().toString()
            val order = Order(id, user.username, item.id, call.form["goodsNum"]?.toIntOrNull() ?: 1,
                "https://rtk.vendor.example/rtk/gs/pay?goodsOrderId=$id")
            orders[id] = order
            backend.ok(order)
        }
        backend.route("POST", "rtk/gs/userQxInfo/getGoodsOrderById") { call ->
            val user = call.user ?: return@route unauthorized()
            orders[call.form["goodsOrderId"]]?.takeIf { it.username == user.username }?.let { backend.ok(it) }
                ?: Backend.Reply(200, backend.fail("-302", "no such order"))
        }
        backend.route("GET", "rtk/gs/userQxInfo/getStatus") { call ->
            val user = call.user ?: return@route unauthorized()
            backend.ok(mapOf("expireTime" to expiries[user.username],
                "sysTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())))
        }
    }

    private fun unauthorized() = Backend.Reply(401, backend.fail("-203", "token invalid"))

    companion object {
        const val UNPAID = 0
    }
}
