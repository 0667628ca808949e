/*
 * Gathers shared keys, device name prefixes, numeric codes for phone, email and username, screen
 * index values, request codes and calibration point types used across the survey app.
 */
package com.galronix.app.survey.main

object Constants {

	const val KEY_STRING_FAULT_DICT = "faultDict"

	const val SURVEY_DEVICE_START_SUT = "eavsut"

	const val SURVEY_DEVICE_START_SVY = "eavsvy"

	const val DEFAULT_DEVICE_NAME = "EAVision"

	const val PHONE = 1

	const val EMAIL = 2

	const val USERNAME = 3

	val POINT_BORDER = 0

	@JvmStatic
	val MAIN = 9

	@JvmStatic
	val FIELD_LIST = 16

	@JvmStatic
	val FIELD_DETAIL = 17

	@JvmStatic
	val INDEX_PLOT_LIST = 1
	@JvmStatic
	val INDEX_PLOT_DETAIL = 2
	@JvmStatic
	val INDEX_RANGING = 3
	@JvmStatic
	val INDEX_QUICK_STEP_ONE = 4
	@JvmStatic
	val INDEX_QUICK_STEP_TWO = 5
	@JvmStatic
	val INDEX_CUSTOMIZE_STEP_ONE = 6
	@JvmStatic
	val INDEX_CUSTOMIZE_STEP_TWO = 7
	@JvmStatic
	val INDEX_BS_LOC = 8

	@JvmStatic
	val REQUEST_CHOOSE_USEDFIELD = 6

	/**
	 * These flags are strings, not Ints, so compare them with string equality.
	 */
	val TEAM_REQUIRE = "1"

	val COMMON_REQUIRE = "0"

	@JvmStatic
	val MAX_DAY = 10



	//Mark:标定点
	val POINTA = 1

	//Mark:标定点
	val POINTB = 2
	//自定义标定点
	val POINT_CUSTOMIZE = 3

	val POINT_SPOT_CALIBRATION = 4
}
