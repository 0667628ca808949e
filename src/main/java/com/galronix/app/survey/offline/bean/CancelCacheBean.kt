/*
 * Declares a class with no fields, constructor arguments or methods.
 */
package com.galronix.app.survey.offline.bean

class CancelCacheBean
