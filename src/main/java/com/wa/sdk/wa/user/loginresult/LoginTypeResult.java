/*
 * Holds the login methods to offer, as returned by a login-type lookup. Null methods are skipped
 * when added, and getData hands back the live list itself.
 */
package com.wa.sdk.wa.user.loginresult;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

public class LoginTypeResult extends WAResult{
    /**
     * Set separately from the list and read only by toString, so it need not match the list's
     * length.
     */
    private int size=0;
    private List<LoginMethod> loginTypes=new ArrayList<>();

    @Override
    public Object getData() {
        return getLoginTypes();
    }

    public void setSize(int size) {
        this.size = size;
    }
    public List<LoginMethod> getLoginTypes() {
        return loginTypes;
    }
    public void addLoginType(LoginMethod loginMethod){
        if(loginMethod!=null){
            loginTypes.add(loginMethod);
        }
    }

    @Override
    public String toString() {
        return "WASdkLoginTypeResult{" +
                "size=" + size +
                ", data=" + loginTypes +
                "} " + super.toString();
    }
}
