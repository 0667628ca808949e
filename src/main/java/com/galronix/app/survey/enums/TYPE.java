/*
 * Four plain constants with no fields or methods; NONE comes first, so its ordinal is zero.
 */
package com.galronix.app.survey.enums;

public enum TYPE {
    NONE, EMPTY_ADD, ADD, DELETE
}
