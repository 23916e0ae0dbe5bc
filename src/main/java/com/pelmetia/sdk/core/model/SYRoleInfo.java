/*
 * Role data that holds every field as a string, reported from the game to the SDK. As with the
 * order model, each getter hides null: ID, level and count fields fall back to "0" when null or
 * empty, free-text fields only turn null into "", gender defaults to "1", and both time fields
 * default to the current time in seconds. Unlike the order model, this class is not Serializable
 * and has no clone method.
 */
package com.pelmetia.sdk.core.model;

public class SYRoleInfo {
    private String roleId;  //角色id
    private String roleName;    //角色名称
    private String roleLevel;   //角色等级
    private String serverId;    //服务器id
    private String serverName;  //服务器名称
    private String fightValue;  //战力
    private String moneyNum;    //货币数量
    private String vip; //vip等级
    private String roleCreateTime;  //角色创建时间
    private String roleLevelTime;   //角色等级提升时间
    private String partyId; //公会id
    private String partyName;   //公会名称
    private String partyRoleId; //公会职位id
    private String partyRoleName;   //公会职位 名称
    private String gender;  //性别，1男2女
    private String professionId;    //角色职业id
    private String profession;  //角色职业
    /**
     * Kept only as an opaque JSON string; nothing in this class parses or checks it.
     */
    private String friendList;  //好友关系列表(json字符串样式 [{"area_id": 区服id,"role_id": 角色id,"role_name": 角色名称,"friend_type": 1}])
    private String attach;  //扩展字段

    /**
     * Only null becomes "", so an empty attach string is passed on unchanged.
     */
    public String getAttach() {
        return attach==null?"":attach;
    }

    /**
     * Numeric-looking fields such as fightValue, moneyNum and vip stay strings. An unset or empty
     * value reads as "0", and no number parsing happens here.
     */
    public String getFightValue() {
        return fightValue!=null&&!fightValue.equals("")?fightValue:"0";
    }

    public String getFriendList() {
        return friendList==null?"":friendList;
    }

    /**
     * An unset or empty gender reads as "1", the first code in the field's legend.
     */
    public String getGender() {
        return gender!=null&&!gender.equals("")?gender:"1";
    }

    public String getMoneyNum() {
        return moneyNum!=null&&!moneyNum.equals("")?moneyNum:"0";
    }

    public String getPartyId() {
        return partyId!=null&&!partyId.equals("")?partyId:"0";
    }

    public String getPartyName() {
        return partyName==null?"":partyName;
    }

    public String getPartyRoleId() {
        return partyRoleId!=null&&!partyRoleId.equals("")?partyRoleId:"0";
    }

    public String getPartyRoleName() {
        return partyRoleName==null?"":partyRoleName;
    }

    public String getProfession() {
        return profession==null?"":profession;
    }

    public String getProfessionId() {
        return professionId!=null&&!professionId.equals("")?professionId:"0";
    }

    /**
     * When unset or empty, this returns the current Unix seconds, for example 1234567890123 ms /
     * 1000 gives "1234567890". Nothing is stored, so each call can give a later value.
     */
    public String getRoleCreateTime() {
        return roleCreateTime!=null&&!roleCreateTime.equals("")?roleCreateTime:(System.currentTimeMillis()/1000)+"";
    }

    public String getRoleId() {
        return roleId!=null&&!roleId.equals("")?roleId:"0";
    }

    public String getRoleLevel() {
        return roleLevel!=null&&!roleLevel.equals("")?roleLevel:"0";
    }

    /**
     * Worked out on its own, apart from getRoleCreateTime, so if both are unset they can differ by
     * the time between the two calls.
     */
    public String getRoleLevelTime() {
        return roleLevelTime!=null&&!roleLevelTime.equals("")?roleLevelTime:(System.currentTimeMillis()/1000)+"";
    }

    public String getRoleName() {
        return roleName==null?"":roleName;
    }

    public String getServerId() {
        return serverId!=null&&!serverId.equals("")?serverId:"0";
    }

    public String getServerName() {
        return serverName==null?"":serverName;
    }

    public String getVip() {
        return vip!=null&&!vip.equals("")?vip:"0";
    }

    /**
     * Setters store values as given with no checks; any default is applied only when the value is
     * read.
     */
    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setFightValue(String fightValue) {
        this.fightValue = fightValue;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelTime(String roleLevelTime) {
        this.roleLevelTime = roleLevelTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Shows raw field values, so unset fields print as null and not as the getter defaults.
        return "SYRoleInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", fightValue='" + fightValue + '\'' +
                ", moneyNum='" + moneyNum + '\'' +
                ", vip='" + vip + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", roleLevelTime='" + roleLevelTime + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId='" + partyRoleId + '\'' +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", gender='" + gender + '\'' +
                ", professionId='" + professionId + '\'' +
                ", profession='" + profession + '\'' +
                ", friendList='" + friendList + '\'' +
                ", attach='" + attach + '\'' +
                '}';
    }
}
