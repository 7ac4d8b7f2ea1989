package com.telnerio.mobile.data.model

/** 修改密码请求 */
data class ChangePasswordRequest(
    val currentPassword: String,   // 当前密码（旧密码）
    val newPassword: String,       // 新密码（必填）
)
