package com.galronix.app.survey.contants

/**
 * 宏定义 版本
 */
object VersionType {
    /**
     * 定制版
     */
    const val UNICOM_VERSION = 13

    /**
     * 日本版
     */
    const val JAPAN_VERSION = 11

    /**
     * 公测版
     */
    const val NORMAL_VERSION = 2
}
