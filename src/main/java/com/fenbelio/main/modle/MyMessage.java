/*
 * Holds one message record as fifteen string fields, read and written through getters and setters.
 * It can be filled field by field after the no-argument constructor, or in one step through the
 * fourteen-argument constructor.
 */
package com.fenbelio.main.modle;

public class MyMessage {

    private String aid;
    private String avatar;
    private String cid;
    private String content;
    private String createtime;
    private String id;
    private String ifhandle;
    private String ifread;
    private String name;
    private String time;
    private String tuid;
    private String type;
    /**
     * Separate from type; each has its own accessor pair and its own constructor argument.
     */
    private String types;
    private String uid;
    /**
     * Not set by the fourteen-argument constructor, so it stays null unless setIfcheck is called.
     */
    private String ifcheck;

    public String getIfcheck() {
        return ifcheck;
    }

    public void setIfcheck(String ifcheck) {
        this.ifcheck = ifcheck;
    }


    /**
     * Leaves every field null, for filling through setters.
     */
    public MyMessage() {
    }

    /**
     * Arguments are assigned in declaration order, aid through uid. Since all of them are String,
     * passing two in the wrong order swaps their values without any error.
     */
    public MyMessage(String aid, String avatar, String cid, String content, String createtime, String id, String ifhandle, String ifread, String name, String time, String tuid, String type, String types, String uid) {
        this.aid = aid;
        this.avatar = avatar;
        this.cid = cid;
        this.content = content;
        this.createtime = createtime;
        this.id = id;
        this.ifhandle = ifhandle;
        this.ifread = ifread;
        this.name = name;
        this.time = time;
        this.tuid = tuid;
        this.type = type;
        this.types = types;
        this.uid = uid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIfhandle() {
        return ifhandle;
    }

    public void setIfhandle(String ifhandle) {
        this.ifhandle = ifhandle;
    }

    public String getIfread() {
        return ifread;
    }

    public void setIfread(String ifread) {
        this.ifread = ifread;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
