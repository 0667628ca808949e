/*
 * Stand-in for the native libraries of the Mars xlog logger (c++_shared and marsxlog) that App
 * loads before it installs Xlog. The Xlog stand-in (stubs/com/tencent/mars/xlog) writes its log
 * files in Java, so these libraries hold nothing; they only let the loading succeed.
 */
int xlog_stand_in;
