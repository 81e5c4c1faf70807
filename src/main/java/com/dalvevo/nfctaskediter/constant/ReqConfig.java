/*
 * Three string constants sharing one prefix: a post name, an app key and a token.
 */
package com.dalvevo.nfctaskediter.constant;

public class ReqConfig {
    public static final String JSR_NFC_UID_POST = "jsr_nfc_uid_post";
    public static final String JSR_NFC_UID_POST_APPKEY = "YOUR_APP_KEY";
    public static final String JSR_NFC_UID_POST_TOKEN = "YOUR_TOKEN";
}
