package com.telnerio.mobile.data.model

/** 新版本信息 */
data class AppVersion(
    val versionCode: Int = 0,       // 最新 versionCode
    val versionName: String? = null,
    val minVersionCode: Int = 0,    // 最低要求版本
    val notes: String? = null,      // 更新说明
    val sizeBytes: Long = 0L,       // APK 大小（字节）
    val publishedAt: String? = null,
    val downloadUrl: String? = null, // APK 下载地址
    val pageUrl: String? = null     // 版本详情页
)
