package com.velnono.yxy.base;

import java.io.IOException;

// Thrown by ServiceFactory's interceptor for 201/204 answers (success without a body).
public class NoDataReturnException extends IOException {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
