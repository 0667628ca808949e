/*
 * Wraps one mutable Field2 value that is supplied at construction.
 */
package com.galronix.app.survey.bean

class UploadVerify(var field2: Field2)
