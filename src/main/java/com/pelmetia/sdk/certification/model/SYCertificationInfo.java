/*
 * Carries one identity-verification request: a person's real name and id number, with the game and
 * user they belong to.
 */
package com.pelmetia.sdk.certification.model;

/**
 * Plain mutable fields with no validation, so null or empty values pass straight through to
 * whoever reads them.
 */
public class SYCertificationInfo {

    private String name;    //真实姓名
    private String number;  //身份证号
    private String game_id;
    private String game_key;
    private String uid;

    public String getGame_id() {
        return game_id;
    }

    public String getGame_key() {
        return game_key;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getUid() {
        return uid;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGame_key(String game_key) {
        this.game_key = game_key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
