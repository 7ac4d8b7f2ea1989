package com.telnerio.mobile.data.model

/** 附件 */
data class AttachmentItem(
    val id: String? = null,
    val fileName: String? = null,
    val contentType: String? = null,  // image/jpeg, application/pdf ...
    val size: Long = 0,
    val url: String? = null,          // 预览/下载地址
)
