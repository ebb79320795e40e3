/**
 * Treats every parameter, return value and field in this package as non-null by default.
 */
@EverythingIsNonNull
package com.torritor.diy.retrofit.gson.converter;

import retrofit2.internal.EverythingIsNonNull;
