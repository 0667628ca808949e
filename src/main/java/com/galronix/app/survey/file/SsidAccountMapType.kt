/*
 * Gson TypeToken that keeps the Map<String, String> type when deserializing.
 */
package com.galronix.app.survey.file

import com.google.gson.reflect.TypeToken

class SsidAccountMapType : TypeToken<Map<String, String>>()
