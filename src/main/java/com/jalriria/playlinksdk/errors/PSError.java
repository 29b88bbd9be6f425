/*
 * Base of the SDK's checked errors, holding a message, a numeric code and an optional
 * ThirdPartyError. Sign-in and coupon errors put the HTTP status in the code, or 0 when no request
 * was made. They attach the backend's error list through PSNetworkService.toThirdPartyError.
 */
package com.jalriria.playlinksdk.errors;

import java.util.ArrayList;

/**
 * An SDK error; when a backend answered with an error, its HTTP code and error list are in
 * getThirdPartyError().
 */
public class PSError extends Exception {
    private final int mErrorCode;
    private final ThirdPartyError mThirdPartyError;

    public PSError(String message, int errorCode, ThirdPartyError thirdPartyError) {
        super(message);
        mErrorCode = errorCode;
        mThirdPartyError = thirdPartyError;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public ThirdPartyError getThirdPartyError() {
        return mThirdPartyError;
    }

    public static class ThirdPartyError {
        public int mErrorCode;
        private final ArrayList<ErrorInfo> mErrorInfos;

        public ThirdPartyError(int errorCode, ArrayList<ErrorInfo> errorInfos) {
            mErrorCode = errorCode;
            mErrorInfos = errorInfos;
        }

        public ArrayList<ErrorInfo> getErrorInfos() {
            return mErrorInfos;
        }

        /**
         * One entry of the backend's error list, pairing an error code with its message.
         */
        public static class ErrorInfo {
            public String code;
            public String message;
        }
    }
}
