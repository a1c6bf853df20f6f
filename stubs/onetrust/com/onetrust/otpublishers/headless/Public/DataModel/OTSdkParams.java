package com.onetrust.otpublishers.headless.Public.DataModel;

/**
 * Stand-in for the OneTrust SDK start parameters (see OTPublishersHeadlessSDK); the app sets none.
 */
public class OTSdkParams {

    public static class SdkParamsBuilder {

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public OTSdkParams build() {
            return new OTSdkParams();
        }
    }
}
