/* Stand-in for the publishing SDK's (lingwan) screen orientation. */
package com.lingwan.lssuedsdk.bean.info;

public enum Orientation {
    PORTRAIT
}
