package com.mivovia.jhsdk.bean;

/**
 * Share request passed through STJHSDK.doShare to the share plugin; it carries no values yet.
 */
public class STJHShareParams {
}
