/* Stand-in for the Gensee live-room SDK (a webcast service that no registry serves): only the members the app calls. No live service is reached. */
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
    public void setDomain(String domain) {
    }

    public void setNumber(String number) {
    }

    public void setLiveId(String liveId) {
    }

    public void setLoginAccount(String account) {
    }

    public void setLoginPwd(String pwd) {
    }

    public void setNickName(String nickName) {
    }

    public void setJoinPwd(String joinPwd) {
    }

    public void setServiceType(ServiceType type) {
    }
}
