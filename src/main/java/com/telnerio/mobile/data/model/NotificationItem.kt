/*
 * Holds one notification; every field has a default, null except isRead, which starts false.
 */
package com.telnerio.mobile.data.model

data class NotificationItem(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val body: String? = null,
    val createdAt: String? = null,
    val isRead: Boolean = false,
    val attachments: List<AttachmentItem>? = null
)
