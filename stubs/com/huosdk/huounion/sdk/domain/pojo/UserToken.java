package com.huosdk.huounion.sdk.domain.pojo;

/** STAND-IN for the HuoUnion channel SDK: the signed-in member and its token. */
public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;
}
