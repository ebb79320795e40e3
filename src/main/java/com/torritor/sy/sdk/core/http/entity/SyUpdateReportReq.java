/*
 * A class with no fields or methods; instances carry no data.
 */
package com.torritor.sy.sdk.core.http.entity;

public class SyUpdateReportReq {
}
