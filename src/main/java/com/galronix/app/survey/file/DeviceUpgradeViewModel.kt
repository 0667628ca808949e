/*
 * Declares an empty class with no members or behavior.
 */
package com.galronix.app.survey.file

class DeviceUpgradeViewModel
