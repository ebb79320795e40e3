/**
 * Makes parameters, return values and fields in this package non-null by default.
 */
@EverythingIsNonNull
package com.torritor.sy.sdk.core.http.converter.gson;

import retrofit2.internal.EverythingIsNonNull;
