/*
 * An unchecked exception that carries only a message string.
 */
package com.galronix.app.crm.commlib.cockroach

class QuitCockroachException(message: String) : RuntimeException(message)
