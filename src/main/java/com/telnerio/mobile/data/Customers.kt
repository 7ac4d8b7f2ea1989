package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.Customer
import retrofit2.Response

// A blank query is sent as no query at all.
suspend fun ApiService.customersResult(query: String?): Response<List<Customer>> =
    customers(query?.takeIf { it.isNotBlank() })
