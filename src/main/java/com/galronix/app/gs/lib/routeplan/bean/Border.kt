package com.galronix.app.gs.lib.routeplan.bean

/**
 * AB 模式的一条边线（ABParams.list 的元素）
 */
class Border
