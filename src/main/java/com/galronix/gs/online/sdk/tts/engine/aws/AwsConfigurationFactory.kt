/*
 * Builds an AWS mobile SDK configuration in code from a JSON tree instead of a bundled file. It
 * picks the Cognito identity pool and region from the device's default language, then wraps the
 * tree in an AWSConfiguration.
 */
package com.galronix.gs.online.sdk.tts.engine.aws

import com.amazonaws.mobile.config.AWSConfiguration
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object AwsConfigurationFactory {

    /**
     * JSONObject.put can throw JSONException, so callers must handle it.
     */
    @Throws(JSONException::class)
    fun getConfiguration(): AWSConfiguration {
        val jsonObject = JSONObject()

        jsonObject.put("Version", "1.0")
        val identityManager = JSONObject()
        identityManager.put("Default", JSONObject())
        jsonObject.put("IdentityManager", identityManager)

        val credentialsProvider = JSONObject()

        val cognitoIdentity = JSONObject()
        val defaultPool = JSONObject()
        // Only the language code is compared and the country is ignored. Locale.CHINA.language is
        // "zh", so a zh-TW device also takes the first branch.
        val locale = Locale.getDefault().language
        if (locale == Locale.CHINA.language) {//中文
            defaultPool.put("PoolId", "YOUR_US_WEST_1_IDENTITY_POOL_ID")
            defaultPool.put("Region", "us-west-1")
        } else if (locale == Locale.ENGLISH.language) {//英语
            defaultPool.put("PoolId", "YOUR_US_WEST_1_IDENTITY_POOL_ID")
            defaultPool.put("Region", "us-west-1")
        } else if (locale == Locale.JAPAN.language) {//日语
            // Only Japanese selects ap-northeast-1. Chinese, English and every other language fall
            // through to us-west-1.
            defaultPool.put("PoolId", "YOUR_AP_NORTHEAST_1_IDENTITY_POOL_ID")
            defaultPool.put("Region", "ap-northeast-1")
        } else {//其他使用英语
            defaultPool.put("PoolId", "YOUR_US_WEST_1_IDENTITY_POOL_ID")
            defaultPool.put("Region", "us-west-1")
        }
        cognitoIdentity.put("Default", defaultPool)
        credentialsProvider.put("CognitoIdentity", cognitoIdentity)

        jsonObject.put("CredentialsProvider", credentialsProvider)

        return AWSConfiguration(jsonObject)
    }
}
