package com.torritor.sy.sdk.core.entity;

/**
 * Kind of a role report.
 */
public enum Report {
    /**
     * A role report is one of these three kinds; there is no fourth.
     */
    CREATE_ROLE, ENTER_GAME, UPGRADE_LEVEL
}
