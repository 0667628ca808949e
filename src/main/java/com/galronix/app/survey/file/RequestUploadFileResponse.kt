package com.galronix.app.survey.file

/**
 * The body of FileService.requestUploadFile. No caller reads any of it yet, so it holds nothing.
 */
class RequestUploadFileResponse
