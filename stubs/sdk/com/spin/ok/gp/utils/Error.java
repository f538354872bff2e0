// Stand-in for OkSpin's Error (com.spin.ok.gp.utils): only the members this project calls.
package com.spin.ok.gp.utils;

public class Error {
    private final int code;
    private final String msg;

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
