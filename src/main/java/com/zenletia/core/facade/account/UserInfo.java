package com.zenletia.core.facade.account;

/**
 * A signed-in user. The field names are the keys of the stored JSON record.
 */
public class UserInfo {

    private String plat;
    private String id;
    private String username;
    private String nickname;

    public UserInfo(String plat, String id, String username, String nickname) {
        this.plat = plat;
        this.id = id;
        this.username = username;
        this.nickname = nickname;
    }

    /**
     * The user's id on the platform.
     */
    public String getPlatformUid() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        return "UserInfo{plat=" + plat + ", id=" + id + ", username=" + username + ", nickname=" + nickname + "}";
    }
}
